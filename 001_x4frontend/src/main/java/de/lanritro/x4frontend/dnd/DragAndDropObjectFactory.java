/*
 * Builds the model object for a GEF creation request from a dropped repository file, choosing the
 * component by the file's extension. Callers set the path, editor and event-link flag first, and
 * each getNewObject call builds a new component from the values set at that moment.
 */
package de.lanritro.x4frontend.dnd;

import de.lanritro.x4frontend.model.component.ComponentFactory;
import de.lanritro.x4frontend.model.component.FlowComponentModel;

import org.eclipse.core.runtime.IPath;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.ui.IEditorPart;

public class DragAndDropObjectFactory implements CreationFactory {

	private IPath path;
	private IEditorPart editor;
	private boolean linkWrfProcessToEvents;

	/**
	 * Returns null while no path has been set, so getNewObject gives no object until setPath has
	 * been called with a path.
	 */
	private Object createNewComponent(IPath path) {

		if (path == null)
			return null;
		else {
			return ComponentFactory.createComponentByExtension(path.getFileExtension(), editor, linkWrfProcessToEvents);
		}
	}

	public Object getNewObject() {
		return createNewComponent(path);
	}

	public Object getObjectType() {
		return FlowComponentModel.class;
	}

	public void setEditor(IEditorPart editor) {
		this.editor = editor;
	}

	public IEditorPart getEditor() {
		return editor;
	}

	public void setPath(IPath path) {
		this.path = path;
	}

	public void setLinkWrfProcessToEvents(boolean linkWrfProcessToEvents) {
		this.linkWrfProcessToEvents = linkWrfProcessToEvents;

	}

}
