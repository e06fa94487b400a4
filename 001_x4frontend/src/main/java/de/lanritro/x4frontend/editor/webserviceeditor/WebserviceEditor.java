/*
 * Provides an Eclipse editor for a web-service configuration stored as XML in the repository.
 * setInput parses the file with entity expansion off, runs it through a correction stylesheet and
 * unmarshals it with JAXB into a tree of WebserviceNode objects rooted at a Root or a Constant;
 * doSave marshals that tree back. The left pane shows the tree with a text filter and service-type
 * filters. Selecting a node disposes and rebuilds the matching form in a right-hand StackLayout,
 * which reassigns the shared widget fields, and then fills that form from the node. Form listeners
 * write edits straight into the selected node and call markDirty, while operation adds and deletes
 * go through an undoable executor whose history events drive a net operation counter; a static
 * flag shared by all instances records whether saved changes still wait for a reload on the
 * server.
 */
package de.lanritro.x4frontend.editor.webserviceeditor;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.MenuItem;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.WebserviceEditorContextMenueSchema;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.AddNodeOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.DeleteRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.InputOutputType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.LoginFailureReturnType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.TokenReturnType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.WsdlType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.InputOutput;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.InputOutputHandler;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Part;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Remainder;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ServiceHolderNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapVersion;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Variable;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WadlService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Wsdl;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdElement;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdType;
import de.lanritro.x4frontend.editor.webserviceeditor.parser.ParserWSDL;
import de.lanritro.x4frontend.editor.webserviceeditor.provider.WebserviceTreeContentProvider;
import de.lanritro.x4frontend.editor.webserviceeditor.provider.WebserviceTreeLabelProvider;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.AddXsdDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.EditXsdDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestOperationTable;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.ServiceFilter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapMessagePartDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapMessageTable;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapOperationNameValidator;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapOperationTable;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapXsdTable;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.WebserviceTreeSorter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.FilePathDropTargetAdapter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.ProcessPathDropTargetAdapter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.RestconfigPathDropTargetAdapter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.WebserviceTreeViewerDropAdapter;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.WsdlProcessPathDropTargetAdapter;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.ui.widget.LabelImageComboWithCheckboxComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextWithButtonComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextWithCheckboxComposite;
import de.lanritro.x4frontend.util.UIConstants;
import de.lanritro.x4frontend.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Editor for one configuration tree held in config. Most widget fields below do not belong to a
 * single form: the form builders reassign them each time a form is created, so after a tree
 * selection they point at the widgets of the form currently on top of the stack.
 */
public class WebserviceEditor extends X4Editor {

	/**
	 * Minimum heights given to the scrolled composite for each form. The small value is used for
	 * node, include and file forms, the medium one for HTTP service, REST operation and WADL
	 * forms, and the large one for both SOAP forms. The form's height is set on each tree
	 * selection, and the scroll bars appear below it.
	 */
	private static final int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE = 800;
	private static final int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE = 500;
	private static final int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE = 300;
	/**
	 * Minimum width is set once in createControls and is the same for every form.
	 */
	private static final int WEBSERVICE_SCROLLCOMPOSITE_MINWIDTH = 900;
	
	public static final String ID = "de.lanritro.x4frontend.webserviceConfigEditor";
	/**
	 * Repository path of the reload process. Here it appears only in the warning status that is
	 * logged when a reload is not available.
	 */
	private static final String RELOAD_PROCESS = "X4Management/RestConfiguration/Processes/ReloadRestConfig.wrf";
	
	private static final String EMPTY_STRING = "";
	
	/**
	 * Items of the guest-allowed and WADL-allowed combos. Their listeners compare the combo text
	 * with "true" and treat any other text as false.
	 */
	private static final String[] BOOLEAN_VALUES = { "true", "false" };

	/**
	 * Root of the edited model, either a Root or a Constant, depending on the document's root
	 * element in setInput. It stays null when loading fails and the editor is closed.
	 */
	private ContentNode config;
	/**
	 * Dirty flag reported by isDirty. markDirty and the history listener set it, and markSaved
	 * clears it.
	 */
	private boolean changed;

	// controls 
	private Text txtPath;
	/**
	 * Free-text filter box. Its text is copied into patternFilter, and the tree is refreshed on
	 * every change.
	 */
	private FilterText filterText;
	private TreeViewer treeViewer;
	/**
	 * Layout data of the right pane. widthHint gives a starting width, and heightHint 0 keeps the
	 * form's natural height from stretching the window.
	 */
	private GridData gridDataScope;
	/**
	 * Only its topControl is visible. The tree selection listener swaps the top control to the
	 * freshly built form of the selected node.
	 */
	private StackLayout stackLayout;
	private Button btnReloadOnServer;
	
	private Button checkboxFileFilter;
	private Button checkboxRestFilter;
	private Button checkboxSoapFilter;
	private Button checkboxWadlFilter;
	private Button btnAddInputMessage;
	private Button btnDeleteInputMessage;
	private Button btnAddOutputMessage;
	private Button btnDeleteOutputMessage;
	private Button btnSoapXsdAdd;
	private Button btnSoapXsdDelete;
	private Button btnSoapOperationAdd;
	private Button btnSoapOperationDelete;
	private Button btnRestOperationAdd;
	private Button btnRestOperationDelete;

	/**
	 * Name field shared by the node form and the include form. Whichever of the two was built last
	 * owns it, and renameTreeElement writes into it.
	 */
	private LabelTextComposite lblTxtElementName;

	private LabelTextComposite soapOperationName;
	private LabelTextComposite lblTxtElementTyp;

	private LabelTextComposite wadlPath;
	private LabelTextComposite wadlBase;
	private LabelTextComposite wadlBasePath;
	private LabelTextWithButtonComposite lblTxtIncludeHref;
	private LabelTextWithButtonComposite lblTxtFileServicePath;
	private LabelTextWithButtonComposite soapOperationProcessPath;
	private LabelTextWithButtonComposite restOperationProcessPath;
	private LabelTextWithButtonComposite lblTxtElementWsdlUrl;
	/**
	 * The access-restriction rows are rebuilt by every createGroupAccessRestriction call, so these
	 * fields refer to the rows of the most recently built form.
	 */
	private LabelTextWithCheckboxComposite lblTxtRealm;
	private LabelTextWithCheckboxComposite lblTxtPepApp;
	private LabelTextWithCheckboxComposite lblTxtPepAction;
	private LabelImageComboWithCheckboxComposite lblCmbGuestAllowed;
	private LabelImageComboWithCheckboxComposite lblCmbTokenReturn;
	private LabelImageComboWithCheckboxComposite loginFailureReturn;
	/**
	 * WADL-allowed row. It exists only after addWadlAllowedToGroupAccessRestriction has run for
	 * the current form, and fillWadlAllowed depends on it.
	 */
	private LabelImageComboWithCheckboxComposite wadlAllowed;

	
	private ImageCombo restInputModus; 
	private ImageCombo restOutputModus; 
	private ImageCombo wsdlModus; 
	private ImageCombo soapInputModus;
	private ImageCombo soapOutputModus;
	private ImageCombo soapVersion;
	private ImageCombo soapServicePrefix;
	/**
	 * Placeholder combo shared by the REST operation form and the SOAP operation form.
	 * operationPlaceholdersEnabledComposite assigns it for whichever of the two was built last.
	 */
	private ImageCombo placeholderModus;

	private Composite rightPane;
	private Composite composite;
	private Composite compositeFirstRow;
	private Composite cmpScope;
	private Composite cmpAccessRestriction;
	
	private Group grpTree;
	private Group grpFilter;
	private Group grpScopeNode;
	private Group grpScopeInclude;
	private Group grpScopeFile;
	private Group grpScopeRest;
	private Group grpScopeRestOperation;
	private Group grpScopeSoap;
	private Group grpScopeSoapOperation;
	private Group grpAccessRestriction;
	private Group soapXsdGroup;
	private Group soapOperationGroup;
	private Group restOperationGroup;
	private Group grpScopeWadl;
	
	private RestOperationTable restOperationTable;
	private SoapXsdTable soapXsdTable;
	private SoapOperationTable soapOperationTable;
	private SoapMessageTable soapInputMessageTable;
	private SoapMessageTable soapOutputMessageTable;

	/**
	 * Net number of executor operations since the last save: additions and redos add one, undos
	 * subtract one. doSave resets it to zero.
	 */
	private int operations;
	/**
	 * Set by markDirty for direct form edits, so that undoing all executor operations does not
	 * mark the editor clean while form edits remain. doSave clears it.
	 */
	private boolean formChanged;
	/**
	 * Static, so it is shared by every open editor of this class. It is true after a save until a
	 * reload on the server succeeds, and it decides the reload button's icon and dialog.
	 */
	private static boolean hasUnreloadedChanges = false;
	
	private ScrolledComposite sc;
	
	// search filter
	private ServiceFilter serviceFilter = new ServiceFilter();
	/**
	 * Both filters are installed on the tree. A node is shown only if the text pattern and the
	 * service-type checkboxes both let it through.
	 */
	private PatternFilter patternFilter = new PatternFilter();
	
	
	/**
	 * Drop-down built from the REST add button's menu manager and opened when that button is
	 * clicked.
	 */
	private Menu popupMenu;
	
	/**
	 * Runs undoable add and delete operations. Its undo context marks which history events belong
	 * to this editor and is disposed on save and on dispose.
	 */
	private WebserviceEditorExecutor executor;


	/**
	 * Registers the help context, then builds the widgets, then attaches the general listeners.
	 * createListeners needs txtPath, the filter widgets and the reload button, which
	 * createControls creates first.
	 */
	public void createPartControl(Composite parent) {
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_RestEditor");
		createControls(parent);
		createListeners();					
	}

	// ------------------------------------------------------------------------
	// set title name and tool-tip-text
	// ------------------------------------------------------------------------
	
  	public String getPartName() {
    	// For a Constant document the part name set from the file store name in
    	// initializeInputStream is kept; any other document shows the fixed editor title.
    	if (config instanceof Constant) return super.getPartName();
    	
		return Messages.WebserviceEditor_Title;
	}
  	
  	public String getTitleToolTip() {
    	return Messages.WebserviceEditor_Title;
  	}
  		
	// ------------------------------------------------------------------------
	// create user interface 
	// ------------------------------------------------------------------------
  	
	private void createControls(Composite parentComposite) {
		// The executor is created before any widget, because the form listeners built below call
		// it. It is given a limit of 40.
		executor = WebserviceEditorExecutor.newInstance();
		executor.setLimit(40);
		executor.addOperationHistoryListener(new IOperationHistoryListener() {
			
			@Override
			public void historyNotification(OperationHistoryEvent event) {
				// The operation history may carry operations from other editors. Only operations
				// tagged with this executor's undo context change the counter.
				if(Arrays.stream(event.getOperation().getContexts()).anyMatch(executor.getUndoContext()::equals)) {
					// The counter holds the net number of operations done since the last save:
					// added and redone count +1, undone counts -1. For example, add, add, undo
					// leaves 1, so the editor stays dirty. Undoing once more reaches 0 and marks
					// it saved. Edits made directly in the form fields call markDirty without
					// touching this counter, and keep the editor dirty until the next save.
					if(event.getEventType() == OperationHistoryEvent.OPERATION_ADDED || event.getEventType() == OperationHistoryEvent.REDONE) operations++;
					if(event.getEventType() == OperationHistoryEvent.UNDONE) operations--;
					
					// A positive net count means unsaved operations remain. At zero or below, the
					// editor returns to saved only if there were no direct form edits since the
					// last save.
					if(operations > 0) {
						changed = true;
						firePropertyChange(PROP_DIRTY);
					}
					else if (!formChanged) markSaved();
				}				
			}
		});
		
		// Scrolls the whole editor content. Its minimum height changes with the selected form, and
		// its minimum width is fixed at the end of this method.
		sc = new ScrolledComposite(parentComposite, SWT.H_SCROLL | SWT.V_SCROLL);

		/****************************************************************************************
		 * compose the components of the right bottom 
		 */

		composite = new Composite(sc, SWT.NONE);
		// Two columns: the tree group on the left and the form stack on the right. The first row
		// spans both columns.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		var gridDataCom = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridDataCom);

		/****************************************************************************************
		 * compose the components of the right top 
		 */

		compositeFirstRow = new Composite(composite, SWT.NONE);

		GridLayout gridLayoutCompositeFirstRow = new GridLayout(3, false);
		compositeFirstRow.setLayout(gridLayoutCompositeFirstRow);
		// Horizontal span 2 puts the path row over both the tree column and the form column.
		GridData gridDataCompositeFirstRow = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		compositeFirstRow.setLayoutData(gridDataCompositeFirstRow);

		// path label

		Label lblPath = new Label(compositeFirstRow, SWT.NONE);
		lblPath.setText("Path:  " + Messages.RestEditor_lblPath);
		GridData gridDataLblPath = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		lblPath.setLayoutData(gridDataLblPath);
		// The label's tooltip shows the text returned by WebserviceUtils.buildRestUrl.
		var toolTip = WebserviceUtils.buildRestUrl();
		lblPath.setToolTipText(toolTip);
		
		
		// path text

		txtPath = new Text(compositeFirstRow, SWT.BORDER);
		GridData gridDataTxtPath = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtPath.setLayoutData(gridDataTxtPath);

		// reload button

		btnReloadOnServer = new Button(compositeFirstRow, SWT.PUSH);
		btnReloadOnServer.setText(Messages.RestEditor_ReloadOnServerButton);
		
		// reload warning

		btnReloadOnServer.setImage(isReloadAvailable() ?
			Icons.REFRESH_BLUE.getImage() :
			Icons.WARNING_SMALL.getImage());
		// Sets the static tooltip first; setUnreloadedChanges on the next line may replace both
		// the tooltip and the image.
		btnReloadOnServer.setToolTipText(Messages.RestEditor_ReloadOnServerTooltip);
		// Reapplies the shared flag, so a newly opened editor shows the pending-reload state left
		// by any earlier editor of this class.
		this.setUnreloadedChanges(hasUnreloadedChanges);

		/****************************************************************************************
		 * compose the components of the left pane 
		 */

		grpTree = new Group(composite, SWT.NONE);
		grpTree.setText(Messages.RestEditor_TreeGroup);
		grpTree.setLayout(new GridLayout(1, false));
		var gridDataTree = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
        // Fixed tree column width. With heightHint 0 the tree's height comes from the vertical
        // fill, not from the number of items.
        gridDataTree.widthHint = 300;
        gridDataTree.heightHint = 0;
		grpTree.setLayoutData(gridDataTree);
		
		// filter
		
		grpFilter = new Group(grpTree, SWT.NONE);
		grpFilter.setText(Messages.RepositoryNavigator_textLabel_text);
		// Four columns put the four service-type checkboxes in one row. The filter text below
		// spans all four columns.
		grpFilter.setLayout(new GridLayout(4, false));
		grpFilter.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		checkboxFileFilter = new Button(grpFilter, SWT.CHECK);
		checkboxFileFilter.setText(Messages.WebserviceEditor_File);
		checkboxFileFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		checkboxRestFilter = new Button(grpFilter, SWT.CHECK);
		checkboxRestFilter.setText(Messages.WebserviceEditor_HttpRest);
		checkboxRestFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		checkboxSoapFilter = new Button(grpFilter, SWT.CHECK);
		checkboxSoapFilter.setText(Messages.WebserviceEditor_Soap);
		checkboxSoapFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		checkboxWadlFilter = new Button(grpFilter, SWT.CHECK);
		checkboxWadlFilter.setText(Messages.WebserviceEditor_Wadl);
		checkboxWadlFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		filterText = new FilterText(grpFilter, SWT.BORDER | SWT.SEARCH);
		filterText.setToolTipText(Messages.RepositoryNavigator_text_tooltip);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		// Initial text shown in the filter box while it is empty.
		filterText.setInitialText(Messages.RepositoryNavigator_textLabel_text);
		
		// tree
		
		createTreeView(grpTree);

		/****************************************************************************************
		 * compose the components of the right pane 
		 */

		rightPane = new Composite(composite, SWT.NONE);
		// The form column grabs the remaining width and height, starting from a width of 500.
		gridDataScope = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gridDataScope.widthHint = 500;
        gridDataScope.heightHint = 0;
		rightPane.setLayoutData(gridDataScope);

		stackLayout = new StackLayout();

		rightPane.setLayout(stackLayout);

		// Builds seven forms up front so their group fields exist before any selection. The WADL
		// form is built only when a WadlService is first selected. Each call reassigns the shared
		// widget fields, so after this sequence they point at the SOAP operation form's widgets
		// until a tree selection rebuilds a form.
		createScopeNode();
		createScopeInclude();
		createScopeFile();
		createScopeRest();
		createScopeRestOperation();
		createScopeSoap();
		createScopeSoapOperation();
		
		// The node form is shown until the tree selection listener swaps in another form.
		stackLayout.topControl = grpScopeNode;
		
		// Expanding both ways stretches the content to the viewport; the minimum sizes set later
		// decide when scroll bars appear.
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		sc.setContent(composite);
		composite.pack();
		sc.setMinWidth(WEBSERVICE_SCROLLCOMPOSITE_MINWIDTH);
	}
	
	
	// ------------------------------------------------------------------------
	// build & configure result node composite 
	// ------------------------------------------------------------------------
	
