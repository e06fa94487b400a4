/*
 * A content node whose text is kept in the inherited name field but written as the XML attribute
 * value. It shows the constant icon and reports its type as Constant.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

public class Constant extends ContentNode {

    @Override
	@XmlAttribute(name="value")
	public String getName() {
		return super.getName();
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_CONSTANT.getImage();
    }

	@Override
	public String getType() {
		return "Constant";
	}

}
