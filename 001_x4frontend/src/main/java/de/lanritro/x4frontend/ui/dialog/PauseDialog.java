/*
 * Edits a pause setting that is either a duration (days down to milliseconds) or a fixed date and
 * time. For a process designer editor it also shows a dynamic process configuration area. Changes
 * are made on a deep clone of the given `PauseData`. Two radio buttons switch which group of
 * controls is enabled, through `enableDurationOrUntil`. `okPressed` copies all widget values back
 * into the clone, which `getResult` returns. Widgets exist only after `createDialogArea` runs, so
 * `okPressed` and `deleteDynamicConfigProcess` depend on the dialog being open.
 */
package de.lanritro.x4frontend.ui.dialog;

import com.rits.cloning.Cloner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.DynamicProcessConfiguartionComposite;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class PauseDialog extends Dialog {

	private PauseData pauseData;

	/**
	 * Decides both the taller initial size and whether the dynamic configuration composite is
	 * built at all.
	 */
	private boolean showDynamicPrcoessConfig;

	private DateTime scheduleDate;
	private DateTime scheduleTime;

	private Spinner durationDay;
	private Spinner durationHour;
	private Spinner durationMinute;
	private Spinner durationSecond;
	private Spinner durationMillis;

	private Label durationDayLabel;
	private Label durationHourLabel;
	private Label durationMinuteLabel;
	private Label durationSecondLabel;
	private Label durationMillisLabel;
	private Button durationRadio;
	private Button scheduleRadio;

	/**
	 * Accessible if showDynamicPrcoessConfig is true.
	 */
	private DynamicProcessConfiguartionComposite dynamicProcessConfiguartionComposite;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public PauseDialog(Shell parentShell, PauseData pauseData, boolean showDynamicPrcoessConfig) {
		super(parentShell);
		// The deep clone keeps the caller's `PauseData` unchanged; after Cancel, `getResult` still
		// returns the clone with its starting values.
		this.pauseData = Cloner.standard().deepClone(pauseData);
		this.showDynamicPrcoessConfig = showDynamicPrcoessConfig;
	}
	
	public PauseData getResult() {
		return pauseData;
	}

	/**
	 * Works only when `showDynamicPrcoessConfig` was true and `createDialogArea` has run; before
	 * that the composite field is null.
	 */
	public void deleteDynamicConfigProcess(String processUrl) {
		dynamicProcessConfiguartionComposite.deleteConfigProcess(processUrl);
	}

	/**
	 * Configure the shell.
	 * 
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.PauseDialog_pause_duration);
		shell.setImage(Icons.SP_ICON.getImage());
		// The minimum equals the initial size, so the dialog can grow but never shrink below
		// 610x220, or 610x300 with the dynamic area.
		shell.setMinimumSize(getInitialSize());
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// The extra 80 pixels of height make room for the dynamic configuration composite.
		if (showDynamicPrcoessConfig) {
			return new Point(610, 300);
		}
		return new Point(610, 220);
	}

	/**
	 * Allow resizing the dialog.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Both flags are read once, before any widget exists, and set the first enabled state of
		// each control group.
		boolean isDurationBased = pauseData.isDurationBased();
		boolean isScheduleBased = pauseData.isScheduleBased();
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginHeight = 10;
		compositeLayout.marginWidth = 10;
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		composite.setLayout(compositeLayout);

		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.PauseDialog_ConfigureInterval);
		// Eleven columns hold the duration row: one radio button plus five spinner and label
		// pairs.
		GridLayout groupLayout = new GridLayout(11, false);
		groupLayout.marginHeight = 10;
		groupLayout.marginWidth = 10;
		group.setLayout(groupLayout);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

		durationRadio = new Button(group, SWT.RADIO);
		durationRadio.setText(Messages.PauseDialog_duration_based);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		durationRadio.setLayoutData(gridData);
		durationRadio.setSelection(isDurationBased);
		
		//@param textLimit Textlimit of the edit field
		//@param min Smallest possible value
		//@param max Largest possible value
		//@param value Current value

		//Duration fields
		durationDay = createDurationSpinner(group, 4, 0, 9999, pauseData.getDurationDay(), isDurationBased);
		durationDayLabel = createDurationLabel(group,Messages.PauseDialog_day, isDurationBased);

		// Each unit is capped at its natural range (hours 0–23, minutes and seconds 0–59, millis
		// 0–999), while days allow 0–9999 with a four-digit text limit.
		durationHour = createDurationSpinner(group, 2, 0, 23, pauseData.getDurationHour(), isDurationBased); 
		durationHourLabel = createDurationLabel(group,Messages.PauseDialog_hour, isDurationBased);
		
		durationMinute = createDurationSpinner(group, 2, 0, 59, pauseData.getDurationMinute(), isDurationBased);
		durationMinuteLabel = createDurationLabel(group,Messages.PauseDialog_minute, isDurationBased);

		durationSecond = createDurationSpinner(group, 2, 0, 59, pauseData.getDurationSecond(), isDurationBased);
		durationSecondLabel = createDurationLabel(group,Messages.PauseDialog_second, isDurationBased);

		durationMillis = createDurationSpinner(group, 3, 0, 999, pauseData.getDurationMillis(), isDurationBased);
		durationMillisLabel = createDurationLabel(group,Messages.PauseDialog_millis, isDurationBased);
		
		// This empty label spans all 11 columns with a 6-pixel height hint, so the schedule radio
		// starts a new row after a small gap.
		GridDataFactory.fillDefaults().grab(true, false).span(11, 1).hint(0, 6).applyTo(new Label(group, SWT.NONE));
		scheduleRadio = new Button(group, SWT.RADIO);
		scheduleRadio.setText(Messages.PauseDialog_schedule_based);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		scheduleRadio.setLayoutData(gridData);
		scheduleRadio.setSelection(isScheduleBased);

		scheduleDate = new DateTime(group, SWT.DROP_DOWN | SWT.DATE | SWT.BORDER);
		// SWT months are zero-based and `PauseData` months are one-based. For example, a stored
		// month of 3 goes in as 2, and `okPressed` adds the 1 back.
		scheduleDate.setDate(pauseData.getScheduleYear(), pauseData.getScheduleMonth() - 1, pauseData.getScheduleDay());
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The date and time pickers each span three columns, filling 7 of the 11 columns after the
		// radio button.
		gridData.horizontalSpan = 3;
		scheduleDate.setLayoutData(gridData);

		scheduleTime = new DateTime(group, SWT.TIME | SWT.BORDER);
		scheduleTime.setTime(pauseData.getScheduleHour(), pauseData.getScheduleMinute(), pauseData.getScheduleSecond());
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.horizontalSpan = 3;
		scheduleTime.setLayoutData(gridData);

		scheduleRadio.setSelection(scheduleRadio.isEnabled() && pauseData.isScheduleBased());
		// The pickers follow the duration flag. If neither flag is set, the spinners and the
		// pickers' counterpart duration controls are disabled, the pickers are enabled, and no
		// radio is selected.
		scheduleDate.setEnabled(scheduleRadio.isEnabled() && !isDurationBased);
		scheduleTime.setEnabled(scheduleRadio.isEnabled() && !isDurationBased);
		
		if (showDynamicPrcoessConfig) {
			// Requires the active editor to be a `ProcessDesignerEditor` whose input is a
			// `RepositoryStoreEditorInput`; anything else makes these casts throw
			// `ClassCastException`.
			var editor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			var bpmProcess = ((RepositoryStoreEditorInput) editor.getEditorInput()).getFileStore()
					.getFile();

			var dataBindingContext = new DataBindingContext();
			// The binding context lives exactly as long as the dialog area, so the composite's
			// bindings are released when the dialog closes.
			parent.addDisposeListener(e -> dataBindingContext.dispose());

			// The composite binds the `dynamicConfigProcess` property of the cloned `pauseData`
			// directly, so its edits do not pass through `okPressed`.
			dynamicProcessConfiguartionComposite = new DynamicProcessConfiguartionComposite(composite,
					bpmProcess, dataBindingContext, PauseData.class, "dynamicConfigProcess", pauseData); //$NON-NLS-1$
		}
		
		scheduleRadio.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both listeners pass the duration radio's state, so the result is the same
				// whichever of the paired radios fires the event.
				enableDurationOrUntil(durationRadio.getSelection());
			}
		});

		durationRadio.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				enableDurationOrUntil(durationRadio.getSelection());
			}
		});			

		return parent;
	}

	@Override
	protected void okPressed() {
		// Both the schedule and the duration values are written whatever mode is chosen, so the
		// clone also keeps the values of the inactive mode.
		pauseData.setDurationBased(durationRadio.getSelection());
		pauseData.setScheduleBased(scheduleRadio.getSelection());
		pauseData.setSchedule(scheduleDate.getYear(), scheduleDate.getMonth() + 1, scheduleDate.getDay(), scheduleTime.getHours(), scheduleTime.getMinutes(), scheduleTime.getSeconds());
		pauseData.setDuration(durationDay.getSelection(), durationHour.getSelection(), durationMinute.getSelection(), durationSecond.getSelection(), durationMillis.getSelection());
		super.okPressed();
	}
	
	/**
	 * The range is set before the value because SWT clamps the selection to the current range.
	 * With the default maximum of 100, a value of 500 millis would otherwise be cut to 100.
	 */
	private Spinner createDurationSpinner(Composite parent, final int textlimit, final int min, final int max, int value, boolean isDurationBased){
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setTextLimit(textlimit);
		spinner.setMinimum(min);
		spinner.setMaximum(max);
		spinner.setSelection(value);
		spinner.setEnabled(isDurationBased);
		return spinner;
	}
	
	private Label createDurationLabel(Composite parent, String text, boolean isDurationBased) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setEnabled(isDurationBased);
		return label;
	}
		
	/**
	 * `true` enables every duration spinner and label and disables both schedule pickers; `false`
	 * does the reverse.
	 */
	private void enableDurationOrUntil(boolean selected) {
		scheduleDate.setEnabled(!selected);
		scheduleTime.setEnabled(!selected);
		durationDayLabel.setEnabled(selected);
		durationDay.setEnabled(selected);
		durationHourLabel.setEnabled(selected);
		durationHour.setEnabled(selected);
		durationMinuteLabel.setEnabled(selected);
		durationMinute.setEnabled(selected);
		durationSecondLabel.setEnabled(selected);
		durationSecond.setEnabled(selected);
		durationMillisLabel.setEnabled(selected);
		durationMillis.setEnabled(selected);
	}
}
