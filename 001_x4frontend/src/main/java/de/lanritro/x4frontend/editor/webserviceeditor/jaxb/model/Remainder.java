/*
 * A named node that holds at most one service and no nested content. Its name is the XML name
 * attribute, and its tree label wraps the name in angle brackets, so the name rest shows as
 * <rest>.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

public class Remainder extends ServiceHolderNode {

	@Override
	@XmlAttribute(name="name")
	public String getName() {
		return super.getName();
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_REMAINDER.getImage();
    }

    @Override
    public String getType() {
        return "Remainder";
    }

    @Override
    public String getNodeLabel() {
        return new StringBuilder("<").append(getName()).append(">").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
