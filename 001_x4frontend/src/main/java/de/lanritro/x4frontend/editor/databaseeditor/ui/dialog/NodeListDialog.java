/*
 * Keeps a list of SQL child nodes, supplied by the caller, in a list viewer with three buttons
 * beside it, and changes that same list each time a button is pressed. Subclasses supply the
 * operator that yields a new or a replacement node. Add appends the operator's result, edit swaps
 * the selected node for it at the same position, and delete removes the selection. Each change is
 * followed by a viewer refresh, so the list always shows the current contents.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlChildNode;

import java.util.List;
import java.util.function.UnaryOperator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits a list of tables or columns in place with add, edit and delete buttons; the operator asks
 * for a new node (applied to null) or for the replacement of the selected one, and returns null on
 * cancel.
 */
abstract class NodeListDialog<T extends SqlChildNode> extends Dialog {
	private final String title;
	/**
	 * This is the list passed in, not a copy. Every button changes it, so the caller sees the
	 * edits however the dialog is closed.
	 */
	private final List<T> nodes;
	/**
	 * Holds the labels for the add, edit and delete buttons, in that order, because
	 * createDialogArea reads them at index 0, 1 and 2.
	 */
	private final String[] buttonTexts;
	private ListViewer listViewer;

	protected NodeListDialog(String title, List<T> nodes, String addText, String editText, String deleteText) {
		// Parents the dialog on the active shell of the current display, so it has to be
		// constructed on the UI thread, where Display.getCurrent() is not null.
		super(Display.getCurrent().getActiveShell());
		this.title = title;
		this.nodes = nodes;
		this.buttonTexts = new String[] { addText, editText, deleteText };
	}

	protected abstract UnaryOperator<T> getOperator();

	protected List<T> getNodes() {
		return nodes;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area uses a GridLayout, which is widened to two columns so the list and
		// the button column sit side by side.
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;

		listViewer = new ListViewer(composite);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 240;
		gridData.heightHint = 200;
		listViewer.getControl().setLayoutData(gridData);
		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		listViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// A node without a value column shows as an empty row instead of failing.
				return ((SqlChildNode) element).getValueColumn().orElse("");
			}
		});
		listViewer.setInput(nodes);

		Composite buttonComp = new Composite(composite, SWT.NONE);
		buttonComp.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
		buttonComp.setLayout(new GridLayout(1, false));
		// Applying the operator to null asks for a brand new node. A null result means cancel and
		// is dropped by add; any other result goes at the end of the list.
		createButton(buttonComp, buttonTexts[0], () -> add(getOperator().apply(null), nodes.size()));
		createButton(buttonComp, buttonTexts[1], () -> selected().ifPresent(old -> {
			T newNode = getOperator().apply(old);
			if (newNode != null) {
				// The index is looked up before the removal, so the replacement lands where the
				// old node was. For example, editing the second of three nodes removes index 1 and
				// inserts the new node at index 1.
				int index = nodes.indexOf(old);
				nodes.remove(index);
				add(newNode, index);
			}
		}));
		createButton(buttonComp, buttonTexts[2], () -> selected().ifPresent(old -> {
			// Deletion bypasses the operator and asks for no confirmation.
			nodes.remove(old);
			listViewer.refresh();
		}));
		return composite;
	}

	/**
	 * Shared by add and edit. A null node, which is the operator's cancel value, leaves both the
	 * list and the viewer untouched.
	 */
	private void add(T node, int index) {
		if (node != null) {
			nodes.add(index, node);
			listViewer.refresh();
		}
	}

	@SuppressWarnings("unchecked")
	private java.util.Optional<T> selected() {
		// Only the first selected element counts, so with several selected, edit and delete act on
		// that one. An empty selection gives an empty Optional, and the buttons then do nothing.
		return java.util.Optional.ofNullable((T) listViewer.getStructuredSelection().getFirstElement());
	}

	private void createButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		button.setText(text);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}
}
