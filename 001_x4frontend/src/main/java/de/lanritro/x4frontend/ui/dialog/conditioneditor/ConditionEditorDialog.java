/*
 * Provides a dialog for editing the condition trees attached to the Branch connections of a
 * workflow process. The dialog first collects the condition map of every ConditionComponent in the
 * process and the list of Branch connections. It then builds a cloned branch diagram, a condition
 * tree and a source/operator/value editor. Choosing a branch, in the combo or in the diagram,
 * gives the tree that branch's condition and makes that branch's own CommandStack the current one.
 * Every edit runs as a command on that stack, and the close button writes the maps back to the
 * real branches only if at least one stack is dirty. The editable flag stops widget updates made
 * by the code from turning into new commands.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerPropertySheetPage;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.component.control.condition.VariableSource;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * This is an advanced Dialog for developing conditions. The Dialog makes the
 * developer able to draw his own logical expressions with the given
 * possibilities for logical operations ({@code and} , {@code or} and {@code not}) and the
 * possibility to express actual conditions.
 */
@SuppressWarnings("restriction")
public class ConditionEditorDialog extends Dialog implements ISelectionChangedListener {

	/**
	 * Offered as the values in intValueWidget when the selected source is a component of type
	 * PAUSE; it holds the string values of the two Result constants, not their display names.
	 */
	private static final String[] PAUSE_VALUE_ITEMS = new String[] { Result.OK.getStringValue(),
			Result.ERROR.getStringValue() };
	/**
	 * Offered as the values in intValueWidget when the selected source is a component of type
	 * COUNTER.
	 */
	private static final String[] COUNTER_VALUE_ITEMS = new String[] { Result.COUNTING.getStringValue(),
			Result.FINISHED.getStringValue() };

	/**
	 * Read once when the class is loaded, so the workbench must already be running when the dialog
	 * class is first used.
	 */
	private static ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();

	/**
	 * Map that contains the copies of the actual connection models.
	 */
	private HashMap<ConnectionModel, Branch> brancheMap;

	/**
	 * List that contains the original branches. Will be used within a
	 * {@link Combo}.
	 */
	private List<ConnectionModel> branches;

	/**
	 * Is the viewer for branches.
	 */
	private GraphicalViewer branchViewer;
	/**
	 * Shows the condition tree of the selected branch. handleBranchSelection replaces its input,
	 * and the dialog itself listens to its selection.
	 */
	private TreeViewer condViewer;

	private Composite cmpDialogArea;
	private Group grpBranch;
	private Group grpCondition;
	private Group grpConditionEdit;

	private Button btnAnd;
	private Button btnCopy;
	private Button btnCut;
	private Button btnDelete;
	private Button btnNot;
	private Button btnOr;
	private Button btnPaste;
	private Button btnRedo;
	private Button btnUndo;
	private Button btnZoomIn;
	private Button btnZoomOrigin;
	private Button btnZoomOut;
	private Button btnZoomToPage;
	private Button btnZoomToWidth;
	/**
	 * These three check boxes hide components, placeholders or variables in cmbSource while they
	 * are cleared; all three start checked.
	 */
	private Button cbxShowElements;
	private Button cbxShowPlacholders;
	private Button cbxShowVariables;

	/**
	 * Holds one label per entry of branches, in the same order, so a combo index can be used
	 * directly as an index into branches.
	 */
	private Combo cmbBranches;
	private Combo cmbOperator;

	/**
	 * Its elements are Source objects (component, variable or placeholder) built by loadSources.
	 */
	private ComboViewer cmbSource;
	/**
	 * An editable combo that serves both component results and integer or decimal placeholder
	 * values; checkAndAddCondition maps its text to a stored value.
	 */
	private Combo intValueWidget;
	private Label lblIs;
	private Label lblResultOf;
	/**
	 * A read-only field that shows the string form of the selected tree node.
	 */
	private Text tfLogicExpression;
	private Menu andMenu;
	private Menu notMenu;
	private Menu orMenu;
	private MenuItem wrapIntoAnd;
	private MenuItem wrapIntoNot;
	private MenuItem wrapIntoOr;
	private MenuItem addAnd;
	private MenuItem addNot;
	private MenuItem addOr;
	/**
	 * The stack of the branch currently shown. handleBranchSelection replaces it, and every
	 * command translator executes on it, so it must be set before any edit is made.
	 */
	private CommandStack commandStack;
	/**
	 * Holds one stack per real branch connection, created the first time the branch is shown and
	 * kept until the dialog closes. Undo history therefore survives switching branches, and the
	 * close button checks every stack for isDirty.
	 */
	private Map<ConnectionModel, CommandStack> commandStacks;
	/**
	 * Maps each ConditionComponent of the process to the map of its outgoing connections and their
	 * condition roots, as read from its "conditionComponent.condition" property. The trees edited
	 * in condViewer are the values of these maps.
	 */
	private Map<ConditionComponent, Map<ConnectionModel, Condition>> conditions;

	private final ConditionComponent conditionComponent;
	/**
	 * May be null. createDialogArea falls back to the first source connection when it is null or
	 * not among the component's source connections.
	 */
	private final Branch defaultBranchSelection;

	private final WorkflowProcessModel process;

	/**
	 * Builds branchViewer and reports clicks on the diagram as events, which the listener in
	 * createControls handles.
	 */
	private BranchViewer bv;

