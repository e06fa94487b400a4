/*
 * Edits an XSLT document in two pages over one input: a visual design page at index 0 and a text
 * source page at index 1, both filled by createPages. On each page switch, updateDataToEditorPage
 * copies the text of the page being left into the page being shown and carries its dirty state
 * across. Saving goes to whichever page is active, and markSaved then clears the dirty state of
 * this editor and of both pages. Source-page saves write to the repository in the encoding
 * declared by the XML. A part listener activates a command context only while this editor is the
 * active part.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.editors.StringEditorInput;
import de.lanritro.xslteditor.core.editors.XSLTEditor;
import de.lanritro.xslteditor.core.editors.XSLTEditorMultiPage;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.IOUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.sse.core.internal.text.JobSafeStructuredDocument;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xsl.ui.internal.editor.XSLEditor;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An editor to edit xslts. consists of a visual editor and the wst xslt source
 * editor.
 *
 */
@SuppressWarnings("restriction")
public class FEXSLTEditorMultiPage extends XSLTEditorMultiPage implements FEEditor {

	/** The ID of the editor. */
	public static final String ID = "de.lanritro.x4frontend.xslteditorMultiPage";

	/** The name of the editor. */
	public static final String NAME = Messages.FEXSLTEditorMultiPage_name;

	/** The xsl context 3. */
	private IContextActivation xslContext3;

	/** The context. */
	private IContextService context;

	/** The part listener. */
	private IPartListener partListener;

	/** The part service. */
	private IPartService partService;

	/** The source editor. */
	protected XSLEditorEx xmlEditor;

