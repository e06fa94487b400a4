/*
 * The XML document root element. It is a content node whose name is fixed to Root and kept out of
 * the XML, so setName never changes what getName returns.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.swt.graphics.Image;

@XmlRootElement(name = "Root")
public class Root extends ContentNode {

	@Override
	@XmlTransient
	public String getName() {
		return "Root";//$NON-NLS-1$
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_ROOT.getImage();
    }

	@Override
	public String getType() {
		return "Root"; //$NON-NLS-1$
	}
}
