// Stand-in for the mapping editor library's design editor (de.lanritro.xslteditor): shows a mapping as
// source tree, lines and target tree.
package de.lanritro.xslteditor.core.editors;

import de.lanritro.common.document.IDocument;
import de.lanritro.common.viewer.IGraphicalViewer;
import de.lanritro.xslteditor.core.model.ModelChangeListener;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class XSLTEditor extends EditorPart {
	protected Composite fParent;
	protected StackLayout fStackLayout;
	protected Composite fDefaultComposite;
	protected IGraphicalViewer fGraphicalViewer;
	protected LineViewer lineViewer;
	private Label fMessage;
	private XSLTDocumentProvider documentProvider = new XSLTDocumentProvider();
	private CoreException readError;
	private Doc shownDoc;
	private boolean changed;
	private final ModelChangeListener dirtyListener = source -> markDirty();

	public XSLTDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	protected void setDocumentProvider(XSLTDocumentProvider documentProvider) {
		this.documentProvider = documentProvider;
	}

	public LineViewer getLineViewer() {
		return lineViewer;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	/** Reads the input's mapping and shows it. */
	@Override
	public void setInput(IEditorInput input) {
		if (getEditorInput() != null) {
			documentProvider.disconnect(getEditorInput());
		}
		setInputWithNotify(input);
		readError = null;
		try {
			documentProvider.connect(input);
		} catch (CoreException e) {
			readError = e;
		}
		setPartName(input.getName());
		updatePartControl(input);
	}

	/** Reads the input again, e.g. after the source page changed its text. */
	public void forceEditorInput(StringEditorInput input) {
		documentProvider.disconnect(input);
		setInput(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		fParent = new Composite(parent, SWT.NONE);
		fStackLayout = new StackLayout();
		fParent.setLayout(fStackLayout);
		fDefaultComposite = new Composite(fParent, SWT.NONE);
		fDefaultComposite.setLayout(new FillLayout());
		fGraphicalViewer = createGraphicalViewer(fDefaultComposite);
		updatePartControl(getEditorInput());
	}

	protected IGraphicalViewer createGraphicalViewer(Composite parent) {
		lineViewer = new LineViewer(parent);
		return lineViewer;
	}

	/** Shows the mapping of the input, or why it cannot be shown. */
	protected void updatePartControl(IEditorInput input) {
		if (fParent == null || fParent.isDisposed()) {
			return;
		}
		if (shownDoc != null) {
			shownDoc.getNotification().removeModelChangeListener(dirtyListener);
			shownDoc = null;
		}
		IDocument document = input == null ? null : documentProvider.getDocument(input);
		String problem = null;
		if (input == null || !isAccessible(input)) {
			problem = "The mapping cannot be opened: its repository is not connected.";
		} else if (document == null || !(document.getContent() instanceof Doc)) {
			problem = "The mapping cannot be read" + (readError == null ? "." : ": " + readError.getMessage());
		}
		if (problem != null) {
			if (fMessage == null) {
				fMessage = new Label(fParent, SWT.WRAP);
			}
			fMessage.setText(problem);
			fStackLayout.topControl = fMessage;
		} else {
			shownDoc = (Doc) document.getContent();
			lineViewer.setInput(shownDoc);
			shownDoc.getNotification().addModelChangeListener(dirtyListener);
			fStackLayout.topControl = fDefaultComposite;
		}
		fParent.layout(true, true);
	}

	protected boolean isAccessible(IEditorInput input) {
		return true;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		performSave(true, monitor);
	}

	@Override
	public void doSaveAs() {
		performSaveAs(null);
	}

	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		try {
			documentProvider.saveDocument(progressMonitor, getEditorInput(), documentProvider.getDocument(getEditorInput()), overwrite);
			setChanged(false);
		} catch (CoreException e) {
			MessageDialog.openError(getSite().getShell(), "Save", e.getMessage());
		}
	}

	/** Saves the mapping into a workspace file the user chooses and edits that file from then on. */
	protected void performSaveAs(IProgressMonitor monitor) {
		SaveAsDialog dialog = new SaveAsDialog(getSite().getShell());
		if (dialog.open() != Window.OK || dialog.getResult() == null) {
			return;
		}
		IPath path = dialog.getResult();
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		try {
			Doc doc = (Doc) documentProvider.getDocument(getEditorInput()).getContent();
			String text = new de.lanritro.xslteditor.core.XslTextBridge().extractText(doc);
			java.io.InputStream is = new java.io.ByteArrayInputStream(text.getBytes(StringEditorInput.charset(text)));
			if (file.exists()) {
				file.setContents(is, true, true, monitor);
			} else {
				file.create(is, true, monitor);
			}
			setInput(new FileEditorInput(file));
			setChanged(false);
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Save As", e.getMessage());
		}
	}

	@Override
	public boolean isDirty() {
		return changed;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
		firePropertyChange(PROP_DIRTY);
	}

	public void markDirty() {
		setChanged(true);
	}

	public void markSaved() {
		setChanged(false);
	}

	/** Clears the dirty state without writing, after the mapping was saved from the other page. */
	public void overrideSave() {
		setChanged(false);
	}

	@Override
	public void setFocus() {
		if (lineViewer != null && fStackLayout.topControl == fDefaultComposite) {
			lineViewer.getControl().setFocus();
		} else if (fParent != null) {
			fParent.setFocus();
		}
	}

	@Override
	public void dispose() {
		if (shownDoc != null) {
			shownDoc.getNotification().removeModelChangeListener(dirtyListener);
		}
		if (getEditorInput() != null) {
			documentProvider.disconnect(getEditorInput());
		}
		super.dispose();
	}
}
