/*
 * Filters web service tree nodes by service kind, using four flags set from outside. With no flag
 * set, every WebserviceNode is shown. With one or more flags set, a node stays if any selected
 * kind matches the node itself, one of its ancestors or one of its descendants, so a matching
 * service keeps both its path up the tree and its contents. Elements that are not WebserviceNode
 * are always hidden. Setters only store a flag; the result changes the next time the viewer
 * applies its filters.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WadlService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import java.util.Iterator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ServiceFilter extends ViewerFilter {
	
	private boolean fileFilterSelected;

	private boolean httpFilterSelected;

	private boolean soapFilterSelected;

	private boolean wadlFilterSelected;

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof WebserviceNode) {
			WebserviceNode node = (WebserviceNode) element;
			
			// No active flag means no filtering at all.
			if (!fileFilterSelected && !httpFilterSelected
					&& !soapFilterSelected && !wadlFilterSelected)
				return true;

			// The flags are ORed: for example, with http and soap both set, a node passes if it
			// matches either kind.
			if (checkNodeWhenFilterIsActive(fileFilterSelected, node, FileService.class))
				return true;

			if (checkNodeWhenFilterIsActive(httpFilterSelected, node, HttpService.class))
				return true;

			if (checkNodeWhenFilterIsActive(soapFilterSelected, node, SoapService.class))
				return true;

			if (checkNodeWhenFilterIsActive(wadlFilterSelected, node, WadlService.class))
				return true;
		}
		return false;
	}

	/**
	 * Walks up the parent chain, excluding the node itself, and stops at the first ancestor of the
	 * given type or at the root.
	 */
	private boolean checkParent(WebserviceNode node, Class<? extends Service> serviceClass) {
		if (node.getParent() != null) {
			if (checkIsInstance(node.getParent(), serviceClass))
				return true;
			else
				return checkParent(node.getParent(), serviceClass);
		}
		return false;
	}

	/**
	 * Depth-first search that checks the node itself first, then each child recursively; every
	 * child is cast to WebserviceNode.
	 */
	private boolean checkChildren(WebserviceNode parentConfigPart, Class<? extends Service> serviceClass) {
		if (checkIsInstance(parentConfigPart, serviceClass))
			return true;

		Iterator<?> iterator = parentConfigPart.getChildren().iterator();
		while (iterator.hasNext()) {
			WebserviceNode part = (WebserviceNode) iterator.next();
			if (checkChildren(part, serviceClass))
				return true;
		}
		return false;
	}

	private boolean checkIsInstance(WebserviceNode node, Class<? extends Service> serviceClass) {
		return serviceClass.isInstance(node);
	}

	/**
	 * With its flag off, a kind never lets a node through. With the flag on, the node passes if
	 * it, an ancestor or a descendant is of that type; for example, an operation under an
	 * HttpService passes the http filter through its parent.
	 */
	private boolean checkNodeWhenFilterIsActive(boolean filterSelected, WebserviceNode node, Class<? extends Service> serviceClass) {
		if (filterSelected) {
			if (checkIsInstance(node, serviceClass) || checkParent(node, serviceClass) || checkChildren(node, serviceClass)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void setFileFilterSelected(boolean fileFilterSelected) {
		this.fileFilterSelected = fileFilterSelected;
	}

	public void setHttpFilterSelected(boolean httpFilterSelected) {
		this.httpFilterSelected = httpFilterSelected;
	}

	public void setSoapFilterSelected(boolean soapFilterSelected) {
		this.soapFilterSelected = soapFilterSelected;
	}

	public void setWadlFilterSelected(boolean wadlFilterSelected) {
		this.wadlFilterSelected = wadlFilterSelected;
	}
}
