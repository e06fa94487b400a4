/*
 * JAXB reads name and href through their getters. getName only returns the inherited value, and it
 * is overridden so the name attribute can be attached. The tree shows the include icon, and
 * getType reports the fixed text Include.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * A named link to another configuration file (href), whose content the server hangs in at this
 * place.
 */
public class Include extends StructureNode {

	private String href;

	@Override
	@XmlAttribute(name = "name")
	public String getName() {
		return super.getName();
	}

	@XmlAttribute(name = "href")
	public String getHref() {
		return href;
	}

	public void setHref(final String href) {
		this.href = href;
	}

	@Override
	public Image getNodeIcon() {
		return Icons.RESTCONFIG_INCLUDE.getImage();
	}

	@Override
	public String getType() {
		return "Include"; //$NON-NLS-1$
	}
}
