/*
 * Eclipse editor that loads a stored list of SQL statements as XML into a StatementsRoot model,
 * shows it as an editable tree, and saves it back through RepositoryContentPersitance. A
 * connection bar takes an adapter path (typed, picked from a recent list, or dropped on the left
 * pane); a background LoadDBStructureJob reads that adapter file and fetches the database
 * structure from LegacyService, then a RefreshDBViewerJob updates the widgets on the UI thread.
 * The fields jdbcConnectorDoc and dataSourceRoot are shared by both jobs, the tree views, the edit
 * operators and statement execution. Edits go through DatabaseEditorExecutor, which feeds the
 * undo/redo actions and the dirty flag.
 */
package de.lanritro.x4frontend.editor.databaseeditor;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedParameterColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedPreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Statement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.StatementsRoot;
import de.lanritro.x4frontend.editor.databaseeditor.provider.DatabaseTreeContentProvider;
import de.lanritro.x4frontend.editor.databaseeditor.provider.DatabaseTreeLabelProvider;
import de.lanritro.x4frontend.editor.databaseeditor.provider.StatementTreeContentProvider;
import de.lanritro.x4frontend.editor.databaseeditor.provider.StatementTreeLabelProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.DatabaseTreeViewerDropAdapter;
import de.lanritro.x4frontend.editor.databaseeditor.ui.StatementContextMenuProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.StatementResultDialog;
import de.lanritro.x4frontend.editor.databaseeditor.ui.action.DatabaseEditorAction;
import de.lanritro.x4frontend.editor.databaseeditor.ui.action.EditNodeAction;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dnd.DatabaseTreeViewerDragAdapter;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dnd.StatementTreeViewerDropAdapter;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditDeleteOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditFromOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditInsertOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditSelectOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditUpdateOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditWhereOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.NamedParameterColumnOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.NamedPreparedStatementOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.SetEntryOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.ValueOperator;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Holds the parsed statement model, the last loaded connector and database structure, and the
 * widgets built in createPartControl; most fields stay null until createControls has run.
 */
@SuppressWarnings("restriction")
public class DatabaseEditor extends X4Editor {
	/**
	 * Preference key under which the recent adapter paths are stored as one comma-separated
	 * string.
	 */
	private static final String RECENT_JNDI_NAMES_KEY = "recentJNDINames"; //$NON-NLS-1$
	public final static String NAME = Messages.DatabaseEditor_EditorName;
	public final static String ID = "de.lanritro.x4frontend.newdatabaseeditor"; //$NON-NLS-1$
	/**
	 * Configuration-scope preference node, so the recent-path list is shared by every editor with
	 * this ID rather than being kept per file.
	 */
	private static final IEclipsePreferences DBEDITOR_PREFERENCE_NODE = ConfigurationScope.INSTANCE.getNode(ID);

	private static final Image inactiveImage = Icons.DROP_INPUT_HERE.getImage();
	private static final Image activeImage = Icons.DROP_INPUT_HERE_ACTIVE.getImage();

	/**
	 * Dirty flag read by isDirty; it is only changed through markDirty so the workbench is
	 * notified each time.
	 */
	private boolean changed;
	/**
	 * Database structure from the last successful load; while it is null, changeLayout shows the
	 * drop canvas instead of the database tree.
	 */
	private DataSource dataSourceRoot;
	private StatementsRoot fileRoot;
	/**
	 * Parsed adapter file of the current connection; its property elements supply the JNDI name
	 * and connection URL, and a copy goes into every execution request.
	 */
	private Document jdbcConnectorDoc;

	private TreeViewer databaseViewer;
	private TreeViewer statementViewer;
	private Composite stackParent;
	private Composite composite;
	private Group databaseGroup;
	private Group statementGroup;
	private Button connectButton;
	private StackLayout stackLayout;
	private Image imageToUse;
	private Canvas canvas;
	private ComboViewer connectComboViewer;
	private DatabaseEditorExecutor executor;
	private Button executeStatementButton;
	/**
	 * Maps a statement-node class to the edit action opened by a double click; filled once in
	 * initEditActionRegistry.
	 */
	private HashMap<Class<?>,DatabaseEditorAction> editActionRegistry = new HashMap<>();
	private Label statusLabel;
	private Group connectionGroup;