	/**
	 * Runs on selection and modify events of the edit widgets and turns the current source,
	 * operator and value into a condition. While selectionChanged fills the widgets, editable is
	 * false, so those updates do not create commands. Clearing it here also ignores the events
	 * raised while this handler itself runs.
	 */
	private final Listener editConditionListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			if (!editable) {
				return;
			}
			editable = false;
			checkAndAddCondition();
			// After the command, focus goes back to the visible value widget and the caret moves
			// to the end of its text. For example, the text "12" gets the selection Point(2, 2),
			// so further typing appends to it.
			valueStackLayout.topControl.setFocus();
			if (valueStackLayout.topControl.equals(intValueWidget)) {
				intValueWidget.clearSelection();
				int l = ((Combo) valueStackLayout.topControl).getText().length();
				((Combo) valueStackLayout.topControl).setSelection(new Point(l, l));
			}
			if (valueStackLayout.topControl.equals(stringValueWidget)) {
				int l = ((Text) valueStackLayout.topControl).getText().length();
				((Text) valueStackLayout.topControl).setSelection(new Point(l, l));
			}
			editable = true;
		}
	};

	/*
	 * START: Variables for Property-Panel
	 */
	private Combo cmbTypes;
	private TreeViewer treeItemsOfType;
	/*
	 * END: Variables for Property-Panel
	 */

	private StackLayout valueStackLayout;
	/**
	 * Holds the stacked value widgets; changeValueCmb picks which one is on top.
	 */
	private Composite valueComposite;
	private Text stringValueWidget;
	private DateTime dateValueWidget;
	private Combo booleanValueWidget;
	private ComboViewer caseStateValueWidget;
	/**
	 * Used for variable sources and for STRING or PASSWORD placeholders.
	 */
	private final String[] stringOperators = new String[] { "=", "!=", "contains", "startsWith", "endsWith" };

	/**
	 * Used for BOOLEAN placeholders and for the CASE_STATE system placeholder.
	 */
	private final String[] booleanOperators = new String[] { "=", "!=" };

	/**
	 * Used for component sources and for the other placeholder types; also the initial list before
	 * any source is chosen.
	 */
	private final String[] defaultOperators = new String[] { "=", "!=", "<", "<=", ">=", ">" };

	/**
	 * Starts as false, and selectionChanged sets it to true only after it has filled the widgets
	 * for a non-empty selection. Until then the edit listener ignores every event.
	 */
	private boolean editable;

	/**
	 * Creates a new dialog for developing conditions.
	 *
	 * @param parentShell
	 *            Is the parent shell.
	 * @param conditionComponent
	 *            Is the component containing the conditions.
	 * @param defaultBranchSelection
	 *            Is the branch that should be selected by default at the
	 *            opening of the dialog.
	 */
	public ConditionEditorDialog(final Shell parentShell, final ConditionComponent conditionComponent,
			final Branch defaultBranchSelection) {
		// The constructor only stores its inputs; widgets and state are built later in
		// createDialogArea.
		super(parentShell);
		this.process = conditionComponent.getParent();
		this.conditionComponent = conditionComponent;
		this.defaultBranchSelection = defaultBranchSelection;
		// Registers the help context id on the parent shell.
		FrontEnd.getDefault().getHelpSystem().setHelp(parentShell,
				"de.lanritro.x4frontend.help." + "designer." + "help_ConditionEditorDialog");
	}

	/**
	 * Updates all controls for a new tree selection. It enables both groups only when something is
	 * selected, decides whether the And/Or/Not buttons can add or wrap, and fills the edit widgets
	 * for a SimpleCondition. It also resets them for an EmptyCondition or a logical node. editable
	 * is cleared while the widgets are filled, so the edit listener does not treat these changes
	 * as user edits.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		final ITreeSelection selection = (ITreeSelection) event.getSelection();
		final boolean selectionExists = selection != null && !selection.isEmpty();
		setConditionGroupEnabled(selectionExists);
		setEditConditionGroupEnabled(selectionExists);
		if (selectionExists) {
			editable = false;
			final Condition conditionItem = (Condition) selection.getFirstElement();
			// A "not" node accepts a new child only while its single child is still an
			// EmptyCondition. For example, for not(x > 1) this flag becomes false, and adding
			// under the node is disabled.
			boolean forNotCondition = true;
			if (!conditionItem.getChildren().isEmpty() && conditionItem instanceof LogicalOperation
					&& ((LogicalOperation) conditionItem).getOperation().equals("not")) {
				final Condition child = conditionItem.getChildren().get(0);
				forNotCondition = child instanceof EmptyCondition ? true : false;
			}
			final boolean addEnabled = conditionItem instanceof LogicalOperation && forNotCondition;
			boolean wrapAndEnabled = true;
			boolean wrapOrEnabled = true;
			boolean wrapNotEnabled = true;
			// Wrapping into an operation is refused when the node itself, or its parent (unless
			// that parent is the root), already is that operation. For example, an "or" node under
			// an "and" node can only be wrapped into "not".
			if (conditionItem != null) {
				if (conditionItem instanceof LogicalOperation) {
					final String op = ((LogicalOperation) conditionItem).getOperation();
					final String parentOp = ((LogicalOperation) conditionItem.getParent()).getOperation();
					if (conditionItem.getParent() instanceof RootOperation) {
						wrapAndEnabled = !op.equals("and") ? true : false;
						wrapOrEnabled = !op.equals("or") ? true : false;
						wrapNotEnabled = !op.equals("not") ? true : false;
					} else {
						wrapAndEnabled = !op.equals("and") && !parentOp.equals("and") ? true : false;
						wrapOrEnabled = !op.equals("or") && !parentOp.equals("or") ? true : false;
						wrapNotEnabled = !op.equals("not") && !parentOp.equals("not") ? true : false;
					}
				} else if (!(conditionItem.getParent() instanceof RootOperation)) {
					final String parentOp = ((LogicalOperation) conditionItem.getParent()).getOperation();
					wrapAndEnabled = !parentOp.equals("and") ? true : false;
					wrapOrEnabled = !parentOp.equals("or") ? true : false;
					wrapNotEnabled = !parentOp.equals("not") ? true : false;
				}
			}
			final boolean wrapIntoAndEnabled = conditionItem != null && wrapAndEnabled;
			final boolean wrapIntoOrEnabled = conditionItem != null && wrapOrEnabled;
			final boolean wrapIntoNotEnabled = conditionItem != null && wrapNotEnabled;
			// A button stays enabled if it can either add or wrap; handleLogicalOperation decides
			// later which one to do, or whether to show the menu.
			btnAnd.setEnabled(addEnabled | wrapIntoAndEnabled);
			btnOr.setEnabled(addEnabled | wrapIntoOrEnabled);
			btnNot.setEnabled(addEnabled | wrapIntoNotEnabled);
			// Which value widget gets filled depends on valueStackLayout.topControl, which
			// changeValueCmb sets from the type of the source.
			if (conditionItem instanceof SimpleCondition) {
				setEditConditionGroupEnabled(true);
				final SimpleCondition condition = ((SimpleCondition) conditionItem);
				final Source source = condition.getSource();
				cmbSource.setSelection(new StructuredSelection(source));
				// If the stored operation is not in the current operator list, indexOf returns -1,
				// and Combo.select ignores an index that is out of range.
				cmbOperator.select(cmbOperator.indexOf(condition.getOperation()));
				if (valueStackLayout.topControl.equals(intValueWidget)) {
					intValueWidget.setText((String) condition.getValue());
				}
				else if (valueStackLayout.topControl.equals(dateValueWidget)) {
					try {
						// The value is expected in the ISO form that LocalDate.toString writes in
						// checkAndAddCondition. DateTime months are zero-based, so a month value
						// of 3 becomes 2 here. A value that cannot be parsed is logged and
						// reported, and the widget keeps its old date.
						final LocalDate date = LocalDate.parse((String) condition.getValue());
						dateValueWidget.setDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
					} catch (final DateTimeParseException e) {
						FrontEnd.getDefault().logException(e);
						DialogFactory.openError(Messages.ConditionEditorDialog_Error,
								Messages.ConditionEditorDialog_Error_DateParsing);
					}
				} else if (valueStackLayout.topControl.equals(booleanValueWidget)) {
					// Item 0 is "True" and item 1 is "False" (see createControls). A value that
					// parses as true, ignoring case, selects 0; anything else selects 1.
					booleanValueWidget.select(Boolean.parseBoolean((String) condition.getValue()) == Boolean.TRUE ? 0 : 1);
				} else if (valueStackLayout.topControl.equals(caseStateValueWidget.getControl())) {
					// A case state condition stores the CaseState object itself as its value, not
					// a string.
					caseStateValueWidget.setSelection(new StructuredSelection(condition.getValue()));
				} else if (valueStackLayout.topControl.equals(stringValueWidget)) {
					stringValueWidget.setText((String) condition.getValue());
				}
			} else if (conditionItem instanceof EmptyCondition) {
				setEditConditionGroupEnabled(true);
				cmbSource.setSelection(StructuredSelection.EMPTY);
				cmbOperator.deselect(cmbOperator.getSelectionIndex());
				intValueWidget.setText("");
				valueStackLayout.topControl = intValueWidget;
				valueComposite.layout();
				final LogicalOperation parent = (LogicalOperation) conditionItem.getParent();
				final String parentOperation = parent.getOperation();
				btnDelete.setEnabled(parentOperation != null && !parentOperation.equals("not") && parent.getChildren().size() > 2);
				btnCopy.setEnabled(false);
				btnCut.setEnabled(false);
			} else if (conditionItem instanceof LogicalOperation) {
				setEditConditionGroupEnabled(false);
				cmbSource.setSelection(StructuredSelection.EMPTY);
				cmbOperator.deselect(cmbOperator.getSelectionIndex());
				intValueWidget.setText("");
			}
			// Pasting is offered only onto an empty placeholder, and only while the clipboard
			// holds a Condition.
			btnPaste.setEnabled(existsConditionData() && conditionItem instanceof EmptyCondition);
			tfLogicExpression.setText(conditionItem.toString());
			editable = true;
		}

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Only the close button exists, and it carries OK_ID, so closing is how edits are committed.
	 * When any branch stack is dirty, each edited condition is set on its Branch and each map is
	 * written back to its component, and an active ProcessDesignerEditor is marked dirty. In every
	 * other case the working maps are dropped. The property sheet is refreshed either way.
	 */
	@Override
	protected void buttonPressed(final int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			boolean isDirty = false;
			for (final CommandStack cs : commandStacks.values()) {
				if (cs.isDirty()) {
					isDirty = true;
					break;
				}
			}
			if (isDirty) {
				// Connections in a map that are not a Branch are skipped when the conditions are
				// set, but the whole map is still written back to the component property.
				for (final ConditionComponent cond : conditions.keySet()) {
					for (final ConnectionModel conn : conditions.get(cond).keySet()) {
						if (conn instanceof Branch) {
							((Branch) conn).setCondition(conditions.get(cond).get(conn));
						}
					}
					cond.setPropertyValue("conditionComponent.condition", conditions.get(cond));
				}
				final IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.getActiveEditor();
				if (activeEditor instanceof ProcessDesignerEditor) {
					((ProcessDesignerEditor) activeEditor).markDirty();
				}
			} else {
				conditions = null;
			}
		} else {
			conditions = null;
		}
		// The current page of an open PropertySheet is refreshed, so the process properties show
		// the new conditions; the code casts that page to ProcessDesignerPropertySheetPage.
		final IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findViewReference("org.eclipse.ui.views.PropertySheet");
		if (ref != null) {
			final PropertySheet part = (PropertySheet) ref.getView(false);
			if (part != null) {
				((ProcessDesignerPropertySheetPage) part.getCurrentPage()).refresh();
			}
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.ConditionEditorDialog_name);
		// Sets a fixed initial size of 900 by 800 pixels; the dialog can still be resized because
		// isResizable returns true.
		shell.setSize(900, 800);
		shell.setImage(Icons.SP_ICON.getImage());
	}

	/**
	 * The order of these steps matters. initializeConditionEditor must run first, because
	 * createControls reads branches and conditions to fill the branch combo and the diagram. The
	 * listeners are added only after all controls exist. Once everything is built, the default
	 * branch is chosen: the index of defaultBranchSelection among the component's source
	 * connections, or 0 if it is null or not found. handleBranchSelection then installs that
	 * branch's stack and tree.
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		initializeConditionEditor();
		createControls(parent);
		layoutControls();
		createListeners();
		process.getEditPart().refresh();
		// Tree selection is only done after everything has been established.
		final Tree t = condViewer.getTree();
		if (t.getItems().length > 0) {
			final TreeItem item = t.getItems()[0];
			t.select(item);
		}
		// A component without outgoing connections gets no selected branch, so commandStack stays
		// unset and the tree keeps no input.
		if (!conditionComponent.getSourceConnections().isEmpty()) {
			int index = 0;
			if (defaultBranchSelection != null) {
				index = conditionComponent.getSourceConnections().indexOf(defaultBranchSelection);
				index = index == -1 ? 0 : index;
			}
			final ConnectionModel connectionModel = (ConnectionModel) conditionComponent.getSourceConnections().get(index);
			branchViewer.select(connectionModel.getEditPart());
			cmbBranches.select(branches.indexOf(connectionModel));
			handleBranchSelection();
		}
		// The branch diagram opens at 100% zoom.
		zoom(ZOOM.ZOOM_ORIGINAL);
		return cmpDialogArea;
	}

	/**
	 * Puts the button bar in a right-aligned composite with no spacing and a 5 pixel bottom
	 * margin.
	 */
	@Override
	protected Control createButtonBar(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.RIGHT, SWT.BEGINNING, false, false));

		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * Creates the single close button of the dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// OK is the id given to the only button, which is labelled Close; buttonPressed relies on
		// this id to commit changes.
		createButton(parent, OK, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * Builds the source list in three blocks: components, then variables, then placeholders, each
	 * sorted by display string ignoring case. For example, the variables "b" and "A" appear as
	 * "A", "b", after all components.
	 */
	private List<Source> loadSources(final WorkflowProcessModel process) {
		final List<Source> sourceList = new ArrayList<Source>();
		final Comparator<Source> sourceComperator = Comparator.comparing(Source::getSourceDisplayString,
				(final String s1, final String s2) -> s1.compareToIgnoreCase(s2));
		ItemTypes.COMPONENT.getSourceStream(process).sorted(sourceComperator).forEachOrdered(sourceList::add);
		ItemTypes.VARIABLE.getSourceStream(process).sorted(sourceComperator).forEachOrdered(sourceList::add);
		ItemTypes.PLACEHOLDER.getSourceStream(process).sorted(sourceComperator).forEachOrdered(sourceList::add);
		return sourceList;
	}

	/**
	 * Command translator of the dialog.
	 */
	private void addCondition(final Condition item, final Source source, final String operation, final Object value,
			final boolean isCaseStateCondition) {
		// Runs the change on the current branch's stack so that it can be undone; commandStack
		// must have been set by handleBranchSelection.
		commandStack.execute(new AddConditionCommand(condViewer, item, source, operation, value, isCaseStateCondition));
	}

	/**
	 * Command translator of the dialog.
	 */
	private void addItem(final Condition item, final Condition content) {
		try {
			// If the pasted content cannot be cloned, the error is logged and nothing is executed
			// or added to the stack.
			commandStack.execute(new AddItemCommand(condViewer, item, content));
		} catch (final CloneNotSupportedException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Command translator of the dialog.
	 */
	private void addOperation(final Condition item, final String operation) {
		commandStack.execute(new AddOperationCommand(condViewer, item, operation));
	}

	/**
	 * Does nothing until both a source and an operator are chosen. The value comes from whichever
	 * widget is on top of the value stack. In the integer widget, a text equal to a Result's
	 * display name is stored as that Result's string value, an empty text as the EMPTY value, "+"
	 * as the OK value, and any other text unchanged. For a case state the selected object is
	 * stored and the flag is set. The command is then applied to the selected tree node.
	 */
	private void checkAndAddCondition() {
		if (cmbSource.getStructuredSelection().isEmpty()) {
			return;
		}
		if (cmbOperator.getSelectionIndex() == -1) {
			return;
		}
		Object val = "";
		boolean isCaseStateCondition = false;
		if (valueStackLayout.topControl.equals(intValueWidget)) {
			final String item = intValueWidget.getText();
			if (item.equals(Result.OK.toString())) {
				val = Result.OK.getStringValue();
			} else if (item.equals(Result.ERROR.toString())) {
				val = Result.ERROR.getStringValue();
			} else if (item.equals(Result.EMPTY.toString())) {
				val = Result.EMPTY.getStringValue();
			} else if (item.equals(Result.COUNTING.toString())) {
				val = Result.COUNTING.getStringValue();
			} else if (item.equals(Result.FINISHED.toString())) {
				val = Result.FINISHED.getStringValue();
			} else if (item.isEmpty()) {
				val = Result.EMPTY.getStringValue();
			} else if (item.equals("+")) {
				val = Result.OK.getStringValue();
			} else {
				val = item;
			}
		}
		else if (valueStackLayout.topControl.equals(dateValueWidget)) {
			// DateTime months are zero-based, hence the +1. LocalDate.toString produces the ISO
			// form that selectionChanged parses back.
			val = LocalDate.of(dateValueWidget.getYear(), dateValueWidget.getMonth() + 1, dateValueWidget.getDay())
					.toString();
		} else if (valueStackLayout.topControl.equals(stringValueWidget)) {
			val = stringValueWidget.getText();
		} else if (valueStackLayout.topControl.equals(booleanValueWidget)) {
			val = booleanValueWidget.getText();
		} else if (valueStackLayout.topControl.equals(caseStateValueWidget.getControl())) {
			// With no case state selected, the value stays the empty string, but the condition is
			// still marked as a case state condition.
			final StructuredSelection selection = (StructuredSelection) caseStateValueWidget.getSelection();
			if (!selection.isEmpty()) {
				val = selection.getFirstElement();
			}
			isCaseStateCondition = true;
		}
		// The tree allows only single selection, so the first element is the selected node.
		final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
		addCondition((Condition) selection.getFirstElement(),
				(Source) cmbSource.getStructuredSelection().getFirstElement(),
				cmbOperator.getItem(cmbOperator.getSelectionIndex()), val, isCaseStateCondition);
	}

	/**
	 * Builds three groups. The branch group holds the item type combo, the items tree, the branch
	 * combo, the cloned branch diagram and the zoom buttons. The condition group holds undo/redo,
	 * the clipboard and logic buttons, the tree and the expression field. The edit group holds the
	 * filter boxes, the source and operator combos and the stacked value widgets. It reads
	 * branches, conditions and process, so initializeConditionEditor must have run first.
	 */
	private void createControls(final Composite parentComposite) {
		cmpDialogArea = (Composite) super.createDialogArea(parentComposite);

		grpBranch = new Group(cmpDialogArea, SWT.NONE);
		grpBranch.setText(Messages.ConditionEditorDialog_branchGroup_text);
		cmbTypes = new Combo(grpBranch, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Only placeholders and variables can be browsed in this tree; placeholders are selected
		// first.
		final String[] items = new String[] { ItemTypes.PLACEHOLDER.toString(), ItemTypes.VARIABLE.toString() };
		cmbTypes.setItems(items);
		cmbTypes.select(0);
		treeItemsOfType = new TreeViewer(grpBranch);
		treeItemsOfType.setLabelProvider(new ItemsOfTypeLabelProvider());
		treeItemsOfType.setContentProvider(new ItemsOfTypeContentProvider());
		// Sorts the items tree by label string, ignoring case.
		treeItemsOfType.setComparator(new ViewerComparator(new Comparator<String>() {

			@Override
			public int compare(final String s1, final String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		}));
		// getCurrentTypeOfItems reads the selected entry of cmbTypes, so this call must come after
		// select(0).
		treeItemsOfType.setInput(getCurrentTypeOfItems().getInput(process));
		treeItemsOfType.expandToLevel(2);
		// Picking a String in the items tree selects a new VariableSource in the source combo, and
		// picking a Key selects a new PlaceholderSource; any other element leaves the combo
		// unchanged.
		treeItemsOfType.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty() && event.getSelection() instanceof IStructuredSelection) {
					final Object selection = ((IStructuredSelection) event.getSelection()).getFirstElement();
					if (selection instanceof String) {
						cmbSource.setSelection(new StructuredSelection(new VariableSource((String) selection)), true);
					} else if (selection instanceof Key) {
						cmbSource.setSelection(new StructuredSelection(new PlaceholderSource((Key) selection)), true);
					}
				}
			}
		});

		cmbBranches = new Combo(grpBranch, SWT.READ_ONLY);
		// branches contains only Branch objects (see initializeConditionEditor), so no entry is
		// dropped here, and combo index i matches branches.get(i), which handleBranchSelection
		// relies on.
		branches.stream().flatMap(
				Utils.castedOrEmptyStream(Branch.class))
		.map(Branch::getBranchLabel)
		.forEach(cmbBranches::add);
		WorkflowProcessModel p = null;
		// The branch diagram works on a copy of the process
		if (process instanceof BpmProcessModel) {
			p = fillBranchDiagram(new BpmProcessModel(((BpmProcessModel) process).getBpmProcessPath()));
		} else {
			p = fillBranchDiagram(new WorkflowProcessModel());
		}

		bv = new BranchViewer();
		// A connection clicked in the diagram selects the matching entry of the branch combo, and
		// a component clicked there becomes a ComponentSource in the source combo.
		bv.addListener(new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final Widget src = event.widget;
				final Object data = event.data;
				if (src == branchViewer.getControl()) {
					if (data instanceof ConnectionModel) {
						final ConnectionModel connection = (ConnectionModel) data;
						cmbBranches.select(branches.indexOf(connection));
						bv.refreshSelection();
					} else if (data instanceof FlowComponentModel) {
						final ComponentSource comp = new ComponentSource((FlowComponentModel) data);
						cmbSource.setSelection(new StructuredSelection(comp));
					}
				}
			}
		});
		// brancheMap has been filled by fillBranchDiagram above, so it must be built before the
		// viewer is created.
		branchViewer = bv.createBranchViewer(grpBranch, p, brancheMap);

		btnZoomIn = new Button(grpBranch, SWT.NONE);
		btnZoomIn.setToolTipText(Messages.ConditionEditorDialog_zoomIn_tooltip);
		btnZoomIn.setImage(Icons.ZOOM_IN_ICON.getImage());

		btnZoomOrigin = new Button(grpBranch, SWT.NONE);
		btnZoomOrigin.setToolTipText(Messages.ConditionEditorDialog_zoomOrigin_tooltip);
		btnZoomOrigin.setImage(Icons.ZOOM_ORIG_ICON.getImage());

		btnZoomOut = new Button(grpBranch, SWT.NONE);
		btnZoomOut.setToolTipText(Messages.ConditionEditorDialog_zoomOut_tooltip);
		btnZoomOut.setImage(Icons.ZOOM_OUT_ICON.getImage());

		btnZoomToPage = new Button(grpBranch, SWT.NONE);
		btnZoomToPage.setToolTipText(Messages.ConditionEditorDialog_zoomToPage_tooltip);
		btnZoomToPage.setImage(Icons.ZOOM_TO_PAGE_ICON.getImage());

		btnZoomToWidth = new Button(grpBranch, SWT.NONE);
		btnZoomToWidth.setToolTipText(Messages.ConditionEditorDialog_zoomToWidth_tooltip);
		btnZoomToWidth.setImage(Icons.ZOOM_TO_WIDTH_ICON.getImage());

		grpCondition = new Group(cmpDialogArea, SWT.NONE);
		grpCondition.setText(Messages.CONDITION);

		btnUndo = new Button(grpCondition, SWT.NONE);
		btnUndo.setToolTipText(Messages.ConditionEditorDialog_undo_tooltip);
		btnUndo.setImage(sharedImages.getImage(ISharedImages.IMG_TOOL_UNDO));
		// Undo and redo start disabled; the listener added in handleBranchSelection enables them
		// from the current stack.
		btnUndo.setEnabled(false);

		btnRedo = new Button(grpCondition, SWT.NONE);
		btnRedo.setToolTipText(Messages.ConditionEditorDialog_redo_tooltip);
		btnRedo.setImage(sharedImages.getImage(ISharedImages.IMG_TOOL_REDO));
		btnRedo.setEnabled(false);

		btnCut = new Button(grpCondition, SWT.NONE);
		btnCut.setToolTipText(Messages.CUT);
		btnCut.setImage(sharedImages.getImage(ISharedImages.IMG_TOOL_CUT));

		btnAnd = new Button(grpCondition, SWT.NONE);
		btnAnd.setToolTipText(Messages.ConditionEditorDialog_and_tooltip);
		btnAnd.setImage(Icons.LOGICAL_AND_ICON.getImage());
		// Each logic button owns a two-item menu, add or wrap. handleLogicalOperation shows it
		// only when both actions are possible.
		andMenu = new Menu(btnAnd);
		addAnd = new MenuItem(andMenu, SWT.PUSH);
		addAnd.setText(Messages.ADD);
		addAnd.setImage(Icons.LOGICAL_AND_ICON.getImage());
		wrapIntoAnd = new MenuItem(andMenu, SWT.PUSH);
		wrapIntoAnd.setText(Messages.ConditionEditorDialog_wrapItem_text);
		wrapIntoAnd.setImage(Icons.LOGICAL_AND_ICON.getImage());

		btnCopy = new Button(grpCondition, SWT.NONE);
		btnCopy.setToolTipText(Messages.COPY);
		btnCopy.setImage(Icons.COPY_TINY.getImage());

		btnOr = new Button(grpCondition, SWT.NONE);
		btnOr.setToolTipText(Messages.ConditionEditorDialog_or_tooltip);
		btnOr.setImage(Icons.LOGICAL_OR_ICON.getImage());
		orMenu = new Menu(btnOr);
		addOr = new MenuItem(orMenu, SWT.PUSH);
		addOr.setText(Messages.ADD);
		addOr.setImage(Icons.LOGICAL_OR_ICON.getImage());
		wrapIntoOr = new MenuItem(orMenu, SWT.PUSH);
		wrapIntoOr.setText(Messages.ConditionEditorDialog_wrapItem_text);
		wrapIntoOr.setImage(Icons.LOGICAL_OR_ICON.getImage());

		btnPaste = new Button(grpCondition, SWT.NONE);
		btnPaste.setToolTipText(Messages.PASTE);
		btnPaste.setImage(sharedImages.getImage(ISharedImages.IMG_TOOL_PASTE));

		btnNot = new Button(grpCondition, SWT.NONE);
		btnNot.setToolTipText(Messages.ConditionEditorDialog_not_tooltip);
		btnNot.setImage(Icons.LOGICAL_NOT_ICON.getImage());
		notMenu = new Menu(btnNot);
		addNot = new MenuItem(notMenu, SWT.PUSH);
		addNot.setText(Messages.ADD);
		addNot.setImage(Icons.LOGICAL_NOT_ICON.getImage());
		wrapIntoNot = new MenuItem(notMenu, SWT.PUSH);
		wrapIntoNot.setText(Messages.ConditionEditorDialog_wrapItem_text);
		wrapIntoNot.setImage(Icons.LOGICAL_NOT_ICON.getImage());

		btnDelete = new Button(grpCondition, SWT.NONE);
		btnDelete.setText(Messages.ConditionEditorDialog_delete_text);
		btnDelete.setToolTipText(Messages.ConditionEditorDialog_delete_tooltip);
		btnDelete.setImage(sharedImages.getImage(ISharedImages.IMG_TOOL_DELETE));

		final int scroll = SWT.H_SCROLL | SWT.V_SCROLL;
		// SWT.SINGLE allows at most one selected node, which every handler reads with
		// getFirstElement.
		condViewer = new TreeViewer(grpCondition, SWT.BORDER | SWT.SINGLE | scroll);
		condViewer.setContentProvider(new ConditionContentProvider());
		condViewer.setLabelProvider(new ConditionLabelProvider());

		tfLogicExpression = new Text(grpCondition, SWT.BORDER | SWT.READ_ONLY);

		// commandStack has not been set yet at this point; handleBranchSelection disposes this
		// menu and creates a new one bound to the branch's stack.
		final ConditionEditorContextMenu contextMenu = new ConditionEditorContextMenu(commandStack, condViewer);
		condViewer.getTree().setMenu(contextMenu.createContextMenu(condViewer.getControl()));

		grpConditionEdit = new Group(cmpDialogArea, SWT.NONE);
		grpConditionEdit.setText(Messages.ConditionEditorDialog_editConditionGroup_text);

		lblResultOf = new Label(grpConditionEdit, SWT.NONE);
		lblResultOf.setText(Messages.ConditionEditorDialog_editConditionGroup_label_text);

		cbxShowElements = new Button(grpConditionEdit, SWT.CHECK);
		cbxShowElements.setText(Messages.ConditionEditorDialog_CheckBoxLabel_Components);
		// All sources are shown at first because all three filter boxes start checked.
		cbxShowElements.setSelection(true);
		cbxShowPlacholders = new Button(grpConditionEdit, SWT.CHECK);
		cbxShowPlacholders.setText(Messages.ConditionEditorDialog_CheckBoxLabel_Placeholder);
		cbxShowPlacholders.setSelection(true);
		cbxShowVariables = new Button(grpConditionEdit, SWT.CHECK);
		cbxShowVariables.setText(Messages.ConditionEditorDialog_CheckBoxLabel_Variable);
		cbxShowVariables.setSelection(true);
		cmbSource = new ComboViewer(grpConditionEdit, SWT.READ_ONLY);
		cmbSource.setContentProvider(ArrayContentProvider.getInstance());
		cmbSource.setLabelProvider(new SourcesCmbLabelProvider());
		cmbSource.setInput(loadSources(process));

		lblIs = new Label(grpConditionEdit, SWT.NONE);
		lblIs.setText(Messages.ConditionEditorDialog_editConditionGroup_label2_text);

		cmbOperator = new Combo(grpConditionEdit, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Operator index 0 is selected until a source is chosen.
		cmbOperator.setItems(defaultOperators);
		cmbOperator.select(0);

		valueComposite = new Composite(grpConditionEdit, SWT.NONE);
		valueStackLayout = new StackLayout();
		valueComposite.setLayout(valueStackLayout);
		// Only one of these widgets is visible at a time: valueStackLayout.topControl.
		// changeValueCmb sets it, and checkAndAddCondition and selectionChanged read it.
		intValueWidget = new Combo(valueComposite, SWT.NONE);
		stringValueWidget = new Text(valueComposite, SWT.BORDER | SWT.SINGLE);
		dateValueWidget = new DateTime(valueComposite, SWT.DROP_DOWN);
		booleanValueWidget = new Combo(valueComposite, SWT.READ_ONLY);
		// The order of these items matters: selectionChanged selects index 0 for true and index 1
		// for false.
		booleanValueWidget.setItems(new String[] { "True", "False" });
		caseStateValueWidget = new ComboViewer(valueComposite, SWT.READ_ONLY);
		caseStateValueWidget.setContentProvider(ArrayContentProvider.getInstance());
		caseStateValueWidget.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(final Object element) {
				if (element instanceof CaseState) {
					return ((CaseState) element).getName();
				} else {
					return super.getText(element);
				}
			}
		});
		// Case states are offered only for a BpmProcessModel; otherwise this viewer has no input.
		if (process instanceof BpmProcessModel) {
			caseStateValueWidget.setInput(((BpmProcessModel) process).getCaseStates());
		}
		valueStackLayout.topControl = intValueWidget;
	}

	/**
	 * Creates the listeners.
	 */
	private void createListeners() {
		// Connects every widget to its handler. All tree edits go through the command translators
		// on the current commandStack, so each edit can be undone per branch.
		branchViewer.getControl().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent e) {
				// Mouse button 3 resets the diagram to 100%, and a double click with button 1
				// zooms in around the clicked point.
				if (e.button == 3) {
					zoom(ZOOM.ZOOM_ORIGINAL);
				}
				super.mouseDown(e);
			}

			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				if (e.button == 1) {
					zoomTo(new org.eclipse.draw2d.geometry.Point(e.x, e.y));
				}
				super.mouseDoubleClick(e);
			}
		});
		// Switching between placeholders and variables reloads the items tree.
		cmbTypes.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				treeItemsOfType.setInput(getCurrentTypeOfItems().getInput(process));
			}
		});
		// The branch combo reacts to both Selection and Modify, so a change of its text made by
		// the code also switches the branch.
		cmbBranches.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleBranchSelection();

			}
		});
		cmbBranches.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				handleBranchSelection();
			}
		});
		btnZoomIn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				zoom(ZOOM.ZOOM_IN);
			}
		});
		btnZoomOrigin.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				zoom(ZOOM.ZOOM_ORIGINAL);
			}
		});
		btnZoomOut.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				zoom(ZOOM.ZOOM_OUT);
			}
		});
		btnZoomToPage.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				zoom(ZOOM.ZOOM_TOPAGE);
			}
		});
		btnZoomToWidth.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				zoom(ZOOM.ZOOM_TOWIDTH);
			}
		});
		btnUndo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				commandStack.undo();
			}
		});
		btnRedo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				commandStack.redo();
			}
		});
		// Cut puts a clone of the node on the clipboard and then deletes the node through a
		// command. If cloning fails, neither step happens, and nothing is reported.
		btnCut.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				try {
					final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
					final Condition item = (Condition) selection.getFirstElement();
					Clipboard.getDefault().setContents(item.clone());
					deleteItem(item);
				} catch (final CloneNotSupportedException e1) {
				}
			}
		});
		addAnd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				addOperation((Condition) selection.getFirstElement(), "and");
			}
		});
		wrapIntoAnd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				wrapItem((Condition) selection.getFirstElement(), "and");
			}
		});
		// The logic buttons do not act directly; handleLogicalOperation chooses between add, wrap
		// and the menu.
		btnAnd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleLogicalOperation("and", addAnd, wrapIntoAnd, andMenu);
			}
		});
		btnCopy.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				try {
					final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
					final Condition item = (Condition) selection.getFirstElement();
					Clipboard.getDefault().setContents(item.clone());
				} catch (final CloneNotSupportedException e1) {
				}
			}
		});
		addOr.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				addOperation((Condition) selection.getFirstElement(), "or");
			}
		});
		wrapIntoOr.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				wrapItem((Condition) selection.getFirstElement(), "or");
			}
		});
		btnOr.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleLogicalOperation("or", addOr, wrapIntoOr, orMenu);
			}
		});
		// A pasted Condition fills an empty placeholder through AddItemCommand, so the paste can
		// be undone.
		btnPaste.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				final Condition item = (Condition) selection.getFirstElement();
				final Object contents = Utils.getClipboardContents();
				if (contents instanceof Condition && item instanceof EmptyCondition) {
					addItem(item, (Condition) contents);
				}
			}
		});
		addNot.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				addOperation((Condition) selection.getFirstElement(), "not");
			}
		});
		wrapIntoNot.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				wrapItem((Condition) selection.getFirstElement(), "not");
			}
		});
		btnNot.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleLogicalOperation("not", addNot, wrapIntoNot, notMenu);
			}
		});
		btnDelete.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				deleteItem((Condition) selection.getFirstElement());
			}
		});
		// The dialog itself listens to the tree's selection; see selectionChanged.
		condViewer.addSelectionChangedListener(this);
		// Del issues a delete for the selected node. With Ctrl held, five key codes perform cut,
		// copy, paste, undo and redo. Cut and copy skip empty placeholders, and undo and redo
		// first check canUndo and canRedo.
		condViewer.getTree().addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent event) {
				final ITreeSelection selection = (ITreeSelection) condViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				if (event.keyCode == SWT.DEL) {
					deleteItem((Condition) selection.getFirstElement());
				}
				// Only the Ctrl bit of stateMask is tested, so these keys also work when other
				// modifiers are held.
				if ((event.stateMask & SWT.CTRL) != 0) {
					if (event.keyCode == 120) {
						try {
							final Condition item = (Condition) selection.getFirstElement();
							if (!(item instanceof EmptyCondition)) {
								Clipboard.getDefault().setContents(item.clone());
								deleteItem(item);
							}
						} catch (final CloneNotSupportedException e) {
						}
					} else if (event.keyCode == 99) {
						try {
							final Condition item = (Condition) selection.getFirstElement();
							if (!(item instanceof EmptyCondition)) {
								Clipboard.getDefault().setContents(item.clone());
							}
						} catch (final CloneNotSupportedException e) {
						}
					} else if (event.keyCode == 118) {
						final Condition item = (Condition) selection.getFirstElement();
						final Object contents = Utils.getClipboardContents();
						if (contents instanceof Condition && item instanceof EmptyCondition) {
							addItem(item, (Condition) contents);
						}
					} else if (event.keyCode == 122) {
						if (commandStack.canUndo()) {
							commandStack.undo();
						}
					} else if (event.keyCode == 121) {
						if (commandStack.canRedo()) {
							commandStack.redo();
						}
					}
				}
			}
		});
		// Each cleared check box adds that type's filter. For example, with only the variables box
		// cleared, one filter hides variable sources; with all boxes checked, an empty array
		// removes every filter.
		final SelectionAdapter comboBoxSelectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ArrayList<ViewerFilter> filterList = new ArrayList<>();
				if (!cbxShowElements.getSelection()) {
					filterList.add(ItemTypes.COMPONENT.getViewFilter());
				}
				if (!cbxShowPlacholders.getSelection()) {
					filterList.add(ItemTypes.PLACEHOLDER.getViewFilter());
				}
				if (!cbxShowVariables.getSelection()) {
					filterList.add(ItemTypes.VARIABLE.getViewFilter());
				}
				cmbSource.setFilters(filterList.toArray(new ViewerFilter[filterList.size()]));
			}
		};
		cbxShowElements.addSelectionListener(comboBoxSelectionListener);
		cbxShowPlacholders.addSelectionListener(comboBoxSelectionListener);
		cbxShowVariables.addSelectionListener(comboBoxSelectionListener);
		// On every change of the source, the operator list is updated first and then the value
		// widget. For placeholders, changeValueCmb selects operator 0, which needs the new list
		// already in place.
		cmbSource.getCombo().addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final IStructuredSelection selection = cmbSource.getStructuredSelection();
				if (selection.isEmpty()) {
					return;
				}
				final Source source = (Source) (selection.getFirstElement());
				changeOperationCmb(source);
				changeValueCmb(source);
			}
		});
		// The edit listeners are added last, after all other widgets have their handlers.
		hookEditConditionListeners();
	}

	/**
	 * Establishes the layout.
	 */
	private void layoutControls() {
		// The groups are stacked with FormLayout. The edit group is attached to the bottom, the
		// condition group above it, and the branch group fills the space above the condition
		// group, starting from a preferred size of 550 by 400.
		cmpDialogArea.setLayout(new FormLayout());
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(grpCondition, -5, SWT.TOP);
		fd.height = 400;
		fd.width = 550;
		grpBranch.setLayoutData(fd);
		grpBranch.setLayout(new FormLayout());
		{
			// To let the user choose the grouped items
			fd = new FormData();
			fd.top = new FormAttachment(0, 0);
			fd.left = new FormAttachment(0, 5);
			// The item type combo and the items tree share a fixed left column from x = 5 to x =
			// 260.
			fd.right = new FormAttachment(0, 260);
			cmbTypes.setLayoutData(fd);
			// To show the items
			fd = new FormData();
			fd.top = new FormAttachment(cmbTypes, 5, SWT.BOTTOM);
			fd.left = new FormAttachment(0, 5);
			fd.right = new FormAttachment(0, 260);
			fd.bottom = new FormAttachment(100, -5);
			treeItemsOfType.getControl().setLayoutData(fd);
		}
		fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(cmbTypes, 5, SWT.RIGHT);
		fd.right = new FormAttachment(100, -5);
		cmbBranches.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(cmbBranches, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(treeItemsOfType.getControl(), 5, SWT.RIGHT);
		// The diagram fills the space between the items tree and the column of zoom buttons, which
		// are attached to the right edge.
		fd.right = new FormAttachment(btnZoomIn, -5, SWT.LEFT);
		fd.bottom = new FormAttachment(100, -5);
		branchViewer.getControl().setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(cmbBranches, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, -5);
		btnZoomIn.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnZoomIn, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, -5);
		btnZoomOrigin.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnZoomOrigin, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, -5);
		btnZoomOut.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnZoomOut, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, -5);
		// Zoom to width is placed above zoom to page, even though the two are created in the
		// opposite order.
		btnZoomToWidth.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnZoomToWidth, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, -5);
		btnZoomToPage.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(grpConditionEdit, -5, SWT.TOP);
		grpCondition.setLayoutData(fd);
		grpCondition.setLayout(new FormLayout());
		fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		btnUndo.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(btnUndo, 10, SWT.RIGHT);
		btnRedo.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnUndo, 20, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 10);
		btnCut.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnUndo, 20, SWT.BOTTOM);
		fd.left = new FormAttachment(btnCut, 10, SWT.RIGHT);
		btnAnd.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnCut, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 10);
		btnCopy.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnCut, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(btnCopy, 10, SWT.RIGHT);
		btnOr.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnCopy, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 10);
		btnPaste.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnCopy, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(btnPaste, 10, SWT.RIGHT);
		btnNot.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(btnPaste, 20, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 10);
		// The delete button spans the width of the undo and redo pair and is attached to the
		// bottom of the group.
		fd.right = new FormAttachment(btnRedo, 0, SWT.RIGHT);
		fd.bottom = new FormAttachment(100, -5);
		btnDelete.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(btnRedo, 10, SWT.RIGHT);
		fd.right = new FormAttachment(100, -5);
		// The tree fills the area right of the buttons and above the expression field.
		fd.bottom = new FormAttachment(tfLogicExpression, -3, SWT.TOP);
		condViewer.getControl().setLayoutData(fd);
		fd = new FormData();
		fd.left = new FormAttachment(condViewer.getControl(), 0, SWT.LEFT);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(100, -5);
		tfLogicExpression.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(100, -5);
		grpConditionEdit.setLayoutData(fd);
		grpConditionEdit.setLayout(new FormLayout());

		fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(0, 5);
		cbxShowElements.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(cbxShowElements, 5, SWT.RIGHT);
		cbxShowPlacholders.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(cbxShowPlacholders, 5, SWT.RIGHT);
		cbxShowVariables.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		// The labels are attached to the bottom edge with a 7 pixel margin so that they line up
		// with the combos.
		fd.bottom = new FormAttachment(100, -7);
		lblResultOf.setLayoutData(fd);
		
		fd = new FormData();
		fd.top = new FormAttachment(cbxShowElements, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(lblResultOf, 5, SWT.RIGHT);
		// The source combo ends at 64% of the width and the operator combo at 76%; the value
		// widgets take the rest.
		fd.right = new FormAttachment(64, 0);
		cmbSource.getCombo().setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(lblResultOf, 0, SWT.TOP);
		fd.left = new FormAttachment(cmbSource.getCombo(), 5);
		fd.bottom = new FormAttachment(100, -7);
		lblIs.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(cbxShowElements, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(lblIs, 5, SWT.RIGHT);
		fd.right = new FormAttachment(76, 0);
		cmbOperator.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(cbxShowElements, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(cmbOperator, 5, SWT.RIGHT);
		fd.right = new FormAttachment(100, -5);
		valueComposite.setLayoutData(fd);
		valueComposite.layout();

	}

	/**
	 * Changes the operations combo.
	 */
	private void changeOperationCmb(final Source source) {
		// Chooses the operator list from the source. Variables get the string operators. The
		// CASE_STATE system placeholder gets "=" and "!=". Other placeholders get string, boolean
		// or default operators by key type, and components get the default operators.
		if (source instanceof VariableSource) {
			cmbOperator.setItems(stringOperators);
		} else if (source instanceof PlaceholderSource) {
			final PlaceholderSource placeholderSource = (PlaceholderSource) source;
			final Key placeholderKey = placeholderSource.getSourceItem();
			if (isCaseStatePlaceholder(placeholderKey)) {
				cmbOperator.setItems(booleanOperators);
			}
			else {
				switch (KeyType.getType(placeholderKey.getType())) {
				case STRING:
				case PASSWORD:
					cmbOperator.setItems(stringOperators);
					break;
				case BOOLEAN:
					cmbOperator.setItems(booleanOperators);
					break;
				default:
					cmbOperator.setItems(defaultOperators);
					break;
				}
			}
		} else{
			cmbOperator.setItems(defaultOperators);
		}
	}

	/**
	 * Changes the value composite.
	 */
	private void changeValueCmb(final Source source) {
		// Shows the value widget that fits the source. For a component, the integer widget gets
		// the values for its type, and its old text is kept in converted form: if "(" appears at
		// position 2 or later, the text before the character preceding it is looked up as a Result
		// and that Result's toString is used. For example, "abc (d)" has "(" at 4, so "abc" is
		// looked up. If "(" is missing or too early, the text is kept unchanged, and a failed
		// lookup gives an empty text.
		if (source instanceof ComponentSource) {
			valueStackLayout.topControl = intValueWidget;
			valueComposite.layout();
			final FlowComponentModel comp = ((ComponentSource) source).getSourceItem();
			final String text = intValueWidget.getText();
			switch (comp.getType()) {
			case COUNTER:
				intValueWidget.setItems(COUNTER_VALUE_ITEMS);
				break;
			case PAUSE:
				intValueWidget.setItems(PAUSE_VALUE_ITEMS);
				break;
			default:
				intValueWidget.setItems(Result.getShortResults());
				break;
			}
			String value = "";
			final int index = text.indexOf("(") - 1;
			if (index > 0) {
				final Result res = Result.getResult(source, text.substring(0, index));
				if (res != null) {
					value = res.toString();
				}
			} else {
				value = text;
			}
			intValueWidget.setText(value);
		} else if (source instanceof VariableSource) {
			// A variable always uses the free text field.
			valueStackLayout.topControl = stringValueWidget;
			valueComposite.layout();
		} else if (source instanceof PlaceholderSource) {
			final Key placeholderKey = ((PlaceholderSource) source).getSourceItem();
			final KeyType type = KeyType.getType(placeholderKey.getType());
			switch (type) {
			case STRING:
				// A STRING placeholder named CASE_STATE uses the case state combo; every other
				// STRING placeholder uses the text field.
				if (isCaseStatePlaceholder(placeholderKey)) {
					valueStackLayout.topControl = caseStateValueWidget.getControl();
				}
				else {
					valueStackLayout.topControl = stringValueWidget;
				}
				break;
			case PASSWORD:
				valueStackLayout.topControl = stringValueWidget;
				break;
			case BOOLEAN:
				valueStackLayout.topControl = booleanValueWidget;
				break;
			case INTEGER:
			case DECIMAL:
				valueStackLayout.topControl = intValueWidget;
				break;
			case DATE:
				valueStackLayout.topControl = dateValueWidget;
				break;
			default:
				valueStackLayout.topControl = stringValueWidget;
				break;
			}
			// Only placeholders reset the operator to the first entry of the list that
			// changeValueCmb's caller has just set.
			cmbOperator.select(0);
			valueComposite.layout();
		}
	}

	/**
	 * A key is a case state placeholder only if it is a system placeholder and its name is exactly
	 * "CASE_STATE".
	 */
	private boolean isCaseStatePlaceholder(final Key placeholderKey) {
		if (placeholderKey.isSystemPlaceholder() 
				&& "CASE_STATE".equals(placeholderKey.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Command translator of the dialog.
	 */
	private void deleteItem(final Condition item) {
		// Deleting goes through the stack so that it can be undone.
		commandStack.execute(new DeleteItemCommand(condViewer, item));
	}

	/**
	 * Clipboard content counts as pasteable only when it is a Condition.
	 */
	private boolean existsConditionData() {
		final Object contents = Utils.getClipboardContents();
		return contents instanceof Condition;
	}

	/**
	 * Takes the process and copies all components and connections in a new
	 * process. Afterward the connections get the condition from the very same
	 * connection within the real process model.
	 *
	 * @param branchProcess
	 *            Is the process that should contain the copies.
	 * @return The actual process with new connections that communicate with the
	 *         original connections of the real process model.
	 */
	private WorkflowProcessModel fillBranchDiagram(final WorkflowProcessModel branchProcess) {
		// Each FlowComponentModel is cloned and recorded in compMap, original to clone. The
		// connections are then rebuilt between the clones. A Branch copy gets the condition found
		// in conditions for the original branch, plus its priority and end points. Only Branch
		// copies are recorded in brancheMap, keyed by the original branch, which
		// handleBranchSelection uses to find the copy's edit part. The clones are then moved so
		// that the diagram starts near the top left corner.
		try {
			branchProcess.setPropertyValue("process.document", process.getDocumentForSerializer());
			branchProcess.setIconSize(process.getIconSize());
			branchProcess.setGridSize(process.getGridSize());
			branchProcess.setZoomLevel(process.getZoomLevel());
			brancheMap = new HashMap<>();
			final Map<FlowComponentModel, FlowComponentModel> compMap = new HashMap<>();
			for (final ComponentModel comp : process.getChildren()) {
				if (comp instanceof FlowComponentModel) {
					final FlowComponentModel clone = (FlowComponentModel) comp.clone();
					branchProcess.addChild(clone);
					compMap.put((FlowComponentModel) comp, clone);
				}
			}
			for (final ConnectionModel conn : process.getConnections()) {
				if (conn instanceof Branch) {
					final Branch b = new Branch(compMap.get(conn.getSource()), compMap.get(conn.getTarget()));
					// The condition is looked up by the branch's source component and then by the
					// original connection.
					final Condition cond = conditions.get(conn.getSource()).get(conn);
					b.setPropertyValue("branch.condition", cond);
					b.setPriority(((Branch) conn).getPriority());
					b.setFromPoint(conn.getFromPoint());
					b.setToPoint(conn.getToPoint());
					brancheMap.put(conn, b);
				} else if (conn instanceof PortConnection) {
					final PortConnection c = new PortConnection(compMap.get(conn.getSource()),
							compMap.get(conn.getTarget()));
					c.setPriority(((PortConnection) conn).getPriority());
					c.setFromPoint(conn.getFromPoint());
					c.setToPoint(conn.getToPoint());
				} else {
					final ConnectionModel c = new ConnectionModel(compMap.get(conn.getSource()),
							compMap.get(conn.getTarget()));
					c.setFromPoint(conn.getFromPoint());
					c.setToPoint(conn.getToPoint());
				}
			}
			/*
			 * It has to be ensured that no component is placed outside the very
			 * top left corner. Therefore a translate operation on each component
			 * will be done in such a way that the component closest to the upper
			 * left corner of the screen is translated to the upper left corner
			 * with a little gap of a few pixels.
			 */
			final LinkedList<Integer> xList = new LinkedList<Integer>();
			final LinkedList<Integer> yList = new LinkedList<Integer>();
			for (final ComponentModel branchComp : branchProcess.getChildren()) {
				final org.eclipse.draw2d.geometry.Point p = (org.eclipse.draw2d.geometry.Point) branchComp
						.getPropertyValue("baseComponent.location");
				xList.add(p.x);
				yList.add(p.y);
			}
			final int minX = Collections.min(xList);
			final int minY = Collections.min(yList);
			for (final ComponentModel branchComp : branchProcess.getChildren()) {
				final org.eclipse.draw2d.geometry.Point loc = (org.eclipse.draw2d.geometry.Point) branchComp
						.getPropertyValue("baseComponent.location");
				// Each component is shifted so that the smallest x and y become 50. For example,
				// with minX 120 and minY 80, a component at (120, 200) moves to (50, 170).
				loc.translate(-minX + 50, -minY + 50);
			}
			return branchProcess;
		} catch (final CloneNotSupportedException e) {
			// If cloning fails, an error dialog is shown and the partly filled process is still
			// returned.
			MessageDialog.openError(getShell(), Messages.ConditionEditorDialog_error_title,
					Messages.ConditionEditorDialog_error_message);
		}
		return branchProcess;
	}

	/**
	 * Dialog logic for branch selection.
	 */
	private void handleBranchSelection() {
		// Translates the combo index into the real branch, finds the edit part of its copy through
		// brancheMap, selects that part and scrolls to it. It highlights only that copy, creates
		// the branch's stack on first use, rebinds the context menu, shows the branch's condition
		// tree and selects its first item. A combo index of -1 is not handled here.
		final int index = cmbBranches.getSelectionIndex();
		final ConnectionModel connection = branches.get(index);
		final ConnectionEditPart editPart = (ConnectionEditPart) branchViewer.getEditPartRegistry()
				.get(brancheMap.get(connection));
		branchViewer.select(editPart);
		final org.eclipse.draw2d.geometry.Point location = editPart.getFigure().getBounds().getLocation();
		// The scroll target is 30 pixels above and left of the connection's bounds. A connection
		// at (200, 150) scrolls to (170, 120), which scrollSmoothTo then clamps to the scroll
		// range.
		scrollSmoothTo(location.x - 30, location.y - 30);
		final ConnectionModel selectedModel = editPart.getCastedModel();
		for (final Map.Entry<ConnectionModel, Branch> entry : brancheMap.entrySet()) {
			// Every copied branch gets an explicit highlight value, so the highlight of the
			// previous branch is switched off.
			final Boolean isSelected = entry.getValue().equals(selectedModel);
			entry.getValue().setPropertyValue("connection.highlight", isSelected);
		}
		if (!commandStacks.containsKey(connection)) {
			final CommandStack cs = new CommandStack();
			// After each command, every branch selected in the diagram has its condition property
			// set again to its current value.
			cs.addCommandStackEventListener(new CommandStackEventListener() {

				@Override
				public void stackChanged(final CommandStackEvent event) {
					if (!event.isPostChangeEvent()) {
						return;
					}
					final List<?> elements = ((StructuredSelection) branchViewer.getSelection()).toList();
					for (final Object o : elements) {
						final ConnectionEditPart conEp = (ConnectionEditPart) o;
						if (conEp.getCastedModel() instanceof Branch) {
							final Branch b = (Branch) conEp.getCastedModel();
							b.setPropertyValue("branch.condition", b.getPropertyValue("branch.condition"));
						}
					}
				}
			});
			// This reads the commandStack field, not cs. Commands run only on the current stack,
			// so when this listener fires the field refers to this stack.
			cs.addCommandStackListener(new CommandStackListener() {

				@Override
				public void commandStackChanged(final EventObject event) {
					btnUndo.setEnabled(commandStack.canUndo());
					btnRedo.setEnabled(commandStack.canRedo());
				}
			});
			commandStacks.put(connection, cs);
		}
		commandStack = commandStacks.get(connection);
		// The old context menu is disposed so that menus do not pile up, and the new one executes
		// on this branch's stack.
		final Menu oldMenu = condViewer.getTree().getMenu();
		if (oldMenu != null) {
			oldMenu.dispose();
		}
		final ConditionEditorContextMenu contextMenu = new ConditionEditorContextMenu(commandStack, condViewer);
		condViewer.getTree().setMenu(contextMenu.createContextMenu(condViewer.getControl()));
		btnUndo.setEnabled(commandStack.canUndo());
		btnRedo.setEnabled(commandStack.canRedo());
		condViewer.setInput(conditions.get(connection.getSource()).get(connection));
		// Selecting the first item fires selectionChanged, which fills the edit widgets. The tree
		// must have at least one item here.
		condViewer.setSelection(new StructuredSelection(condViewer.getTree().getItem(0).getData()));
	}

	/**
	 * Method that checks the preconditions for a logical operation.
	 */
	private void handleLogicalOperation(final String operation, final MenuItem addButton, final MenuItem wrapButton,
			final Menu contextMenu) {
		// Decides what a logic button does. If both add and wrap are possible, the menu is shown;
		// if exactly one is possible, it runs directly; if neither is, nothing happens. For
		// example, with an "and" node under the root and "or" pressed, both apply and the menu
		// opens. With a SimpleCondition under an "and" node and "or" pressed, only wrap applies,
		// so the node is wrapped at once.
		final ITreeSelection selection = condViewer == null ? null : (ITreeSelection) condViewer.getSelection();
		final Condition item = selection == null ? null : (Condition) selection.getFirstElement();
		boolean forNotCondition = true;
		// A "not" node allows adding only while its first child is an empty placeholder; this
		// reads child 0, so the node must have at least one child.
		if (item instanceof LogicalOperation && ((LogicalOperation) item).getOperation().equals("not")) {
			final Condition child = item.getChildren().get(0);
			forNotCondition = child instanceof EmptyCondition ? true : false;
		}
		final boolean addEnabled = item instanceof LogicalOperation && forNotCondition;
		addButton.setEnabled(addEnabled);
		final boolean wrapEnabled = setWrapOperationEnable(item, operation);
		final boolean wrapIntoEnabled = item != null && wrapEnabled;
		wrapButton.setEnabled(wrapIntoEnabled);
		contextMenu.setVisible(addEnabled && wrapIntoEnabled);
		if (addEnabled ^ wrapIntoEnabled) {
			if (addEnabled) {
				addOperation(item, operation);
			} else {
				wrapItem(item, operation);
			}
		}
	}

	/**
	 * Initializes the condition editor.
	 */
	private void initializeConditionEditor() {
		// Reads the current condition map of every ConditionComponent in the process and collects
		// the Branch connections in the process's own order. This must run before createControls.
		commandStacks = new HashMap<>();
		conditions = new HashMap<>();
		for (final ComponentModel comp : process.getChildren()) {
			if (comp instanceof ConditionComponent) {
				final ConditionComponent condition = (ConditionComponent) comp;
				// The property value is cast to a connection-to-condition map without a check.
				final Map<ConnectionModel, Condition> map = (Map<ConnectionModel, Condition>) condition
						.getPropertyValue("conditionComponent.condition");
				conditions.put(condition, map);
			}
		}
		branches = new ArrayList<>();
		for (final ConnectionModel con : process.getConnections()) {
			if (con instanceof Branch) {
				branches.add(con);
			}
		}
	}

	/**
	 * After a selections was made, the tree enables the allowed buttons for the
	 * group {@link #grpCondition}.
	 *
	 * @param enable
	 *            Is {@code true} if the buttons should be enabled and
	 *            {@code false} otherwise.
	 */
	private void setConditionGroupEnabled(final boolean enable) {
		// Sets the baseline state for the logic and clipboard buttons; selectionChanged then
		// narrows it per node type.
		btnCut.setEnabled(enable);
		btnCopy.setEnabled(enable);
		btnPaste.setEnabled(enable && existsConditionData());
		btnAnd.setEnabled(enable);
		btnOr.setEnabled(enable);
		btnNot.setEnabled(enable);
		btnDelete.setEnabled(enable);
	}

	/**
	 * Sets the disabled state of all widgets inside the group
	 * {@link #grpConditionEdit}.
	 *
	 * @param enable
	 *            Is {@code true} if the widgets should be enabled
	 *            {@code false} otherwise.
	 */
	private void setEditConditionGroupEnabled(final boolean enable) {
		// The case state combo is enabled through its underlying Combo, like the source combo.
		cmbSource.getCombo().setEnabled(enable);
		cmbOperator.setEnabled(enable);
		intValueWidget.setEnabled(enable);
		dateValueWidget.setEnabled(enable);
		booleanValueWidget.setEnabled(enable);
		stringValueWidget.setEnabled(enable);
		caseStateValueWidget.getCombo().setEnabled(enable);
	}

	/**
	 * Evaluates the preconditions for wrapping a condition into a logical
	 * operation.
	 *
	 * @param item
	 *            Is the item that could be wrapped into a new logical
	 *            operation.
	 * @param logicalOperation
	 *            Is the logical operation that would wrap the item.
	 * @return {@code true} if the item may be wrapped into the operation.
	 */
	private boolean setWrapOperationEnable(final Condition item, final String logicalOperation) {
		// Applies the same wrap rule as selectionChanged, for a single operation. For example, a
		// SimpleCondition under a "not" node cannot be wrapped into "not", but can be wrapped into
		// "and". A null item yields true, which handleLogicalOperation masks with its own null
		// check.
		boolean wrapOperationEnabled = true;
		if (item != null) {
			if (item instanceof LogicalOperation) {
				final String op = ((LogicalOperation) item).getOperation();
				if (item.getParent() instanceof RootOperation) {
					wrapOperationEnabled = !op.equals(logicalOperation) ? true : false;
				} else {
					final String parentOp = ((LogicalOperation) item.getParent()).getOperation();
					wrapOperationEnabled = !op.equals(logicalOperation) && !parentOp.equals(logicalOperation) ? true
							: false;
				}
			} else if (!(item.getParent() instanceof RootOperation)) {
				final String parentOp = ((LogicalOperation) item.getParent()).getOperation();
				wrapOperationEnabled = !parentOp.equals(logicalOperation) ? true : false;
			}
		}
		return wrapOperationEnabled;
	}

	/**
	 * Hooks the listener that applies changes of the edit widgets to the
	 * selected condition.
	 */
	private void hookEditConditionListeners() {
		// The source combo gets only Selection here, because its Modify event is used to switch
		// the operator list and value widget. The text field has no selection event for typing, so
		// it gets only Modify.
		cmbSource.getCombo().addListener(SWT.Selection, editConditionListener);

		cmbOperator.addListener(SWT.Selection, editConditionListener);
		cmbOperator.addListener(SWT.Modify, editConditionListener);
		intValueWidget.addListener(SWT.Selection, editConditionListener);
		intValueWidget.addListener(SWT.Modify, editConditionListener);
		dateValueWidget.addListener(SWT.Selection, editConditionListener);
		dateValueWidget.addListener(SWT.Modify, editConditionListener);
		booleanValueWidget.addListener(SWT.Selection, editConditionListener);
		booleanValueWidget.addListener(SWT.Modify, editConditionListener);
		stringValueWidget.addListener(SWT.Modify, editConditionListener);
		caseStateValueWidget.getCombo().addListener(SWT.Selection, editConditionListener);
		caseStateValueWidget.getCombo().addListener(SWT.Modify, editConditionListener);
	}

	/**
	 * Command translator of the dialog.
	 */
	private void wrapItem(final Condition item, final String operation) {
		// Wrapping goes through the stack so that it can be undone.
		commandStack.execute(new WrapIntoOperationCommand(condViewer, item, operation));
	}

	/**
	 * Applies the selected zoom level.
	 */
	private void zoom(final ZOOM zoom) {
		// After the zoom factor changes, the factor is written into the copied process model and
		// all child edit parts are refreshed. The first child of the root edit part is expected to
		// be the ProcessEditPart.
		final ScalableFreeformRootEditPart rootEp = (ScalableFreeformRootEditPart) branchViewer.getRootEditPart();
		if (zoom == ZOOM.ZOOM_IN) {
			rootEp.getZoomManager().zoomIn();
		} else if (zoom == ZOOM.ZOOM_OUT) {
			rootEp.getZoomManager().zoomOut();
		} else if (zoom == ZOOM.ZOOM_ORIGINAL) {
			rootEp.getZoomManager().setZoom(1.0);
		} else if (zoom == ZOOM.ZOOM_TOPAGE) {
			rootEp.getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
		} else if (zoom == ZOOM.ZOOM_TOWIDTH) {
			rootEp.getZoomManager().setZoomAsText(ZoomManager.FIT_WIDTH);
		}
		final ProcessEditPart pep = (ProcessEditPart) rootEp.getChildren().get(0);
		pep.getCastedModel().setZoomLevel(rootEp.getZoomManager().getZoom());
		for (final Object o : pep.getChildren()) {
			((EditPart) o).refresh();
		}
	}

	/**
	 * Zooms into a double clicked part of the diagram. The clicked position will
	 * be moved to the center of the viewer.
	 *
	 * @param p
	 *            Is the point on the viewer that has been selected by double
	 *            click.
	 */
	private void zoomTo(final org.eclipse.draw2d.geometry.Point p) {
		// Zooms in one step and then centres the clicked point. The click is made absolute by
		// adding the view location, and the viewport centre is subtracted. For example, a click at
		// (100, 80) with view location (200, 0) and centre (300, 250) gives (300, 80) and a new
		// view location of (0, -170).
		final ScalableFreeformRootEditPart rootEp = (ScalableFreeformRootEditPart) branchViewer.getRootEditPart();
		final ZoomManager zm = rootEp.getZoomManager();
		zoom(ZOOM.ZOOM_IN);
		final org.eclipse.draw2d.geometry.Point center = zm.getViewport().getBounds().getCenter();
		p.translate(zm.getViewport().getViewLocation());
		zm.setViewLocation(p.translate(center.negate()));
	}

	/**
	 * Scrolls the branch viewer in a few animated steps to the given position.
	 */
	private void scrollSmoothTo(int x, int y) {
		// Clamps the target to the scroll range and returns if there is no movement. The number of
		// frames is (|dx| + |dy|) / 15, kept within 3 to 6, or within 6 to 13 for a move along a
		// single axis. For example, dx = 300 and dy = 0 give 20, capped to 13 frames of 23 pixels,
		// unless a third of the viewport width is smaller. The final scroll lands exactly on the
		// target.
		final FigureCanvas canvas = (FigureCanvas) branchViewer.getControl();
		x = verifyScrollBarOffset(canvas.getViewport().getHorizontalRangeModel(), x);
		y = verifyScrollBarOffset(canvas.getViewport().getVerticalRangeModel(), y);
		final int oldX = canvas.getViewport().getViewLocation().x;
		final int oldY = canvas.getViewport().getViewLocation().y;
		final int dx = x - oldX;
		final int dy = y - oldY;
		if (dx == 0 && dy == 0) {
			return;
		}
		final Dimension viewingArea = canvas.getViewport().getClientArea().getSize();
		int frames, minFrames = 3, maxFrames = 6;
		// moving just horizontally or vertically?
		if (dx == 0 || dy == 0) {
			minFrames = 6;
			maxFrames = 13;
		}
		frames = (Math.abs(dx) + Math.abs(dy)) / 15;
		frames = Math.max(frames, minFrames);
		frames = Math.min(frames, maxFrames);
		final int stepX = Math.min(dx / frames, viewingArea.width / 3);
		final int stepY = Math.min(dy / frames, viewingArea.height / 3);
		for (int i = 1; i < frames; i += 1) {
			canvas.scrollTo(oldX + i * stepX, oldY + i * stepY);
			// Each intermediate position is painted at once, and then the loop waits 25 ms on the
			// dialog's monitor. This blocks the UI thread for roughly 25 ms per frame, and an
			// interrupt only restores the interrupt flag.
			canvas.getViewport().getUpdateManager().performUpdate();
			synchronized (this) {
				try {
					this.wait(25);
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		canvas.scrollTo(x, y);
	}

	/**
	 * Clamps a scroll value to the range from the minimum to the maximum minus the extent. For
	 * example, with minimum 0, maximum 1000 and extent 400, the value 900 becomes 600 and -20
	 * becomes 0.
	 */
	private int verifyScrollBarOffset(final RangeModel model, int value) {
		value = Math.max(model.getMinimum(), value);
		return Math.min(model.getMaximum() - model.getExtent(), value);
	}

	/**
	 * Returns the type of items from the combobox. Throws an
	 * {@link IllegalStateException} if there is no correspondent value within
	 * {@link ItemTypes}.
	 */
	private ItemTypes getCurrentTypeOfItems() {
		// Maps the text of the selected type entry back to an ItemTypes constant. Since the combo
		// is filled from ItemTypes values, the exception should not be reached.
		final Optional<ItemTypes> itemType = ItemTypes.getTypeFromValue(cmbTypes.getItem(cmbTypes.getSelectionIndex()));
		if (itemType.isPresent()) {
			return itemType.get();
		}
		throw new IllegalStateException("Combo box should only contain valid " + ItemTypes.class.getCanonicalName());
	}

	/**
	 * Zoom actions handled by zoom; ZOOM_TOPAGE and ZOOM_TOWIDTH use the ZoomManager's fit modes.
	 */
	private enum ZOOM {
		ZOOM_IN, ZOOM_ORIGINAL, ZOOM_OUT, ZOOM_TOPAGE, ZOOM_TOWIDTH;
	}

}
