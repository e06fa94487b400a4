/*
 * A named content node whose name is the XML name attribute. It can nest constants, includes, a
 * further variable, a remainder and a service, and its label wraps the name in angle brackets.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

public class Variable extends ContentNode {

	@Override
	@XmlAttribute(name="name")
	public String getName() {
		return super.getName();
	}


    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_VARIABLE.getImage();
    }

    @Override
    public String getType() {
        return "Variable";
    }

    @Override
    public String getNodeLabel() {
        return new StringBuilder("<").append(getName()).append(">").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