	private void createScopeNode() {
		// Form for structure-type nodes: a single name row followed by the access-restriction
		// group. The name label starts empty because fillScopeNodeForSelectedElement sets it to
		// the node's type.
		grpScopeNode = new Group(rightPane, SWT.NONE);
		grpScopeNode.setText(Messages.RestEditor_ScopeGroup);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeNode.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeNode, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		
		lblTxtElementName = new LabelTextComposite(cmpScope, "", 90, 215);
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		lblTxtElementName.getComposite().setLayoutData(fd);

		
		// ------------------------

		createListenerScopeNode();
		// Adds the access group below the name; this reassigns every access-restriction field to
		// the new rows.
		createGroupAccessRestriction( grpScopeNode );
	}

	
	/**
	 * Attaches the name listener to whatever lblTxtElementName currently refers to, so it must run
	 * right after that field is assigned. The include form calls it for its own name field.
	 */
	private void createListenerScopeNode() {
	
		// setting the element name
		lblTxtElementName.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newScopeElementName = lblTxtElementName.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					// Only StructureNode selections are renamed. Any other selected node leaves
					// the text change without effect on the model.
					if (firstElement instanceof StructureNode) {  
						
						var structureNode = (StructureNode)firstElement;
						// If the text already equals the node's name, for example when the form is
						// being filled, nothing changes and the editor is not marked dirty.
						if (!structureNode.getName().equals( newScopeElementName )) {
							structureNode.setName( newScopeElementName );
							// Refreshing the tree updates the node's label to the new name.
							treeViewer.refresh();
							markDirty();
						}
					}
				}
			}
		);
	}

	
	// ------------------------------------------------------------------------
	// build & configure include composite 
	// ------------------------------------------------------------------------

	/** scope type: include 
	 */
	private void createScopeInclude() {
		// Form for include nodes: the shared name row, then a path row with a browse button, then
		// the access restriction.
		grpScopeInclude = new Group(rightPane, SWT.NONE);
		grpScopeInclude.setText(Messages.RestEditor_ScopeGroup);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeInclude.setLayout(rsourcesGridLayout);


		cmpScope = new Composite(grpScopeInclude, SWT.NONE);
		cmpScope.setLayout(new FormLayout());

		lblTxtElementName = new LabelTextComposite(cmpScope, Messages.RestEditor_ElementName, 90, 215);
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		lblTxtElementName.getComposite().setLayoutData(fd);

		// Path of the included file, kept as the node's href. A double-click on the include in the
		// tree opens that file.
		lblTxtIncludeHref = new LabelTextWithButtonComposite(cmpScope, "Path:", 90, 215, "Browse...");
		lblTxtIncludeHref.getMText().setEnabled(true);
		fd = new FormData();
		// Attaching the top to the bottom of the name row stacks the path five pixels under it.
		fd.top = new FormAttachment(lblTxtElementName.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtIncludeHref.getComposite().setLayoutData(fd);


		// ------------------------

		createListenerScopeInclude();
		createGroupAccessRestriction( grpScopeInclude );
	}

	
	/**
	 * Registers the name listener through createListenerScopeNode, then the href listeners. It
	 * must run after both rows exist.
	 */
	private void createListenerScopeInclude() {
	
		// setting the element name
		createListenerScopeNode();
		
		// setting the include path
		lblTxtIncludeHref.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newIncludePath = lblTxtIncludeHref.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof Include) {  
						
						var include = (Include)firstElement;
						
						// A null href counts as different, so the first entry always writes. An
						// equal value does nothing.
						if (include.getHref() == null || !include.getHref().equals( newIncludePath )) {
							include.setHref( newIncludePath );
							markDirty();
						}

					}
				}
			}
		);
		
		lblTxtIncludeHref.getMButton().addSelectionListener(
			new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent event) {

					// Repository browser limited to include files. The chosen path is turned into
					// an x4db URI under the current user's collection.
					FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true);
					dialog.setFilter(FileFilter.INCLUDE);
					
					if (dialog.open() == Dialog.OK) {
						IPath path = dialog.getResult();
						// For example, user id u1 and chosen path /cfg/a.xml give
						// x4db:/u1/cfg/a.xml. Setting the text fires the modify listener above,
						// which writes the href and marks the editor dirty.
						lblTxtIncludeHref.setText("x4db:/" + ServerConnection.getUserId() + path);
					}
				}
			}
	    );
		
		// Paths can also be dropped onto the text field; the drop adapter receives the tree
		// viewer.
		lblTxtIncludeHref.addDropSupportToText(
			DND.DROP_MOVE,
			RestconfigPathDropTargetAdapter.TRANSFER_TYPES,
			new RestconfigPathDropTargetAdapter(treeViewer)
		);
	}
	
	
	// ------------------------------------------------------------------------
	// build & configure (file) service composite 
	// ------------------------------------------------------------------------

	private void createScopeFile() {
		// Form for file services: the access restriction first, then a resource-path row with a
		// browse button.
		grpScopeFile = new Group(rightPane, SWT.NONE);
		grpScopeFile.setText(Messages.WebserviceEditor_FileService);
		
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeFile.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeFile, SWT.NONE);
		cmpScope.setLayout(new FormLayout());

		// access restriction start		
		
		createGroupAccessRestriction( grpScopeFile );

		// service configuration start		
		
		Group group = new Group(grpScopeFile, SWT.NONE);
		group.setText(Messages.WebserviceEditor_ServiceConfiguration);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		Composite comp = new Composite(group, SWT.None);
		comp.setLayout(new FormLayout());
		
		// Resource path served by the file service, stored on the node through the modify listener
		// below.
		lblTxtFileServicePath = new LabelTextWithButtonComposite(comp, Messages.WebserviceEditor_ResourcePath + ":" , 110, 215, "Browse...");
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		lblTxtFileServicePath.getComposite().setLayoutData(fd);

		// ------------------------

		createListenerScopeFile();
	}

	
	private void createListenerScopeFile() {
		// setting the file service path
		lblTxtFileServicePath.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newFileServicePath = lblTxtFileServicePath.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof FileService) {  
						
						var fileService = (FileService)firstElement;
						
						// Null counts as a change, and an equal value is ignored, so filling the
						// form with the stored path does not dirty the editor.
						if (fileService.getPath() == null || !fileService.getPath().equals( newFileServicePath )) {
							fileService.setPath( newFileServicePath );
							markDirty();
						}
					}
				}
			}
		);
		
		lblTxtFileServicePath.getMButton().addSelectionListener(
			new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent event) {

					// Unlike the include browser, this one offers every file type.
					FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true);
					dialog.setFilter(FileFilter.ALL_FILES);
					
					if (dialog.open() == Dialog.OK) {
						IPath path = dialog.getResult();
						lblTxtFileServicePath.setText("x4db:/" + ServerConnection.getUserId() + path);
					}
				}
			}
	    );
		
		// Dropped paths go through the file-path adapter, which also receives the tree viewer.
		lblTxtFileServicePath.addDropSupportToText(
			DND.DROP_MOVE,
			FilePathDropTargetAdapter.TRANSFER_TYPES,
			new FilePathDropTargetAdapter(treeViewer)
		);
	}

	// ------------------------------------------------------------------------
	// build & configure (http) service composite 
	// ------------------------------------------------------------------------
	
	private void createScopeRest() {
		// Form for HTTP services: the access restriction, then an operations group with add and
		// delete buttons over the REST operation table.
		grpScopeRest = new Group(rightPane, SWT.NONE);
		grpScopeRest.setText(Messages.WebserviceEditor_HttpRestService);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeRest.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeRest, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		
		createGroupAccessRestriction( grpScopeRest );

		// operations start		

		restOperationGroup = new Group(grpScopeRest, SWT.NONE);
		restOperationGroup.setText(Messages.WebserviceEditor_HttpRestOperations);
		restOperationGroup.setLayout(new GridLayout(3, false));
		restOperationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		btnRestOperationAdd = new Button(restOperationGroup, SWT.NONE);
		var gridDataAdd = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnRestOperationAdd.setText(Messages.WebserviceEditor_AddButton);
        btnRestOperationAdd.setLayoutData(gridDataAdd);
        
        // setRemoveAllWhenShown empties the menu before each opening, and the listener refills it,
        // so the entries are rebuilt every time: each REST operation item followed by REST_OTHER.
        MenuManager menuManager = new MenuManager("#AddRestOperation");
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager)
            {
            	MenuItem.getRestOperations().forEach(menuItem -> menuManager.add(menuItem.createMenuAction()));
            	menuManager.add(MenuItem.REST_OTHER.createMenuAction());
            }
        });
        // The menu is attached to the add button, but it is opened only by the button's click
        // listener in createListenerScopeRest.
        popupMenu = menuManager.createContextMenu(btnRestOperationAdd);     
        
        btnRestOperationDelete = new Button(restOperationGroup, SWT.NONE);
		var gridDataDelete = new GridData(SWT.FILL, SWT.TOP, false, false);
        btnRestOperationDelete.setText(Messages.WebserviceEditor_DeleteButton);
        btnRestOperationDelete.setLayoutData(gridDataDelete);
        
        // An empty label that grabs the rest of the row, keeping both buttons at their natural
        // width on the left.
        Label labelGapFiller = new Label(restOperationGroup, SWT.NONE);
        labelGapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        restOperationTable = new RestOperationTable(restOperationGroup);
		
		createListenerScopeRest();
	}
	

	/**
	 * Attaches the add and delete handlers for the REST operation table of the current HTTP
	 * service form.
	 */
	private void createListenerScopeRest() {
		
		//openMenu
		btnRestOperationAdd.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e)
            {
                // A plain click shows the operation-type menu built in createScopeRest.
                popupMenu.setVisible(true);
            }
        });
		
		//delete 
		btnRestOperationDelete.addSelectionListener(
	    	new SelectionAdapter() {
	    		
	    		public void widgetSelected(SelectionEvent event) {
					// Resolves the selected tree node as an HttpService. If the selection is
					// anything else, the delete does nothing.
					Optional<HttpService> treeSelectionOpt = 
							Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
							.map(StructuredSelection::getFirstElement)
							.map(Utils.castedOrNull(HttpService.class));
					
					if(treeSelectionOpt.isPresent()) {
		    			// The checked elements are read once before the loop, so refilling the
		    			// table inside the loop does not change which operations are deleted.
		    			Object[] checkedElements = restOperationTable.getTable().getCheckedElements();
		    			for (int i = 0; i < checkedElements.length; i++) {
		        			if (checkedElements[i] instanceof Operation) {
		        				var so = ((WebserviceNode) checkedElements[i]);
		        				// Each deletion is an undoable operation executed by the editor's
		        				// executor, with resetSelection false so the HTTP service stays
		        				// selected.
		        				IUndoableOperation operation = new DeleteRestElementOperation(so, false);
		        				executor.execute(operation);
		        				restOperationTable.fillData(treeSelectionOpt.get());
		    	    			// markDirty sets formChanged, so undoing these deletions later
		    	    			// does not on its own mark the editor clean.
		    	    			markDirty();				
		        			}
		        		}
					}
			    	
				}
	    	}
	    );
	}
	
	
	
	// ------------------------------------------------------------------------
	// build & configure rest operation composite
	// ------------------------------------------------------------------------

	private void createScopeRestOperation() {
		// Form for REST operations: a read-only method row, the access restriction, then process
		// path, input and output mode, and placeholders.
		grpScopeRestOperation = new Group(rightPane, SWT.NONE);
		grpScopeRestOperation.setText(Messages.WebserviceEditor_HttpRestOperation);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeRestOperation.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeRestOperation, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		

		// Disabled row; fillScopeOperationForSelectedElement puts the operation's name here, which
		// the form shows as the request method.
		lblTxtElementTyp = new LabelTextComposite(cmpScope, "Request Method:", 110, 215);
		lblTxtElementTyp.getMText().setEnabled(false);
		FormData fd = new FormData();
		fd.left = new FormAttachment(2, 5);
		lblTxtElementTyp.getComposite().setLayoutData(fd);
		
		createGroupAccessRestriction( grpScopeRestOperation );
		
		// operation configuration start		
		
		Group group = new Group(grpScopeRestOperation, SWT.NONE);
		group.setText("Operation Configuration");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		Composite comp = new Composite(group, SWT.None);
		comp.setLayout(new FormLayout());

		// Path of the process that handles this operation, stored on the operation.
		restOperationProcessPath = new LabelTextWithButtonComposite(comp, "Process Path:", 110, 215, "Browse...");
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtElementTyp.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		restOperationProcessPath.getComposite().setLayoutData(fd);

		// REST operations offer only these two modes for both input and output. If an operation
		// has no handler, HTTP_METAXML is shown.
		String [] modus = {InputOutputType.HTTP_METAXML.value(), InputOutputType.HTTP_CONTENT.value()};
		
		Label labelInputModus = new Label(comp, SWT.None);
		labelInputModus.setText(Messages.WebserviceEditor_InputMode + ":");
		fd = new FormData();
		fd.top = new FormAttachment(restOperationProcessPath.getComposite(), 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelInputModus.setLayoutData(fd);
		
		restInputModus = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		restInputModus.setItems(modus);
		fd = new FormData();
		fd.top = new FormAttachment(restOperationProcessPath.getComposite(), 10);
		fd.left = new FormAttachment(labelInputModus, 5, SWT.RIGHT);
		fd.width = 210;
		restInputModus.setLayoutData(fd);

		Label labelOutputModus = new Label(comp, SWT.None);
		labelOutputModus.setText(Messages.WebserviceEditor_OutputMode + ":");
		fd = new FormData();
		fd.top = new FormAttachment(restInputModus, 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelOutputModus.setLayoutData(fd);
		
		restOutputModus = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		restOutputModus.setItems(modus);
		fd = new FormData();
		fd.top = new FormAttachment(restInputModus, 10);
		fd.left = new FormAttachment(labelOutputModus, 5, SWT.RIGHT);
		fd.width = 210;
		restOutputModus.setLayoutData(fd);
		
		// Places the placeholder row under the output combo and assigns it to the shared
		// placeholderModus field.
		operationPlaceholdersEnabledComposite(comp, restOutputModus);		
		
		// ------------------------

		createListenerScopeRestOperation();
	}

	
	/**
	 * Listeners for the REST operation form. Each one checks that the selected node is an
	 * Operation before writing.
	 */
	private void createListenerScopeRestOperation() {
		
		// process path		
		
		restOperationProcessPath.getMText().addModifyListener( 
				new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						
						var newOperationProcessPath = restOperationProcessPath.getMText().getText();
		
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof Operation) {  
							
							var operation = (Operation) firstElement;
							
							// The process path is written only when it is new or different, so an
							// equal value leaves the editor clean.
							if (operation.getProcess() == null || !operation.getProcess().equals( newOperationProcessPath )) {
								operation.setProcess( newOperationProcessPath );
								markDirty();
							}
							
						}

					}
				}
		);
		
		restOperationProcessPath.getMButton().addSelectionListener(
				new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent event) {

						FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true);
						dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
							
						if (dialog.open() == Dialog.OK) {
							IPath path = dialog.getResult();
							// Builds an x4db URI from the user id and the chosen process document
							// path, in the same way as the include browser.
							restOperationProcessPath.setText("x4db:/" + ServerConnection.getUserId() + path);
						}
					}
				}
		);
		
		restOperationProcessPath.addDropSupportToText(
			DND.DROP_MOVE,
			ProcessPathDropTargetAdapter.TRANSFER_TYPES,
			new ProcessPathDropTargetAdapter(treeViewer)
		);
		
		// input / output modus
		
		restInputModus.addModifyListener (
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					var newInputModus = restInputModus.getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof Operation) {  
						
						var operation = (Operation) firstElement;
						
						// A missing handler, or a handler whose type value differs from the combo
						// text, is replaced by a new handler whose type is parsed from that text.
						if (operation.getInputHandler() == null || !operation.getInputHandler().getType().value().equals( newInputModus )) {
							// set new modus
							var inputHandler = new InputOutputHandler();
							inputHandler.setType( InputOutputType.fromValue(newInputModus) );
							
							operation.setInputHandler( inputHandler );
							markDirty();
						}

					}
				}
			}
		);
		
		restOutputModus.addModifyListener (
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					var newOutputModus = restOutputModus.getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof Operation) {  
						
						var operation = (Operation) firstElement;
						
						// Same rule for the output handler: a missing or different handler is
						// replaced by a new one of the chosen type.
						if (operation.getOutputHanlder() == null || !operation.getOutputHanlder().getType().value().equals( newOutputModus )) {
							// set new modus
							var outputHandler = new InputOutputHandler();
							outputHandler.setType( InputOutputType.fromValue(newOutputModus) );
							
							operation.setOutputHanlder( outputHandler );
							markDirty();
						}

					}
				}
			}
		);

	}
	

	// ------------------------------------------------------------------------
	// build & configure (soap) service composite 
	// ------------------------------------------------------------------------


	private void createScopeSoap() {
		// Form for SOAP services: the access restriction, then WSDL mode, WSDL URL or process,
		// SOAP version and target prefix, followed by the XSD namespace table and the operation
		// table.
		grpScopeSoap = new Group(rightPane, SWT.NONE);
		grpScopeSoap.setText(Messages.WebserviceEditor_SoapService);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeSoap.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeSoap, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		
		createGroupAccessRestriction( grpScopeSoap );
		
		// service configuration start		

		Group group = new Group(grpScopeSoap, SWT.NONE);
		group.setText(Messages.WebserviceEditor_ServiceConfiguration);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Composite comp = new Composite(group, SWT.None);
		comp.setLayout(new FormLayout());

		// The combo items are the WsdlType constant names; the listeners turn the text back into a
		// constant with WsdlType.valueOf.
		var wsdlModusItems = Stream.of (WsdlType.values()).map(WsdlType::name).toArray(String[]::new);

		Label labelwsdlModus = new Label(comp, SWT.None);
		labelwsdlModus.setText(Messages.WebserviceEditor_WsdlMode + ":");
		var fd = new FormData();
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelwsdlModus.setLayoutData(fd);

		wsdlModus = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		wsdlModus.setItems(wsdlModusItems);
		fd = new FormData();
		fd.left = new FormAttachment(labelwsdlModus, 5, SWT.RIGHT);
		fd.width = 210;
		wsdlModus.setLayoutData(fd);

		// The same row is either a WSDL URL with a load button or, in PROCESS mode, a process path
		// with a browse button; the wsdlModus listener switches between the two.
		lblTxtElementWsdlUrl = new LabelTextWithButtonComposite(comp, Messages.WebserviceEditor_WsdlUrl + ":" , 110, 215, "Load Configuration from WSDL");
		fd = new FormData();
		fd.top = new FormAttachment(wsdlModus, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtElementWsdlUrl.getComposite().setLayoutData(fd);

		// These three texts are matched exactly by the version listener and by
		// fillScopeSoapServiceForSelectedElement.
		String [] soapVersionItems = {"Version 1.1", "Version 1.2", "Version 1.1 & Version 1.2"};

		Label labelSoapVersion = new Label(comp, SWT.None);
		labelSoapVersion.setText("SOAP Version:");
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtElementWsdlUrl.getComposite(), 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelSoapVersion.setLayoutData(fd);

		soapVersion = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		soapVersion.setItems(soapVersionItems);
		fd = new FormData();
		fd.left = new FormAttachment(labelSoapVersion, 5, SWT.RIGHT);
		fd.top = new FormAttachment(lblTxtElementWsdlUrl.getComposite(), 10);
		fd.width = 210;
		soapVersion.setLayoutData(fd);

		Label labelSoapServicePrefix = new Label(comp, SWT.None);
		labelSoapServicePrefix.setText("Service Prefix:");
		fd = new FormData();
		fd.top = new FormAttachment(soapVersion, 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelSoapServicePrefix.setLayoutData(fd);

		// Starts with no items; fillScopeSoapServiceForSelectedElement and the XSD handlers load
		// it with the service's namespace prefixes.
		soapServicePrefix = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		fd = new FormData();
		fd.left = new FormAttachment(labelSoapServicePrefix, 5, SWT.RIGHT);
		fd.top = new FormAttachment(soapVersion, 10);
		fd.width = 210;
		soapServicePrefix.setLayoutData(fd);

		// XSD start
		
		soapXsdGroup = new Group(grpScopeSoap, SWT.NONE);
		soapXsdGroup.setText(Messages.SoapXsdGroup_Namespace_ColumnHeader);
		// Four columns hold the add button, the delete button and a filler label in one row above
		// the table.
		soapXsdGroup.setLayout(new GridLayout(4, false));
		soapXsdGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		btnSoapXsdAdd = new Button(soapXsdGroup, SWT.NONE);
		var gridDataSoapXsdAdd = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnSoapXsdAdd.setText(Messages.WebserviceEditor_AddButton);
		btnSoapXsdAdd.setLayoutData(gridDataSoapXsdAdd);

		btnSoapXsdDelete = new Button(soapXsdGroup, SWT.NONE);
		var gridDataSoapXsdDelete = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnSoapXsdDelete.setText(Messages.WebserviceEditor_DeleteButton);
		btnSoapXsdDelete.setLayoutData(gridDataSoapXsdDelete);

		Label label = new Label(soapXsdGroup, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		soapXsdTable = new SoapXsdTable(soapXsdGroup);


		// operations start		
		
		soapOperationGroup = new Group(grpScopeSoap, SWT.NONE);
		soapOperationGroup.setText(Messages.WebserviceEditor_SoapOperations);
		soapOperationGroup.setLayout(new GridLayout(3, false));
		soapOperationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		btnSoapOperationAdd = new Button(soapOperationGroup, SWT.NONE);
		var gridDataSoapOperationAdd = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnSoapOperationAdd.setText(Messages.WebserviceEditor_AddButton);
		btnSoapOperationAdd.setLayoutData(gridDataSoapOperationAdd);

		btnSoapOperationDelete = new Button(soapOperationGroup, SWT.NONE);
		var gridDataSoapOperationDelete = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnSoapOperationDelete.setText(Messages.WebserviceEditor_DeleteButton);
		btnSoapOperationDelete.setLayoutData(gridDataSoapOperationDelete);

		Label labelGapFiller = new Label(soapOperationGroup, SWT.NONE);
		labelGapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Table of the service's SOAP operations, filled from the selected service.
		soapOperationTable = new SoapOperationTable(soapOperationGroup);

		createListenerScopeSoap();
	}
	


	/**
	 * Listeners for the SOAP service form. Each handler first checks that the selected tree node
	 * is a SoapService, except the load button, which casts the selection directly.
	 */
	private void createListenerScopeSoap() {

		// calculate soap version
		soapVersion.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				var newSoapVersion = soapVersion.getText();

				var treeSelection = (TreeSelection) treeViewer.getSelection();
				var firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService) {
					var soapService = (SoapService)firstElement;

					// Builds a new SoapVersion from the combo text. For example, "Version 1.2"
					// gives soap11 null and soap12 "", so only SOAP 1.2 is set. A text matching
					// none of the three items stores a SoapVersion with neither value set.
					var soapVersion = new SoapVersion();
					if (newSoapVersion.equals("Version 1.1")) {
						soapVersion.setSoap11("");
						soapVersion.setSoap12(null);
					}
					if (newSoapVersion.equals("Version 1.2")) {
						soapVersion.setSoap11(null);
						soapVersion.setSoap12("");
					}
					if (newSoapVersion.equals("Version 1.1 & Version 1.2")) {
						soapVersion.setSoap11("");
						soapVersion.setSoap12("");
					}
					// The version is always replaced and the editor marked dirty, even if the same
					// item was chosen again.
					soapService.setSoapVersion( soapVersion );
					markDirty();

				}
			}

		});
		
		
		// setting wsdl modus
		wsdlModus.addModifyListener (
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					var newWsdlModus = wsdlModus.getText();
					// Converts the combo text back to the enum constant whose name it is.
					var newWsdlType = WsdlType.valueOf(newWsdlModus);

					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapService) {  
						
						var soapService = (SoapService)firstElement;

						// Without a Wsdl element, a new one is created holding only the mode.
						if (soapService.getWsdl() == null) {
							var wsdl = new Wsdl();
							wsdl.setMode(newWsdlType);
							
							soapService.setWsdl( wsdl );
							markDirty();							
							
						} else if (soapService.getWsdl().getMode() == null || !soapService.getWsdl().getMode().value().equals( newWsdlModus )) {
							soapService.getWsdl().setMode(newWsdlType);
							markDirty();							

						}

					}
					
					// PROCESS mode turns the row into a process browser and accepts dropped
					// process paths. Every other mode restores the WSDL URL label and the load
					// button and removes drop support.
					if (newWsdlType == WsdlType.PROCESS) {
						lblTxtElementWsdlUrl.getMButton().setText("Browse...");
						lblTxtElementWsdlUrl.setLabelText("Process:");
						lblTxtElementWsdlUrl.addDropSupportToText(
								DND.DROP_MOVE,
								ProcessPathDropTargetAdapter.TRANSFER_TYPES,
								new WsdlProcessPathDropTargetAdapter(treeViewer)
							);
					} else {
						lblTxtElementWsdlUrl.getMButton().setText("Load Configuration from WSDL");
						lblTxtElementWsdlUrl.setLabelText(Messages.WebserviceEditor_WsdlUrl + ":");
						lblTxtElementWsdlUrl.removeDropSupport();
					}

					// relayout after the label and button texts changed
					lblTxtElementWsdlUrl.getComposite().getParent().getParent().layout();
				}
			}
		);
		
		
		// setting wsdl url
		lblTxtElementWsdlUrl.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newWsdlUrl = lblTxtElementWsdlUrl.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapService) {  
						
						var soapService = (SoapService)firstElement;

						// As with the mode, a missing Wsdl is created holding only the URL.
						// Otherwise the URL is written only if it changed.
						if (soapService.getWsdl() == null) {
							var wsdl = new Wsdl();
							wsdl.setUrl(newWsdlUrl);
							
							soapService.setWsdl( wsdl );
							markDirty();							
							
						} else if (soapService.getWsdl().getUrl() == null || !soapService.getWsdl().getUrl().equals( newWsdlUrl )) {
							soapService.getWsdl().setUrl(newWsdlUrl);
							markDirty();
						}
					}
				}
			}
		);
		
		// reloading the wsdl for the soap service

		lblTxtElementWsdlUrl.getMButton().addSelectionListener(
				new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent event) {	
						
						String newWsdlModus = wsdlModus.getText();
						var newWsdlType = WsdlType.valueOf(newWsdlModus);						

						// In any mode other than PROCESS the button loads the configuration from
						// the WSDL; in PROCESS mode it browses for a process document.
						if (newWsdlType != WsdlType.PROCESS) {
							var dialog = new MessageDialog(
									getSite().getShell(), 
									Messages.WebserviceEditor_LoadFromWSDL_Warning_Title, 
									Icons.SP_ICON.getImage(),
									Messages.WebserviceEditor_LoadFromWSDL_Warning_Message,
									MessageDialog.WARNING, 
									new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
									0
							);
							// Index 0 is the Yes button. Any other answer, including closing the
							// dialog, leaves the service unchanged.
							if (dialog.open() == 0) {
								var treeSelection = (TreeSelection) treeViewer.getSelection();
								var soapService = (SoapService)treeSelection.getFirstElement();
								
								// The existing operations are detached from the service before the
								// list is cleared, then the parser fills the service from the URL
								// in the row.
								soapService.getOperations().forEach(o -> o.setParent(null));
								soapService.clearOperations();
								ParserWSDL.parseWSDL(lblTxtElementWsdlUrl.getText(), soapService);
								
								treeViewer.refresh();
								// Selecting the service again rebuilds the SOAP form, so the
								// operation and XSD tables show the parsed content.
								treeViewer.setSelection(new StructuredSelection(soapService), true);
								markDirty();
							}
						} else {
							FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true);
							dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
							
							if (dialog.open() == Dialog.OK) {
								IPath path = dialog.getResult();
								// In PROCESS mode the chosen path becomes an x4db URI under the
								// user's collection and is stored as the Wsdl URL through the URL
								// modify listener.
								lblTxtElementWsdlUrl.setText("x4db:/" + ServerConnection.getUserId() + path);
								markDirty();
							}
						}
						
					}
			    }
		);
		
		// Stores the chosen prefix as the Wsdl target prefix, creating the Wsdl if the service has
		// none yet.
		soapServicePrefix.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				var treeSelection = (TreeSelection) treeViewer.getSelection();
				var firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService) {
					var soapService = (SoapService)firstElement;
					if (soapService.getWsdl() == null) soapService.setWsdl(new Wsdl());
					soapService.getWsdl().setTargetPrefix(soapServicePrefix.getText());
					markDirty();
				}
			}
		});
		
		// soapXsdTable
		btnSoapXsdAdd.addSelectionListener(
			new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					Optional<SoapService> treeSelectionOpt = 
							Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
							.map(StructuredSelection::getFirstElement)
							.map( Utils.castedOrNull(SoapService.class) );
					
					// Without a selected SoapService the button does nothing.
					if(treeSelectionOpt.isPresent()) {
						var dialog = new AddXsdDialog(getEditorSite().getShell());
						dialog.setService(treeSelectionOpt.get());
						if (dialog.open() == Window.OK) {
							soapXsdTable.fillData(treeSelectionOpt.get());
							// The prefix list is rebuilt from the service's namespaces, skipping
							// null prefixes, and the old selection is restored by position, not by
							// prefix text.
							var servicePrefixIndex = soapServicePrefix.getSelectionIndex();
							soapServicePrefix.setItems(
								treeSelectionOpt.get().getNamespaces().stream()
								.map(Namespace::getPrefix)
								.filter(o -> o != null)
								.toArray(String[]::new)
							);
							soapServicePrefix.select(servicePrefixIndex);
							markDirty();
						}
						super.widgetSelected(e);							
					}	
					
				}
				
			}
		);

		// Deletes every checked namespace from the selected SOAP service, refreshing the table and
		// the prefix list after each one.
		btnSoapXsdDelete.addSelectionListener(
	    	new SelectionAdapter() {
	    		
	    		public void widgetSelected(SelectionEvent event) {
	    			var treeSelection = (TreeSelection) treeViewer.getSelection();
	    			var firstElement = treeSelection.getFirstElement();

					if (firstElement instanceof SoapService) {
						var soapService = (SoapService)firstElement;

						// The checked set is read once, so the table refills inside the loop do
						// not change which namespaces are removed.
						Object[] checkedElements = soapXsdTable.getTable().getCheckedElements();
		    			for (int i = 0; i < checkedElements.length; i++) {
		        			if (checkedElements[i] instanceof Namespace) {
		        				soapService.removeNamespace((Namespace) checkedElements[i]);
		        				soapXsdTable.fillData(soapService);	
		        				
		        				var servicePrefixIndex = soapServicePrefix.getSelectionIndex();
		        				soapServicePrefix.setItems(
		        	    			soapService.getNamespaces().stream()
		        	    			.map(Namespace::getPrefix)
		        	    			.filter(o -> o != null)
		        	    			.toArray(String[]::new)
		        	    		);
		        	    		soapServicePrefix.select(servicePrefixIndex);
		    	    			markDirty();				
		        			}
		        		}
					}
			    	
				}
	    	}
	    );
		
		// A double-click on a namespace opens the edit dialog for it. On OK, the table and the
		// prefix list are refreshed in the same way as after an add.
		soapXsdTable.getTable().addDoubleClickListener(
				new IDoubleClickListener() {
					
					@Override
					public void doubleClick(DoubleClickEvent event) {
						Optional<SoapService> treeSelectionOpt = 
								Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(SoapService.class) );
						
						Optional<Namespace> tableSelectionOpt = 
								Utils.castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(Namespace.class) );
						
						if(treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent()) {
							var dialog = new EditXsdDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
							dialog.setService(treeSelectionOpt.get());
							dialog.setNamspace(tableSelectionOpt.get());
							if (dialog.open() == Window.OK) {
								soapXsdTable.fillData(treeSelectionOpt.get());
								var servicePrefixIndex = soapServicePrefix.getSelectionIndex();
								soapServicePrefix.setItems(
									treeSelectionOpt.get().getNamespaces().stream()
									.map(Namespace::getPrefix)
									.filter(o -> o != null)
									.toArray(String[]::new)
								);
								soapServicePrefix.select(servicePrefixIndex);
								markDirty();
							}	
						}	
					}
						
				}
			);

		soapXsdTable.getTable().addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Optional<Namespace> tableSelectionOpt = 
				Utils.castedOptionalOfNullable(Namespace.class, event.getElement());
				// Checking the namespace whose prefix is "xsd" disables the delete button, and
				// unchecking it enables the button again. Checks on other namespaces leave the
				// button as it is.
				if (tableSelectionOpt.isPresent() && "xsd".equals(tableSelectionOpt.get().getPrefix()) && event.getChecked()) {
					btnSoapXsdDelete.setEnabled(false);
				} else if (tableSelectionOpt.isPresent() && "xsd".equals(tableSelectionOpt.get().getPrefix()) && !event.getChecked()) {
					btnSoapXsdDelete.setEnabled(true);
				}
			}
		});
		
		//soapOperationTable
		btnSoapOperationAdd.addSelectionListener(
			new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					Optional<SoapService> treeSelectionOpt = 
							Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
							.map(StructuredSelection::getFirstElement)
							.map( Utils.castedOrNull(SoapService.class) );
					
					// Asks for a name, checked by SoapOperationNameValidator against the selected
					// service, and adds the operation only on OK.
					if(treeSelectionOpt.isPresent()) {
						RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), 
								CommonMessages.Add_Soap_Operation, null, EMPTY_STRING,  new SoapOperationNameValidator(treeSelectionOpt.get()));
						if( dialog.open() == Window.OK ) {
							// The operation carries the constructor, the name setter, the entered
							// name and the service's add and remove methods, so the executor can
							// both perform the add and undo it.
							IUndoableOperation operation = new AddNodeOperation<>(treeSelectionOpt.get(), SoapOperation::new, Operation::setName, 
									dialog.getValue(), SoapService::addOperation, SoapService::removeOperation);
							// No markDirty here: the history listener counts this operation and
							// marks the editor dirty, and undoing it back to zero can mark the
							// editor clean again.
							executor.execute( operation );
						}
								
					}	
					
				}
				
			}
		);

		btnSoapOperationDelete.addSelectionListener(
	    	new SelectionAdapter() {
	    		
	    		public void widgetSelected(SelectionEvent event) {
	    			Optional<SoapService> treeSelectionOpt = 
							Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
							.map(StructuredSelection::getFirstElement)
							.map(Utils.castedOrNull(SoapService.class));
					
					if(treeSelectionOpt.isPresent()) {
		    			Object[] checkedElements = soapOperationTable.getTable().getCheckedElements();
		    			for (int i = 0; i < checkedElements.length; i++) {
		        			if (checkedElements[i] instanceof SoapOperation) {
		        				var so = ((WebserviceNode) checkedElements[i]);
		        				// Each checked SOAP operation is deleted as its own undoable
		        				// operation; the table is refilled and the editor marked dirty
		        				// after each one.
		        				IUndoableOperation operation = new DeleteRestElementOperation(so, false);
		        				executor.execute(operation);
		        				soapOperationTable.fillData(treeSelectionOpt.get());
		    	    			markDirty();				
		        			}
		        		}
					}
			    	
				}
	    	}
	    );

	}

	
	// ------------------------------------------------------------------------
	// build & configure soap operation composite 
	// ------------------------------------------------------------------------

	private void createScopeSoapOperation() {
		// Form for SOAP operations: name, access restriction, process path, input and output mode,
		// placeholders, then the input and output message part tables.
		grpScopeSoapOperation = new Group(rightPane, SWT.NONE);
		grpScopeSoapOperation.setText(Messages.WebserviceEditor_SoapOperation);
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeSoapOperation.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeSoapOperation, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		
		soapOperationName = new LabelTextComposite(cmpScope, Messages.RestEditor_ElementName, 110, 215);
		FormData fd = new FormData();
		fd.left = new FormAttachment(2, 5);
		soapOperationName.getComposite().setLayoutData(fd);
		
		createGroupAccessRestriction( grpScopeSoapOperation );
		
		// operation configuration start		
		
		Group group = new Group(grpScopeSoapOperation, SWT.NONE);
		group.setText("Operation Configuration");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		Composite comp = new Composite(group, SWT.None);
		comp.setLayout(new FormLayout());

		soapOperationProcessPath = new LabelTextWithButtonComposite(comp, "Process Path:", 110, 215, "Browse...");
		fd = new FormData();
		fd.top = new FormAttachment(soapOperationName.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		soapOperationProcessPath.getComposite().setLayoutData(fd);

		// Input offers every InputOutputType value; output offers only those returned by
		// getOutputModes.
		String [] inputModus = Stream.of(InputOutputType.values()).map(InputOutputType::value).toArray(i -> new String[i]);

		Label labelInputModus = new Label(comp, SWT.None);
		labelInputModus.setText(Messages.WebserviceEditor_InputMode + ":");
		fd = new FormData();
		fd.top = new FormAttachment(soapOperationProcessPath.getComposite(), 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelInputModus.setLayoutData(fd);

		soapInputModus = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		soapInputModus.setItems(inputModus);
		fd = new FormData();
		fd.top = new FormAttachment(soapOperationProcessPath.getComposite(), 10);
		fd.left = new FormAttachment(labelInputModus, 5, SWT.RIGHT);
		fd.width = 210;
		soapInputModus.setLayoutData(fd);

		String [] outputModus = InputOutputType.getOutputModes().stream().map(InputOutputType::value).toArray(i -> new String[i]);

		Label labelOutputModus = new Label(comp, SWT.None);
		labelOutputModus.setText(Messages.WebserviceEditor_OutputMode + ":");
		fd = new FormData();
		fd.top = new FormAttachment(soapInputModus, 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		labelOutputModus.setLayoutData(fd);

		soapOutputModus = new ImageCombo(comp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		soapOutputModus.setItems(outputModus);
		fd = new FormData();
		fd.top = new FormAttachment(soapInputModus, 10);
		fd.left = new FormAttachment(labelOutputModus, 5, SWT.RIGHT);
		fd.width = 210;
		soapOutputModus.setLayoutData(fd);
		// Assigns the shared placeholderModus field to this form's combo, placed below the output
		// combo.
		operationPlaceholdersEnabledComposite(comp, soapOutputModus);	

		// The input and output message groups each have a filler label, an add button and a delete
		// button above their part table.
		Group groupInputMessage = new Group(grpScopeSoapOperation, SWT.NONE);
		groupInputMessage.setText(Messages.WebserviceEditor_InputMessage);
		groupInputMessage.setLayout(new GridLayout(4, false));
		groupInputMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(groupInputMessage, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		btnAddInputMessage = new Button(groupInputMessage, SWT.NONE);
		var gridDataAddInput = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnAddInputMessage.setText(Messages.WebserviceEditor_AddButton);
		btnAddInputMessage.setLayoutData(gridDataAddInput);

		btnDeleteInputMessage = new Button(groupInputMessage, SWT.NONE);
		var gridDataDeleteInput = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnDeleteInputMessage.setText(Messages.WebserviceEditor_DeleteButton);
		btnDeleteInputMessage.setLayoutData(gridDataDeleteInput);

		soapInputMessageTable = new SoapMessageTable(groupInputMessage);

		Group groupOutputMessage = new Group(grpScopeSoapOperation, SWT.NONE);
		groupOutputMessage.setText(Messages.WebserviceEditor_OutputMessage);
		groupOutputMessage.setLayout(new GridLayout(4, false));
		groupOutputMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label2 = new Label(groupOutputMessage, SWT.NONE);
		label2.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		btnAddOutputMessage = new Button(groupOutputMessage, SWT.NONE);
		var gridDataAddOutput = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnAddOutputMessage.setText(Messages.WebserviceEditor_AddButton);
		btnAddOutputMessage.setLayoutData(gridDataAddOutput);

		btnDeleteOutputMessage = new Button(groupOutputMessage, SWT.NONE);
		var gridDataDeleteOutput = new GridData(SWT.FILL, SWT.TOP, false, false);
		btnDeleteOutputMessage.setText(Messages.WebserviceEditor_DeleteButton);
		btnDeleteOutputMessage.setLayoutData(gridDataDeleteOutput);
		
		soapOutputMessageTable = new SoapMessageTable(groupOutputMessage);
		
		// ------------------------

		createListenerScopeSoapOperation();
	}
	
	/**
	 * Adds a placeholder label and combo below layoutReference and stores the combo in the shared
	 * placeholderModus field. Both operation forms call it, so the field always refers to the form
	 * built last.
	 */
	private void operationPlaceholdersEnabledComposite(Composite parent, Composite layoutReference) {
		Label placeholderEnabledLabel = new Label(parent, SWT.None);
		placeholderEnabledLabel.setText(Messages.WebserviceEditor_Placeholders + ":");
		var fd = new FormData();
		fd.top = new FormAttachment(layoutReference, 10);
		fd.left = new FormAttachment(0, 15);
		fd.width = 110;
		placeholderEnabledLabel.setLayoutData(fd);
		
		//create selection
		placeholderModus = new ImageCombo(parent, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		placeholderModus.setItems(new String[] {Messages.Enabled, Messages.Disabled});
		fd = new FormData();
		fd.top = new FormAttachment(layoutReference, 10);
		fd.left = new FormAttachment(placeholderEnabledLabel, 5, SWT.RIGHT);
		fd.width = 210;
		placeholderModus.setLayoutData(fd);
				
		
		//set selection listener
		placeholderModus.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// "Enabled" maps to true; any other text, including "Disabled", maps to false.
				boolean newSelection = Messages.Enabled.equals(placeholderModus.getText());
				
				var treeSelection = (TreeSelection) treeViewer.getSelection();
				var firstElement = treeSelection.getFirstElement();
				
				if (firstElement instanceof Operation) {  
					
					var operation = (Operation) firstElement;
					// A null flag counts as a change, so the first choice is always stored as true
					// or false.
					if (operation.getPlaceholdersEnabled() == null || !operation.getPlaceholdersEnabled().equals( newSelection )) {

						operation.setPlaceholdersEnabled(newSelection);
						markDirty();
					}

				}

			}
		});

	}
	

	/**
	 * Listeners for the SOAP operation form. Each checks that the selected tree node is a
	 * SoapOperation before writing.
	 */
	private void createListenerScopeSoapOperation() {

		// operation name

		soapOperationName.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newSoapOperationName = soapOperationName.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapOperation) {  
						
						var soapOperation = (SoapOperation)firstElement;
						// Renames only on a real change, then refreshes the tree so the
						// operation's label follows.
						if (!soapOperation.getName().equals( newSoapOperationName )) {
							soapOperation.setName( newSoapOperationName );
							treeViewer.refresh();
							markDirty();
						}
						
					}
				}
			}
		);
		
		// process path

		soapOperationProcessPath.getMText().addModifyListener( 
				new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						
						var newOperationProcessPath = soapOperationProcessPath.getMText().getText();
		
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof SoapOperation) {  
							
							var operation = (SoapOperation) firstElement;
							
							if (operation.getProcess() == null || !operation.getProcess().equals( newOperationProcessPath )) {
								operation.setProcess( newOperationProcessPath );
								markDirty();
							}
							
						}

					}
				}
		);
		
		soapOperationProcessPath.getMButton().addSelectionListener(
				new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent event) {

						FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true);
						dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
							
						if (dialog.open() == Dialog.OK) {
							IPath path = dialog.getResult();
							soapOperationProcessPath.setText("x4db:/" + ServerConnection.getUserId() + path);
						}
					}
				}
		);
		
		soapOperationProcessPath.addDropSupportToText(
			DND.DROP_MOVE,
			ProcessPathDropTargetAdapter.TRANSFER_TYPES,
			new ProcessPathDropTargetAdapter(treeViewer)
		);

		// input / output modus
		
		soapInputModus.addModifyListener (
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					var newInputModus = soapInputModus.getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapOperation) {  
						
						var operation = (SoapOperation) firstElement;
						
						// Same replacement rule as for REST operations: a missing or different
						// input handler is replaced by a new one of the chosen type.
						if (operation.getInputHandler() == null || !operation.getInputHandler().getType().value().equals( newInputModus )) {
							// set new modus
							var inputHandler = new InputOutputHandler();
							inputHandler.setType( InputOutputType.fromValue(newInputModus) );
							
							operation.setInputHandler( inputHandler );
							markDirty();
						}

					}
				}
			}
		);

		soapOutputModus.addModifyListener (
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
					var newOutputModus = soapOutputModus.getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapOperation) {  
						
						var operation = (SoapOperation) firstElement;
						
						if (operation.getOutputHanlder() == null || !operation.getOutputHanlder().getType().value().equals( newOutputModus )) {
							// set new modus
							var outputHandler = new InputOutputHandler();
							outputHandler.setType( InputOutputType.fromValue(newOutputModus) );
							
							operation.setOutputHanlder( outputHandler );
							markDirty();
						}

					}
				}
			}
		);
		
		// input message
		btnAddInputMessage.addSelectionListener(
				new SelectionAdapter(){

					@Override
					public void widgetSelected(SelectionEvent event) {
						// Offers the parts of the parent service's namespaces as proposals, then
						// adds the entered part to the operation's input message.
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof SoapOperation) { 
							SoapOperation operation = (SoapOperation)firstElement;
							var dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
							
							List<String> elementProposalList = new ArrayList<>();
							List<String> typeProposalList = new ArrayList<>();
							// The operation's parent must be a SoapService. Each proposal is
							// prefix:qname, for example prefix tns and element Order give
							// tns:Order.
							for (Namespace namespace : ((SoapService)operation.getParent()).getNamespaces()) {
								for (XsdElement element : namespace.getElements()) {
									elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());
								}
								for (XsdType type : namespace.getTypes()) {
									typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
								}
							}
							dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
							dialog.setElementProposals(elementProposalList.toArray(new String[0]));
							
							if (dialog.open() == Window.OK) {
								var part = new Part();
								part.setName(dialog.getName());
								// The dialog's type text decides the target: "Element" fills the
								// part's element, "Type" fills its type.
								if (dialog.getType().equals("Element")) {
									part.setElement(dialog.getPart());
								}
								if (dialog.getType().equals("Type")) {
									part.setType(dialog.getPart());
								}
								// The input message is created with its first part. Later parts
								// are appended to the existing message.
								if (operation.getInput() == null) {
									var input = new InputOutput();
									input.addPart(part);
									operation.setInput(input);
								} else {
									operation.getInput().addPart(part);
								}
								
								soapInputMessageTable.fillData(operation.getInput());
				    			markDirty();
							}
						}
					}
				}
						
			
			);
		
		//output message		
		btnAddOutputMessage.addSelectionListener(
				new SelectionAdapter(){

					@Override
					public void widgetSelected(SelectionEvent event) {
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof SoapOperation) { 
							SoapOperation operation = (SoapOperation)firstElement;
							
							// Builds the same prefix:qname proposals as the input handler, written
							// as streams.
							String [] typeProposal = ((SoapService)operation.getParent()).getNamespaces().stream()
									.flatMap(n -> n.getTypes().stream()						
											.map(t -> n.getPrefix() + ":" + t.getQname())
									).toArray(String[]::new);

							
							String [] elementProposal = ((SoapService)operation.getParent()).getNamespaces().stream()
									.flatMap(n -> n.getElements().stream()						
											.map(e -> n.getPrefix() + ":" + e.getQname())
									).toArray(String[]::new);
							
							SoapMessagePartDialog dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
							dialog.setTypeProposals(typeProposal);
							dialog.setElementProposals(elementProposal);
							if (dialog.open() == Window.OK) {
								var part = new Part();
								part.setName(dialog.getName());
								if (dialog.getType().equals("Element")) {
									part.setElement(dialog.getPart());
								}
								if (dialog.getType().equals("Type")) {
									part.setType(dialog.getPart());
								}
								// As for input, the output message is created with its first part.
								if (operation.getOutput() == null) {
									var output = new InputOutput();
									output.addPart(part);
									operation.setOutput(output);
								} else {
									operation.getOutput().addPart(part);
								}
								
								soapOutputMessageTable.fillData(operation.getOutput());
				    			markDirty();
							}
						}
					
					}
		
				}
				);
		
		soapInputMessageTable.getTable().addDoubleClickListener(
				new IDoubleClickListener() {
					
					@Override
					public void doubleClick(DoubleClickEvent event) {
						Optional<SoapOperation> treeSelectionOpt = 
								Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(SoapOperation.class) );
						
						Optional<Part> tableSelectionOpt = 
								Utils.castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(Part.class) );
						
						// Editing needs both a selected SoapOperation in the tree and a Part in
						// the table. The part is changed in place.
						if(treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent()) {
							var operation = treeSelectionOpt.get();
							var dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
							dialog.setPart(tableSelectionOpt.get());
							
							List<String> elementProposalList = new ArrayList<>();
							List<String> typeProposalList = new ArrayList<>();
							for (Namespace namespace : ((SoapService)operation.getParent()).getNamespaces()) {
								for (XsdElement element : namespace.getElements()) {
									elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());
								}
								for (XsdType type : namespace.getTypes()) {
									typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
								}
							}
							dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
							dialog.setElementProposals(elementProposalList.toArray(new String[0]));
							
							if (dialog.open() == Window.OK) {
								var part = tableSelectionOpt.get();
								part.setName(dialog.getName());
								// Setting one of element and type clears the other, so an edited
								// part refers to either an element or a type.
								if (dialog.getType().equals("Element")) {
									part.setElement(dialog.getPart());
									part.setType(null);
								}
								if (dialog.getType().equals("Type")) {
									part.setElement(null);
									part.setType(dialog.getPart());
								}
								
								soapInputMessageTable.fillData(operation.getInput());
								markDirty();
							}	
						}	
					}
						
				}
			);
		
		soapOutputMessageTable.getTable().addDoubleClickListener(
				new IDoubleClickListener() {
					
					@Override
					public void doubleClick(DoubleClickEvent event) {
						Optional<SoapOperation> treeSelectionOpt = 
								Utils.castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(SoapOperation.class) );
						
						Optional<Part> tableSelectionOpt = 
								Utils.castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
								.map(StructuredSelection::getFirstElement)
								.map( Utils.castedOrNull(Part.class) );
						
						if(treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent()) {
							var operation = treeSelectionOpt.get();
							var dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
							dialog.setPart(tableSelectionOpt.get());
							
							List<String> elementProposalList = new ArrayList<>();
							List<String> typeProposalList = new ArrayList<>();
							for (Namespace namespace : ((SoapService)operation.getParent()).getNamespaces()) {
								for (XsdElement element : namespace.getElements()) {
									elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());
								}
								for (XsdType type : namespace.getTypes()) {
									typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
								}
							}
							dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
							dialog.setElementProposals(elementProposalList.toArray(new String[0]));
							
							if (dialog.open() == Window.OK) {
								var part = tableSelectionOpt.get();
								part.setName(dialog.getName());
								if (dialog.getType().equals("Element")) {
									part.setElement(dialog.getPart());
									part.setType(null);
								}
								if (dialog.getType().equals("Type")) {
									part.setElement(null);
									part.setType(dialog.getPart());
								}
								
								// Refreshes from the output message after the part was changed in
								// place.
								soapOutputMessageTable.fillData(operation.getOutput());
								markDirty();
							}	
						}	
					}
						
				}
			);
		
		//delete message part		
		
		btnDeleteInputMessage.addSelectionListener(
			new SelectionAdapter(){
				
				@Override
				public void widgetSelected(SelectionEvent event) {
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapOperation) { 
						SoapOperation operation = (SoapOperation)firstElement;
						// An empty check set does nothing and does not mark the editor dirty.
						List<Part> parts = soapInputMessageTable.getCheckedElements();
						if (!parts.isEmpty()) {
							for (Part part : parts) {
								operation.getInput().removePart(part);
							}
							// When the last part is removed, the input message itself is dropped
							// and the table cleared, so no empty message stays on the operation.
							if (operation.getInput().getParts().isEmpty()) {
								operation.setInput(null);
								soapInputMessageTable.clearData();
							} else {
								soapInputMessageTable.fillData(operation.getInput());
							}
							
							markDirty();
						}
					}
				}
			}		
	);
	
	btnDeleteOutputMessage.addSelectionListener(
			new SelectionAdapter(){
				
				@Override
				public void widgetSelected(SelectionEvent event) {
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof SoapOperation) { 
						SoapOperation operation = (SoapOperation)firstElement;
						List<Part> parts = soapOutputMessageTable.getCheckedElements();
						if (!parts.isEmpty()) {
							for (Part part : parts) {
								operation.getOutput().removePart(part);
							}
							// Same rule for the output message: it is removed once it has no parts
							// left.
							if (operation.getOutput().getParts().isEmpty()) {
								operation.setOutput(null);
								soapOutputMessageTable.clearData();
							} else {
								soapOutputMessageTable.fillData(operation.getOutput());
							}
							
							markDirty();
						}
					}
				}
			}		
		);

	}

	
	// ------------------------------------------------------------------------
	// build & configure access restriction composite
	// ------------------------------------------------------------------------

	/** template group for all inner scopes */
	private void createGroupAccessRestriction(Group group) {
		// Builds the access-restriction rows into the given form group and reassigns every access
		// field to them. Each row has an inherit checkbox labelled with the inherit-from-parent
		// text. The rows are stacked top to bottom: realm, guest allowed, token return, login
		// failure return, PEP app, PEP action.
		grpAccessRestriction = new Group(group, SWT.NONE);
		grpAccessRestriction.setText("Access Restriction");
		
		grpAccessRestriction.setLayout(new GridLayout(1, false));
		grpAccessRestriction.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		cmpAccessRestriction = new Composite(grpAccessRestriction, SWT.NONE);
		cmpAccessRestriction.setLayout(new FormLayout());

		// realm
		
		lblTxtRealm = new LabelTextWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_ElementRealm, 110, 215, true, Messages.RestEditor_InheritFromParent);
		var fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		lblTxtRealm.getComposite().setLayoutData(fd);

		// guest allowed
		
		lblCmbGuestAllowed = new LabelImageComboWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_GuestAllowed, 110, 210, BOOLEAN_VALUES, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtRealm.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblCmbGuestAllowed.getComposite().setLayoutData(fd);

		// token return
		
		var tokenReturnValues = Stream.of (TokenReturnType.values()).map(Enum::name).toArray(String[]::new);
		
		// Items are the TokenReturnType constant names, which the listeners turn back into
		// constants with valueOf.
		lblCmbTokenReturn = new LabelImageComboWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_TokenReturn, 110, 210, tokenReturnValues, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblCmbGuestAllowed.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblCmbTokenReturn.getComposite().setLayoutData(fd);

		// login failure return
		
		var loginFailureValues = Stream.of (LoginFailureReturnType.values()).map(Enum::name).toArray(String[]::new);

		loginFailureReturn = new LabelImageComboWithCheckboxComposite(
			cmpAccessRestriction, 
			Messages.RestOperationGroup_TableColumnLoginFailureReturn + ":", 
			110, 
			210,
			loginFailureValues, 
			true, 
			Messages.RestEditor_InheritFromParent
		);
		
		fd = new FormData();
		fd.top = new FormAttachment(lblCmbTokenReturn.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		loginFailureReturn.getComposite().setLayoutData(fd);

		// pep app
		
		lblTxtPepApp = new LabelTextWithCheckboxComposite(cmpAccessRestriction,  Messages.WebserviceEditor_PepApp + ":", 110, 215, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(loginFailureReturn.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtPepApp.getComposite().setLayoutData(fd);

		// pep action
		
		lblTxtPepAction = new LabelTextWithCheckboxComposite(cmpAccessRestriction,  Messages.WebserviceEditor_PepAction + ":", 110, 215, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtPepApp.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtPepAction.getComposite().setLayoutData(fd);
		
		// Listeners are attached to the rows just created, so every rebuilt form gets its own.
		createListenerAccessRestriction();
	}
	
	/**
	 * Wires a text row with an inherit checkbox to one string property: setter writes the node,
	 * and parentValueProducer reads the same property while walking up the tree.
	 */
	private void registerListeners(LabelTextWithCheckboxComposite composite, BiConsumer<WebserviceNode, String> setter, Function<WebserviceNode, String> parentValueProducer) {
		composite.getMCheckBox().addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							// Checking inherit stores null on the node, then shows the value found
							// by walking up the parents.
							if (composite.isSelected())
							{
								// The null must be written before the lookup: getValueFromParent
								// starts at the node itself, and only once its own value is null
								// does the walk reach the parents.
								setter.accept(accessRestriction, null);
								composite.setText( getValueFromParent(parentValueProducer, accessRestriction) );
							}
							else
							{
								// Unchecking inherit turns the shown, inherited text into the
								// node's own value.
								setter.accept(accessRestriction, composite.getMText().getText());
							}

							markDirty();
						}

					}
				});
			
		composite.getMText().addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e) {
		                var newValue = composite.getMText().getText();
		
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							// While inheriting, text changes, including the inherited value
							// written on check, are not stored on the node.
							if (!composite.isSelected()) {
	
								setter.accept(accessRestriction, newValue);
								markDirty();
							}

						}
					}
				});
			
	}

	private void createListenerAccessRestriction() {
		// Realm, PEP app and PEP action are plain strings and share the generic wiring. The three
		// combos below need typed values and have their own listeners.
		registerListeners( lblTxtRealm, WebserviceNode::setRealm, WebserviceNode::getRealm);
		registerListeners( lblTxtPepApp, WebserviceNode::setPepApp, WebserviceNode::getPepApp);
		registerListeners( lblTxtPepAction, WebserviceNode::setPepAction, WebserviceNode::getPepAction);
		
		lblCmbGuestAllowed.getMCheckBox().addSelectionListener(
			new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof WebserviceNode ) {  
						
						var accessRestriction = (WebserviceNode)firstElement;
						
						if (lblCmbGuestAllowed.isSelected())
						{
							accessRestriction.setGuestAllowed(null);
							// Guest-allowed is cleared first so the walk from the node itself
							// reaches the parents; at the root the default is false.
							var guestAllowed = getGuestAllowedFromParent(accessRestriction);
							lblCmbGuestAllowed.getMText().setText(guestAllowed.toString());
						} 
						else 
						if (lblCmbGuestAllowed.getMText().getText().equals("true")) 
						{
							accessRestriction.setGuestAllowed(true);
						} 
						else 
						{
							accessRestriction.setGuestAllowed(false);
						}

						markDirty();
						
					}

				}
			});
			
			lblCmbGuestAllowed.getMText().addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e) {
		                var guestAllowed = false;
		                // Any combo text other than "true" is stored as false, and only while the
		                // row is not inheriting.
		                if (lblCmbGuestAllowed.getMText().getText().equals("true")) guestAllowed = true;
	
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							if (!lblCmbGuestAllowed.isSelected())
							{
								accessRestriction.setGuestAllowed(guestAllowed);
								markDirty();
							}

						}
					}
				});
			
			lblCmbTokenReturn.getMCheckBox().addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							if (lblCmbTokenReturn.isSelected())
							{
								accessRestriction.setTokenReturn(null);
								var tokenReturn = getTokenReturnFromParent(accessRestriction);
								// Shows the inherited token return type; at the root the default
								// is NONE.
								lblCmbTokenReturn.getMText().setText(tokenReturn.toString());
							}
							else
							{
								// The combo text must be a TokenReturnType constant name, which
								// the combo items guarantee.
								accessRestriction.setTokenReturn(TokenReturnType.valueOf(lblCmbTokenReturn.getMText().getText()));
							}

							markDirty();
						}

					}
				});
			
			lblCmbTokenReturn.getMText().addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							if (!lblCmbTokenReturn.isSelected())
							{
								accessRestriction.setTokenReturn(TokenReturnType.valueOf(lblCmbTokenReturn.getMText().getText()));
								markDirty();
							}

						}
					}
				});
			
			loginFailureReturn.getMCheckBox().addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							if (loginFailureReturn.isSelected())
							{
								accessRestriction.setLoginFailureReturn(null);
								// The local variable shadows the field of the same name, so the
								// field is reached through WebserviceEditor.this.
								var loginFailureReturn = getLoginFailureReturnFromParent(accessRestriction);
								WebserviceEditor.this.loginFailureReturn.getMText().setText(loginFailureReturn.toString());
							}
							else 
							{
								accessRestriction.setLoginFailureReturn(LoginFailureReturnType.valueOf(WebserviceEditor.this.loginFailureReturn.getMText().getText()));
							}

							markDirty();
						}

					}
				});
			
			loginFailureReturn.getMText().addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var accessRestriction = (WebserviceNode)firstElement;
							
							// Stores the chosen login failure type only while the row is not
							// inheriting.
							if (!loginFailureReturn.isSelected())
							{
								accessRestriction.setLoginFailureReturn(LoginFailureReturnType.valueOf(loginFailureReturn.getMText().getText()));
								markDirty();
							}

						}
					}
				});
	}			
	
	
	/**
	 * Adds the WADL-allowed row under PEP action in the current access group. Only forms whose
	 * node can carry the flag get it: node, include, HTTP service and REST operation.
	 */
	private void addWadlAllowedToGroupAccessRestriction() {
		wadlAllowed = new LabelImageComboWithCheckboxComposite(
			cmpAccessRestriction, 
			Messages.RestEditor_WadlAllowed, 
			110, 
			210, 
			BOOLEAN_VALUES, 
			true, 
			Messages.RestEditor_InheritFromParent
		);
		var fd = new FormData();
		fd.top = new FormAttachment(lblTxtPepAction.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		wadlAllowed.getComposite().setLayoutData(fd);

		createListenerWadlAllowed();
	}
	
	/**
	 * Same inherit pattern as guest-allowed, but the flag is written through setWadlAllowedOnNode
	 * because it lives on several unrelated node classes.
	 */
	private void createListenerWadlAllowed() {
		wadlAllowed.getMCheckBox().addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode ) {  						
						
							var node = (WebserviceNode)firstElement;
							// Clears the node's flag before reading, so the walk starts
							// effectively at the parent; at the root the default is false.
							if (wadlAllowed.isSelected())
							{
								setWadlAllowedOnNode(node, null);
								var wadlAllowedValue = getWadlAllowedFromParent(node);
								wadlAllowed.getMText().setText(wadlAllowedValue.toString());
							} 
							else 
							if (wadlAllowed.getMText().getText().equals("true")) 
							{
								setWadlAllowedOnNode(node, true);
							} 
							else 
							{
								setWadlAllowedOnNode(node, false);
							}
	
							markDirty();
						}					
					}
				});
			
			wadlAllowed.getMText().addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e) {
						Boolean wadlAllowedValue = false;
						if (wadlAllowed.getMText().getText().equals("true")) wadlAllowedValue = true;
	
						var treeSelection = (TreeSelection) treeViewer.getSelection();
						var firstElement = treeSelection.getFirstElement();
						
						if (firstElement instanceof WebserviceNode) {  
							
							var node = (WebserviceNode)firstElement;
							
							if (!wadlAllowed.isSelected())
							{
								setWadlAllowedOnNode(node, wadlAllowedValue);
								markDirty();
							}
						}
					}
				});
	}
	
	/**
	 * Only StructureNode, HttpService and non-SOAP Operation carry the flag. For any other node
	 * the call changes nothing. SoapOperation is excluded explicitly because it is also an
	 * Operation.
	 */
	private void setWadlAllowedOnNode(WebserviceNode node, Boolean allowed) {
		if(node instanceof StructureNode) {
			((StructureNode)node).setWadlAllowed(allowed);
		} else if(node instanceof HttpService) {
			((HttpService)node).setWadlAllowed(allowed);
		} else if(node instanceof Operation && !(node instanceof SoapOperation)) { 
			((Operation)node).setWadlAllowed(allowed);
		}
	}
	
	// ------------------------------------------------------------------------
	// build & configure wadl service composite 
	// ------------------------------------------------------------------------

	private void createScopeWadl() {
		// Form for WADL services: the access restriction, then path, base and base path rows. It
		// is first built when a WadlService is selected.
		grpScopeWadl = new Group(rightPane, SWT.NONE);
		grpScopeWadl.setText(Messages.WebserviceEditor_WadlService);
		
		var rsourcesGridLayout = new GridLayout(1, false);
		grpScopeWadl.setLayout(rsourcesGridLayout);

		cmpScope = new Composite(grpScopeWadl, SWT.NONE);
		cmpScope.setLayout(new FormLayout());
		
		createGroupAccessRestriction( grpScopeWadl );
		
		// service configuration start		
		
		var group = new Group(grpScopeWadl, SWT.NONE);
		group.setText(Messages.WebserviceEditor_ServiceConfiguration);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		var comp = new Composite(group, SWT.None);
		comp.setLayout(new FormLayout());
		
		// wadl path
		
		wadlPath = new LabelTextComposite(comp, Messages.RestEditor_WadlPath, 110, 215);
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		wadlPath.getComposite().setLayoutData(fd);

		// wadl base		
		
		wadlBase = new LabelTextComposite(comp, Messages.RestEditor_WadlBase, 110, 215);
		fd = new FormData();
		fd.top = new FormAttachment(wadlPath.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		wadlBase.getComposite().setLayoutData(fd);

		// wadl base path
		
		wadlBasePath = new LabelTextComposite(comp, Messages.RestEditor_WadlBasePath, 110, 215);
		fd = new FormData();
		fd.top = new FormAttachment(wadlBase.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		wadlBasePath.getComposite().setLayoutData(fd);
		
		// ------------------------

		createListenerScopeWadl();
	}	
	
	
	/**
	 * Three listeners, one per text row. Each writes its value to the selected WadlService only
	 * when the value is missing or different.
	 */
	private void createListenerScopeWadl() {
		
		// wadl path
		
		wadlPath.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newWadlPath = wadlPath.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof WadlService) {  
						
						var wadlService = (WadlService)firstElement;
						
						if (wadlService.getWadlPath() == null || !wadlService.getWadlPath().equals( newWadlPath )) {
							wadlService.setWadlPath( newWadlPath );
							markDirty();
						}
					}
				}
			}
		);
		
		wadlBase.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newWadlBase = wadlBase.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof WadlService) {  
						
						var wadlService = (WadlService)firstElement;
						
						if (wadlService.getWadlBase() == null || !wadlService.getWadlBase().equals( newWadlBase )) {
							wadlService.setWadlBase( newWadlBase );
							markDirty();
						}
					}
				}
			}
		);
		
		wadlBasePath.getMText().addModifyListener( 
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					
	                var newWadlBasePath = wadlBasePath.getMText().getText();
	
					var treeSelection = (TreeSelection) treeViewer.getSelection();
					var firstElement = treeSelection.getFirstElement();
					
					if (firstElement instanceof WadlService) {  
						
						var wadlService = (WadlService)firstElement;
						
						if (wadlService.getWadlBasePath() == null || !wadlService.getWadlBasePath().equals( newWadlBasePath )) {
							wadlService.setWadlBasePath( newWadlBasePath );
							markDirty();
						}
					}
				}
			}
		);
	}

	// ------------------------------------------------------------------------
	// common methods
	// ------------------------------------------------------------------------

	private WebserviceNode findNode(List<? extends WebserviceNode> childs, String path, String searchPath) {
		// Finds the structure node whose slash-joined label path equals searchPath. Only
		// StructureNode children are compared or descended into, so services and operations are
		// never found. For example, for "/A/B" the top level builds "/A" for node A, which does
		// not match; the search then recurses into A with path "/A" and matches child B as "/A/B".
		var newPath = path+ "/"; 
		var filteredList = childs.stream().filter(n -> n instanceof StructureNode).collect(Collectors.toList());
		
		// Direct children are checked before any recursion, so a match on this level wins over
		// deeper ones.
		Optional<? extends WebserviceNode> opt = filteredList.stream().filter(n -> (newPath+n.getNodeLabel()).equals(searchPath)).findAny();
		if (opt.isPresent()) {
			return opt.get();
		} else {
			WebserviceNode temp;
			for (WebserviceNode node : filteredList) {
				// Depth first: the first subtree containing a match returns it; null means no node
				// on any level matched.
				temp = findNode(node.getChildren(),newPath+node.getNodeLabel(), searchPath);
				if (temp != null) {
					return temp;
				}
			}
		}
		
		return null;
	}

	/**
	 * General listeners for the path box, the filters and the reload button. They are attached
	 * once, since these widgets are never rebuilt.
	 */
	private void createListeners() {
		
		// path
		
		txtPath.addKeyListener(
			new KeyAdapter() {
				public void keyPressed(KeyEvent keyEvent) {
					// Acts only on Enter. An empty path selects the root config, otherwise the
					// path is resolved with findNode starting from the root's children.
					if (keyEvent.character == SWT.CR) {
						if (txtPath.getText().isEmpty() ) {
							treeViewer.setSelection(new StructuredSelection(config), true);
						} else {
							var node = findNode(config.getChildren(), EMPTY_STRING, txtPath.getText()); 

							if (node != null )  {
								treeViewer.setSelection(new StructuredSelection(node), true);
							} else {
								// An unknown path shows an error and selects the text so it can be
								// retyped.
								DialogFactory
									.openError(getSite().getShell(), Messages.RestEditor_PathError, Messages.RestEditor_PathNotFound);
								txtPath.selectAll();
							}	
						}
					}
				}
			}
		);
		
		// filter
		
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent me) {
				// Every keystroke updates the pattern and refreshes the tree, which reapplies both
				// filters.
				patternFilter.setPattern(filterText.getText());
				treeViewer.refresh();
			}
		});
		
		checkboxFileFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each checkbox turns on its service type in the service filter; the tree is
				// refreshed so the result shows at once.
				serviceFilter.setFileFilterSelected(checkboxFileFilter.getSelection());
				treeViewer.refresh();
			}
		});
		
		checkboxRestFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				serviceFilter.setHttpFilterSelected(checkboxRestFilter.getSelection());
				treeViewer.refresh();
			}
		});
		
		checkboxSoapFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				serviceFilter.setSoapFilterSelected(checkboxSoapFilter.getSelection());
				treeViewer.refresh();
			}
		});
		
		checkboxWadlFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				serviceFilter.setWadlFilterSelected(checkboxWadlFilter.getSelection());
				treeViewer.refresh();
			}
		});
    	
		// reload

		btnReloadOnServer.addSelectionListener( 
			new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					
					// If reload is not available, the user sees a warning and a warning status
					// naming the reload process is logged; nothing is reloaded.
					if (!isReloadAvailable()) {
						DialogFactory.openExtendedWarning(FrontEnd.getDefault().getActiveWorkbenchShell(), "Information", Messages.RestEditor_ReloadFailureMessage);
						
						IStatus status = new Status(IStatus.WARNING, "de.lanritro.x4frontend", 
								Messages.RestEditor_HandlerNotFoundMessage + "999" + "/" + RELOAD_PROCESS);
						FrontEnd.getDefault().log(status);
						return;
					}

					// When a save is already waiting for a reload, the user is asked only to
					// confirm it. Button 0 reloads, and any other answer does nothing.
					if (hasUnreloadedChanges) {
						var dialog = new MessageDialog(
							getEditorSite().getShell(), 
							Messages.RestEditor_ReloadConfigFile, 
							Icons.SP_ICON.getImage(),
							Messages.RestEditor_SaveChangesReloadMessage,
							MessageDialog.QUESTION, 
							new String[] { "Reload", Messages.RestEditor_CancelButton }, 
							0
						);
						switch (dialog.open()) {
							case 0:
								reloadOnServer();
								break;
						}
					} else {
						// Otherwise the user chooses: button 0 saves and then reloads, button 1
						// reloads without saving, and button 2 or closing the dialog does nothing.
						var dialog = new MessageDialog(
								getEditorSite().getShell(), 
								Messages.RestEditor_ReloadConfigFile, 
								Icons.SP_ICON.getImage(),
								Messages.RestEditor_SaveChangesVorReloadMessage,
								MessageDialog.WARNING, 
								new String[] { Messages.RestEditor_SaveAndReloadButton, Messages.RestEditor_ReloadWithoutSavingButton, Messages.RestEditor_CancelButton }, 
								0
							);
							switch (dialog.open()) {
								case 0:
									doSave(null);
									reloadOnServer();
									break;
								case 1:
									reloadOnServer();
									break;
						}
					}
				}
			});
	}



	/**
	 * Gives focus to the tree when it exists; the composite receives focus only when there is no
	 * tree viewer.
	 */
	public void setFocus() {
		if (composite != null) {
			if (treeViewer != null) {
				treeViewer.getTree().setFocus();
				if (treeViewer.getSelection() == null)
					treeViewer.setSelection(new StructuredSelection(config), true);
			} else {
				composite.setFocus();
			}
		}
	}


	// ------------------------------------------------------------------------
	// content view 
	// ------------------------------------------------------------------------


	private void createTreeView(Composite composite) {
		// SWT.SINGLE allows one selected node, which every listener reads as the first element of
		// the selection.
		treeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

        var treeViewerGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeViewer.getTree().setLayoutData(treeViewerGridData);
        
		// setting filter
        treeViewer.addFilter(patternFilter);
        treeViewer.addFilter(serviceFilter);
		
		// set content-provider and label-provider
		treeViewer.setContentProvider(new WebserviceTreeContentProvider());
		treeViewer.setLabelProvider(new WebserviceTreeLabelProvider());
		// Tree nodes can be moved by drag and drop within the viewer.
		treeViewer.addDropSupport(DND.DROP_MOVE, 
			WebserviceTreeViewerDropAdapter.TRANSFER_TYPES, 
			new WebserviceTreeViewerDropAdapter(treeViewer));
		// The input is loaded before the comparator is set; the comparator then decides the order
		// of the shown nodes.
		loadTreeViewInput();
		treeViewer.setComparator(new WebserviceTreeSorter());
		
		// create context menu
		var contextMenu = new WebserviceEditorContextMenueSchema();
		// The context menu schema attaches the tree's right-click menu.
		contextMenu.create(treeViewer);

		// rebuild and fill the scope pane for the newly selected element
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The type checks below are separate if statements, not else-if. SoapOperation is
				// excluded from the REST operation check so that only its own form is built. Any
				// other node leaves the current form on top.
				var treeSelection = (TreeSelection) treeViewer.getSelection();
				var firstElement = treeSelection.getFirstElement();

				// set node scope
				
				if (firstElement instanceof ServiceHolderNode) {  
					// The old form is disposed and a new one built, which points the shared fields
					// at the new widgets before the fill reads or writes them.
					disposeGroup(grpScopeNode);
					createScopeNode();
					// The WADL row must exist before the fill, because fillWadlAllowed writes into
					// it.
					addWadlAllowedToGroupAccessRestriction();
					var selectedElement = (ServiceHolderNode)firstElement;
					fillScopeNodeForSelectedElement(selectedElement);
					
					stackLayout.topControl = grpScopeNode;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE);
				}

				// set include scope

				if (firstElement instanceof Include) {  
					disposeGroup(grpScopeInclude);
					createScopeInclude();
					addWadlAllowedToGroupAccessRestriction();
					var include = (Include)firstElement;
					fillScopeIncludeForSelectedElement(include);
					
					stackLayout.topControl = grpScopeInclude;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE);
				}

				// set file-service scope
				
				if (firstElement instanceof FileService) {
					// File services get no WADL row, and fillAccessRestriction does not fill one
					// for them.
					disposeGroup(grpScopeFile);
					createScopeFile();
					var fileService = (FileService)firstElement;
					
					fillScopeFileServiceForSelectedElement(fileService);

					stackLayout.topControl = grpScopeFile;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE);
				}
				
				// set http-service scope
				
				if (firstElement instanceof HttpService) {
					disposeGroup(grpScopeRest);
					createScopeRest();
					addWadlAllowedToGroupAccessRestriction();
					var httpService = (HttpService)firstElement;
					
					fillScopeHttpServiceForSelectedElement(httpService);
					
					stackLayout.topControl = grpScopeRest;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE);
				}
				
				// set operation scope
				if (firstElement instanceof Operation && !(firstElement instanceof SoapOperation)) {
					disposeGroup(grpScopeRestOperation);
					createScopeRestOperation();
					addWadlAllowedToGroupAccessRestriction();
					var operation = (Operation)firstElement;

					fillScopeOperationForSelectedElement(operation);

					stackLayout.topControl = grpScopeRestOperation;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE);
				}
				
				// set soap-service scope
				
				if (firstElement instanceof SoapService) {
					// The SOAP service form gets no WADL row and uses the largest minimum height
					// because of its two tables.
					disposeGroup(grpScopeSoap);
					createScopeSoap();
					var soapService = (SoapService)firstElement;
					
					fillScopeSoapServiceForSelectedElement(soapService);
					
					stackLayout.topControl = grpScopeSoap;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE);
				}
				
				// set soap operation scope 
				
				if (firstElement instanceof SoapOperation) {
					disposeGroup(grpScopeSoapOperation);
					createScopeSoapOperation();
					var soapOperation = (SoapOperation)firstElement;
					
					fillScopeSoapOperationForSelectedElement(soapOperation);
	
					stackLayout.topControl = grpScopeSoapOperation;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE);
				}
				
				// The WADL form is built here for the first time, since createControls does not
				// build it.
				if (firstElement instanceof WadlService) {
					disposeGroup(grpScopeWadl);
					createScopeWadl();
					var wadlService = (WadlService)firstElement;
					
					fillScopeWadlServiceForSelectedElement(wadlService);
					
					stackLayout.topControl = grpScopeWadl;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE);
				}
				
			}
		});

		// setting double-click behavior
		
		treeViewer
		.addDoubleClickListener(
			new IDoubleClickListener() {
				
				@Override
				public void doubleClick(DoubleClickEvent event) {
					// Resolves the href of a double-clicked Include. Any other node type, and an
					// include without href, gives null, and the double-click does nothing.
					String href =
							Utils.castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
							.map(StructuredSelection::getFirstElement)
							.map(Utils.castedOrNull(Include.class))
							.map(Include::getHref)
							.orElse(null);
					
					if(href != null && !href.trim().isEmpty()) {
						try {
							URI uri = new URI(href);
							
							// Only x4db URIs are opened. Any other scheme is silently ignored.
							if("x4db".equals(uri.getScheme())) {
								String fullPath = uri.getSchemeSpecificPart();
								
								//remove leading slashes
								while (fullPath.startsWith("/")) {
									fullPath = fullPath.substring(1);
								}
								
								// The first segment is the user collection (u1 in the example),
								// and the rest starting at the first slash is the project path
								// (/cfg/a.xml).
								String collection = fullPath.split("/")[0];
								String path = fullPath.substring(fullPath.indexOf("/"));
								
								// Files in another user's collection are refused with an error
								// message.
								if (!ServerConnection.getUserId().equals(collection)) {
									DialogFactory.openError(getSite().getShell(), Messages.ERROR, 
											"Could not open file. File must be located within the same repository user collection.");
									return;
								}
								
								// If the repository knows the path, a job opens the file in the
								// current workbench page. An unknown path opens nothing and shows
								// no message.
								var projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(path);
								if(projectPathQueryResult.isPresent()) {
									new OpenX4FileJob(projectPathQueryResult.get().toRepositoryFile(), 
											getSite().getPage())
									.schedule();
								}
							}
						} catch (URISyntaxException e) {
							// A malformed href is logged and reported. Every other failure is
							// reported as a missing file.
							FrontEnd.getDefault().logException(e);
							DialogFactory.openError(getSite().getShell(), Messages.ERROR, "Could not open file. File URL could not be parsed.");
						} catch (Exception e) {
							DialogFactory.openError(getSite().getShell(), Messages.ERROR, "Could not open file. File does not exist."); 
						}
					}
				}
					
			});

	}

	
	// ------------------------------------------------------------------------
	// fill scope
	// ------------------------------------------------------------------------
	
	private void fillScopeNodeForSelectedElement(ServiceHolderNode selectedElement) {
		// The label shows the node's type followed by a colon, and the text field shows its name.
		lblTxtElementName.setLabelText( selectedElement.getType() + ":" );
		lblTxtElementName.setText(selectedElement.getName());
		// The root's name field is made read-only.
		if (selectedElement instanceof Root) lblTxtElementName.getMText().setEditable(false);
		fillAccessRestriction(selectedElement);
	}
	
	
	private void fillScopeIncludeForSelectedElement(Include include) {
		lblTxtElementName.setLabelText( include.getType() + ":" );
		lblTxtElementName.setText( include.getName() );
		var href = include.getHref();
		// A null href leaves the field as it was built, so the modify listener does not run for
		// it.
		if (href != null ) lblTxtIncludeHref.setText(href);
		fillAccessRestriction(include);
	}
	
	
	private void fillScopeFileServiceForSelectedElement(FileService fileService) {
		var path = fileService.getPath();
		if (path != null ) lblTxtFileServicePath.setText(path);
		fillAccessRestriction(fileService);
	}


	private void fillScopeHttpServiceForSelectedElement(HttpService httpService) {
		// Loads the REST operation table, then the access settings; the WADL row was added by the
		// selection listener.
		restOperationTable.fillData(httpService);
		fillAccessRestriction(httpService);
	}
	
	
	private void fillScopeOperationForSelectedElement(Operation operation) {
		var optional =  Optional.of(operation);
	
		// The name goes into the disabled request-method row, and the process path into its own
		// row. Null values leave a row empty.
		optional.map(Operation::getName).ifPresent(lblTxtElementTyp::setText);
		optional.map(Operation::getProcess).ifPresent(restOperationProcessPath::setText);
		
		// A missing handler is shown as HTTP_METAXML. The model is not changed by the fill unless
		// the modify listener sees a difference.
		restInputModus.setText(
			(String) optional.map(Operation::getInputHandler)
				.map(InputOutputHandler::getType)
				.map(InputOutputType::value)
				.orElse(InputOutputType.HTTP_METAXML.value())
		);
		
		restOutputModus.setText(
			(String) optional.map(Operation::getOutputHanlder)
				.map(InputOutputHandler::getType)
				.map(InputOutputType::value)
				.orElse(InputOutputType.HTTP_METAXML.value())
		);
		
		// A missing placeholder flag is shown as Disabled.
		placeholderModus.setText(
			optional.map(Operation::getPlaceholdersEnabled).map(b -> b ? Messages.Enabled :  Messages.Disabled).orElse(Messages.Disabled)
		);
		fillAccessRestriction(operation);
	}
	
	
	private void fillScopeSoapServiceForSelectedElement(SoapService soapService) {
		// The prefix combo gets the service's non-null namespace prefixes before the stored target
		// prefix is written into it.
		var prefixItems = soapService.getNamespaces().stream()
			.map(Namespace::getPrefix)
			.filter(Objects::nonNull)
			.toArray(String[]::new);
		soapServicePrefix.setItems(prefixItems);
		
		var wsdl = soapService.getWsdl();
		// Each Wsdl field is copied only if it is set, so a missing mode, URL or prefix leaves its
		// widget at the value it was built with.
		if (wsdl != null) {
			if (wsdl.getMode() != null)
				wsdlModus.setText(wsdl.getMode().value());
			if (wsdl.getUrl() != null)
				lblTxtElementWsdlUrl.setText(wsdl.getUrl());
			if (wsdl.getTargetPrefix() != null)
				soapServicePrefix.setText(soapService.getWsdl().getTargetPrefix());			
		}

		if (soapService.getSoapVersion() != null) {
			// Maps the two flags back to the combo texts. When neither is set, the version combo
			// stays empty.
			var soap11 = soapService.getSoapVersion().isSoap11();
			var soap12 = soapService.getSoapVersion().isSoap12();
			if (soap11 && soap12)
				soapVersion.setText("Version 1.1 & Version 1.2");
			if (soap11 && !soap12)
				soapVersion.setText("Version 1.1");
			if (!soap11 && soap12)
				soapVersion.setText("Version 1.2");
		}
		
		// Tables are filled after the combos so both tables show the selected service.
		soapXsdTable.fillData(soapService);
		soapOperationTable.fillData(soapService);
		fillAccessRestriction(soapService);
	}
	
	
	private void fillScopeSoapOperationForSelectedElement(SoapOperation soapOperation) {
		var optional =  Optional.of(soapOperation);
		
		optional.map(Operation::getName).ifPresent(soapOperationName::setText);
		optional.map(Operation::getProcess).ifPresent(soapOperationProcessPath::setText);
		
		// Missing SOAP handlers are shown as SOAP_ENVELOPE, unlike REST operations.
		soapInputModus.setText(
			(String)optional.map(Operation::getInputHandler)
				.map(InputOutputHandler::getType)
				.map(InputOutputType::value)
				.orElse(InputOutputType.SOAP_ENVELOPE.value())
		);
		
		soapOutputModus.setText(
			(String)optional.map(Operation::getOutputHanlder)
				.map(InputOutputHandler::getType)
				.map(InputOutputType::value)
				.orElse(InputOutputType.SOAP_ENVELOPE.value())
		);
		
		placeholderModus.setText(
			optional.map(Operation::getPlaceholdersEnabled).map(b -> b ? Messages.Enabled :  Messages.Disabled).orElse(Messages.Disabled)
		);
		
		// A missing input or output message leaves its table empty.
		optional.map(SoapOperation::getInput).ifPresent(soapInputMessageTable::fillData);
		optional.map(SoapOperation::getOutput).ifPresent(soapOutputMessageTable::fillData);
		fillAccessRestriction(soapOperation);
	}
	
	
	private void fillScopeWadlServiceForSelectedElement(WadlService wadlService) {
		// Each WADL field is copied only if set; null fields keep the rows empty.
		var optional =  Optional.of(wadlService);
		
		optional.map(WadlService::getWadlPath).ifPresent(wadlPath::setText);
		optional.map(WadlService::getWadlBase).ifPresent(wadlBase::setText);
		optional.map(WadlService::getWadlBasePath).ifPresent(wadlBasePath::setText);
		fillAccessRestriction(wadlService);
	}
	
	/**
	 * Shows a string property with its inherit checkbox. An own value unchecks inherit, and null
	 * checks it and shows the inherited value, or an empty string for a node without parent. The
	 * text editability then follows the checkbox state.
	 */
	private void initializeValue(LabelTextWithCheckboxComposite composite, WebserviceNode element, Function<WebserviceNode, String> valueProducer) {
		var value = valueProducer.apply(element);
		if (value != null) {
			composite.setText(value);
			composite.getMCheckBox().setSelection(false);
			composite.setTextEditableIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				// The walk starts at the parent, since the node's own value is already known to be
				// null.
				composite.setText(getValueFromParent(valueProducer, element.getParent()));
			} else {
				composite.setText(EMPTY_STRING);
			}
			composite.getMCheckBox().setSelection(true);
			composite.setTextEditableIfCheckboxDeselected();
		}
	}
	
	/**
	 * Fills all access-restriction rows from the node. A set value unchecks inherit, and a null
	 * value checks it and shows the value found by walking up. The defaults at the top are an
	 * empty string, false, NONE and NONE.
	 */
	private void fillAccessRestriction(WebserviceNode element) {
		initializeValue(lblTxtRealm, element, WebserviceNode::getRealm);
		initializeValue(lblTxtPepApp, element, WebserviceNode::getPepApp);
		initializeValue(lblTxtPepAction, element, WebserviceNode::getPepAction);
		
		var guestAllowed = element.isGuestAllowed();
		if (guestAllowed != null) {
			lblCmbGuestAllowed.getMText().setText(guestAllowed.toString());
			lblCmbGuestAllowed.getMCheckBox().setSelection(false);
			lblCmbGuestAllowed.setComboboxEnabledIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				lblCmbGuestAllowed.getMText().setText(getGuestAllowedFromParent(element.getParent()).toString());
			} else {
				lblCmbGuestAllowed.getMText().setText("false");
			}
			lblCmbGuestAllowed.getMCheckBox().setSelection(true);
			lblCmbGuestAllowed.setComboboxEnabledIfCheckboxDeselected();
		}
		
		var tokenReturn = element.getTokenReturn();
		if (tokenReturn != null) {
			lblCmbTokenReturn.getMText().setText(tokenReturn.value());
			lblCmbTokenReturn.getMCheckBox().setSelection(false);
			lblCmbTokenReturn.setComboboxEnabledIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				// The combo shows value(), while the combo items and the listeners use the
				// constant names.
				lblCmbTokenReturn.getMText().setText(getTokenReturnFromParent(element.getParent()).value());
			} else {
				lblCmbTokenReturn.getMText().setText(TokenReturnType.NONE.value());
			}
			lblCmbTokenReturn.getMCheckBox().setSelection(true);
			lblCmbTokenReturn.setComboboxEnabledIfCheckboxDeselected();
		}
		
		var loginFailure = element.getLoginFailureReturn();
		if (loginFailure != null) {
			loginFailureReturn.getMText().setText(loginFailure.value());
			loginFailureReturn.getMCheckBox().setSelection(false);
			loginFailureReturn.setComboboxEnabledIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				loginFailureReturn.getMText().setText(getLoginFailureReturnFromParent(element.getParent()).value());
			} else {
				loginFailureReturn.getMText().setText(LoginFailureReturnType.NONE.value());
			}
			loginFailureReturn.getMCheckBox().setSelection(true);
			loginFailureReturn.setComboboxEnabledIfCheckboxDeselected();
		}

		// The WADL row is filled only for node types that carry the flag, matching
		// getWadlAllowedFromNode.
		if (element instanceof StructureNode || element instanceof HttpService || (element instanceof Operation && !(element instanceof SoapOperation))) {
			fillWadlAllowed(element);
		}
	}
	
	/**
	 * Same inherit pattern as the other combos, for the WADL flag; at the top of the tree the
	 * default is false.
	 */
	private void fillWadlAllowed(WebserviceNode element) {
		Boolean isWadlAllowed = getWadlAllowedFromNode(element);
		if (isWadlAllowed != null) {
			wadlAllowed.getMText().setText(isWadlAllowed.toString());
			wadlAllowed.getMCheckBox().setSelection(false);
			wadlAllowed.setComboboxEnabledIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				wadlAllowed.getMText().setText(getWadlAllowedFromParent(element.getParent()).toString());
			} else {
				wadlAllowed.getMText().setText("false");
			}
			wadlAllowed.getMCheckBox().setSelection(true);
			wadlAllowed.setComboboxEnabledIfCheckboxDeselected();
		}
	}
	
	
	
	// ------------------------------------------------------------------------
	// parent object iteration
	//
	// if the child doesn't have a value, we iterate to the parent object and check
	// if a value is set. then if no objects are available we choose default values
	// ------------------------------------------------------------------------
	

	public static String getValueFromParent(Function<WebserviceNode, String> valueProducer, WebserviceNode parent) {
		// Returns the first non-null value from the given node upward. For example, an operation
		// and its service without realm, under a node with realm r1, give r1. If no node in the
		// chain has a value, it returns an empty string.
		var value = valueProducer.apply(parent);
		if (value != null) {
			return value;
		}
		if (parent.getParent() != null) return getValueFromParent(valueProducer, parent.getParent());
		return EMPTY_STRING;
	}

	/**
	 * Same walk, fixed to the realm property.
	 */
	public static String getRealmFromParent(WebserviceNode element) {
		var realm = element.getRealm();
		if (realm != null) return realm;
		if (element.getParent() != null) return getRealmFromParent(element.getParent());
		return EMPTY_STRING;
	}
	
	/**
	 * Walks up for the first explicit guest flag; false when no node in the chain sets one.
	 */
	public static Boolean getGuestAllowedFromParent(WebserviceNode element) {
		var guestAllowed = element.isGuestAllowed();
		if (guestAllowed != null) return guestAllowed;
		if (element.getParent() != null) return getGuestAllowedFromParent(element.getParent());
		
		return false;
	}

	/**
	 * Walks up for the first token return type; NONE when no node in the chain sets one.
	 */
	public static TokenReturnType getTokenReturnFromParent(WebserviceNode element) {
		var tokenReturn = element.getTokenReturn();
		if (tokenReturn != null) return tokenReturn;
		if (element.getParent() != null) return getTokenReturnFromParent(element.getParent());
		
		return TokenReturnType.NONE;
	}
	
	/**
	 * Walks up for the first login failure type; NONE when no node in the chain sets one.
	 */
	public static LoginFailureReturnType getLoginFailureReturnFromParent(WebserviceNode element) {
		var loginFailureReturn = element.getLoginFailureReturn();
		if (loginFailureReturn != null) return loginFailureReturn;
		if (element.getParent() != null) return getLoginFailureReturnFromParent(element.getParent());
    	
    	return LoginFailureReturnType.NONE;
	}
	
	/**
	 * Nodes that cannot carry the flag return null from getWadlAllowedFromNode and are skipped, so
	 * a SOAP operation's value comes from the nearest ancestor that carries one, or false.
	 */
	public static Boolean getWadlAllowedFromParent(WebserviceNode element) {
		Boolean isWadlAllowed = getWadlAllowedFromNode(element);
		if (isWadlAllowed != null) return isWadlAllowed;
		if (element.getParent() != null) return getWadlAllowedFromParent(element.getParent());
		return false;
	}
	
	/**
	 * Null means either that the flag is unset or that the node type has no such flag; the callers
	 * treat both cases the same way.
	 */
	private static Boolean getWadlAllowedFromNode(WebserviceNode element) {
		if(element instanceof StructureNode) return ((StructureNode) element).isWadlAllowed();
		if(element instanceof HttpService) return ((HttpService) element).isWadlAllowed();
		if(element instanceof Operation && !(element instanceof SoapOperation)) return ((Operation) element).isWadlAllowed();
		return null;
	}
	
	
	// ------------------------------------------------------------------------
	// tree viewer loader
	// ------------------------------------------------------------------------

	private void loadTreeViewInput() {
		// The tree input is a one-element array holding config, and the tree is expanded two
		// levels deep.
		var treeInput = new Object[] { config };
		treeViewer.setInput(treeInput);
		treeViewer.expandToLevel(2);
	}


	// ------------------------------------------------------------------------
	// save & edit actions
	// ------------------------------------------------------------------------
	
	@Override
	protected void setInput(IEditorInput input) {
		// An editor opened from a plain file store while not connected to a server closes itself
		// without loading.
		super.setInput(input);

		if (input instanceof FileStoreEditorInput && !FrontEnd.getDefault().isConnected()) {
			// opened from a file store but not connected to a server
			close(false);
			return;
		}
		
		// Any input other than a repository store throws in initializeInputStream; that failure,
		// like any parse, transform or JAXB failure, is logged and closes the editor.
		try (var is = initializeInputStream(input)) {
			var dbf = DocumentBuilderFactory.newInstance();
			// the configuration must not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			var db = dbf.newDocumentBuilder();                          
			var doc = db.parse(is);
			
			// The correction stylesheet is loaded from this class's package, and the transformed
			// DOM, not the raw file, is what gets unmarshalled.
			var mappingStream = getClass().getResourceAsStream("configCorrection.xsl");

			// apply the correction stylesheet to the DOM
			var factory = TransformerFactory.newInstance();
			var transformer = factory.newTransformer(new StreamSource(mappingStream));
			var domResult = new DOMResult();
			transformer.transform( new DOMSource(doc), domResult );

			var xpath = XPathFactory.newInstance().newXPath();
	        // Reads the root element's name; a Constant root selects the Constant model, and any
	        // other name the Root model.
	        var rootName = (String)xpath.evaluate( "name(/*)", domResult.getNode(), XPathConstants.STRING );
	        
	        var context = rootName.equals("Constant") ? 
	        	JAXBContext.newInstance(Constant.class) :
	        	JAXBContext.newInstance(Root.class);

			var unmarshaller = context.createUnmarshaller();
			if (rootName.equals("Constant")) {
				JAXBElement<Constant> constantRoot = unmarshaller.unmarshal(domResult.getNode(), Constant.class);
				this.config = constantRoot.getValue();	
				
			} else {
				// if we load a file with configuration
				JAXBElement<Root> root = unmarshaller.unmarshal(domResult.getNode(), Root.class);
				this.config = root.getValue();					
			}
		} catch (Exception e) {
			// Exceptions are logged before the editor closes, so config stays null.
			FrontEnd.getDefault().logException(e);
			close(false);
		}
	}


	/**
	 * Opens the repository file store and uses its name as the part name, which getPartName keeps
	 * for Constant documents.
	 */
	private InputStream initializeInputStream(IEditorInput input) throws CoreException {
		if (input instanceof RepositoryStoreEditorInput) {
			var editorInput = (RepositoryStoreEditorInput)input;
			var store = editorInput.getFileStore();
			InputStream is = store.openInputStream(EFS.NONE, null);
			setPartName(store.getName());
			return is;
		}
		throw new IllegalArgumentException(Messages.AdapterEditor_illegalArgumentException_text + ": " + input);
	}

	
	@Override
	public void doSave(IProgressMonitor monitor) {
        // check for wrong includes if necessary
        if (ContentNodeValidator.INSTANCE.hasWrongIncludes(config))
        {
           // Includes found wrong by the validator are removed only after the user confirms with
           // button 0. Any other answer stops the save, and the model is left unchanged.
           var msgbox = new MessageDialog(
              Display.getCurrent().getActiveShell(), 
              Messages.WrongIncludes_header, 
              null, 
              Messages.WrongIncludes_text, 
              MessageDialog.NONE, 
              0,
              new String[]{Messages.WrongIncludes_continue, Messages.WrongIncludes_back}
           );
           if (msgbox.open() != 0) return;

           // let's remove them                                                                        
           ContentNodeValidator.INSTANCE.removeWrongIncludes(config);
        }
		
		// get the current input
		IEditorInput input = getEditorInput();
		
		// The persistence helper writes through writeToRepository; a CANCEL result returns before
		// anything is reset, so the editor stays dirty.
		RepositoryContentPersitance.SaveResult result = 
				new RepositoryContentPersitance(input, monitor, this::writeToRepository).saveEditorContent();
		if(result == RepositoryContentPersitance.SaveResult.CANCEL) return;
		
		// After a save the undo history is dropped and both change markers reset, so the saved
		// state becomes the new clean baseline.
		executor.disposeContext();
		operations = 0;
		formChanged = false;
		// A successful save means the server is now behind, so the reload button shows the
		// pending-reload warning in every editor of this class.
		setUnreloadedChanges(true);
		markSaved();
		// Selecting the root rebuilds the node form from the saved model.
		treeViewer.setSelection(new StructuredSelection(config), true);
		treeViewer.refresh();
	}


	/**
	 * Marshals config as formatted XML. For a Constant document, the wrapping JAXBElement gives
	 * the root element the name Constant, the name setInput checks for when loading.
	 */
	private void writeToRepository(OutputStream os) {
		try {
			if (config instanceof Constant) {
				var context = JAXBContext.newInstance(Constant.class);
				var marshallerObj = context.createMarshaller();
				marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				JAXBElement<Constant>  constant = new JAXBElement<>(new QName("Constant"), Constant.class, (Constant)config);
				marshallerObj.marshal(constant, os);
				
			} else {
				var context = JAXBContext.newInstance(Root.class);
				var marshallerObj = context.createMarshaller();
				marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				marshallerObj.marshal(config, os);			
			}
		} catch (JAXBException e) {
			// A concurrent-modification failure is unwrapped and rethrown as is, so the
			// persistence helper can handle it apart from other failures, which are logged and
			// wrapped.
			if(e.getLinkedException() instanceof ConcurrentContentModificationException) {
				throw (ConcurrentContentModificationException) e.getLinkedException();
			} else {
				FrontEnd.getDefault().logException(e);
				throw new RuntimeException(e);
			}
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
	
	
	@Override
	public boolean isDirty() {
		return changed;
	}


	/**
	 * Marks a direct form edit: unlike executor operations, it also sets formChanged, so undoing
	 * every operation does not make the editor clean.
	 */
	public void markDirty() {
		formChanged = true;
		changed = true;
		// notifies about the property change
		firePropertyChange(PROP_DIRTY);
	}


	/**
	 * Clears only the dirty flag; the counter and formChanged are reset by doSave.
	 */
	private void markSaved() {
		this.changed = false;
		// notifies about the property change
		firePropertyChange(PROP_DIRTY);
	}


	public TreeViewer getTreeViewer()
	{
		return treeViewer;
	}
	
	public WebserviceEditorExecutor getExecutor() {
		return executor;
	}


	/**
	 * Renames the node, refreshes the tree, and copies the new name into the form when the renamed
	 * node is the selected one.
	 */
	public void renameTreeElement(StructureNode node, String newValue) {
		node.setName(newValue);
		treeViewer.refresh();

    	var treeSelection = (TreeSelection) treeViewer.getSelection();
    	var selectedElement = treeSelection.getFirstElement();
    	if (selectedElement != null && selectedElement.equals(node))
    		lblTxtElementName.setText(node.getName());
	}
	
	<E extends WebserviceNode, P extends WebserviceNode> void deleteElement(E element, BiConsumer<P, E> deleteFunction) {
		// The parent is cast without a check, so the deleteFunction must match the actual parent
		// type, or accept fails with a ClassCastException.
		@SuppressWarnings("unchecked") 
		var parent = (P) element.getParent();
		deleteFunction.accept(parent, element);
	}


    /**
     * Detaches the element from its parent by node type and removes it from the tree. Operations
     * on HTTP services and SOAP operations go through their own parent classes.
     */
    public void deleteTreeElement(WebserviceNode element, boolean resetSelection)
    {
    	if (element instanceof Constant) deleteElement((Constant) element, ContentNode::removeConstant);
    	if (element instanceof Remainder) deleteElement((Remainder) element, ContentNode::clearRemainder);
    	if (element instanceof Variable) deleteElement((Variable) element, ContentNode::clearVariable);
    	if (element instanceof Include) deleteElement((Include) element, ContentNode::removeInclude);
    	if (element instanceof Service) deleteElement((Service) element, ServiceHolderNode::clearService);
    	if (element instanceof Operation && !(element instanceof SoapOperation)) deleteElement((Operation) element, HttpService::removeOperation);
    	if (element instanceof SoapOperation) deleteElement((SoapOperation) element, SoapService::removeOperation);
    	
    	// Removes the element from the viewer, then refreshes to redraw the parent.
    	treeViewer.remove(element);
    	treeViewer.refresh();
    	
    	// With resetSelection false, as the table delete buttons pass, the current selection
    	// stays.
    	if (resetSelection) treeViewer.setSelection(new StructuredSelection(config), true);
    }
    
    <E extends WebserviceNode, P extends WebserviceNode> void addElement(E element, BiConsumer<P, E> adder) {
    	@SuppressWarnings("unchecked")
		var parent = (P) element.getParent();
    	// Relies on the element still holding its parent reference, which the add function
    	// receives.
    	adder.accept(parent, element);
    }
    
	/**
	 * Puts a removed element back under its parent by node type, shows it in the tree and selects
	 * it, which rebuilds the form for it.
	 */
	public void reAddTreeElement(WebserviceNode element)
	{
    	if (element instanceof Constant) addElement((Constant) element, ContentNode::addConstant);
    	if (element instanceof Remainder) addElement((Remainder) element, ContentNode::setRemainder);
    	if (element instanceof Variable) addElement((Variable) element, ContentNode::setVariable);
    	if (element instanceof Include) addElement((Include) element, ContentNode::addInclude);
    	if (element instanceof Service) addElement((Service) element, ServiceHolderNode::setService);
    	if (element instanceof Operation && !(element instanceof SoapOperation)) addElement((Operation) element, HttpService::addOperation);
    	if (element instanceof SoapOperation) addElement((SoapOperation) element, SoapService::addOperation);
        
		treeViewer.add(element.getParent(), element);
		treeViewer.refresh();
		treeViewer.setSelection(new StructuredSelection(element), true);
	}
	
	
	/**
	 * Decides the reload button's icon and whether a reload is attempted; here it always returns
	 * true.
	 */
	private boolean isReloadAvailable() {
		return true;
	}

	/**
	 * Disposes a form group unless it is null, as before the WADL form's first creation, or
	 * already disposed.
	 */
	private static void disposeGroup(Group group) {
		if (group != null && !group.isDisposed()) group.dispose();
	}

	
	/**
	 * Asks the server to reload the configuration. Only success clears the pending-reload flag; a
	 * ServiceException shows an error and leaves the flag set.
	 */
	private void reloadOnServer() {
		try {
			LegacyService.INSTANCE.reloadRestConfig();
			setUnreloadedChanges(false);
		} catch (ServiceException e) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RestEditor_Error, Messages.RestEditor_FailedToReloadMessage);
		}
	}

	
	/**
	 * Writes the shared static flag and updates this editor's button only. Other open editors
	 * change their icon only when they call this method themselves.
	 */
	private void setUnreloadedChanges(boolean hasUnreloadedChanges) {
		WebserviceEditor.hasUnreloadedChanges = hasUnreloadedChanges;
		
		if (!isReloadAvailable()) {
			btnReloadOnServer.setToolTipText("");
			btnReloadOnServer.setImage(Icons.WARNING_SMALL.getImage());
		} else if (hasUnreloadedChanges) {
			btnReloadOnServer.setToolTipText(Messages.RestEditor_UnreloadedChanges);
			// Pending changes are shown as the refresh icon with a warning decoration overlaid in
			// the bottom-left corner.
			btnReloadOnServer.setImage(
					new DecorationOverlayIcon(
							Icons.REFRESH_BLUE.getImage(), 
							PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING), 
							IDecoration.BOTTOM_LEFT
					).createImage());
		} else {
			btnReloadOnServer.setToolTipText("");
			btnReloadOnServer.setImage(Icons.REFRESH_BLUE.getImage());
		}
	}
	
	
	@Override
	public void dispose() {
		// Drops this editor's undo context from the operation history when the editor is disposed.
		executor.disposeContext();
	}
	
}
