/*
 * Shows an editable, ordered list of name/value parameters and hands back either the edited list
 * or the caller's originals. setInput fills three lists: the caller's objects, a reference list of
 * copies, and the working list, which at first holds those same copies. The table shows the
 * working list. Selecting a row loads its name and value into the text fields, and each edit in
 * those fields is written straight back to the selected entry. Add, remove, up and down change the
 * working list and then refresh the table. On OK, the pending text is committed, and size, order
 * and content are compared against the input to choose the result.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.X4Placeholders;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class CustomParamsDialog extends SelectionDialog implements ISelectionChangedListener, TraverseListener {
	
	
	/**
	 * getElements ignores its input argument and returns a fresh array of fParams, so a refresh
	 * after any list change shows the current order.
	 */
	private class ContentProvider implements IStructuredContentProvider {

		public void dispose() {}
		
		public Object[] getElements(Object inputElement) {
			return fParams.toArray();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	private class LabelProvider implements ILabelProvider {

		public void addListener(ILabelProviderListener listener) {}

		public void dispose() {}

		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof Parameter) {
				Parameter parameter = (Parameter) element;
				// Shows the name followed by the value in brackets, e.g. name "port" and value
				// "8080" give "port [8080]"; a null name shows as "null".
				return new StringBuilder(String.valueOf(parameter.getName())).append(" [").append(parameter.getValue()).append("]").toString();
			}
			return null;
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {}
		
	}
	
	/**
	 * Working list that all table, button and text-field actions change.
	 */
	private final List<Parameter> fParams = new ArrayList<Parameter>();
	/**
	 * The caller's own Parameter objects, kept unchanged so that content can be compared and they
	 * can be returned when nothing changed.
	 */
	private final List<Parameter> initialParams = new ArrayList<Parameter>();
	/**
	 * Holds the very copies that fParams starts with, so edits to an entry appear here too. It is
	 * only used by identity, to detect added, removed or reordered entries.
	 */
	private final List<Parameter> initialParamsCopy = new ArrayList<Parameter>();
	
	private final IStructuredContentProvider fContentProvider;
	private final ILabelProvider fLabelProvider;
	
	private TableViewer fTableViewer;
	private Button down;
	private Button up;

	private Text fTextFieldName;
	private Text fTextFieldValue;
	
	/**
	 * When false, the button bar gets only a default OK button.
	 */
	private boolean fAddCancelButton = true;
	
	/**
	 * Read only while the dialog area is built, so the setters take effect only before the dialog
	 * opens.
	 */
	private int widthInChars = 22;
	private int heightInChars = 8;

	public CustomParamsDialog(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		setTitle(getTitle());
		fContentProvider = new ContentProvider();
		fLabelProvider = new LabelProvider();
	}

	protected String getTitle() {
		return Messages.CustomParamsDialog_CustomParamsDialog_title;
	}

	protected String getDefaultNameText() {
		return Messages.CustomParamsDialog_DefaultNameText;
	}

	protected String getDefaultValueText() {
		return Messages.CustomParamsDialog_DefaultValueText;
	}

	protected String getLeftSideText() {
		return Messages.CustomParamsDialog_member_text;
	}

	protected String getRightGroupText() {
		return Messages.CustomParamsDialog_group_text;
	}

	private void addParameter() {
		// The new entry is selected, which fills the text fields through selectionChanged; the
		// name text is then selected so typing replaces the default.
		Parameter newItem = new Parameter(0, getDefaultNameText(), getDefaultValueText());
		fParams.add(newItem);
		fTableViewer.refresh();
		fTableViewer.setSelection(new StructuredSelection(fParams.get(fParams.size() - 1)));
		fTextFieldName.setFocus();
		fTextFieldName.selectAll();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(Icons.SP_ICON.getImage());
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The superclass creates both OK and Cancel.
		if (!fAddCancelButton) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		} else {
			super.createButtonsForButtonBar(parent);
		}
	}

	@Override
	protected Control createDialogArea(Composite container) {
		Composite parent = (Composite) super.createDialogArea(container);

		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: the table, the button column and the editing group. The group spans five
		// rows, level with the label row and the table's four rows.
		composite.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);
		
		Label leftSideLabel = new Label(composite, SWT.NONE);
		leftSideLabel.setText(new StringBuilder(String.valueOf(getLeftSideText())).append(":").toString());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		leftSideLabel.setLayoutData(gridData);
		

		Group group = new Group(composite, SWT.NONE);
		group.setText(new StringBuilder(String.valueOf(getRightGroupText())).append(":").toString());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.verticalSpan = 5;
		group.setLayoutData(gridData);
		group.setLayout(new GridLayout(1, false));
		
		Label name = new Label(group, SWT.NONE);
		name.setText(new StringBuilder(String.valueOf(Messages.CustomParamsDialog_name_text)).append(":").toString());
		name.setToolTipText(Messages.CustomParamsDialog_name_tooltip);

		fTextFieldName = new Text(group, SWT.SINGLE | SWT.BORDER);
		fTextFieldName.setFont(container.getFont());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
		fTextFieldName.setLayoutData(gridData);
		// Tab and Return in this field are handled by keyTraversed.
		fTextFieldName.addTraverseListener(this);
		fTextFieldName.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				updateName();
			}
		});
		// Fires on every keystroke and on programmatic setText, so the selected entry follows the
		// field live. updateName skips equal text, so loading a row does not trigger a refresh.
		fTextFieldName.addListener (SWT.Modify, new Listener () {
			@Override
			public void handleEvent(Event event) {
				updateName();
			}
		});
		
		Label value = new Label(group, SWT.NONE);
		value.setText(new StringBuilder(String.valueOf(Messages.CustomParamsDialog_value_text)).append(":").toString());
		value.setToolTipText(Messages.CustomParamsDialog_value_tooltip);

		fTextFieldValue = new Text(group, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		fTextFieldValue.setFont(container.getFont());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
		fTextFieldValue.setLayoutData(gridData);
		fTextFieldValue.addTraverseListener(this);
		fTextFieldValue.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				updateValue();
			}
		});
		// Same live write-back as for the name, but into the entry's value.
		fTextFieldValue.addListener (SWT.Modify, new Listener () {
			@Override
			public void handleEvent(Event event) {
				updateValue();
			}
		});

		// Each custom placeholder becomes its full qualified name wrapped in percent signs, e.g.
		// "grp.key" gives "%grp.key%".
		String[] proposals = CustomPlaceholderRepository
				.INSTANCE.get().getGroups().stream()
				.flatMap(g -> g.getPlaceholders().stream())
				.map(k -> new StringBuilder("%") //$NON-NLS-1$
				.append(k.getFullQualifiedName()).append("%").toString()) //$NON-NLS-1$
				.toArray(i -> new String[i]);

		// Adds the built-in placeholders after the custom ones, giving one flat proposal array for
		// the value field.
		proposals = Stream.of(proposals, X4Placeholders.PLACEHOLDERS) //
				.flatMap(ss -> Stream.of(ss)) //
				.toArray(i -> new String[i]);
		
		SimpleContentProposalProvider provider = new SimpleContentProposalProvider(proposals);

		X4Placeholders.setContentProposal(fTextFieldValue, provider);
			
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = convertHeightInCharsToPixels(heightInChars);
		// Twice the field width plus two, i.e. 46 characters with the default of 22.
		gridData.widthHint = convertWidthInCharsToPixels(2 * widthInChars + 2);
		gridData.verticalSpan = 4;
		
		fTableViewer = new TableViewer(composite, SWT.SINGLE | SWT.BORDER);
		fTableViewer.setContentProvider(fContentProvider);
		fTableViewer.setLabelProvider(fLabelProvider);
		fTableViewer.setInput(fParams);
		fTableViewer.getTable().setLayoutData(gridData);
		fTableViewer.getTable().setFont(container.getFont());
		fTableViewer.addSelectionChangedListener(this);
		

		Button add = new Button(composite, SWT.NONE);
		add.setText(Messages.ADD);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		add.setLayoutData(gridData);
		
		add.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				addParameter();
			}
		});
		
		Button rem = new Button(composite, SWT.NONE);
		rem.setText(Messages.REMOVE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		rem.setLayoutData(gridData);
		
		rem.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeParameter();
			}
		});
		
		up = new Button(composite, SWT.NONE);
		up.setText(Messages.ParameterDialog_up_text);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		up.setLayoutData(gridData);
		
		up.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveUpParameter();
			}
		});
		
		down = new Button(composite, SWT.NONE);
		down.setText(Messages.ParameterDialog_down_text);
		gridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		down.setLayoutData(gridData);
		
		down.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveDownParameter();
			}
		});
		
		// Tab moves from the table through the four buttons into the group, where it goes name,
		// then value.
		composite.setTabList(new Control[] {
				fTableViewer.getControl(),
				add,
				rem,
				up,
				down,
				group
		});
		
		group.setTabList(new Control[] {
				fTextFieldName,
				fTextFieldValue
		});
		
		// Ensures at least one entry, so the get(size - 1) call on the next line cannot fail on
		// empty input.
		if(fParams.isEmpty()) {
			addParameter();
		}
		
		// Starts with the last entry selected, so the text fields show it.
		fTableViewer.setSelection(new StructuredSelection(fParams.get(fParams.size() - 1)));
		
		// Lets tabbing from the down button into the group pre-select the name text.
		down.addTraverseListener(this);
		
		return parent;
	}

	public int getHeightInChars() {
		return heightInChars;
	}

	public int getWidthInChars() {
		return widthInChars;
	}

	public void keyTraversed(TraverseEvent e) {
		switch (e.detail) {
		case SWT.TRAVERSE_RETURN:
			// Return only closes the dialog together with Ctrl
			e.doit = (e.stateMask & SWT.CTRL) == SWT.CTRL;
			break;
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_TAB_NEXT:
			// Tabbing out of a field commits its text first. Leaving the name also selects all of
			// the value text.
			if(e.getSource().equals(fTextFieldName)) {
				updateName();
				fTextFieldValue.selectAll();
			}
			if(e.getSource().equals(fTextFieldValue)) {
				updateValue();
			}
			if(e.getSource().equals(down)) {
				fTextFieldName.selectAll();
			}
			break;
		default:
			break;
		}		
	}
	
	private void moveDownParameter() {
		Table table = fTableViewer.getTable();
		int index = table.getSelectionIndex();
		
		// Nothing is selected, or the last row is selected and cannot move further down.
		if(index < 0 || index == table.getItemCount()-1) {
			return;
		}
		
		// With three entries and index 1 selected, the entry moves to index 2 and stays selected,
		// so the text fields still match it.
		fParams.add(index+1, fParams.remove(index));
		fTableViewer.refresh();
		fTableViewer.getTable().select(index+1);
	}

	private void moveUpParameter() {
		int index = fTableViewer.getTable().getSelectionIndex();
		
		// Covers both no selection (-1) and the first row.
		if(index<1) {
			return;
		}
		
		fParams.add(index-1, fParams.remove(index));
		fTableViewer.refresh();
		fTableViewer.getTable().select(index-1);
	}

	@Override
	protected void okPressed() {
		// saving model
		updateName();
		updateValue();
		
		boolean sizeAndOrderChanged = checkForModification();
		boolean isParamsmodified = false;
		// Content is compared by position, which is only meaningful when size and order are
		// unchanged.
		if(!sizeAndOrderChanged) {
			isParamsmodified = doContentCheck();
		}
		if(sizeAndOrderChanged || isParamsmodified) {
			// setResult stores the list as the dialog's result array.
			setResult(fParams);
		} else {
			// nothing changed return original 
			setResult(initialParams);
		}
		super.okPressed();
	}

	/**
	 * Compares each working entry's name and value with the original at the same index. It stops
	 * at the first difference.
	 */
	private boolean doContentCheck() {
		boolean paramsModified = false;
		for(int i=0; i<fParams.size(); i++) {
			String initialName = initialParams.get(i).getName();
			String initialValue = initialParams.get(i).getValue();
			String finalName =  fParams.get(i).getName();
			String finalValue = fParams.get(i).getValue();
			if(!initialName.equals(finalName)||!initialValue.equals(finalValue)) {
				paramsModified = true;
				break;
			}
		}
		return paramsModified;
	}

	private boolean checkForModification() {
		if(fParams.size()!=initialParamsCopy.size()) {
			return true;
		} else { 
			if(orderChanged()) {
				return true;
			}
		}
		return false;
	}

	private boolean orderChanged() {
		boolean changed = false;
		for(int i=0; i<fParams.size(); i++) {
			// Compares references, not contents: a moved, removed or added entry gives a different
			// object at some index. Edited entries are still the same object, because
			// initialParamsCopy shares them.
			if(fParams.get(i)!=initialParamsCopy.get(i)) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	private void removeParameter() {
		int index = fTableViewer.getTable().getSelectionIndex();
		if(index<0) {
			return;
		}
		fParams.remove(index);
		fTableViewer.refresh();
		// After removing index 2, the entry now at index 1 is selected. Removing index 0 clears
		// the selection, and selectionChanged then blanks both fields.
		if(index>0) {
			fTableViewer.setSelection(new StructuredSelection(fParams.get(index-1)));
		} else {
			fTableViewer.setSelection(StructuredSelection.EMPTY);
		}
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		// An empty selection yields null and clears the text fields.
		Parameter item = (Parameter)selection.getFirstElement();
		if(item!=null) {
			fTextFieldName.setText(item.getName());
			fTextFieldValue.setText(item.getValue());
		}
		else {
			fTextFieldName.setText("");
			fTextFieldValue.setText("");
		}
	}

	public void setAddCancelButton(boolean addCancelButton) {
		fAddCancelButton = addCancelButton;
	}
	

	public void setHeightInChars(int heightInChars) {
		this.heightInChars = heightInChars;
	}

	/**
	 * Must be called before the dialog area is built, or the dialog starts with a single default
	 * entry instead.
	 */
	public void setInput(List<Parameter> input) {
		fParams.clear();
		for (Parameter initialparam : input) {
			Parameter copy = (Parameter) initialparam.copy();
			initialParams.add(initialparam);// orignal Parameter Obj
			initialParamsCopy.add(copy);    // Copy from initial values
			fParams.add(copy);              // Working Copy
		}
	}
	
	public void setWidthInChars(int widthInChars) {
		this.widthInChars = widthInChars;
	}
	
	private void updateName() {
		int index = fTableViewer.getTable().getSelectionIndex();
		// Returns quietly when no row is selected.
		if(index<0||index>fParams.size()) {
			return;
		} else {
			Parameter param = fParams.get(index);
			String oldName = param.getName();
			String newName = fTextFieldName.getText();
			if(!oldName.equals(newName)) {
				param.setName(newName);
				fTableViewer.refresh();
			}
		}
		
	}

	private void updateValue() {
		int index = fTableViewer.getTable().getSelectionIndex();
		if(index<0||index>fParams.size()) {
			return;
		} else {
			Parameter param = fParams.get(index);
			String oldValue = param.getValue();
			String newValue = fTextFieldValue.getText();
			if(!oldValue.equals(newValue)) {
				param.setValue(newValue);
				fTableViewer.refresh();
			}
		}
	}
	
	/**
	 * Returns the live working list, not a copy.
	 */
	protected List<Parameter> getElements() {
		return fParams;
	}
}
