/*
 * Converts a COBOL copybook stored in a project repository into XML through the legacy service,
 * optionally runs an XSL stylesheet over the result, and opens it in the browser editor. The
 * single page writes the user's choices into this wizard through the setters, and performFinish
 * reads them back through the getters. Recently used input and stylesheet paths live in a
 * workspace XML history file: the constructor reads its sections once, and each finish merges the
 * current choices into them and rewrites the file. Without an output path the result goes to a
 * temporary file; with one it is created in the repository, transformed in place when a stylesheet
 * is set, and previewed from there.
 */
package de.lanritro.x4frontend.wizard.x4wizard.ccb;

import com.Ostermiller.util.Base64;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Editors;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.OutputFormat;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class CCBConvertion extends Wizard {
	
	/**
	 * Initial value sent as the request's preamble element until the page calls setPreamble.
	 */
	public static final int DEFAULT_PREAMBLE = 6;
	public static final String DEFAULT_REDUCE_NAME = "";
	public static final RepositoryFile DEFAULT_INPUTFILE = null;
	public static final RepositoryFile DEFAULT_OUTPUTTRANSFORMER = null;

	/**
	 * File name of the history, resolved under the workspace config path by both createHistoryFile
	 * and saveHistory.
	 */
	public static final String HISTORY_PATH = "CCBInput.xml"; //$NON-NLS-1$

	private static final String ROOT = "History"; //$NON-NLS-1$
	/**
	 * Names of the history sections; XML_OUTPUT is only created when createHistoryFile seeds a new
	 * file, because saveHistory writes just the CCB_INPUT and XSL_TRANSFORM sections back.
	 */
	public static final String CCB_INPUT = "CCBInput"; //$NON-NLS-1$
	public static final String XML_OUTPUT = "XMLOutput"; //$NON-NLS-1$
	public static final String XSL_TRANSFORM = "XSLTransform"; //$NON-NLS-1$
	
	public static final String HELP_ID = "de.lanritro.x4frontend.help.designer.help_CobolCopyBookConvertionWizard"; //$NON-NLS-1$

	/**
	 * Shows a question dialog whose buttons are Yes (index 0, also the default) and No; only a
	 * result of 0 returns true, so No or any other close result counts as No.
	 */
	public static boolean openConfirm(Shell parent, String title,  String message) {
		MessageDialog dialog = new MessageDialog(
			parent, title, Icons.SP_ICON.getImage(),
			message, MessageDialog.QUESTION,new String[] {
				IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL }, 0);

		if (dialog.open() == 0) {
			// Yes
			return true;
		}
		// No
		return false;
	}
	
	
	private int preamble;
	private RepositoryFile inputFile;
	private RepositoryPath outputFilePath;
	private RepositoryFile outputTransformer;
	private String reduceName;
	private final CCBConvertionPage1  page;
	/**
	 * When true, performFinish asks after a successful conversion whether to keep the wizard open
	 * for another run.
	 */
	private boolean showContinueConversionDialog = true;

	private UUID selectedProjectId;


	/**
	 * History section read at construction; it is null when the file can't be read or lacks the
	 * section, which getStrings turns into an empty list.
	 */
	final Element ccbInputHistory;

	final Element xslTransformHistory;

	public boolean isShowContinueConversionDialog() {
		return showContinueConversionDialog;
	}


	public void setShowContinueConversionDialog(boolean showContinueConversionDialog) {
		this.showContinueConversionDialog = showContinueConversionDialog;
	}


	/**
	 * Reads the history file twice, once per section, creating it on disk first if it does not
	 * exist yet.
	 */
	public CCBConvertion(UUID projectId) {
		this.page = new CCBConvertionPage1(projectId);
		this.preamble=DEFAULT_PREAMBLE;
		this.inputFile = DEFAULT_INPUTFILE;
		this.outputFilePath = null;
		this.outputTransformer = DEFAULT_OUTPUTTRANSFORMER;
		this.reduceName = DEFAULT_REDUCE_NAME;
		ccbInputHistory = loadHistoryElement(CCB_INPUT);		
		xslTransformHistory = loadHistoryElement(XSL_TRANSFORM);				
		selectedProjectId = projectId;
		setWindowTitle(Messages.CobolCopyBookConvertionWizard_windowTitle);
		setDefaultPageImageDescriptor(Icons.CCB_XML_CONVERTER_WIZARD_GIANT.getImageDescriptor());
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages(){
		super.addPages();
		addPage(page);
	}


	/**
	 * createNewFile returns true only when the file was absent, so the empty History skeleton is
	 * written just once and an existing file is returned unchanged.
	 */
	private File createHistoryFile() throws IOException {
		IPath path = FrontEnd.WORKSPACE_CONFIG_PATH;
		path.toFile().mkdirs();
		path = path.append(HISTORY_PATH);
		File file = path.toFile();
		boolean fileCreated = file.createNewFile();
		if (fileCreated) {
			Document document = DocumentFactory.getInstance().createDocument();
			Element historyElement = document.addElement( ROOT );
			historyElement.addElement( CCB_INPUT );
			historyElement.addElement( XML_OUTPUT );
			historyElement.addElement( XSL_TRANSFORM );
			FileOutputStream fos = new FileOutputStream(file);
			OutputFormat format = OutputFormat.createPrettyPrint();
			Utils.writeXML(document, format, fos);
		}
		return file;
	}

	private boolean doConversionAgain() {
		return CCBConvertion.openConfirm(
			getShell(),
			Messages.CobolCopyBookConvertionWizard_continue_convert,
			Messages.CobolCopyBookConvertionWizard_finished_and_continue);
	}


	/**
	 * Copies the old entries into parentElement and appends the current item's text only if it is
	 * not already there, e.g. history ["a", "b"] with item "b" writes a, b, while item "c" writes
	 * a, b, c; a null item or one with an empty full path adds nothing, and empty texts are
	 * skipped.
	 */
	private void fillHistoryElement(Element historyElement, RepositoryFile item, String path, Element parentElement) {
		List<String> itemList = getStrings(historyElement);
		if (item != null && !item.getFullPath().isEmpty()) {
			String itemText = item.toString();
			if (!itemList.contains(itemText)) {
				itemList.add(itemText);
			}
		}
		for (String transformation : itemList) {
			if (transformation != null && !transformation.isEmpty()) {
				parentElement.addElement( path ).setText(transformation);
			}
		}
	}


	public RepositoryFile getInputFile() {
		return inputFile;
	}


	public RepositoryPath getOutputDocument() {
		return outputFilePath;
	}


	public RepositoryFile getOutputTransformer() {
		return outputTransformer;
	}


	public int getPreamble() {
		return preamble;
	}


	public String getReduceName() {
		return reduceName;
	}


	/**
	 * Returns the text of each child element in document order; a null element yields an empty
	 * list rather than null.
	 */
	private List<String> getStrings(Element historyElement) {
		@SuppressWarnings("rawtypes")
		List elements = historyElement != null ? historyElement.elements() : null;
		List<String> strings = new ArrayList<String>();
		if (elements == null) {
			return strings;
		}
		for (Object o: elements) {
			String txt = ((Element)o).getText();
			strings.add(txt);
		}
		return strings;
	}


	/**
	 * Any IO or parse failure is logged and gives null, and a root without a child named key also
	 * gives null, so callers must tolerate a missing section.
	 */
	private Element loadHistoryElement(String key) {
		Document doc=null;
		try {
			File configFile = createHistoryFile();
			doc = Utils.readXML(configFile);
			return doc.getRootElement().element(key);
		} catch (IOException e) {
			FrontEnd.getDefault().logException(e);
		} catch (DocumentException e) {
			FrontEnd.getDefault().logException(e);
		}
		return null;
	}

	/**
	 * Returns false on any exception so the wizard stays open; on success it returns true unless
	 * the continue prompt is enabled and the user picks Yes.
	 */
	@Override
	public boolean performFinish() {
		try
		{
			// History is written before the conversion, so the chosen paths are kept even if the
			// service call later fails.
			saveHistory();
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement( "root" ); //$NON-NLS-1$
			root.addElement("preamble").addText(String.valueOf(getPreamble())); //$NON-NLS-1$
			root.addElement("uniqueNamePrefixes").addText(getReduceName()); //$NON-NLS-1$
			// The flag follows the prefix text: an empty reduce name sends "false", any non-empty
			// one such as "XY" sends "true".
			root.addElement("removeUniqueNamePrefixes").addText(String.valueOf(!getReduceName().isEmpty())); //$NON-NLS-1$
			// The whole copybook is read into one string and Base64-encoded, so an input file must
			// have been set before finishing.
			try(InputStream is = new RepositoryInputStream(getInputFile()))
			{
				String encoded = Base64.encode(IOUtils.toString(is));
				root.addElement("content").addText(encoded); //$NON-NLS-1$
			}
			ServiceResponse serviceResponse = LegacyService.INSTANCE.cobolCopybookToXml(document);
			// The response bytes are decoded with the charset from the response's content type and
			// parsed; malformed XML lands in the generic catch below.
			Document outputDoc = DocumentHelper.parseText(new String(serviceResponse.getContent(), serviceResponse.getContentType().getCharset()));
			if (getOutputDocument() == null)
			{
				if (getOutputTransformer() != null) {
					//if outputFilePath is not set transform outputDoc here to show in browser
					outputDoc = transform(outputDoc, getOutputTransformer());
				}
				FEBrowser.BROWSER_TMP_FOLDER.mkdirs();
				// A fixed file name, so every preview run overwrites the previous temporary
				// result.
				File outputFile = new File(FEBrowser.BROWSER_TMP_FOLDER, "tmpTransformResult"); //$NON-NLS-1$
				Utils.writeXML(outputDoc, new FileOutputStream(outputFile));
				preview(outputFile);
			}
			else
			{
				//if outputFilePath is set create the file first and transform it afterwards, if needed

				//save raw generated file first
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Utils.writeXML(outputDoc, baos);

				// When the project is not found an error is shown, but the method does not return
				// false here and goes on to the continue prompt.
				Optional<Project> currentReference = ProjectRepository.INSTANCE.getProjectById(selectedProjectId);
				if(currentReference.isPresent())
				{
					try
					{
						// The untransformed XML is stored first; transform then reads it back from
						// the repository and replaces it with the stylesheet output.
						ProjectRepository.INSTANCE.createFile(getOutputDocument(), new ByteArrayInputStream(baos.toByteArray()));
						RepositoryFile file = new RepositoryFile(currentReference.get(), getOutputDocument());
						if (getOutputTransformer() == null)
						{
							preview(file);
						}
						else if (getOutputTransformer() != null)
						{
							transform(file, getOutputTransformer());
							preview(file);
						}
					}
					catch (ServiceException serviceException)
					{
						FrontEnd.getDefault().logException(serviceException);
						MessageDialog.openError(getShell(), Messages.ERROR, serviceException.getMessage());
						return false;
					}
				}
				else
				{
					MessageDialog.openError(getShell(), Messages.ERROR, Messages.ProjectNotFound);
				}
			}
		}
		catch (IOException e) {
			// Falls back to the exception message as the dialog title only if the localized
			// message is null.
			String message = Messages.ProcessDesignerEditor_exception_savefailed;
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), (message != null) ? message : e.getMessage(),
					e.getMessage());
			FrontEnd.getDefault().logException(e);
			return false;
		} catch (Exception e) {
			// Other failures, such as a transformer error or a failed editor open, are only
			// logged, with no dialog.
			FrontEnd.getDefault().logException(e);
			return false;
		}
		// Yes: Don't close wizard and perform conversion again
		// No: finish and close wizard
		return isShowContinueConversionDialog() ? !doConversionAgain() : true;
	}

	/**
	 * Open editors on the file are closed first so the browser reopens on the new content; a close
	 * failure is logged and the preview still proceeds, and the editor opens asynchronously in a
	 * scheduled job.
	 */
	private void preview(RepositoryFile file) {
		try {
			new Editors().closeEditors(file);
		} catch (CoreException e1) {
			FrontEnd.getDefault().logException(e1);
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		var previewJob = new OpenX4FileJob(file, "de.lanritro.x4frontend.processdesignerbrowser", page); //$NON-NLS-1$
		previewJob.schedule();
	}

	/**
	 * Opens the local file synchronously through an EFS store; an editor open failure propagates
	 * to performFinish's generic catch.
	 */
	private void preview(File file) throws CoreException {
		try {
			new Editors().closeEditors(file);
		} catch (CoreException e1) {
			FrontEnd.getDefault().logException(e1);
		}
	      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	      IFileStore inputFileStore= EFS.getStore(file.toURI());
	      FileStoreEditorInput input= new FileStoreEditorInput(inputFileStore);
	      page.openEditor(input, "de.lanritro.x4frontend.processdesignerbrowser"); //$NON-NLS-1$
	}


	/**
	 * Rebuilds the history from scratch out of the loaded sections plus the current input and
	 * stylesheet, then overwrites the file.
	 */
	private void saveHistory() throws FileNotFoundException {
		Document document = DocumentFactory.getInstance().createDocument();
		Element historyElement = document.addElement( ROOT );
		Element ccbInput = historyElement.addElement( CCB_INPUT );
		Element xslTransform = historyElement.addElement( XSL_TRANSFORM );
		String path = "path"; //$NON-NLS-1$
		fillHistoryElement(ccbInputHistory, getInputFile(), path, ccbInput);
		fillHistoryElement(xslTransformHistory, getOutputTransformer(), path, xslTransform);
		saveHistoryDocument(document, FrontEnd.WORKSPACE_CONFIG_PATH.append(HISTORY_PATH));
	}


	/**
	 * The parent directories are created first so the FileOutputStream can open the file even if
	 * the config folder was removed.
	 */
	private void saveHistoryDocument(Document doc, IPath documentPath) throws FileNotFoundException {
		IPath parentPath = documentPath.removeLastSegments(1);

		parentPath.toFile().mkdirs();
		File file = documentPath.toFile();
		OutputFormat format = OutputFormat.createPrettyPrint();
		Utils.writeXML(doc, format, new FileOutputStream(file));

	}


	public void setInputFile(RepositoryFile inputFile) {
		this.inputFile = inputFile;
	}


	public void setOutputDocument(RepositoryPath outputFilePath) {
		this.outputFilePath = outputFilePath;
	}


	public void setOutputTransformer(RepositoryFile outputTransformer) {
		this.outputTransformer = outputTransformer;
	}


	public void setPreamble(int preamble) {
		this.preamble = preamble;
	}


	public void setReduceName(String reduceName) {
		this.reduceName = reduceName;
	}

	/**
	 * Both streams are opened up front, the stylesheet applied to the repository XML, the output
	 * written to the shared temporary file, and that file then imported over xmlInput, replacing
	 * its content.
	 */
	private void transform(RepositoryFile xmlInput, RepositoryFile xslTransformation) throws TransformerException,IOException {
		TransformerFactory transFactory = TransformerFactory.newInstance();

		try(InputStream is1=new RepositoryInputStream(xslTransformation))
		{
			try(InputStream is2=new RepositoryInputStream(xmlInput))
			{
				StreamSource xslstreamSource = new StreamSource(is1);
				Transformer transformer = transFactory.newTransformer(xslstreamSource);
				StreamSource source = new StreamSource(is2);
				StreamResult result = new StreamResult();
				FEBrowser.BROWSER_TMP_FOLDER.mkdirs();
				File f = new File(FEBrowser.BROWSER_TMP_FOLDER, "tmpTransformResult"); //$NON-NLS-1$
				try(OutputStream os = new FileOutputStream(f))
				{
					result.setOutputStream(os);
					transformer.transform(source, result);
					os.flush();
				}

				// Runs after the output stream is closed, so the imported file holds the complete
				// transformation result.
				Utils.importRepositoryFile(f, xmlInput);
			}
		}

	}

	/**
	 * Transforms entirely in memory: the stylesheet is parsed into a dom4j document first and the
	 * result comes back as a new document, leaving xmlInput untouched.
	 */
	private Document transform(Document xmlInput, RepositoryFile xslTransformation) throws TransformerException, DocumentException {

			DocumentSource xmlInputSource = new DocumentSource(xmlInput);
			RepositoryInputStream is = new RepositoryInputStream(xslTransformation);
			Document outputTransformationDocument = Utils.readXML(is);
			DocumentSource xsltTransformationSource = new DocumentSource(outputTransformationDocument);

			//create result
			Transformer transformer = TransformerFactory.newInstance().newTransformer(xsltTransformationSource);

			DocumentResult docResult = new DocumentResult();
			transformer.transform(xmlInputSource, docResult);
			return docResult.getDocument();
	}
}
