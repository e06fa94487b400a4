/*
 * Checks an XSLT mapping from an editor and returns a ValidationResult from execute. The text is
 * first parsed as XML on the client. The stylesheet is then either compiled locally with a chosen
 * transformer factory or checked by the debug service on the server, depending on the preferences
 * and the type of editor input. When the showResult parameter is true, a dialog reports the
 * outcome.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.preference.XsltTransformerFactory;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This handler validates a mapping
 *
 */
public class ValidateMappingHandler extends AbstractHandler {

	/**
	 * Outcome of one validation; errorMessage is the empty string when isValid is true.
	 */
	public class ValidationResult {

		public final boolean isValid;
		public final String errorMessage;

		public ValidationResult(final boolean isValid, final String errorMessage) {
			super();
			this.isValid = isValid;
			this.errorMessage = errorMessage;
		}

	}

	/**
	 * When non-null, getTargetEditorPart returns this editor instead of the workbench's active
	 * editor.
	 */
	private static IEditorPart callingEditor = null;
	private final IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();

	protected IEditorPart getTargetEditorPart() {
		if (callingEditor != null) {
			return callingEditor;
		}
		return FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// Boolean.parseBoolean gives false for a missing parameter, so no dialog appears unless
		// the parameter is the string true in any letter case.
		final boolean showResultInfo = Boolean
				.parseBoolean(event.getParameter("de.lanritro.xe.ValidateMapping.showResult"));

		ValidationResult result = null;

		final Object trigger = event.getTrigger();
		IEditorPart editor = null;
		// A null trigger or an SWT Event leads to a lookup of the target editor; any other trigger
		// is cast and used as the editor itself.
		if (trigger == null || trigger instanceof Event) {
			editor = getTargetEditorPart();
		} else {
			editor = (IEditorPart) trigger;
		}
		// The editor input is kept uncast here; its type is checked further down.
		final IEditorInput editorInput = editor.getEditorInput();

		final String mapping = Utils.getContentFromXMLEditor(editor);

		/*
		 * Try reading the XSLT to catch standard errors like "tag mismatch" on
		 * client
		 */
		try {
			// The content is encoded as UTF-8 for the parser. A parse or read error returns an
			// invalid result with the exception message at once, before any dialog, even when
			// showResult is set.
			try (InputStream is = IOUtils.toInputStream(mapping, "UTF-8")) {
				Utils.readXML(is);
			}
		} catch (DocumentException | IOException e) {
			FrontEnd.getDefault().logException(e);
			return new ValidationResult(false, e.getMessage());
		}

		final boolean defaultEnabled = store.getBoolean("DefaultProcessorLocal");
		final boolean alwaysTransformLocally = store.getBoolean("AlwaysTransformLocally");

		final IEditorInput input = getTargetEditorPart().getEditorInput();

		// Inputs of any other type skip both preference checks and always go to the server.
		if (input instanceof FileEditorInput || input instanceof RepositoryFileInput) {
			// The server is used unless local transformation is forced or the input has no
			// repository file; a FileEditorInput is validated locally.
			if (!alwaysTransformLocally && (input instanceof RepositoryFileInput
					&& ((RepositoryFileInput) input).getRepositoryFile() != null)) {
				result = validateOnServer(editorInput);
			} else {
				XsltTransformerFactory transFactory = XsltTransformerFactory.DEFAULT;
				/* decide which processor to use */
				if (!defaultEnabled) {
					transFactory = XsltTransformerFactory.SAXON;

				}

				/* do validation */
				result = validateLocally(mapping, transFactory.createFactory());

			}
		} else {
			result = validateOnServer(editorInput);
		}

		if (showResultInfo) {
			if (result.isValid) {
				DialogFactory.openInformation(getTargetEditorPart().getEditorSite().getShell(),
						Messages.ValidateMappingAction_information_title,
						Messages.ValidateMappingAction_information_text);
			} else {
				DialogFactory.openError(getTargetEditorPart().getEditorSite().getShell(),
						Messages.ValidateMappingAction_invalid_mapping_title,
						Messages.ValidateMappingAction_invalid_mapping_desc + ".\n" + Messages.NESTED_ERROR_MESSAGE
								+ ":\n" + result.errorMessage);
			}
		}
		
		return result;
	}

	/**
	 * Compiling the stylesheet with newTransformer is the whole check; the transformer is
	 * discarded. A TransformerConfigurationException marks the mapping invalid, and its message is
	 * followed by a generic hint line.
	 */
	private ValidationResult validateLocally(final String mapping, final TransformerFactory transFactory) {
		try (final StringReader reader = new StringReader(mapping);) {
			transFactory.newTransformer(new StreamSource(reader));
		} catch (final TransformerConfigurationException e) {

			return new ValidationResult(false, e.getMessage() + "\n" + Messages.ValidateMappingAction_errormessage);
		}
		return new ValidationResult(true, "");
	}

	/**
	 * The editor input must be a RepositoryFileInput. validateXslt gets the file's path, and only
	 * a ServiceException counts as failure, with its message becoming the error text.
	 */
	private ValidationResult validateOnServer(final IEditorInput editorInput) {
		final RepositoryFileInput input = (RepositoryFileInput) editorInput;
		final RepositoryFile repositoryFile = input.getRepositoryFile();
		try {
			DebugService.INSTANCE.validateXslt(repositoryFile.getPath());
		} catch (final ServiceException e) {
			// exception while validating on server
			return new ValidationResult(false, e.getMessage());
		}

		return new ValidationResult(true, "");
	}

}
