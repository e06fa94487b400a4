/*
 * Builds and opens modal JFace MessageDialogs, one static method per dialog kind, all with the
 * title image from Icons.SP_ICON. Each method blocks in open() until a button is pressed. It then
 * ignores the result, turns it into a boolean, or returns the button index. Indices follow the
 * order of the label array, so callers that compare returned ints depend on that order.
 */
package de.lanritro.x4frontend.ui;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;

public class DialogFactory {

	public static boolean openConfirm(Shell shell, String title, String message) {
		// The last argument is the default button index; MessageDialog.OK is 0, so OK is the
		// default button.
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.QUESTION,
				new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL},
				MessageDialog.OK
		);

		// True only when the button at index 0 (OK) is pressed; Cancel at index 1 gives false.
		if (dialog.open() == MessageDialog.OK)
			return true;
		return false;
	}
	
	public static void openConnectionError(Shell shell, String exceptionMessage) {
		// The message puts the two fixed connection texts and then the exception text on separate
		// lines, with the NESTED_MESSAGE label and " :" just before the exception text.
		MessageDialog dialog = new MessageDialog(
				shell,
				Messages.SERVER_CONNECTION_ERROR,
				Icons.SP_ICON.getImage(),
				Messages.ERROR_MESSAGE_X4_SERVER_NOT_CONNECTED + "\n" 
						+ Messages.ERROR_MESSAGE_CONNECTION_INACTIVE_OR_BROKEN + "\n"
						+ Messages.NESTED_MESSAGE + " :\n"
						+ exceptionMessage,
				MessageDialog.ERROR,
				new String[] {
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);
		
		dialog.open();
	}
	
	public static void openError(Shell shell, String title,
			String description) {
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				description,
				MessageDialog.ERROR,
				new String[] {
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		dialog.open();
	}

	public static void openError(String title, String message) {
		// The parent comes from Display.getCurrent(), which is null off the SWT UI thread, so this
		// overload must be called on that thread.
		MessageDialog dialog = new MessageDialog(
				Display.getCurrent().getActiveShell(),
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.ERROR,
				new String[] {
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		dialog.open();
	}
	
	public static void openExtendedError(Shell shell, String title,
			String messageText) {
		// "Show Error Log" is at index 0 and OK at index 1, so with default index 0 the log button
		// is the default.
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				messageText,
				MessageDialog.ERROR,
				new String[] {
						"Show Error Log",
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		int result = dialog.open();
		
		// Index 0 is the log button, not OK; the view opens in the plug-in's active workbench
		// page, and a PartInitException from showView is ignored.
		if(result == 0) {
			try {
				FrontEnd.getDefault()
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView("org.eclipse.pde.runtime.LogView");
			} catch (PartInitException e) {
			}
		}
	}
	public static void openInformation(Shell shell, String title, String message) {
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.INFORMATION,
				new String[] {
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		dialog.open();
	}
	
	/**
	 * Warning: The button ids depend on the order in the button array!
	 * @return The clicked button id
	 */
	public static int openQuestion(Shell shell, String title, String message) {
		// Returned indices: 0 Yes, 1 No, 2 Cancel.
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.QUESTION,
				new String[] {
						IDialogConstants.YES_LABEL, 
						IDialogConstants.NO_LABEL,
						IDialogConstants.CANCEL_LABEL
				},
				MessageDialog.OK
		);

		return dialog.open();
	}

	public static int openQuestionWithOptionForAll(Shell shell, String title, String message) {
		// Returned indices: 0 Yes, 1 Yes to All, 2 No, 3 Cancel.
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.QUESTION,
				new String[] {
						IDialogConstants.YES_LABEL,
						IDialogConstants.YES_TO_ALL_LABEL,
						IDialogConstants.NO_LABEL,
						IDialogConstants.CANCEL_LABEL
				},
				MessageDialog.OK
		);

		return dialog.open();
	}
	
	public static int openQuestionWithCustomButtonLabels(Shell shell, String title, String message, String... buttonLabels) {
		// The varargs constructor gets default index 0, so the first label is the default and the
		// result is its position in buttonLabels.
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.QUESTION,
				0,
				buttonLabels
		);

		return dialog.open();
	}
	
	public static void openWarning(Shell shell, String title, String message) {
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.WARNING,
				new String[] {
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		dialog.open();
	}
	
	public static void openExtendedWarning(Shell shell, String title,
			String message) {
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.WARNING,
				new String[] {
						"Show Error Log",
						IDialogConstants.OK_LABEL
				},
				MessageDialog.OK
		);

		int result = dialog.open();
		
		if(result == 0) {
			try {
				FrontEnd.getDefault()
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView("org.eclipse.pde.runtime.LogView");
			} catch (PartInitException e) {
			}
		}
	}
	
	public static boolean openWarningWithCustomButtonLabel(Shell shell, String title, String message, String[] buttons) {
		MessageDialog dialog = new MessageDialog(
				shell,
				title,
				Icons.SP_ICON.getImage(),
				message,
				MessageDialog.WARNING,
				buttons,
				MessageDialog.OK
		);

		// True only for the first entry of buttons, since MessageDialog.OK is index 0.
		if(dialog.open() == MessageDialog.OK)
			return true;
		else 
			return false;
	}
}
