// Stand-in for the mapping editor library's tree content (de.lanritro.xslteditor): the nodes of a source
// or target document; tells its listeners after the document changed and the tree was refreshed.
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.model.ModelChangeListener;
import de.lanritro.xslteditor.core.model.Notification;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class XSLTContentProvider implements ITreeContentProvider {
	public final Notification notification = new Notification();
	private Viewer viewer;
	private Document document;
	private final ModelChangeListener refresher = source -> {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
		notification.fire(source);
	};

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		if (document != null) {
			document.getNotification().removeModelChangeListener(refresher);
		}
		document = newInput instanceof Document ? (Document) newInput : null;
		if (document != null) {
			document.getNotification().addModelChangeListener(refresher);
		}
	}

	@Override
	public Object[] getElements(Object input) {
		return input instanceof Document ? ((Document) input).getTop().getChildren().toArray() : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		return ((Node) parent).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		Node parent = ((Node) element).getParent();
		return parent == null || parent.getKind() == Node.Kind.DOCUMENT ? null : parent;
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((Node) element).hasChildren();
	}

	@Override
	public void dispose() {
		if (document != null) {
			document.getNotification().removeModelChangeListener(refresher);
		}
	}
}
