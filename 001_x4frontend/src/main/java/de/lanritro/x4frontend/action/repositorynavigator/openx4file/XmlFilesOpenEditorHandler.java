/*
 * Says whether an editor type is one of four document editors, remembering the type, and later
 * opens the file through the opener that matches it.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.IOException;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Opens files chosen for the XSL, XSD, XML or JSON editor through their own openers, which give the
 * editor the repository file as its input. OpenX4FileJob makes a new instance for every file it opens.
 */
public class XmlFilesOpenEditorHandler implements OpenEditorHandler {

	/**
	 * Set by handleEditor even when it answers false; openEditor switches on it, so handleEditor
	 * must be called first.
	 */
	private String editorId;

	@Override
	public boolean handleEditor(String type) {
		editorId = type;
		switch (type) {
		case "de.lanritro.x4frontend.xslteditorMultiPage":
		case "de.lanritro.x4frontend.xsdeditor":
		case "de.lanritro.x4frontend.xmleditor":
		case "de.lanritro.x4frontend.editor.JSONEditor":
			return true;
		default:
			return false;
		}
	}

	@Override
	public void openEditor(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException {
		switch (editorId) {
		case "de.lanritro.x4frontend.xslteditorMultiPage":
			XSLHandler.getInstance().handleOpeningXSL(file, page);
			break;
		case "de.lanritro.x4frontend.xsdeditor":
			XSDHandler.getInstance().handleOpeningXSDNew(file, page);
			break;
		case "de.lanritro.x4frontend.xmleditor":
			XMLHandler.getInstance().handleOpeningXMLNew(file, page);
			break;
		// Of the types handleEditor accepts, only the JSON editor id is left here; any other
		// remembered type also lands here.
		default:
			JSONHandler.getInstance().handleOpeningJSONNew(file, page);
		}
	}
}