	@Override
	protected void setInput(IEditorInput input) {
		// Only input that is not a RepositoryFileInput makes initializeInputStream throw an
		// IllegalArgumentException, which the catch below does not cover; read, access and XML
		// failures close the editor after showing an error.
		super.setInput(input);
		if (input instanceof FileStoreEditorInput) {
			if(!FrontEnd.getDefault().isConnected()) {
				close(false);
				return;
			}
		}
		try {
			try(InputStream is = initializeInputStream(input)) {
				JAXBContext context = JAXBContext.newInstance(StatementsRoot.class);
				Unmarshaller um = context.createUnmarshaller();
				um.setEventHandler(new DefaultValidationEventHandler());
				StreamSource xmlSource = new StreamSource(is);
				// On success fileRoot holds the whole statement tree; createControls later reads
				// it, so the input must be set before the part control is built.
				fileRoot = um.unmarshal(xmlSource, StatementsRoot.class).getValue();
			}
		} catch (IOException| CoreException | JAXBException e) {
			DialogFactory.openError(Messages.ProcessDesignerEditor_exception_loadfailed, e.getMessage());
			FrontEnd.getDefault().logException(e);
			close(false);
		}
	}

	private InputStream initializeInputStream(IEditorInput input) throws CoreException {
		if(input instanceof RepositoryFileInput) {
			RepositoryFile repositoryFile = ((RepositoryFileInput)input).getRepositoryFile();
			// Returns the stream unread; setInput closes it through try-with-resources, and the
			// part name becomes the repository file name as a side effect.
			InputStream is = new RepositoryInputStream(repositoryFile);
			setPartName(repositoryFile.getName());
			return is ;
		}
		throw new IllegalArgumentException(Messages.AdapterEditor_illegalArgumentException_text + ": " + input); //$NON-NLS-1$
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
		// writeToOutput is handed in as the callback that serialises fileRoot into the stream
		// opened by the persistence helper.
		final RepositoryContentPersitance.SaveResult result=new RepositoryContentPersitance(getEditorInput(),monitor, this::writeToOutput).saveEditorContent();
		// A cancelled save leaves the dirty flag set; any other result clears it.
		if (result==RepositoryContentPersitance.SaveResult.CANCEL) { return; }
		markDirty(false);
	}

