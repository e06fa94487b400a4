/*
 * Copies a PNG rendering of the process diagram from the owning editor to the system clipboard.
 * run builds the image through an Optional chain: the text of the serialized PNG element is
 * Base64-decoded and turned into an SWT Image. If any step yields nothing, the action does
 * nothing. As an editor action delegate it ignores selection and editor changes and always works
 * on the editor given at construction.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Optional;

import org.dom4j.Element;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CopyProcessDiagramToClipboardAction extends WorkbenchPartAction implements IEditorActionDelegate {
	private static final Transfer[] IMAGE_TRANSFER = new Transfer[] { ImageTransfer.getInstance() };
	public static final String ID = "de.lanritro.x4frontend.action.copyProcessDiagramToClipboardAction";

	public CopyProcessDiagramToClipboardAction(ProcessDesignerEditor pde) {
		super(pde);
	}

	@Override
	protected boolean calculateEnabled() {
		// Always enabled; the case where no diagram is available is handled in run instead.
		return true;
	}

	@Override
	protected void init() {
		setId(ID);
		setText(Messages.Copy_Process_Diagram_To_Clipboard);
		setImageDescriptor(Icons.COPY_PROCESS_DIAGRAM_TO_CLIPBOARD.getImageDescriptor());
	}

	@Override
	public void run() {
		Image image = getPDE().map(Serializer::createPng).map(Element::getText).map(Base64.getDecoder()::decode)
				.map(ByteArrayInputStream::new).map(bais -> new Image(Display.getCurrent(), bais)).orElse(null);
		if(image != null) {
			Clipboard cb = new Clipboard(FrontEnd.getDefault().getActiveWorkbenchShell().getDisplay());
			// The clipboard receives ImageData rather than the Image, so the Image can be disposed
			// right after to release its native resources.
			cb.setContents(new Object[] { image.getImageData() }, IMAGE_TRANSFER);
			image.dispose();
		}
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// don't care
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// don't care
	}
	
	private Optional<ProcessDesignerEditor> getPDE() {
		return Utils.castedOptionalOfNullable(ProcessDesignerEditor.class, getWorkbenchPart());
	}
}
