// Stand-in for the mapping editor library's model edits (de.lanritro.xslteditor): an undoable change
// of a mapping, undone by restoring the stylesheet text from before.
package de.lanritro.xslteditor.core.operations;

import de.lanritro.xslteditor.core.model.xslt.Doc;

import org.dom4j.DocumentException;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModelOperation extends AbstractOperation {
	private final Doc doc;
	private final Runnable change;
	private String before;
	private String after;

	public ModelOperation(String label, Doc doc, Runnable change) {
		super(label);
		this.doc = doc;
		this.change = change;
		if (doc != null) {
			addContext(doc.getUndoContext());
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		before = doc == null ? null : doc.toXml();
		change.run();
		after = doc == null ? null : doc.toXml();
		return Status.OK_STATUS;
	}

	@Override
	public boolean canUndo() {
		return doc != null;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return restore(after);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return restore(before);
	}

	private IStatus restore(String text) throws ExecutionException {
		try {
			doc.load(text);
			return Status.OK_STATUS;
		} catch (DocumentException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
	}
}