	@Override
	public void close(final boolean save) {
		// Closing is queued on the display's event loop instead of being done at once, so it runs
		// after the current UI event has finished; the save flag is passed through unchanged.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				getSite().getPage().closeEditor(FEXSLTEditorMultiPage.this, save);
			}
		});
	}

	/**
	 * Extension of {@link XSLEditor}.
	 */
	private class XSLEditorEx extends XSLEditor {

		/**
		 * Creates a viewer that routes the format operations to the multi page editor.
		 * 
		 * @param parent
		 *            the parent
		 * @param verticalRuler
		 *            the vertical ruler
		 * @param styles
		 *            the styles
		 * @return the structured text viewer
		 */
		protected StructuredTextViewer createStructedTextViewer(Composite parent, IVerticalRuler verticalRuler, int styles) {

			// Uses the outer editor's overview ruler settings, and this anonymous viewer is what
			// intercepts the two formatting operation codes handled below.
			return new StructuredTextViewer(parent, verticalRuler, getOverviewRuler(), isOverviewRulerVisible(), styles) {

				@Override
				public void doOperation(int operation) {
					switch (operation) {
					// both operations format the active source editor
					case 23:

					case 24:
						// Formatting runs only when the multi-page editor's active page is an
						// XSLEditor; otherwise the operation is dropped without falling through to
						// the default handling.
						if (getActiveEditor() instanceof XSLEditor) {
							doFormat((XSLEditor) getActiveEditor());
						}
						break;
					default:
						// Every other operation code keeps the standard viewer behaviour.
						super.doOperation(operation);
						break;
					}
				}

			};
		}
		
		/**
		 * The input must be a RepositoryFileInput, otherwise the cast throws. On CANCEL it returns
		 * before the inherited save, so the editor stays dirty; otherwise the inherited save runs
		 * and markSaved resolves to the enclosing multi-page editor, which clears both pages.
		 */
		@Override
		public void doSave(IProgressMonitor monitor) {
			RepositoryFileInput editorInput = (RepositoryFileInput) getEditorInput();
			// The text is read once here, so the lambda writes this snapshot even if the document
			// changes while the save is running.
			String editorText = this.getDocumentProvider().getDocument(getEditorInput()).get();
			RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(editorInput, monitor, 
					(os) -> this.writeToRepository(editorText, os)).saveEditorContent();
			if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
				return;
			}
			super.doSave(monitor);
			markSaved();
		}

		@Override
		public void doSaveAs() {
			// save-as should not be supported
			throw new UnsupportedOperationException("Save as is not supported");
		}
		
		/**
		 * overrides the dirty-state of the {@link #doSave(IProgressMonitor)} method.
		 * if the base editor is dirty, eclipse handle this to the save that the content is actual too.
		 */
		public void overrideSave() {
			// Runs only the inherited save with no progress monitor, skipping the repository write
			// in doSave; callers use it to reset this page's dirty state.
			super.doSave(null);
		}
		
		/**
		 * The content is turned into a UTF-8 stream only so the XML declaration can be read. For
		 * example, a declaration naming ISO-8859-1 makes the bytes be written in ISO-8859-1, a
		 * parse failure falls back to UTF-8, and an IOException leaves the encoding null.
		 */
		private void writeToRepository(String content, OutputStream os) throws IOException {
			String encoding = null;
			
			// lets parse for the correct encoding
			try(final InputStream is = IOUtils.toInputStream(content, StandardCharsets.UTF_8.name())) {
				encoding = Utils.getXMLEncoding(is);
			} catch (IOException e) {
				// probably no xml content
			} catch (DocumentException e) {
				// not valid XML!
				// we use utf-8 as encoding
				encoding = StandardCharsets.UTF_8.name();
			}
			
			if (encoding == null) {
				// A null encoding means the platform default charset is used by String.getBytes().
				os.write(content.getBytes());
			} else {
				os.write(content.getBytes(encoding));
			}
		}
	}

	/**
	 * Returns the requested editor.
	 * 
	 * @see MultiPageEditorPart#getEditor(int)
	 * @param pageIndex
	 *          the page index
	 * @return the subeditor at the given pageIndex
	 */
	@Override
	public IEditorPart getEditor(int pageIndex) {
		// Makes the inherited page accessor public and delegates without change; other methods
		// rely on page 0 being the design editor and page 1 the source editor.
		return super.getEditor(pageIndex);
	}

	protected void createPages() {
		try {
			// The source editor is created first so it can be passed to addPages together with the
			// new design editor.
			xmlEditor = new XSLEditorEx();
			IEditorInput input = getEditorInput();
			/*
			 * Load a regular FileEditorInput into a string based input
			 */
			if (input instanceof FileEditorInput) {
				// A workspace file is read completely into a string-based input that also keeps a
				// reference to the file.
				try (InputStream is = ((FileEditorInput) input).getURI().toURL().openStream()) {
					input = new StringEditorInput(is, ((FileEditorInput) input).getFile());
				}
			}
			// Any input that is not a FileEditorInput must already be a StringEditorInput;
			// otherwise this cast throws a ClassCastException, which none of the catch blocks
			// below handles.
			setInternalEditorInput((StringEditorInput) input);
			
			XSLTEditor xsleditor = new FEXSLTEditor();
			addPages(xsleditor, xmlEditor, input);

			// With the OpenDesign preference true the editor opens on the design page (0),
			// otherwise on the source page (1).
			boolean openDesign = FrontEnd.getDefault().getPreferenceStore().getBoolean("OpenDesign");
			if (openDesign) {
				setActivePage(0);
			} else {
				setActivePage(1);
			}

			setInput(input);

			FrontEnd.getDefault().getHelpSystem().setHelp(xmlEditor.getTextViewer().getTextWidget(),
					"de.lanritro.x4frontend.help.designer.help_FEXSLTEditor");
		} catch (PartInitException e) {
			// Failures are only logged, so the editor can be left with pages partly built.
			FrontEnd.getDefault().logException(e);
		} catch (MalformedURLException e) {
			FrontEnd.getDefault().logException(e);
		} catch (IOException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		// The null check covers an init that failed before partService was assigned.
		if (partService != null)
			partService.removePartListener(partListener);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {

		IEditorPart activeEditor = getActiveEditor();

		// The design page saves itself; the dirty flags are cleared only if it then reports no
		// remaining changes.
		if (activeEditor instanceof FEXSLTEditor) {

			FEXSLTEditor fexsltEditor = (FEXSLTEditor) activeEditor;
			fexsltEditor.performSave(true, monitor);
			
			if (!fexsltEditor.isChanged()) {
				markSaved();
			}
		} else if (activeEditor instanceof XSLEditorEx) {
			// For the source page, the design page's dirty state is reset first; the source save
			// then writes to the repository and calls markSaved only if it is not cancelled.
			FEXSLTEditor xsltEditor = (FEXSLTEditor) getInternalEditor(0);
			xsltEditor.overrideSave();
			activeEditor.doSave(monitor);
		}
	}

	@Override
	public void doSaveAs() {
		IEditorPart activeEditor = getActiveEditor();
		// After save-as, the new input is passed to this editor and to the other page so that both
		// pages point at the same target.
		if (activeEditor instanceof FEXSLTEditor) {
			((FEXSLTEditor) activeEditor).performSaveAs(null);

			IEditorInput newEditorInput = ((FEXSLTEditor) activeEditor).getEditorInput();
			this.setInput(newEditorInput);
			XSLEditor sourceEditor = (XSLEditor) getEditor(1);
			sourceEditor.setInput(newEditorInput);
		} else if (activeEditor instanceof XSLEditor) {
			((XSLEditor) activeEditor).doSaveAs();

			IEditorInput newEditorInput = ((XSLEditor) activeEditor).getEditorInput();
			this.setInput(newEditorInput);
			XSLTEditor designEditor = (XSLTEditor) getEditor(0);
			designEditor.setInput(newEditorInput);
		}
		// The tab shows only the last '/'-separated segment; for example "xslt/orders/invoice.xsl"
		// becomes "invoice.xsl".
		String[] inputNameSegments = getEditorInput().getName().split("/");
		setPartName(inputNameSegments[inputNameSegments.length-1]);
		setTitleToolTip(getEditorInput().getToolTipText());
	}

	public String format(String unformattedXml) {
		final Document document = parseXmlFile(unformattedXml);

		// Indents nested elements by two spaces; a line width of 999 means long lines are rarely
		// wrapped, and trim removes the surrounding whitespace left by the serializer.
		OutputFormat format = new OutputFormat(document);
		format.setLineWidth(999);
		format.setIndenting(true);
		format.setIndent(2);
		try (Writer out = new StringWriter()) {
			XMLSerializer serializer = new XMLSerializer(out, format);
			serializer.serialize(document);

			return out.toString().trim();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Same naming rule as in doSaveAs, taken from the initial input.
		String[] inputNameSegments = input.getName().split("/");
		setPartName(inputNameSegments[inputNameSegments.length-1]);
		setTitleToolTip(input.getToolTipText());

		/*
		 * add part listener
		 */
		partService = site.getWorkbenchWindow().getPartService();
		partListener = new IPartListener() {

			@Override
			public void partOpened(IWorkbenchPart part) {
			}

			@Override
			public void partClosed(IWorkbenchPart part) {
			}

			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
			}

			@Override
			public void partActivated(IWorkbenchPart part) {
				if (part == FEXSLTEditorMultiPage.this) {
					// A new activation handle replaces the previous one each time this editor
					// becomes active, and it is released when the editor is deactivated.
					xslContext3 = context.activateContext("de.lanritro.xe.context.xsleditor3");
				}
			}

			@Override
			public void partDeactivated(IWorkbenchPart part) {
				// Only this editor's deactivation is handled; the handle stays set after
				// deactivation, so a later deactivation releases the same handle again.
				if (part == FEXSLTEditorMultiPage.this)
					if (xslContext3 != null) {
						context.deactivateContext(xslContext3);
					}
			}
		};
		partService.addPartListener(partListener);

		/*
		 * get context-service
		 */
		context = (IContextService) getSite().getService(IContextService.class);

		/*
		 * add custom placeholders to the editor
		 */
		CustomPlaceholderRepository.INSTANCE.get().getGroups().stream()
			.flatMap(g -> g.getPlaceholders().stream())
			.forEach(k -> insertCustomPlaceholder(k.getFullQualifiedName()));
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		
		// makes the editor only accessible if there is an open repository
		if (input instanceof IFileEditorInput) {
			// Workspace files and repository inputs with a local file are always accessible; every
			// other input depends on whether the application is connected.
			return true;
			
		}
		else if (input instanceof RepositoryFileInput && ((RepositoryFileInput) input).getLocalFile() != null) {
			return true;
		}
		
		return FrontEnd.getDefault().isConnected();
	}

	public void markDirty() {
		// Sets the inherited flag and fires PROP_DIRTY so the workbench refreshes the dirty
		// marker.
		changed = true;
		firePropertyChange(PROP_DIRTY);
	}

	public void markSaved() {
		changed = false;
		firePropertyChange(PROP_DIRTY);

		// Both pages are reset as well: the source page through its base save and the design page
		// through its own markSaved.
		XSLEditorEx xmlEditor = (XSLEditorEx) getEditor(1);
		XSLTEditor xslEditor = (XSLTEditor) getEditor(0);
		xmlEditor.overrideSave();
		xslEditor.markSaved();
	}

	/**
	 * Open error message question dialog.
	 * @param errorMessage the nested error message
	 * @return true, if continue-button was pressed, false otherwise
	 */
	boolean openErrorMessageQuestionDialog(String errorMessage) {
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), Messages.VALIDATION_ERROR, Icons.SP_ICON.getImage(), 
				Messages.VALIDATION_ERROR + ". " + Messages.NESTED_ERROR_MESSAGE + ":\n" + errorMessage, MessageDialog.QUESTION, new String[] {
				Messages.FEXSLTEditor_validationerror_button_continue,
				Messages.FEXSLTEditor_validationerror_button_cancel }, 0);
		// Only the first button (continue) returns true; any other result, such as closing the
		// dialog, counts as cancel.
		if (dialog.open() == 0)
			return true;
		else
			return false;

	}

	/**
	 * Parses a string to a xml-document.
	 * @param in the xml text
	 * @return the parsed document
	 */
	private Document parseXmlFile(String in) {
		try (StringReader stringReader = new StringReader(in)) {
			// The factory is not namespace-aware by default, and external entities and external
			// DTDs are not loaded.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(stringReader);
			return db.parse(is);
		} catch (ParserConfigurationException e) {
			// Each checked failure is wrapped in a RuntimeException, so format's callers receive
			// unchecked errors for malformed XML.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Set name of editor
	 * 
	 * @param partName
	 */
	public void setEditorPartName(String partName) {
		setPartName(partName);
	}
	
	/**
	 * Set title-tooltip of editor.
	 * @param toolTip
	 */
	public void setTitleToolTipString(String toolTip) {
		setTitleToolTip(toolTip);
	}

	protected boolean updateDataToEditorPage(int newPageIndex) {
		// With only two pages, the page being left is the other index; for example, newPageIndex 1
		// gives previousPage 0.
		int previousPage = newPageIndex == 0 ? 1 : 0;
		IEditorPart previousEditor = getEditor(previousPage);
		IEditorPart nextEditor = getEditor(newPageIndex);

		String prevEditorText = null;

		if (previousEditor instanceof XSLEditorEx) {
			XSLEditorEx xmlEditor = (XSLEditorEx)previousEditor;
			IDocument doc = xmlEditor.getDocumentProvider().getDocument(xmlEditor.getEditorInput());
			prevEditorText = doc.get();
			
			// escape & strings
			XslTextBridge bridge = new XslTextBridge();
			// Ampersand sequences are escaped before the well-formedness check, and the escaped
			// text is what reaches the design page.
			prevEditorText = bridge.escapeAmpHashtag(prevEditorText);
			
			// check correctness of xml-syntax
			try {
				// dom4j parsing here serves only as a syntax check; if it fails, an error dialog
				// is shown and false is returned without changing either page.
				DocumentHelper.parseText(prevEditorText);
			} catch (DocumentException e) {
				DialogFactory.openError(getSite().getShell(), 
						Messages.FEXSLTEditorMultiPage_xslerror_title, 
						Messages.FEXSLTEditorMultiPage_xslerror_message_editing +"\n "+Messages.FEXSLTEditorMultiPage_xslerror_message_nested+":\n" +
						(e.getMessage()));
				return false;
			}

		} else if (previousEditor instanceof FEXSLTEditor) {
			try {
				// The design model is turned back into XSL text; any failure shows the same error
				// dialog and returns false.
				prevEditorText = extractText((FEXSLTEditor)previousEditor);
			} catch (Exception e) {
				DialogFactory.openError(getSite().getShell(), 
						Messages.FEXSLTEditorMultiPage_xslerror_title, 
						Messages.FEXSLTEditorMultiPage_xslerror_message_editing +"\n "+Messages.FEXSLTEditorMultiPage_xslerror_message_nested+":\n" + 
						(e.getMessage()));
				return false;
			}
		}

		if (prevEditorText != null) {
			// The target page's input must be a StringEditorInput. The dirty state of the page
			// being left decides whether the target is marked saved or dirty.
			StringEditorInput oldEditorInput = (StringEditorInput) nextEditor.getEditorInput();

			final boolean isPreviousDirty = previousEditor.isDirty();
			if (nextEditor instanceof FEXSLTEditor) {
				oldEditorInput.setContent(prevEditorText);
				((FEXSLTEditor) nextEditor).forceEditorInput(oldEditorInput);
				if (!isPreviousDirty) {
					((FEXSLTEditor)nextEditor).overrideSave();
					markSaved();
				} else {
					(((FEXSLTEditor)nextEditor)).markDirty();
				}
			} else if (nextEditor instanceof XSLEditorEx) {
				if (!isPreviousDirty) {
					// For the source page the document text is replaced directly, and the same
					// replacement is done whether or not the previous page was dirty.
					IDocument docu = ((XSLEditorEx) nextEditor).getDocumentProvider().getDocument(oldEditorInput);
					((JobSafeStructuredDocument)docu).setText(null, prevEditorText);
					((XSLEditorEx)nextEditor).overrideSave();
					markSaved();
				} else {
					IDocument docu = ((XSLEditorEx) nextEditor).getDocumentProvider().getDocument(oldEditorInput);
					((JobSafeStructuredDocument)docu).setText(null, prevEditorText);
				}
			}
			return true;
		}
		
		// Reached when the page being left is neither known editor type, so no text is copied.
		return false;
	}

	private String extractText(FEXSLTEditor  previousEditor) throws XMLStreamException, FactoryConfigurationError, DocumentException {
		IEditorInput editorInput = previousEditor.getEditorInput();
		// The design editor's document holds a Doc model, not text, so its content is cast and
		// converted by the bridge; parsing and stream errors go to updateDataToEditorPage.
		de.lanritro.common.document.IDocument document = previousEditor.getDocumentProvider().getDocument(editorInput);
		Doc doc = (Doc)document.getContent();
		
		XslTextBridge bridge = new XslTextBridge();
		return bridge.extractText(doc );
	}
}
