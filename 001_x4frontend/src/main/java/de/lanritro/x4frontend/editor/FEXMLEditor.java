/*
 * Multi-page XML editor whose page 1 is the structured source editor. Saving aligns the editor
 * encoding with the XML declaration, validates the text, and lets the user continue or cancel on
 * errors. The text is then written through RepositoryContentPersitance in the declared encoding.
 * The inherited save runs and the local dirty flag is cleared only when that write reports SAVED.
 * A local changed flag is ORed into isDirty, so doTempSave can keep the editor dirty after writing
 * its input. On dispose, copies under the XMLEditor temp folder are deleted, together with their
 * emptied parent folders.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.ValidateXmlAction;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart;

/**
 * XMLEditor of Eclipse... with some adaptations
 */
public class FEXMLEditor extends XMLMultiPageEditorPart implements FEEditor {

	public static final String SUPERCLASS_ID = "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart";
	public static final String ID = "de.lanritro.x4frontend.xmleditor";
	public static final String NAME = Messages.FEXMLEditor_name;

	/**
	 * Set from outside through setValid and only read back by isValid; the save path uses its own
	 * validation result.
	 */
	private boolean valid;
	/**
	 * Extra dirty state on top of the inherited one; set by markDirty and cleared by markSaved.
	 */
	private boolean changed = false;
	public static final File XMLEDITOR_TMP_FOLDER = new File(FrontEnd.TMP_FOLDER, "XMLEditor");

	/**
	 * Returns true only for button index 0 (continue); any other result, including cancel at index
	 * 1, stops the save.
	 */
	boolean openErrorMessageQuestionDialog(String errorMessage) {

		MessageDialog dialog = new MessageDialog(getSite().getShell(), Messages.VALIDATION_ERROR, Icons.SP_ICON.getImage(),
				Messages.VALIDATION_ERROR + ". " + Messages.NESTED_ERROR_MESSAGE + ":\n" + errorMessage, MessageDialog.QUESTION,
				new String[] { Messages.FEXSLTEditor_validationerror_button_continue, Messages.FEXSLTEditor_validationerror_button_cancel }, 0);

		if (dialog.open() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void close(final boolean save) {
		// The close is queued on the UI thread and runs after the current call has returned,
		// rather than inside it.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				getSite().getPage().closeEditor(FEXMLEditor.this, save);
			}
		});
	}

	@Override
	protected void createPages() {
		super.createPages();
		FrontEnd.getDefault().getHelpSystem().setHelp(getControl(0), "de.lanritro.x4frontend.help.designer.help_FEXMLEditor");

		// The cast relies on page 1 being the structured source editor; getEditorText depends on
		// the same layout.
		StructuredTextViewer viewer = ((StructuredTextEditor) getEditor(1)).getTextViewer();
		FrontEnd.getDefault().getHelpSystem().setHelp(viewer.getTextWidget(), "de.lanritro.x4frontend.help.designer.help_FEXMLEditor");
	}

	@Override
	public void dispose() {
		// Copies in the temp folder are opened as file-store inputs; clearTmpFiles leaves any
		// other local file alone.
		if (getEditorInput() instanceof FileStoreEditorInput && "file".equals(((FileStoreEditorInput) getEditorInput()).getURI().getScheme())) {
			clearTmpFiles();
		}
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Runs before validation and writing, so the inherited save later uses the encoding
		// declared in the text.
		reviewEncoding();

		ValidateXmlAction validation = new ValidateXmlAction();
		validation.setTargetEditorPart(this);
		validation.setEditorContent(getEditorText());
		validation.run();

		// An invalid document is only saved when the user explicitly picks continue.
		if (!validation.isValid() && !openErrorMessageQuestionDialog(validation.getErrorMessage())) {
			return;
		}

		// Any result other than SAVED skips the inherited save and leaves the editor dirty.
		RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor, this::writeToRepository).saveEditorContent();
		if (result == RepositoryContentPersitance.SaveResult.SAVED) {
			super.doSave(monitor);
			markSaved();
		}
	}

	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException("Save as is not supported");
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Writes the text to the editor input without touching the repository, then forces the editor
	 * to stay dirty. The return value reflects only whether the inherited save succeeded, since it
	 * ignores the changed flag.
	 */
	public boolean doTempSave() {
		super.doSave(null);
		markDirty();

		return !super.isDirty();
	}

	@Override
	public IEditorPart getEditor(int pageIndex) {
		return super.getEditor(pageIndex);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);

		// Example: "proj/dir/a.xml" becomes the tab title "a.xml"; a name without a slash is used
		// whole.
		String[] inputNameSegments = input.getName().split("/");
		setPartName(inputNameSegments[inputNameSegments.length - 1]);
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		// Workspace file inputs are always accessible; any other input needs a server connection.
		if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isDirty() {
		if (changed) {
			return true;
		} else {
			return super.isDirty();
		}
	}

	public boolean isValid() {
		return valid;
	}

	protected void markDirty() {
		changed = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public void markSaved() {
		changed = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Check if the editor's current encoding differs from that declared
	 * in the XML document and update the encoding if it does so
	 */
	private void reviewEncoding() {
		// Assumes the editor supplies an IEncodingSupport adapter.
		IEncodingSupport encodingSupport = (IEncodingSupport) getAdapter(IEncodingSupport.class);
		String prevEncoding = encodingSupport.getEncoding();
		String encoding = getEncoding(getEditorText());

		// A null result (text unreadable) keeps the current encoding.
		if (encoding != null && !encoding.equals(prevEncoding)) {
			encodingSupport.setEncoding(encoding);
		}
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	private void writeToRepository(OutputStream os) throws IOException {
		String editorText = getEditorText();
		String encoding = getEncoding(editorText);

		// Without a known encoding, the platform default charset is used.
		if (encoding != null) {
			os.write(editorText.getBytes(encoding));
		} else {
			os.write(editorText.getBytes());
		}
	}

	/**
	 * The text is fed to Utils.getXMLEncoding as UTF-8 bytes. An IOException yields null; a
	 * DocumentException yields UTF-8.
	 */
	private String getEncoding(String editorText) {
		try (InputStream is = IOUtils.toInputStream(editorText, StandardCharsets.UTF_8.name())) {
			return Utils.getXMLEncoding(is);
		} catch (IOException e) {
			return null;
		} catch (DocumentException e) {
			return StandardCharsets.UTF_8.name();
		}
	}

	private String getEditorText() {
		return ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput()).get();
	}

	/**
	 * Remove the tmp files created while opening the editor
	 */
	private void clearTmpFiles() {

		FileStoreEditorInput editorInput = (FileStoreEditorInput) getEditorInput();

		URI fileURI = editorInput.getURI();

		File f = new File(fileURI);

		IPath tmpPath = new Path(XMLEDITOR_TMP_FOLDER.getAbsolutePath());
		IPath filePath = new Path(f.getAbsolutePath());

		// Files outside the temp folder are never deleted.
		if (!tmpPath.isPrefixOf(filePath)) {
			return;
		}

		// Example: temp folder /t/XMLEditor and file /t/XMLEditor/abc/x.xml give 2. The loop
		// deletes x.xml, then abc, and stops at the first delete that fails, such as on a
		// non-empty folder, so the temp folder itself is kept.
		int segmentAfterTemp = filePath.segmentCount() - tmpPath.segmentCount();

		boolean deleted = false;

		for (int i = segmentAfterTemp; i > 0; i--) {
			filePath = filePath.uptoSegment(tmpPath.segmentCount() + i);

			deleted = filePath.toFile().delete();

			if (!deleted) {
				return;
			}
		}
	}
}
