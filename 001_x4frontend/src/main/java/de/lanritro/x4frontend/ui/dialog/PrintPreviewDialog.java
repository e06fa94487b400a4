/*
 * Shows a process diagram image in an `SWTImageCanvas` inside a resizable dialog whose OK button
 * reads "Print". After the first layout and on every shell resize, `showProcessDiagram` chooses
 * between showing the image at its own size and fitting it to the canvas.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PrintPreviewDialog extends Dialog {

	private Image processDiagram;
	private SWTImageCanvas imageCanvas;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public PrintPreviewDialog(Shell parentShell, Image processDiagram) {
		super(parentShell);
		this.processDiagram = processDiagram;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Print Preview");
		shell.setImage(Icons.SP_ICON.getImage());
		// Opens at a fixed 800x600; since `isResizable` is true the user can then change that
		// size.
		shell.setSize(800, 600);
	}

	/**
	 * Allow resizing the dialog.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The parent creates OK and Cancel first; after the OK label changes,
		// `setButtonLayoutData` recomputes the button width for the new text.
		super.createButtonsForButtonBar(parent);
		Button ok = getButton(IDialogConstants.OK_ID);
		ok.setText("Print");
		setButtonLayoutData(ok);

	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		GridData layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.grabExcessVerticalSpace = true;
		imageCanvas = new SWTImageCanvas(parent, processDiagram);
		imageCanvas.setLayoutData(layoutData);
		// Sets the first display mode directly, because no resize event arrives before the dialog
		// area is built.
		showProcessDiagram();

		getShell().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				showProcessDiagram();
			}
		});

		return parent;
	}

	private void showProcessDiagram() {
		// Compares the image width with the shell width, not the canvas width, and ignores height.
		// A 700-pixel image in an 800-pixel shell is shown at original size; a 1200-pixel one is
		// fitted.
		if (processDiagram.getBounds().width < getShell().getBounds().width) {
			imageCanvas.showOriginal();
		} else {
			imageCanvas.fitCanvas();
		}
	}
}
