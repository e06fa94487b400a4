/*
 * Tree node for a service described by WADL. JAXB binds the three string attributes straight to
 * the fields. The editor tree shows the node with a fixed WADL icon and a localized label.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class WadlService extends Service {
	
	/**
	 * Each attribute name matches its field; a field stays null when its attribute is absent from
	 * the XML.
	 */
	@XmlAttribute(name = "wadlBase")
	private String wadlBase;
	
	@XmlAttribute(name = "wadlBasePath")
	private String wadlBasePath;
	
	@XmlAttribute(name = "wadlPath")
	private String wadlPath;
	
	
	public WadlService() {
		
	}
	
		
	public String getWadlBase() {
		return wadlBase;
	}



	public String getWadlBasePath() {
		return wadlBasePath;
	}



	public String getWadlPath() {
		return wadlPath;
	}



	public void setWadlBase(String wadlBase) {
		this.wadlBase = wadlBase;
	}



	public void setWadlBasePath(String wadlBasePath) {
		this.wadlBasePath = wadlBasePath;
	}



	public void setWadlPath(String wadlPath) {
		this.wadlPath = wadlPath;
	}



	/**
	 * Neither override reads the attributes, so every WADL service looks the same in the tree.
	 */
	@Override
	public Image getNodeIcon() {
		
		return Icons.RESTCONFIG_WADL.getImage();
	}

	@Override
	public String getNodeLabel() {
		
		return Messages.WebserviceEditor_Wadl;
	}
	
}
