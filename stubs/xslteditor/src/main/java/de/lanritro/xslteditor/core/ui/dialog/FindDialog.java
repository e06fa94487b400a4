// Stand-in for the mapping editor library's find dialog (de.lanritro.xslteditor): finds nodes by name or
// value in the source or the target tree.
package de.lanritro.xslteditor.core.ui.dialog;

import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class FindDialog {
	/** Schemas may nest without end, so the search stops at this depth. */
	private static final int MAX_DEPTH = 12;
	private static final FindDialog INSTANCE = new FindDialog();

	private boolean searchInTarget;
	private LineViewer lineViewer;
	private Shell shell;
	private Text text;
	private Button inTarget;
	private Label status;

	private FindDialog() {
	}

	public static FindDialog getInstance() {
		return INSTANCE;
	}

	public boolean isSearchInTarget() {
		return searchInTarget;
	}

	public void setSearchInTarget(boolean searchInTarget) {
		this.searchInTarget = searchInTarget;
		if (inTarget != null && !inTarget.isDisposed()) {
			inTarget.setSelection(searchInTarget);
		}
	}

	/** Opens the dialog (or brings it to the front) for the trees of the line viewer. */
	public void open(LineViewer viewer) {
		lineViewer = viewer;
		if (shell == null || shell.isDisposed()) {
			shell = new Shell(viewer.getControl().getShell(), SWT.DIALOG_TRIM | SWT.MODELESS);
			shell.setText("Find");
			shell.setLayout(new GridLayout(2, false));
			new Label(shell, SWT.NONE).setText("Find:");
			text = new Text(shell, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			inTarget = new Button(shell, SWT.CHECK);
			inTarget.setText("Search in the target tree");
			inTarget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			inTarget.addListener(SWT.Selection, e -> searchInTarget = inTarget.getSelection());
			status = new Label(shell, SWT.NONE);
			status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button next = new Button(shell, SWT.PUSH);
			next.setText("Find next");
			next.addListener(SWT.Selection, e -> findNext());
			shell.setDefaultButton(next);
			shell.pack();
		}
		inTarget.setSelection(searchInTarget);
		shell.open();
		text.setFocus();
	}

	/** Selects the next node after the selected one whose name or value holds the text. */
	private void findNext() {
		SearchableTreeViewer viewer = searchInTarget ? lineViewer.getTargetViewer() : lineViewer.getSourceViewer();
		if (!(viewer.getInput() instanceof Document) || text.getText().isEmpty()) {
			return;
		}
		List<Node> nodes = new ArrayList<>();
		collect(((Document) viewer.getInput()).getTop(), nodes, 0);
		Object current = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		int start = nodes.indexOf(current);
		String wanted = text.getText().toLowerCase(Locale.ROOT);
		for (int i = 1; i <= nodes.size(); i++) {
			Node n = nodes.get((start + i) % nodes.size());
			String name = n.getName() == null ? "" : n.getName().getLocalPart();
			String value = n.getValue() == null ? "" : n.getValue();
			if (name.toLowerCase(Locale.ROOT).contains(wanted) || value.toLowerCase(Locale.ROOT).contains(wanted)) {
				viewer.setSelection(new StructuredSelection(n), true);
				status.setText("");
				return;
			}
		}
		status.setText("Not found");
	}

	private static void collect(Node node, List<Node> nodes, int depth) {
		if (depth > MAX_DEPTH) {
			return;
		}
		for (Node c : node.getChildren()) {
			nodes.add(c);
			collect(c, nodes, depth + 1);
		}
	}
}
