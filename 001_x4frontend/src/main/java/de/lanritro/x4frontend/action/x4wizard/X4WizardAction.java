/*
 * Base class for actions that open a wizard, usable both as a workbench-part action and as a
 * window action delegate. Enablement needs a server connection plus the subclass's
 * isProcessFilesExist answer. run(IAction) tests the same condition, then either calls run or
 * shows an error naming the first failing cause. WizardDialogEx gives subclasses a resizable
 * dialog whose open call returns at once.
 */
package de.lanritro.x4frontend.action.x4wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotWorkbenchPartAction;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Diese Action ist fuer alle Actions gedacht, hinter denen sich ein entsprechender Wizard verbirgt.
 */
public abstract class X4WizardAction extends TripleDotWorkbenchPartAction implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Groessenveraenderbarer, nicht blockierender Wizard-Dialog.
	 */
	protected class WizardDialogEx extends WizardDialog {
		public WizardDialogEx(Shell parentShell, IWizard newWizard) {
			super(parentShell, newWizard);
			setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
			// With blocking turned off, open returns immediately, so code after open must not
			// expect the wizard to have finished.
			setBlockOnOpen(false);
		}
	}

	public X4WizardAction(IWorkbenchPart part, String name) {
		super(part);
		setLazyEnablementCalculation(true);
		setText(name);
	}
	
	public X4WizardAction(String name) {
		// A null part is the delegate case, where the action is bound to no view.
		this(null, name);
	}
	
	/* (non-Javadoc)
	 * @see de.lanritro.x4frontend.action.TripleDotWorkbenchPartAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled() {
		if (FrontEnd.getDefault().isConnected() && isProcessFilesExist()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Subclasses answer whether the process files their wizard needs are present. Returning true
	 * makes the check always pass.
	 */
	protected abstract boolean isProcessFilesExist();

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {
		// Wird von mir nicht benoetigt
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {
		// Wird von mir nicht benoetigt
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		// The connection is tested before process files, so a disconnected client gets only the
		// connection error even when files are also missing.
		if (calculateEnabled()) {
			run();
		} else {
			if (!FrontEnd.getDefault().isConnected()) {
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.X4WizardAction_error_title, Messages.X4WizardAction_error_title + ".\n" + Messages.X4WizardAction_error_message);
			} else if (!isProcessFilesExist()) {
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.X4WizardAction_error_title, Messages.X4WizardAction_error_title  + ".\n" + Messages.X4WizardAction_no_process_file);
			}
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Wird von mir nicht benoetigt
	}

}
