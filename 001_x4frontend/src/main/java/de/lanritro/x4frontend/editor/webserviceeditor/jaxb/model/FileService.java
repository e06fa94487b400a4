/*
 * JAXB maps the path field straight to the path attribute of the Service element. The tree shows
 * every file service with the same file icon and the localized File label, not its path.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * Serves the repository file at path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FileService extends Service {

	@XmlAttribute(name = "path")
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	@Override
	public Image getNodeIcon() {
		return Icons.RESTCONFIG_FILE.getImage();
	}

	@Override
	public String getNodeLabel() {
		return Messages.WebserviceEditor_File;
	}
}
