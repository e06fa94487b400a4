/*
 * Runs the XSLT mapping open in the active multi-page XSLT editor and shows the result in the
 * Output view. execute captures the editor, its input and the active page, then a background Job
 * reads the mapping text, picks an output extension from xsl:output/@method, and either transforms
 * locally through a JAXP TransformerFactory or has DebugService transform on the server. Both
 * paths leave the result in the shared tempFile field, which a UIJob then opens in the viewer.
 * Preferences from the plugin store choose the input document, the processor and where the
 * transformation runs.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.common.document.IDocument;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditor;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditorMultiPage;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.preference.XsltTransformerFactory;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.output.OutputView;
import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class TransformMappingHandler extends AbstractHandler {

	/**
	 * Both flags are reloaded from the preference store on each run inside the job, so these
	 * initial values matter only before the first run.
	 */
	boolean alwaysTransformLocally = false;
	boolean defaultLocalProcessingEnabled = false;
	final IPreferenceStore store;

	/**
	 * Result of the latest transformation: assigned from transformLocally's return value or inside
	 * transformOnServer, then read by the UIJob that opens the viewer.
	 */
	File tempFile;
	/**
	 * Passed to every local transformer as XSLT parameters, keyed by parameter name.
	 */
	Properties xslParameters = new Properties();

	/**
	 * Design page (index 0) of the multi-page editor; its document provider supplies the Doc model
	 * and its shell parents the error dialogs.
	 */
	FEXSLTEditor xsltEditor;

	/**
	 * Result files are named with this prefix, the current milliseconds and the extension, e.g.
	 * tmpTransformResult_<millis>.html.
	 */
	private static final String TMP_BASE_FILE = "tmpTransformResult_";

	public TransformMappingHandler() {
		this.store = FrontEnd.getDefault().getPreferenceStore();
	}

	/**
	 * Returns null when no editor is open, which execute checks before doing anything.
	 */
	protected IWorkbenchPart getWorkbenchPart() {
		return FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/**
	 * The dialog is scheduled as a UIJob because this runs on the background job thread; it uses
	 * xsltEditor, so execute must have set it first.
	 */
	private void handleException(Exception e) {
		new UIJob("Error") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				DialogFactory.openError(xsltEditor.getEditorSite().getShell(),
						Messages.TransformMappingAction_error_transformation_title,
						Messages.TransformMappingAction_error_transformation_message_error + " "
								+ Messages.NESTED_ERROR_MESSAGE + ":\n" + e.getMessage());
				return Status.OK_STATUS;
			}
		}.schedule();
		FrontEnd.getDefault().logException(e);
	}

	/**
	 * Must run on the UI thread because it opens a view; a read failure shows an error dialog and
	 * is logged instead of propagating.
	 */
	private void openViewer(File file) {
		try {
			byte[] fileContent = Files.readAllBytes(file.toPath());
			Document document = new Document(fileContent, "", "");

			final OutputView v = (OutputView) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.output",
					"Output");

			v.showTransformationOutput(document);
		} catch (IOException e) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), NLS
					.bind(Messages.TransformMappingAction_error_message_errorshowing, "Output"),
					NLS.bind(Messages.TransformMappingAction_error_message_notloaded, "Output"));
			FrontEnd.getDefault().logException(e);
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart targetEditor = getWorkbenchPart();
		if (targetEditor == null) {
			return null;
		}
		// The casts assume a FEXSLTEditorMultiPage whose input is a RepositoryFileInput; any other
		// active editor raises ClassCastException here.
		IEditorInput editorInput = ((IEditorPart) targetEditor).getEditorInput();
		xsltEditor = (FEXSLTEditor) ((FEXSLTEditorMultiPage) targetEditor).getInternalEditor(0);
		final IEditorPart activeEditorPage = ((FEXSLTEditorMultiPage) targetEditor).getActiveEditorPage();

		// The job label uses the last "/" segment of the input name, e.g. "maps/order/convert.xsl"
		// gives "convert.xsl".
		final String[] splitted = editorInput.getName().split("/");
		final RepositoryFile remoteInputFile = ((RepositoryFileInput) editorInput).getRepositoryFile();
		final IFile localInputFile = ((RepositoryFileInput) editorInput).getLocalFile();
		final String name = splitted[splitted.length - 1];

		Job job = new Job(Messages.TransformMappingAction_job_name + " " + name) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {

				IDocument document = xsltEditor.getDocumentProvider().getDocument(editorInput);
				Doc content = (Doc) document.getContent();
				String sourceDoc = content.getSource();
				// useInput means a preferred input document overrides the one named in the
				// mapping; a repository input is checked before a local one.
				boolean useInput = false;

				if (remoteInputFile != null) {
					useInput = store.getBoolean("XMLInputOnlineCheck");
				} else if (localInputFile != null) {
					useInput = store.getBoolean("XMLInputLocal_Check");
				}

				// With neither a source document in the mapping nor an override there is nothing
				// to transform, so an error is shown and the job is cancelled.
				if (sourceDoc == null && !useInput) {
					new UIJob("") {
						@Override
						public IStatus runInUIThread(IProgressMonitor m) {
							DialogFactory.openError(xsltEditor.getEditorSite().getShell(),
									Messages.TransformMappingAction_error_transformation_title,
									Messages.TransformMappingAction_error_transformation_message_error + " "
											+ Messages.TransformMappingAction_error_transformation_message_noinput);
							return Status.OK_STATUS;
						}
					}.schedule();
					return Status.CANCEL_STATUS;
				}

				defaultLocalProcessingEnabled = store.getBoolean("DefaultProcessorLocal");
				alwaysTransformLocally = store.getBoolean("AlwaysTransformLocally");
				String mapping = null;

				// On the text page the current text is the mapping; on the design page the Doc
				// model is turned back into text, and a failure there is only logged.
				if (!activeEditorPage.equals(xsltEditor)) {
					StructuredTextEditor txtEditor = (StructuredTextEditor) activeEditorPage;
					mapping = txtEditor.getDocumentProvider().getDocument(txtEditor.getEditorInput()).get();
				} else {
					XMLEventWriter writer = null;
					try {
						mapping = new XslTextBridge().extractText(content);
					} catch (XMLStreamException | DocumentException e) {
						FrontEnd.getDefault().logException(e);
					} finally {
						Utils.closeXMLEventWriter(writer);
					}
				}

				// Extension rule: method "text" gives txt, "xml", "html" and "xhtml" are used as
				// is, anything else or no attribute keeps xml; e.g. method="html" yields .html.
				String tempFileExtension = "xml"; // default

				try {
					org.dom4j.Document mappingDoc = DocumentHelper.parseText(mapping);
					Node methodNode = mappingDoc.selectSingleNode("//xsl:output/@method");
					if (methodNode != null) {
						String method = methodNode.getStringValue();
						if (method.equals("text")) {
							tempFileExtension = "txt";
						} else if (method.equals("xml") || method.equals("html") || method.equals("xhtml")) {
							tempFileExtension = method;
						}
					}
				} catch (DocumentException e) {
					FrontEnd.getDefault().logException(e);
				}

				final RepositoryFileInput input = (RepositoryFileInput) editorInput;
				final RepositoryFile repositoryFile = input.getRepositoryFile();
				final IFile localFile = input.getLocalFile();

				// DefaultProcessorLocal set keeps the DEFAULT factory; otherwise SAXON is used.
				XsltTransformerFactory transFactory = XsltTransformerFactory.DEFAULT;

				if (!defaultLocalProcessingEnabled) {
					transFactory = XsltTransformerFactory.SAXON;
				}

				// A locally saved file takes priority over a repository file.
				if (localFile != null) {
					/* load input document from local (locally saved) xslt-file */
					tempFile = transformLocally(input, sourceDoc, mapping, transFactory.createFactory(), false, tempFileExtension);
				} else if (repositoryFile != null) {
					IPath mappingPath = repositoryFile.getFullPath();
					String mappingExtension = mappingPath.getFileExtension();

					boolean isReport = FileTypes.isExtensionOfType(mappingExtension, FileTypes.REPORT);

					// Reports always go to the server, even when AlwaysTransformLocally is set.
					if (alwaysTransformLocally && !isReport) {
						/* load input document with xslt from repository */
						tempFile = transformLocally(input, sourceDoc, mapping, transFactory.createFactory(), true, tempFileExtension);
					} else {
						/* load input document and xslt from repository */
						tempFile = null;
						transformOnServer(repositoryFile);
					}
				}

				// Null means the transformation failed and its error has already been reported, so
				// no viewer is opened.
				if (tempFile != null) {
					new UIJob(Messages.TransformMappingAction_uijob_name) {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							openViewer(tempFile);

							// Gives focus back to the mapping editor after the Output view took
							// it.
							IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							page.activate(getWorkbenchPart());
							return Status.OK_STATUS;
						}
					}.schedule();
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return null;
	}

	/**
	 * Compiles the mapping into a Transformer, resolves the input document next to the mapping,
	 * writes the output into a new file in the browser temp folder and returns it. Any exception
	 * is reported through handleException and the method returns null.
	 */
	private File transformLocally(RepositoryFileInput editorInput, String sourceDoc, String mapping,
			TransformerFactory transFactory, boolean fileFromRepository, String fileExtension) {

		String inputDocument = null;
		try (StringReader r = new StringReader(mapping);) {
			boolean isOverrideInputLocal = store.getBoolean("XMLInputLocal_Check");
			boolean isOverrideInputOnline = store.getBoolean("XMLInputOnlineCheck");
			Transformer transformer = transFactory.newTransformer(new StreamSource(r));

			/* pass the configured parameters to the transformer by name */
			for (Object name : xslParameters.keySet()) {
				transformer.setParameter((String) name, xslParameters.getProperty((String) name));
			}

			IPath inputDocumentpath = null;

			if (sourceDoc != null) {
				// The part before "#" is URL-decoded as UTF-8, e.g. "data%20in.xml#frag" becomes
				// "data in.xml".
				inputDocument = URLDecoder.decode(sourceDoc.split("#")[0], "UTF-8");
				inputDocumentpath = new Path(inputDocument);
			}

			IPath mappingPath = null;

			if (fileFromRepository) {
				mappingPath = editorInput.getRepositoryFile().getFullPath();
			} else {
				mappingPath = new Path(editorInput.getLocalFile().getLocationURI().getSchemeSpecificPart());
			}

			// The input path is resolved against the mapping's folder, e.g. mapping
			// proj/maps/a.xsl with input data/b.xml gives proj/maps/data/b.xml; makeRelative drops
			// any leading slash.
			inputDocumentpath = mappingPath.removeLastSegments(1).append(inputDocumentpath);
			inputDocument = inputDocumentpath.makeRelative().toString();

			// initializeInputStream may replace this resolved path with an override from the
			// preferences.
			try (InputStream is = initializeInputStream(fileFromRepository, inputDocument, isOverrideInputLocal, isOverrideInputOnline,
					inputDocumentpath)) {

				StreamSource source = new StreamSource(is);

				FEBrowser.BROWSER_TMP_FOLDER.mkdirs();
				final File f = new File(FEBrowser.BROWSER_TMP_FOLDER, TMP_BASE_FILE + System.currentTimeMillis() + "." + fileExtension);

				try (OutputStream os = new FileOutputStream(f)) {
					Result result = new StreamResult(os);

					transformer.transform(source, result);
					os.flush();
				}
				return f;
			}
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/**
	 * Sends the mapping path and the optional preconfigured input to DebugService and stores the
	 * reply in tempFile. The file ending comes from the MIME subtype: "text/html" gives html,
	 * "application/pdf" gives pdf, xml and xhtml likewise, anything else txt.
	 */
	private void transformOnServer(RepositoryFile repositoryFile) {
		try {
			RepositoryPath xsltPath = repositoryFile.getPath();
			ServiceResponse reponse = DebugService.INSTANCE.executeXslt(xsltPath, getPreconfiguredInputFile());
			String mimeType = reponse.getContentType().getMimeType().split("/")[1];
			String fileEnding = "txt"; // default
			if (mimeType.startsWith("xml")) {
				fileEnding = "xml";
			} else if (mimeType.startsWith("html")) {
				fileEnding = "html";
			} else if (mimeType.startsWith("xhtml")) {
				fileEnding = "xhtml";
			} else if (mimeType.startsWith("pdf")) {
				fileEnding = "pdf";
			}
			tempFile = createTempFile(fileEnding, reponse.getContent());
		} catch (ServiceException | IOException e) {
			handleException(e);
		}
	}

	/**
	 *
	 * @param fileFromRepository
	 * @param inputDocument
	 * @param isOverrideInputLocal
	 * @param isOverrideInputOnline
	 * @param inputDocumentpath
	 * @return must be closed by the caller
	 * @throws FileNotFoundException
	 */
	private InputStream initializeInputStream(boolean fileFromRepository, String inputDocument, boolean isOverrideInputLocal,
			boolean isOverrideInputOnline, IPath inputDocumentpath) throws FileNotFoundException {
		// Repository inputs are looked up by path through ProjectRepository; a path that is not
		// found throws IllegalStateException, which transformLocally catches and reports.
		if (fileFromRepository) {
			if (isOverrideInputOnline) {
				inputDocument = store.getString("XMLInputOnline");
			}
			String url = inputDocument;
			RepositoryFile rf = ProjectRepository.INSTANCE.queryProjectPath(url).map(ProjectPathQueryResult::toRepositoryFile)
					.orElseThrow(() -> new IllegalStateException("document with path not found: " + url));

			return new RepositoryInputStream(rf);
		} else {
			// For local inputs the override replaces both the string and the resolved path, and
			// the file is opened straight from disk.
			if (isOverrideInputLocal) {
				inputDocument = store.getString("XMLInputLocal");
				inputDocumentpath = new Path(inputDocument);
			}
			return new FileInputStream(inputDocumentpath.toFile());
		}
	}

	/**
	 * XMLInputOnline, with its leading "/" trimmed, is split into project and path, e.g.
	 * "/shop/in/order.xml" gives project "shop" and segments [in, order.xml]. Null is returned
	 * unless the override is enabled and there are at least two segments.
	 */
	private RepositoryPath getPreconfiguredInputFile() {
		boolean isOverrideInput = store.getBoolean("XMLInputOnlineCheck");
		List<String> pathSegments = Arrays.asList(Utils.trimStringAtStart(store.getString("XMLInputOnline"), "/").split("/"));
		if (isOverrideInput && pathSegments.size() > 1) {
			return new RepositoryPath(LoginService.INSTANCE.getConnectedRepository(), pathSegments.get(0), false,
					pathSegments.subList(1, pathSegments.size()));
		} else {
			return null;
		}
	}

	/**
	 * Writes the server's bytes into a new timestamp-named file in the browser temp folder,
	 * creating the folder when needed.
	 */
	private File createTempFile(String fileExtension, byte[] content) throws IOException {
		FEBrowser.BROWSER_TMP_FOLDER.mkdirs();
		final File f = new File(FEBrowser.BROWSER_TMP_FOLDER, TMP_BASE_FILE + System.currentTimeMillis() + "." + fileExtension);

		try (OutputStream os = new FileOutputStream(f)) {
			os.write(content);
			os.flush();

			return f;
		}
	}
}