	private void writeToOutput(OutputStream os) {
		try {
			JAXBContext context = JAXBContext.newInstance(StatementsRoot.class);
			Marshaller marshallerObj = context.createMarshaller();
			marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshallerObj.marshal(fileRoot, os);

		} catch (JAXBException e) {
			// A ConcurrentContentModificationException wrapped by JAXB is rethrown as itself,
			// unchecked, so the save caller sees that type instead of a generic RuntimeException;
			// every other failure shows a dialog, is logged and is rethrown wrapped.
			if(e.getLinkedException() instanceof ConcurrentContentModificationException) {
				throw (ConcurrentContentModificationException) e.getLinkedException();
			} else {
				DialogFactory.openError(Messages.ProcessDesignerEditor_exception_savefailed, e.getMessage());
				FrontEnd.getDefault().logException(e);
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException("Save as is not supported"); //$NON-NLS-1$
	}

	@Override
	public boolean isDirty() {
		return changed;
	}

	public void markDirty(boolean changed) {
		this.changed=changed;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public void createPartControl(Composite parent) {
		// createControls makes the executor first; the undo/redo group below needs its undo
		// context, so this call must stay ahead of it.
		createControls(parent);

		UndoRedoActionGroup undoRedoGroup = new UndoRedoActionGroup(getEditorSite(), executor.getUndoContext(), true);
		undoRedoGroup.fillActionBars(getEditorSite().getActionBars());
		undoRedoGroup.updateActionBars();
	}

	private void createControls(Composite parent) {
		// Created before any tree is built, because the drop adapter, context menu and edit
		// actions all capture getExecutor()::execute; the markDirty callback lets executed
		// commands set the dirty flag.
		executor = new DatabaseEditorExecutor(getEditorSite().getWorkbenchWindow().getWorkbench(), this::markDirty);
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns: the connection bar spans all of them, the database and statement groups
		// share the row below.
		composite.setLayout(new GridLayout(3, false));

		createConnectionGroup(composite);
		
		createDatabaseGroup(composite);
		createStatementGroup(composite);

		composite.pack();
	}

	private void createDatabaseGroup(Composite parent) {
		databaseGroup = new Group(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Width hint only; both groups grab extra space, so this sets the starting proportion
		// against the statement group's 500.
		gridData.widthHint = 300;
		gridData.heightHint = -1;
		databaseGroup.setLayoutData(gridData);
		databaseGroup.setLayout(new GridLayout(3, false));
		databaseGroup.setText(Messages.DatabaseEditor_NavigatorGroup_Title);

		createDatabaseTreeView(databaseGroup);
		
		createDatabaseListener();
	}

	private void createConnectionGroup(Composite composite) {
		 connectionGroup = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 3;
		connectionGroup.setLayoutData(gridData);

		connectionGroup.setLayout(new GridLayout(5, false));
		connectionGroup.setText(Messages.DatabaseEditor_ConnectionGroup_Label);

		Label connectUiLabel = new Label(connectionGroup, SWT.NULL);
		connectUiLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		connectUiLabel.setText(Messages.DatabaseEditor_ConnectUILabel);

		connectComboViewer = new ComboViewer(connectionGroup, SWT.BORDER | SWT.DROP_DOWN);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gridData.widthHint = 240;
		connectComboViewer.getCombo().setLayoutData(gridData);
		connectComboViewer.setContentProvider(new ArrayContentProvider());

		// Records the file's saved adapter path as most recent before the list is read, so it
		// appears first in the combo; persistJNDIName touches connectComboViewer, which is why the
		// viewer and its content provider are created above this line.
		if (fileRoot != null && fileRoot.getAdapterPath() != null && !fileRoot.getAdapterPath().isEmpty()) {
			persistJNDIName(fileRoot.getAdapterPath());
		}

		// The split pattern also removes spaces around each comma, matching the ", " separator
		// used when the list is written.
		String[] recentJNDINames = DBEDITOR_PREFERENCE_NODE.get(RECENT_JNDI_NAMES_KEY, "").split("\\s*,\\s*"); //$NON-NLS-1$ //$NON-NLS-2$
		connectComboViewer.setInput(recentJNDINames);

		if (fileRoot != null) {
			// Shows the saved adapter path, or an empty field when the file has none.
			connectComboViewer.getCombo().setText(Objects.toString(fileRoot.getAdapterPath(), "")); //$NON-NLS-1$
		}

		connectButton = new Button(connectionGroup, SWT.NONE);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		connectButton.setLayoutData(gridData);
		connectButton.setText(Messages.DatabaseEditor_AddDatasourceButton_Text);

		statusLabel = new Label(connectionGroup, SWT.NULL);
		statusLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		statusLabel.setText(Messages.DatabaseEditor_ConnectionStatus_Disconnected);

		executeStatementButton = new Button(connectionGroup, SWT.PUSH);
		executeStatementButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		executeStatementButton.setText(Messages.DatabaseEditor_ExecuteStatementButtonText);
		// Stays disabled until a connection load succeeds, because a request without connector
		// data cannot be executed.
		executeStatementButton.setEnabled(false);

		createConnectionGroupListener();
	}

	private void createConnectionGroupListener() {
		connectComboViewer.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter in the combo and clicking the connect button both start a load
				// with the current text; an empty text does nothing.
				Optional.ofNullable(connectComboViewer.getCombo().getText())
					.filter(Utils.not(String::isEmpty))
					.ifPresent(DatabaseEditor.this::loadDBStructureByUrl);
			}
		});

		connectButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Optional.ofNullable(connectComboViewer.getCombo().getText())
				.filter(Utils.not(String::isEmpty))
				.ifPresent(DatabaseEditor.this::loadDBStructureByUrl);
				super.widgetSelected(e);
			}
		});

		executeStatementButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The statement model is marshalled into a dom4j DocumentResult instead of a
				// stream so its root element can be added directly into the request document.
				DocumentResult dr = new DocumentResult();
				try {
					JAXBContext context = JAXBContext.newInstance(StatementsRoot.class);
					Marshaller marshallerObj = context.createMarshaller();
					marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
					marshallerObj.marshal(fileRoot, dr);
				} catch (JAXBException ex) {
					FrontEnd.getDefault().logException(ex);
					DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatement_JAXBException);
					return;
				}
				// The request has a Data root holding the statements root and, after a connection,
				// the adapter file root.
				Document dataDoc = DocumentHelper.createDocument(DocumentHelper.createElement("Data")); //$NON-NLS-1$
				dataDoc.getRootElement().add(dr.getDocument().getRootElement());
				if (jdbcConnectorDoc != null) {
					// A copy is added so jdbcConnectorDoc, reused by every later execution and by
					// getStringOptFromDoc, is not altered.
					dataDoc.getRootElement().add(jdbcConnectorDoc.getRootElement().createCopy());
				}
				try {
					ServiceResponse response = LegacyService.INSTANCE.executeSql(dataDoc);
					Document doc = DocumentHelper.parseText(new String(response.getContent(), response.getContentType().getCharset()));
					// The result tag comes only from the first statement; with no statements the
					// Optional is empty.
					Optional<String> resultTag = fileRoot.getStatements().stream().findFirst().map(Statement::getResulttag);
					// The editor input is cast to RepositoryFileInput, the only input type
					// setInput accepts.
					new StatementResultDialog(Display.getCurrent().getActiveShell(), doc, resultTag, ((RepositoryFileInput)getEditorInput()).getRepositoryFile()).open();
				} catch (ServiceException ex) {
					FrontEnd.getDefault().logException(ex);
					DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatementRemoteExcpetion);
				} catch (DocumentException ex) {
					FrontEnd.getDefault().logException(ex);
					DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatementDocumentExcpetion);
				}
			}
		});
	}

	private void createStatementGroup(Composite composite) {
		statementGroup = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 500;
		gridData.heightHint = -1;
		statementGroup.setLayoutData(gridData);
		statementGroup.setLayout(new GridLayout(1, false));
		statementGroup.setText(Messages.DatabaseEditor_StatementGroupTitle);

		createStatementTreeView(statementGroup);	
	}

	private void createStatementTreeView(Composite composite) {
		Composite treeParentComposite = new Composite(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;
		treeParentComposite.setLayoutData(gridData);
		treeParentComposite.setLayout(new GridLayout(1, false));

		// Single selection: the double-click handler and edit actions act on the first selected
		// element only.
		statementViewer = new TreeViewer(treeParentComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		statementViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		statementViewer.getTree().setLinesVisible(true);

		TreeViewerColumn nameTreeViewerColumn = new TreeViewerColumn(statementViewer, SWT.LEFT);
		TreeViewerColumn valueTreeViewerColumn = new TreeViewerColumn(statementViewer, SWT.LEFT);

		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		// TreeColumnLayout replaces the GridLayout on the parent composite; it sizes the columns,
		// the name column fixed at 250 pixels and the value column taking the remaining width.
		statementViewer.getTree().getParent().setLayout(treeColumnLayout);
		treeColumnLayout.setColumnData(nameTreeViewerColumn.getColumn(), new ColumnPixelData(250 ));
		treeColumnLayout.setColumnData(valueTreeViewerColumn.getColumn(), new ColumnWeightData(50));

		statementViewer.setContentProvider(new StatementTreeContentProvider());
		statementViewer.setLabelProvider(new StatementTreeLabelProvider());
		// Drops on the statement tree are turned into commands and run through the executor, so
		// they join the undo history and mark the editor dirty like any other edit.
		statementViewer.addDropSupport(DND.DROP_MOVE, StatementTreeViewerDropAdapter.TRANSFER_TYPES, new StatementTreeViewerDropAdapter(statementViewer, getExecutor()::execute));

		// The supplier reads dataSourceRoot at the time the menu is used, so menu entries see a
		// connection loaded after the editor opened.
		MenuManager menuMgr = new StatementContextMenuProvider(statementViewer, ()-> dataSourceRoot, executor::execute);
		getSite().registerContextMenu(menuMgr, statementViewer);

		initEditActionRegistry();
		
		// Lookup is by exact runtime class, so a selected node whose class is not a registered
		// key, even a subclass, opens nothing.
		statementViewer.addDoubleClickListener(dClickEvt -> 
			Optional.ofNullable(dClickEvt.getSelection()).map(Utils.castedOrNull(TreeSelection.class))
				.map(StructuredSelection::getFirstElement)
				.map(Object::getClass)
				.map(editActionRegistry::get)
				.ifPresent(Action::run));

		if(fileRoot != null) {
			// The root is wrapped in an array so the StatementsRoot itself shows as the top tree
			// item; level 2 opens it and its direct children.
			statementViewer.setInput(new Object[] {fileRoot});
			statementViewer.expandToLevel(2);
		}

	}
	private void createDatabaseTreeView(Composite composite) {
		// A StackLayout shows either the drop canvas or the database tree in the same space;
		// changeLayout chooses which.
		stackParent = new Composite(composite, SWT.NONE);
		stackParent.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).grab(true, true).create());
		stackLayout = new StackLayout();
		stackParent.setLayout(stackLayout);

		imageToUse = inactiveImage;

		canvas = new Canvas(stackParent, SWT.BORDER);
		canvas.setBackground(ColorConstants.white);
		canvas.setToolTipText(Messages.DatabaseEditor_DropAdapterTooltip);
		canvas.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Image image = imageToUse;
				int canvasWidth = canvas.getSize().x;
				int originalImageWidth = image.getImageData().width;
				boolean disposeImage = false;
				// Only wider images are scaled, keeping the aspect ratio: a 400 by 200 image on a
				// 300-pixel canvas becomes 300 by 150 and is centred; narrower images are drawn
				// centred at full size.
				if (originalImageWidth > canvasWidth) { // scale image to fit into canvas
					int originalImageHeight = imageToUse.getImageData().height;
					ImageData newImageData = imageToUse.getImageData().scaledTo(canvasWidth, (int) (originalImageHeight * ((double) canvasWidth / originalImageWidth)));
					image = new Image(null, newImageData);
					disposeImage = true;
				}
				e.gc.drawImage(image, e.width/2-image.getImageData().width/2, e.height/2-image.getImageData().height/2);
				// The scaled copy is a new native resource made on every paint, so it is disposed
				// here; the shared icons are never disposed.
				if (disposeImage) {
					image.dispose();
				}
			}
		});

		databaseViewer = new TreeViewer(stackParent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		databaseViewer.getTree().setLayoutData(gd);
		ColumnViewerToolTipSupport.enableFor(databaseViewer);

		databaseViewer.addDragSupport(DND.DROP_MOVE, DatabaseTreeViewerDragAdapter.TRANSFER_TYPES, new DatabaseTreeViewerDragAdapter(databaseViewer));
		databaseViewer.setContentProvider(new DatabaseTreeContentProvider());
		databaseViewer.setLabelProvider(new DatabaseTreeLabelProvider());

		changeLayout();
	}

	private void initEditActionRegistry() {
		// Every action gets an always-true enablement predicate; the three value types share the
		// ValueOperator label and editor, and operators built with ()->dataSourceRoot read the
		// structure lazily so they work after a later connect.
		editActionRegistry.put(NamedPreparedStatement.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_NamedPreparedStatement , new NamedPreparedStatementOperator(), getExecutor()::execute, node->true));
		editActionRegistry.put(SetEntry.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_SETEntry, new SetEntryOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(SqlString.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node->true));
		editActionRegistry.put(de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node->true));
		editActionRegistry.put(NamedParameter.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node->true));
		editActionRegistry.put(Select.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_SELECT, new EditSelectOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(Update.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_UPDATE, new EditUpdateOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(Delete.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_DELETE_FROM, new EditDeleteOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(Into.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_INSERT_INTO, new EditInsertOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(From.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_FROM, new EditFromOperator(()->dataSourceRoot), getExecutor()::execute, node->true));
		editActionRegistry.put(Where.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_WHERE, new EditWhereOperator(), getExecutor()::execute, node->true));
		editActionRegistry.put(NamedParameterColumn.class, new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_NamedParameter, new NamedParameterColumnOperator(), getExecutor()::execute, node->true));
	}

	private void createDatabaseListener() {
		// Both the tree and the canvas accept local-selection drops, so the same listener instance
		// serves both drop targets below.
		Transfer[] dropTransferTypes = new Transfer[]{LocalSelectionTransfer.getTransfer()};
		int dropOperations = DND.DROP_COPY | DND.DROP_MOVE;

		DropTargetListener dropListener = new DatabaseTreeViewerDropAdapter(databaseViewer, DatabaseEditor.this) {
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				// Each drag-over re-validates and swaps the canvas image, giving active feedback
				// only while the drop would be accepted.
				boolean result = super.validateDrop(target, operation, transferType);
				imageToUse = result ? activeImage : inactiveImage;
				canvas.redraw();

				return result;
			}

			@Override
			public void dragLeave(DropTargetEvent event) {
				super.dragLeave(event);
				// Leaving or finishing a drag always resets the canvas to the inactive image,
				// whatever the drop outcome.
				imageToUse = inactiveImage;
				canvas.redraw();
			};

			@Override
			public void drop(DropTargetEvent event) {
				super.drop(event);
				imageToUse = inactiveImage;
				canvas.redraw();
			};
		};

		databaseViewer.addDropSupport(dropOperations, dropTransferTypes, dropListener);
		DropTarget dropTarget = new DropTarget(canvas, dropOperations);
		dropTarget.setTransfer(dropTransferTypes);
		dropTarget.addDropListener(dropListener);
	}

	@Override
	public void setFocus() {
		composite.setFocus();
	}

	public void loadDBStructureByUrl(String adapterUrl) {
		// Paths saved in files and in the recent list carry the 8-character xstore:/ prefix; it is
		// removed so the rest can be looked up as a project path.
		if (adapterUrl.startsWith("xstore:/")) { //$NON-NLS-1$
			// remove prefix "xstore:/"
			adapterUrl = adapterUrl.substring(8);
		}
		
		final String url = adapterUrl;
		// A path that the project repository cannot resolve throws IllegalStateException from
		// here, before any job is started.
		loadDBStructure((RepositoryFile) ProjectRepository.INSTANCE.queryProjectPath(url)
				.map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(()->new IllegalStateException("adapter with path not found: " + url)));
		
	}

	public void loadDBStructure(RepositoryFile adapterPath) {
		Job loadDBJob = new LoadDBStructureJob(adapterPath);
		// Controls are locked and the status reset while the job runs; RefreshDBViewerJob undoes
		// the cursor and connect-button changes in every outcome.
		setCursorStyle(SWT.CURSOR_WAIT);

		connectButton.setEnabled(false);
		executeStatementButton.setEnabled(false);
		statusLabel.setText(Messages.DatabaseEditor_ConnectionStatus_Disconnected);

		// The listener is added before schedule so the done notification cannot be missed; done
		// runs off the UI thread, hence the separate UIJob for widget work.
		loadDBJob.addJobChangeListener(new JobChangeAdapter() {

			@Override
			public void done(IJobChangeEvent event) {
				new RefreshDBViewerJob(event, adapterPath).schedule();
			}
		});

		// Clears the database tree so no stale structure is shown while the new one loads.
		databaseViewer.setInput(new Object[]{});
		databaseViewer.refresh();
		loadDBJob.schedule();

	}
	
	
	
	/**
	 * Runs in a background thread: reads the adapter file into jdbcConnectorDoc, sends a
	 * dataSource description to LegacyService and unmarshals the reply into dataSourceRoot,
	 * reporting failures only through the returned status.
	 */
	class LoadDBStructureJob extends Job{
		private RepositoryFile adapterPath;

		public LoadDBStructureJob(RepositoryFile adapterPath) {
			super(Messages.DatabaseEditor_LoadDBJobName);
			this.adapterPath = adapterPath;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				// If reading throws, the assignment does not happen and jdbcConnectorDoc keeps its
				// previous value.
				jdbcConnectorDoc = getDocFromAdapterURL(adapterPath);
			}catch (Exception e) {
				// INFO with an attached exception is the status that RefreshDBViewerJob turns into
				// a logged error dialog.
				return new Status(IStatus.INFO, "de.lanritro.x4frontend", e.getMessage(), e); //$NON-NLS-1$
			}

			if (jdbcConnectorDoc != null) {
				Document doc = DocumentHelper.createDocument();
				doc.setRootElement(DocumentHelper.createElement("dataSource")); //$NON-NLS-1$
				doc.getRootElement().addAttribute("name", "DataSource"); //$NON-NLS-1$ //$NON-NLS-2$
				// Missing properties become empty attribute values, so the request is always built
				// with all three attributes.
				doc.getRootElement().addAttribute("jndiName", getStringOptFromDoc("JndiName").orElse("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				String connectionUrl = getStringOptFromDoc("connectionUrl").orElse(""); //$NON-NLS-1$ //$NON-NLS-2$
				doc.getRootElement().addAttribute("connectionUrl", connectionUrl); //$NON-NLS-1$
				// A percent sign in the connection URL stops the load with an ERROR status before
				// the service is called.
				if(connectionUrl.contains("%")) { //$NON-NLS-1$
					return new Status(IStatus.ERROR, "de.lanritro.x4frontend", NLS.bind(Messages.DatabaseEditor_ConnectJob_AdapterFileErrorSystemPlaceholderMessage, adapterPath)); //$NON-NLS-1$
				}
				try {
					ServiceResponse response = LegacyService.INSTANCE.loadDatabaseStructure(doc);
					Document outputDoc = DocumentHelper.parseText(new String(response.getContent(), response.getContentType().getCharset()));

					JAXBContext context = JAXBContext.newInstance(DataSource.class);
					Unmarshaller um = context.createUnmarshaller();
					dataSourceRoot = um.unmarshal(new DocumentSource(outputDoc), DataSource.class).getValue();
				} catch (JAXBException | ServiceException | DocumentException e) {
					return new Status(IStatus.INFO, "de.lanritro.x4frontend", e.getMessage(), e); //$NON-NLS-1$
				}

				// OK is returned only after dataSourceRoot has been replaced; RefreshDBViewerJob
				// relies on that when it sets the viewer input.
				return Status.OK_STATUS;
			}
			return new Status(IStatus.ERROR, "de.lanritro.x4frontend", NLS.bind(Messages.DatabaseEditor_ConnectJob_AdapterFileErrorMessage, adapterPath)); //$NON-NLS-1$
		}
	}

	/**
	 * Applies the outcome of one LoadDBStructureJob on the UI thread, using the finished job's
	 * status carried in event.
	 */
	class RefreshDBViewerJob extends UIJob {
		private IJobChangeEvent event;

		private RepositoryFile adapterPath;

		public RefreshDBViewerJob(IJobChangeEvent event, RepositoryFile adapterPath) {
			super(Messages.DatabaseEditor_RefreshJobName);
			this.event = event;
			this.adapterPath = adapterPath;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			setCursorStyle(SWT.CURSOR_ARROW);
			connectButton.setEnabled(true);
			// Only an OK result enables execution and shows the structure; the WARNING and INFO
			// branches report errors, and other results change nothing beyond the cursor, connect
			// button and layout.
			if (event.getResult().isOK()) {
				executeStatementButton.setEnabled(true);
				// The status label prefers the JNDI name and falls back to the connection URL when
				// that is missing or empty.
				String usedConnection = getStringOptFromDoc("JndiName").orElse("");  //$NON-NLS-1$//$NON-NLS-2$
				if (Strings.isNullOrEmpty(usedConnection)) {
					usedConnection = getStringOptFromDoc("connectionUrl").orElse(""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				statusLabel.setText(NLS.bind(Messages.DatabaseEditor_ConnectionStatus_ConnectedTo,usedConnection));
				connectionGroup.layout();

				databaseViewer.setInput(dataSourceRoot);
				databaseViewer.expandToLevel(1);
				databaseViewer.refresh();

				// Rebuilds the prefixed form of the loaded adapter, for example project P and
				// project path Q give xstore:/P/Q, which loadDBStructureByUrl turns back into P/Q.
				persistJNDIName("xstore:/" + adapterPath.getProject().getName()+"/"+adapterPath.getPath().toProjectPathString()); //$NON-NLS-1$ //$NON-NLS-2$
				
				connectComboViewer.getCombo().setText("xstore:/" + adapterPath.getProject().getName()+"/"+adapterPath.getPath().toProjectPathString()); //$NON-NLS-1$ //$NON-NLS-2$
				// The file is marked dirty only when the connected adapter differs from the stored
				// path, so reconnecting to the same adapter leaves it clean.
				if (fileRoot != null && !Objects.equals(fileRoot.getAdapterPath(), "xstore:/" + adapterPath.getProject().getName()+"/"+adapterPath.getPath().toProjectPathString())) {  //$NON-NLS-1$//$NON-NLS-2$
					fileRoot.setAdapterPath("xstore:/" + adapterPath.getProject().getName()+"/"+adapterPath.getPath().toProjectPathString());  //$NON-NLS-1$//$NON-NLS-2$
					markDirty(true);
				}
			} else if (event.getResult().getSeverity() == IStatus.WARNING) {
				DialogFactory.openError(getEditorSite().getShell(), Messages.DatabaseEditor_Error, event.getResult().getMessage());
			} else if (event.getResult().getSeverity() == IStatus.INFO && event.getResult().getException() != null) {
				FrontEnd.getDefault().logException(event.getResult().getException());
				DialogFactory.openExtendedError(getEditorSite().getShell(), Messages.DatabaseEditor_Error, Messages.DatabaseEditor_DatabaseLoadException);
			}

			// Runs in every outcome, so the view matches whether dataSourceRoot is now set.
			changeLayout();
			return Status.OK_STATUS;
		}
	}

	private void setCursorStyle(int style) {

		Shell shell = getEditorSite().getShell();
		if(shell != null)	{
			Display display = shell.getDisplay();
			// Setting the cursor is skipped quietly when no shell or display is available.
			if(display != null)
				shell.setCursor(display.getSystemCursor(style));
		}
	}

	private void persistJNDIName(String newJNDIName) {
		String[] recentJNDINamesArray = DBEDITOR_PREFERENCE_NODE.get(RECENT_JNDI_NAMES_KEY, "").split("\\s*,\\s*"); //$NON-NLS-1$ //$NON-NLS-2$
		ArrayDeque<String> recentJNDINamesDeque = Arrays.stream(recentJNDINamesArray)
				.collect(Collectors.toCollection(ArrayDeque::new));

		// Keeps at most 8 distinct entries, most recent first: a new path goes to the front and
		// the oldest drops off, for example with a, b, c stored, adding b gives b, a, c, and
		// adding d to a full list of 8 removes the last.
		if (!recentJNDINamesDeque.contains(newJNDIName)) {
			recentJNDINamesDeque.addFirst(newJNDIName);

			if (recentJNDINamesDeque.size() > 8) {
				recentJNDINamesDeque.removeLast();
			}
		} else {
			recentJNDINamesDeque.remove(newJNDIName);
			recentJNDINamesDeque.addFirst(newJNDIName);
		}

		DBEDITOR_PREFERENCE_NODE.put(RECENT_JNDI_NAMES_KEY, recentJNDINamesDeque.stream().collect(Collectors.joining(", "))); //$NON-NLS-1$
		try {
			// A failed flush is only logged; the new list is still shown in the combo for this
			// session.
			DBEDITOR_PREFERENCE_NODE.flush();
		} catch (BackingStoreException e) {
			FrontEnd.getDefault().logException(e);
		}
		connectComboViewer.setInput(recentJNDINamesDeque.toArray());
		connectComboViewer.refresh();
	}

	private void changeLayout() {
		// The database tree becomes visible only once a structure has been loaded; until then the
		// drop canvas covers it.
		if (dataSourceRoot == null) {
			stackLayout.topControl = canvas;
			stackParent.layout();
		} else {
			stackLayout.topControl = databaseViewer.getTree();
			stackParent.layout();
		}
	}

	/**
	 * Returns the first selected element of the database tree when it can be cast to clazz,
	 * otherwise an empty Optional.
	 */
	public <T> Optional<T> getTreeSelection(Class<T> clazz){
		return Optional.ofNullable(databaseViewer.getStructuredSelection())
				.map(IStructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(clazz));
	}

	public TreeViewer getStatementViewer() {
		return statementViewer;
	}

	public DatabaseEditorExecutor getExecutor() {
		return executor;
	}

	public StatementsRoot getFileRoot() {
		return fileRoot;
	}

	/**
	 * Replaces the whole statement model and re-inputs the viewer the same way as at startup; it
	 * does not change the dirty flag, which is left to the caller.
	 */
	public void setFileRoot(StatementsRoot fileRoot) {
		this.fileRoot = fileRoot;
		statementViewer.setInput(new Object[] {fileRoot});
		statementViewer.refresh();
		statementViewer.expandToLevel(2);
	}


	/**
	 * The XPath takes the value attribute of the first property element anywhere in the adapter
	 * document whose name matches; with no document or no match the result is empty.
	 */
	private Optional<String> getStringOptFromDoc(String parameterName) {
		return Optional.ofNullable(jdbcConnectorDoc)
				.map(n -> n.selectSingleNode("//property[@name = '" + parameterName + "']/@value"))  //$NON-NLS-1$//$NON-NLS-2$
				.map(Node::getStringValue);
	}

	/**
	 * The stream is closed once parsing finishes; read and parse failures propagate to
	 * LoadDBStructureJob, which turns them into an INFO status.
	 */
	private Document getDocFromAdapterURL(RepositoryFile adapterFile) throws IOException, DocumentException {
		try(RepositoryInputStream is = new RepositoryInputStream(adapterFile)){
			return Utils.readXML(is);
		} 
	}
}
