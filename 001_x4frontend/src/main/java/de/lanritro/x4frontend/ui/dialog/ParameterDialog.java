/*
 * Edits a list of parameters in a dialog: a table lists each one as type and name,
 * Add/Remove/Up/Down buttons change the list, and a name field and type combo edit the selected
 * row. setInput must be called before the dialog opens, because it fills the working list and
 * snapshots each parameter's name and type. Picking a row copies its values into the fields, and
 * field edits are written back at once through updateName and updateValue. OK stores the working
 * list as the dialog result, while any other close restores the snapshot on the caller's objects.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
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

/**
 * Dialog for editing a list of parameters.
 */
public class ParameterDialog extends SelectionDialog implements ISelectionChangedListener, TraverseListener {
	private class ContentProvider implements IStructuredContentProvider {
		/**
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		@Override
		public void dispose() {
		}

		/**
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			// Returns a fresh array of the working list, so the table only shows list changes
			// after refresh is called.
			return fParams.toArray();
		}

		/**
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class LabelProvider implements ILabelProvider {
		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		/**
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
		 */
		@Override
		public void dispose() {
		}

		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		@Override
		public Image getImage(Object element) {
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element) {
			if (element instanceof Parameter) {
				Parameter parameter = (Parameter) element;
				// The parameter's value holds its type, so a row reads as type then name, e.g.
				// "int count".
				return parameter.getValue() + " " + parameter.getName();
			}
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
		 */
		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * setInput copies the list into this one, but the Parameter objects are shared. Name and type
	 * edits therefore change the caller's objects, and are restored when the dialog is not closed
	 * with OK, while adding, removing and reordering do not change the caller's list.
	 */
	final List<Parameter> fParams = new ArrayList<Parameter>();
	/**
	 * Holds the caller's own Parameter objects in input order, matched by index with fOriginal so
	 * close can restore them.
	 */
	private final List<Parameter> fInput = new ArrayList<Parameter>();
	/**
	 * One pair per input parameter: the name at index 0 and the type (value) at index 1.
	 */
	private final List<String[]> fOriginal = new ArrayList<String[]>();
	private final IStructuredContentProvider fContentProvider;
	private final ILabelProvider fLabelProvider;
	private TableViewer fTableViewer;
	private Text fTextFieldName;
	private ImageCombo fTextFieldType;
	private boolean fAddCancelButton = true;
	/**
	 * Width hint in characters for the name and type fields; the table gets twice this plus two.
	 */
	private int widthInChars = 22;
	private int heightInChars = 8;
	private Button up;
	private Button down;
	/**
	 * Static, so default names keep counting across every dialog instance: the first added
	 * parameter is "name0", the next "name1", even in a newly opened dialog.
	 */
	private static int counter = 0;

	/**
	 * Constructor.
	 * 
	 * @param parent the parent shell, or <code>null</code> to create a top-level shell
	 */
	public ParameterDialog(Shell parent) {
		super(parent);
		setTitle(Messages.PARAMETERS);
		fContentProvider = new ContentProvider();
		fLabelProvider = new LabelProvider();
	}

	/**
	 * Add parameter.
	 */
	void addParameter() {
		// New rows get a numbered placeholder name and the type "String"; selecting the row fills
		// the edit fields with these values.
		Parameter newItem = new Parameter(0, "name" + counter++, "String");
		fParams.add(newItem);
		fTableViewer.refresh();
		fTableViewer.setSelection(new StructuredSelection(newItem));
	}

	/**
	 * Method declared on Dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// When cancel is turned off, the single OK button is still made the default button, so
		// Return can close the dialog.
		if (!fAddCancelButton) {
			// just create an OK button
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		} else {
			super.createButtonsForButtonBar(parent);
		}
	}

	@Override
	protected Control createDialogArea(Composite container) {
		Composite parent = (Composite) super.createDialogArea(container);

		// Three-column grid: the label spans two columns of the first row, and the group fills the
		// third column over five rows. The table takes column one over the next four rows, with
		// one button on each row beside it.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		Label mem = new Label(composite, SWT.NONE);
		mem.setText(Messages.PARAMETERS + ":");
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.horizontalSpan = 2;
		mem.setLayoutData(gridData);

		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.ParameterDialog_group_text + ":");
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.verticalSpan = 5;
		group.setLayoutData(gridData);
		group.setLayout(new GridLayout(1, false));

		Label type = new Label(group, SWT.NONE);
		type.setText(Messages.TYPE + ":");
		type.setToolTipText(Messages.ParameterDialog_type_tooltip);
		fTextFieldType = new ImageCombo(group, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN,
				false, UIConstants.RGB_WHITE);
		fTextFieldType.setFont(container.getFont());
		// The type combo is read-only, so a parameter's type can only be one of these names.
		fTextFieldType.setItems(new String[] { "String", "boolean", "double", "long", "float", "int", "short", "byte",
				"byte[]" });

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
		fTextFieldType.setLayoutData(gridData);
		fTextFieldType.addTraverseListener(this);
		fTextFieldType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				updateValue();
			}
		});
		// Every change of the combo text is written to the selected parameter at once, not only
		// when focus leaves.
		fTextFieldType.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateValue();
			}
		});

		Label name = new Label(group, SWT.NONE);
		name.setText(Messages.ParameterDialog_name_text + ":");
		name.setToolTipText(Messages.ParameterDialog_name_tooltip);
		fTextFieldName = new Text(group, SWT.SINGLE | SWT.BORDER);
		fTextFieldName.setFont(container.getFont());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);

		gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
		fTextFieldName.setLayoutData(gridData);
		fTextFieldName.addTraverseListener(this);
		fTextFieldName.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				updateName();
			}
		});
		// Typing in the name field renames the selected parameter with each keystroke and
		// refreshes its table label.
		fTextFieldName.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateName();
			}
		});

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = convertHeightInCharsToPixels(heightInChars);
		// The table is wide enough for both fields side by side: with the default width of 22 this
		// gives 46 characters.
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
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addParameter();
			}
		});

		Button rem = new Button(composite, SWT.NONE);
		rem.setText(Messages.REMOVE);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		rem.setLayoutData(gridData);
		rem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeParameter();
			}
		});

		up = new Button(composite, SWT.NONE);
		up.setText(Messages.ParameterDialog_up_text);
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		up.setLayoutData(gridData);
		up.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveUpParameter();
			}
		});

		down = new Button(composite, SWT.NONE);
		down.setText(Messages.ParameterDialog_down_text);
		gridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		down.setLayoutData(gridData);
		down.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveDownParameter();
			}
		});

		// Tab order goes from the table through the buttons to the group; inside the group the
		// name comes before the type, though the type combo is built first.
		composite.setTabList(new Control[] { fTableViewer.getControl(), add, rem, up, down, group });
		group.setTabList(new Control[] { fTextFieldName, fTextFieldType });

		return parent;
	}

	public int getHeightInChars() {
		return heightInChars;
	}

	/**
	 * The Table widget style of viewer.
	 * 
	 * @return the table style
	 */
	protected int getTableStyle() {
		return SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
	}

	public int getWidthInChars() {
		return widthInChars;
	}

	/**
	 * @see org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events.TraverseEvent)
	 */
	@Override
	public void keyTraversed(TraverseEvent e) {
		switch (e.detail) {
		case SWT.TRAVERSE_RETURN:
			// Return only goes on to the dialog's default button while Ctrl is held, so a plain
			// Return in the name or type field does not close the dialog.
			e.doit = (e.stateMask & SWT.CTRL) == SWT.CTRL;
			break;
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_TAB_NEXT:
			// Tabbing out of a field commits its text to the selected parameter.
			if (e.getSource().equals(fTextFieldName))
				updateName();
			if (e.getSource().equals(fTextFieldType))
				updateValue();
			break;
		}
	}

	/**
	 * Move down parameter.
	 */
	void moveDownParameter() {
		Table table = fTableViewer.getTable();
		int index = table.getSelectionIndex();
		// Nothing is selected, or the last row is selected and cannot move further down.
		if (index < 0 || index == table.getItemCount() - 1)
			return;
		// With [a, b, c] and b at index 1, removing gives [a, c] and inserting at index 2 gives
		// [a, c, b]; the moved row then stays selected at its new index.
		fParams.add(index + 1, fParams.remove(index));
		fTableViewer.refresh();
		fTableViewer.getTable().select(index + 1);
	}

	/**
	 * Move up parameter.
	 */
	void moveUpParameter() {
		int index = fTableViewer.getTable().getSelectionIndex();
		// Index 0 is already at the top and -1 means no selection, so both leave the list as it
		// is.
		if (index < 1)
			return;
		fParams.add(index - 1, fParams.remove(index));
		fTableViewer.refresh();
		fTableViewer.getTable().select(index - 1);
	}

	@Override
	protected void okPressed() {
		// Possibly changed field.
		updateName();
		// Writes the current field texts to the selected parameter before the result is taken, so
		// an edit not yet committed is kept.
		updateValue();

		// Save operation.
		setResult(fParams);

		super.okPressed();
	}

	@Override
	public boolean close() {
		// Any close other than OK, such as Cancel or the window's close box, restores every input
		// parameter, including ones removed from the list. Added parameters are not restored
		// because the caller never held them.
		if (getReturnCode() != OK) {
			for (int i = 0; i < fInput.size(); i++) {
				fInput.get(i).setName(fOriginal.get(i)[0]);
				fInput.get(i).setValue(fOriginal.get(i)[1]);
			}
		}
		return super.close();
	}

	/**
	 * Remove parameter.
	 */
	void removeParameter() {

		int index = fTableViewer.getTable().getSelectionIndex();
		if (index < 0)
			return;
		// With [a, b, c, d] and c removed at index 2, b is selected next; removing the first row
		// clears the selection and thus the fields.
		fParams.remove(index);
		fTableViewer.refresh();
		if (index > 0)
			fTableViewer.setSelection(new StructuredSelection(fParams.get(index - 1)));
		else
			fTableViewer.setSelection(StructuredSelection.EMPTY);
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The table is single-select, so the first element is the only one; with no selection both
		// fields are cleared.
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Parameter item = (Parameter) selection.getFirstElement();
		if (item != null) {
			// Setting these texts fires the fields' Modify listeners, which write the same values
			// back to the newly selected parameter.
			fTextFieldName.setText(item.getName());
			fTextFieldType.setText(item.getValue());
		} else {
			fTextFieldName.setText("");
			fTextFieldType.setText("");
		}
	}

	/**
	 * Whether a Cancel button is added next to the OK button.
	 * 
	 * @param addCancelButton
	 */
	public void setAddCancelButton(final boolean addCancelButton) {
		fAddCancelButton = addCancelButton;
	}

	public void setHeightInChars(final int heightInChars) {
		this.heightInChars = heightInChars;
	}

	public void setInput(final List<Parameter> input) {
		// Copies the list so adding, removing and moving rows never change the caller's list,
		// while the Parameter objects themselves are shared.
		fParams.clear();
		fParams.addAll(input);
		fInput.clear();
		fInput.addAll(input);
		fOriginal.clear();
		// Snapshots name and type in input order so close can put them back after edits that are
		// not confirmed with OK.
		for (Parameter p : input)
			fOriginal.add(new String[] { p.getName(), p.getValue() });
	}

	public void setWidthInChars(final int widthInChars) {
		this.widthInChars = widthInChars;
	}

	/**
	 * Update name.
	 */
	void updateName() {
		int index = fTableViewer.getTable().getSelectionIndex();
		// Without a selected row there is no parameter to rename, so the field text is left
		// unapplied.
		if (index < 0 || index > fParams.size())
			return;
		fParams.get(index).setName(fTextFieldName.getText());
		fTableViewer.refresh();
	}

	/**
	 * Update value.
	 */
	void updateValue() {
		int index = fTableViewer.getTable().getSelectionIndex();
		if (index < 0 || index > fParams.size())
			return;
		// The combo's text is stored as the parameter's value, which is what the table shows as
		// its type.
		fParams.get(index).setValue(fTextFieldType.getText());
		fTableViewer.refresh();
	}
}
