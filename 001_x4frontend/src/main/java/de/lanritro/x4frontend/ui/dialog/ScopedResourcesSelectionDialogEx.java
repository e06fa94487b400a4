/*
 * A checkbox-list selection dialog whose content provider, label provider and input are all
 * supplied by the caller. It adds one footer checkbox that checks or unchecks every row. When the
 * dialog has a preference store, OK writes that checkbox's state as a boolean under the given
 * preference name. `isValid` always returns true, so the selection never blocks OK.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;

import org.eclipse.debug.internal.ui.AbstractDebugCheckboxSelectionDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ScopedResourcesSelectionDialogEx extends AbstractDebugCheckboxSelectionDialog {
	
	private final String SETTINGS_ID;
	Button fSavePref;
	private final Object fInput;
	private final IStructuredContentProvider fContentProvider; 
	private final ILabelProvider fLabelProvider;
	private final IPreferenceStore prefStore;
	private final String name;

	public ScopedResourcesSelectionDialogEx(Shell parentShell, Object input, IStructuredContentProvider contentProvider, 
			ILabelProvider labelProvider, IPreferenceStore prefStore, String name, String id) {
		super(parentShell);
		this.fInput = input;
		this.fContentProvider = contentProvider;
		this.fLabelProvider = labelProvider;
		this.prefStore = prefStore;
		this.name = name;
		this.SETTINGS_ID = id;
		// Adds resizing to whatever shell style the base dialog sets.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setShowSelectAllButtons(true);
		setTitle(Messages.ScopedResourcesSelectionDialogEx_save_resource);
	}

	@Override
	protected IContentProvider getContentProvider() {
		return fContentProvider;
	}

	@Override
	protected IBaseLabelProvider getLabelProvider() {
		return fLabelProvider;
	}

	@Override
	protected String getDialogSettingsId() {
		return SETTINGS_ID;
	}

	@Override
	protected String getHelpContextId() {
		// No help context is attached.
		return null;
	}

	@Override
	protected Object getViewerInput() {
		return fInput;
	}

	@Override
	protected String getViewerLabel() {
		return ""; //$NON-NLS-1$
	}

	@Override
	protected void addViewerListeners(StructuredViewer viewer) {
		// nothing to do
	}

	@Override
	protected void addCustomFooterControls(Composite parent) {
		super.addCustomFooterControls(parent);
		fSavePref = new Button(parent, SWT.CHECK);
		fSavePref.setText(Messages.ScopedResourcesSelectionDialogEx_alwaysSave);
		fSavePref.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Turning the checkbox off also unchecks every row, not just the rows it had
				// checked.
				getCheckBoxTableViewer().setAllChecked(fSavePref.getSelection());
			}
		});
		// Without a preference store the checkbox stays disabled. `okPressed` then skips the
		// write, so a null `prefStore` is never used.
		fSavePref.setEnabled(prefStore != null);
	}

	@Override
	protected boolean isValid() {
		// OK stays enabled even when no row is checked.
		return true;
	}
	
	@Override
	protected void okPressed() {
		// Depends on `addCustomFooterControls` having created `fSavePref`; the stored value is the
		// checkbox state, not the list of checked rows.
		if(fSavePref.isEnabled()) {
			boolean val = fSavePref.getSelection();
			prefStore.setValue(name, val);
		}
		super.okPressed();
	}
}
