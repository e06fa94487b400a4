// Stand-in for the mapping editor library's key action base (de.lanritro.xslteditor): an editor action
// on the trees of the active mapping editor.
package de.lanritro.xslteditor.core.actions.keyactions;

import de.lanritro.xslteditor.core.editors.XSLTEditor;
import de.lanritro.xslteditor.core.editors.XSLTEditorMultiPage;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.ModelOperation;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import javax.xml.namespace.QName;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class KeyAction implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public abstract void run();

	/** The active mapping editor's multi-page part, or null. */
	protected static XSLTEditorMultiPage activeMultiPage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart part = page == null ? null : page.getActiveEditor();
		return part instanceof XSLTEditorMultiPage ? (XSLTEditorMultiPage) part : null;
	}

	/** The line viewer of the active design page, or null. */
	protected static LineViewer lineViewer() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart part = page == null ? null : page.getActiveEditor();
		if (part instanceof XSLTEditorMultiPage) {
			part = ((XSLTEditorMultiPage) part).getActiveEditorPage();
		}
		return part instanceof XSLTEditor ? ((XSLTEditor) part).getLineViewer() : null;
	}

	/** The first selected node of the viewer, or null. */
	protected static Node selected(SearchableTreeViewer viewer) {
		Object o = viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		return o instanceof Node ? (Node) o : null;
	}

	/** The first selected node of the target tree, or null. */
	protected static Node selectedTarget() {
		LineViewer lv = lineViewer();
		return lv == null ? null : selected(lv.getTargetViewer());
	}

	protected static void select(SearchableTreeViewer viewer, Node node) {
		if (node != null && node.getKind() != Node.Kind.DOCUMENT) {
			viewer.setSelection(new StructuredSelection(node), true);
		}
	}

	/** Runs an undoable change of the target tree. */
	protected static void edit(String label, Node node, Runnable change) {
		Doc doc = node.getDocument().getOwner();
		Executor.executeWithHistory(new ModelOperation(label, doc, () -> {
			change.run();
			node.getDocument().changed();
		}));
	}

	/** Asks for a text, offering the custom placeholders; null when cancelled. */
	protected static String ask(String title, String message, String initial) {
		XSLTEditorMultiPage editor = activeMultiPage();
		InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), title, message, initial == null ? "" : initial, null) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control area = super.createDialogArea(parent);
				if (editor != null && !editor.getCustomPlaceholders().isEmpty()) {
					new ContentProposalAdapter(getText(), new TextContentAdapter(),
							new SimpleContentProposalProvider(editor.getCustomPlaceholders().toArray(new String[0])), null, null);
				}
				return area;
			}
		};
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	/** A name as the stylesheet declares its prefix, e.g. "ns0:order". */
	protected static QName qname(Node context, String name) {
		int colon = name.indexOf(':');
		Doc doc = context.getDocument().getOwner();
		String uri = colon > 0 && doc != null ? doc.namespaceFor(name.substring(0, colon)) : null;
		return uri == null ? new QName(name) : new QName(uri, name.substring(colon + 1), name.substring(0, colon));
	}
}
