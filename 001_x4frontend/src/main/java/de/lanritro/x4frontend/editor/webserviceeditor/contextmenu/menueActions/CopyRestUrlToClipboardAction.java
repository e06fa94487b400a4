/*
 * Copies a REST URL for the selected element to the system clipboard. The text starts with
 * WebserviceUtils.buildRestUrl(), then the selection is walked up to the nearest StructureNode and
 * that node's path is appended. The path is built recursively from the labels of the parent chain.
 * The IEditorActionDelegate method is a no-op.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import java.util.Optional;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CopyRestUrlToClipboardAction extends BaseRestElementAction implements IEditorActionDelegate {
	
	private static final String EMPTY_STRING = "";

	public CopyRestUrlToClipboardAction() {
		super(CommonMessages.Copy_rest_url_to_clipboard, null);
	}

	@Override
	public void run() {
		String url = WebserviceUtils.buildRestUrl();
		
		Optional<WebserviceNode> selection = WebserviceUtils.getSelection(WebserviceNode.class);
		if(selection.isPresent()) {
			// walk up to the nearest structure node
			WebserviceNode selectedElement = selection.get();
			// The selection is expected to be a StructureNode or to sit below one; the loop stops
			// at the first one found.
			while(!(selectedElement instanceof StructureNode)) {
				selectedElement = selectedElement.getParent();
			}
			url += addElementsAsString(selectedElement);
			
			Display display = Display.getCurrent();
			// The clipboard is created per call and disposed once the text has been set.
			Clipboard clipboard = new Clipboard(display);
			TextTransfer textTransfer = TextTransfer.getInstance();
			Transfer[] transfers = new Transfer[]{textTransfer};
			Object[] data = new Object[]{url};

			clipboard.setContents(data, transfers);
			clipboard.dispose();
		}
	}
	

	/**
	 * The root (parent null) adds "/label" only if it is a Constant, otherwise nothing; every
	 * other node adds "/label" after its parent's path. Example: a non-Constant root above "users"
	 * above "id" gives "/users/id"; a Constant root labelled "api" gives "/api/users/id".
	 */
	private String addElementsAsString(WebserviceNode selectedElement) {
		if(selectedElement.getParent() == null) {
			if(selectedElement instanceof Constant) {
				return "/" + selectedElement.getNodeLabel();
			}
			return EMPTY_STRING;
		} else {
			return addElementsAsString(selectedElement.getParent()) + "/" + selectedElement.getNodeLabel();
		}
	}

	@Override
	public void setActiveEditor(IAction targetAction, IEditorPart targetEditor) {
		//not needed
	}
}
