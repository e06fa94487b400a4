/*
 * Parses XML text with Utils.readXML and records the outcome in the valid flag and errorMessage,
 * which callers read after run. The text comes from setEditorContent if it was given, otherwise
 * from the target editor: the one set by setTargetEditorPart, or else the active editor. When
 * showResultInfo is set, run also opens an information or error dialog on that editor's shell.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

/**
 * validates a XML - File (editor).
 */
public class ValidateXmlAction extends Action {
	boolean valid = false;
	String errorMessage = "";

	public static final String ID = "de.lanritro.x4frontend.command.validateXml";
	public static final String NAME = Messages.ValidateXmlAction_name;
	private IEditorPart targetEditor;
	private boolean showResultInfo;
	private String editorContent;

	public ValidateXmlAction() {
		setId(ID);
		setText(NAME);
		setImageDescriptor(Icons.XML_VALIDATE.getImageDescriptor());
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isShowResultInfo() {
		return showResultInfo;
	}

	/**
	 *
	 * @param showResultInfo
	 *            - show extra dialog windows with validation result
	 */
	public void setShowResultInfo(boolean showResultInfo) {
		this.showResultInfo = showResultInfo;
	}


	protected IEditorPart getTargetEditorPart() {
		// Falls back to the active editor of the active workbench window when no target was set.
		return targetEditor == null ? FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor() : targetEditor;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public void run() {
		// Cleared first so that a message from an earlier run does not survive a later successful
		// one.
		setErrorMessage("");

		String xmlText = (editorContent == null ? Utils.getContentFromXMLEditor(getTargetEditorPart()) : editorContent);
		Document doc = null;

		// The text is encoded as UTF-8 for parsing; a parse or I/O failure leaves doc null and
		// stores the exception message.
		try (InputStream is = IOUtils.toInputStream(xmlText, "UTF-8");) {
			doc = Utils.readXML(is);
		}  catch (DocumentException | IOException e) {
			setErrorMessage(e.getMessage());
		}
		
		// Validity here means only that a document was produced.
		setValid(doc != null);

		// show result
		if (isShowResultInfo()==false)
			return;
		else if (isValid())
			DialogFactory.openInformation(getTargetEditorPart().getEditorSite().getShell(), Messages.ValidateXmlAction_information_title,
					Messages.ValidateXmlAction_information_message);
		else
			DialogFactory.openError(getTargetEditorPart().getEditorSite().getShell(), Messages.VALIDATION_ERROR,
					Messages.VALIDATION_ERROR + ".\n" + Messages.NESTED_MESSAGE + ":\n" + getErrorMessage());

	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 *
	 * @param editorPart
	 * @see isValid() should return true the XML is valid
	 */
	public void setTargetEditorPart(IEditorPart editorPart) {
		targetEditor = editorPart;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setEditorContent(String content) {
		editorContent = content;
	}

}
