/*
 * Base for nodes that may own one Service, held as their Service child element.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class ServiceHolderNode extends StructureNode {

	@XmlElement(name = "Service")
	private Service service;

	public Service getService() {
		return service;
	}

	public void setService(final Service service) {
		this.service = service;
	}

	/**
	 * Ignores its argument and always sets the service to null.
	 */
	public void clearService(final Service service) {
		this.service = null;
	}

	/**
	 * Gives an empty read-only list when no service is set, and a one-element list otherwise.
	 */
	@Override
	public List<? extends WebserviceNode> getChildren() {
		final List<WebserviceNode> childList =  new ArrayList<>();
		if (getService() != null)
			childList.add(getService());
		return Collections.unmodifiableList(childList);
	}

}
