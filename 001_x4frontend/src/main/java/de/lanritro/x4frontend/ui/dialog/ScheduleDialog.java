/*
 * Lets the user edit a SchedulerData object in place: a start date and time, an optional repeat
 * interval with a time unit, and how the repetition ends (never, after a count, or at a date and
 * time). createDialogArea reads every widget's starting value and enabled state from scheduleData,
 * so setInput must be called before the dialog is opened. Three handlers cascade enablement down
 * the chain: the start checkbox, then the interval checkbox, then the end radios and their fields.
 * okPressed writes the widgets back into the same object, and getResult hands that object back.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.SchedulerData;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.util.UIConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to schedule a process with information about the schedule time or
 * execution period.
 */
public class ScheduleDialog extends Dialog {

    /**
     * Shared with the caller and changed in place by okPressed. It stays null until setInput runs,
     * and createDialogArea reads it without a null check.
     */
    SchedulerData scheduleData;

    // basic start process
    private Button startProcessCheck;
    // interval time
    Button intervalExecutionCheck;
    /**
     * Start date; startDateTime2 holds the time of day, and together they give the six-part array
     * that SchedulerData.convert reads and writes.
     */
    private DateTime startDateTime;
    private DateTime startDateTime2;
    // interval execution
    private Text intervalTimeText;
    private ImageCombo intervalTimeUnitCombo;
    private Button unlimitedExecutionRadio;
    private Button endByOccurenceRadio;
    private Text occurenceNumberText;
    private Button endByTimeRadio;
    /**
     * End date; endDateTime2 holds the end time of day, used only when the end-by-time radio is
     * chosen.
     */
    private DateTime endDateTime;
    private DateTime endDateTime2;

    /**
     * Creates a new dialog.
     *
     * @param parentShell the parent shell
     */
    public ScheduleDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.ScheduleDialog_shell_text);
        shell.setImage(Icons.SP_ICON.getImage());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(4, false));

        startProcessCheck = new Button(composite, SWT.CHECK);
        startProcessCheck.setText(Messages.ScheduleDialog_startProcessCheck_text + ":");
        // An empty scheduled-time string means no start is set, so the checkbox starts unchecked.
        startProcessCheck.setSelection(!scheduleData.getScheduledTime().isEmpty());
        GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        gridData.horizontalSpan = 2;
        startProcessCheck.setLayoutData(gridData);
        startProcessCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateStartProcessChecked(startProcessCheck.getSelection());
            }
        });

        // convert yields year, 1-based month, day, hour, minute and second at indexes 0 to 5. A
        // null result leaves the widgets at their default date and time.
        Integer[] startDateInfo = SchedulerData.convert(scheduleData.getScheduledTime());
        Integer[] endDateInfo = SchedulerData.convert(scheduleData.getRangeEnd());
        startDateTime = new DateTime(composite, SWT.DATE | SWT.BORDER);
        startDateTime.setEnabled(startProcessCheck.getSelection());
        if (startDateInfo != null) {
            // SWT DateTime months run 0 to 11 while the stored month is 1-based, so a stored month
            // of 3 becomes 2. okPressed adds the 1 back.
            startDateTime.setDate(startDateInfo[0], startDateInfo[1] - 1, startDateInfo[2]);
        }
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        startDateTime.setLayoutData(gridData);
        startDateTime2 = new DateTime(composite, SWT.TIME | SWT.BORDER);
        startDateTime2.setEnabled(startProcessCheck.getSelection());
        if (startDateInfo != null) {
            startDateTime2.setTime(startDateInfo[3], startDateInfo[4], startDateInfo[5]);
        }
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        startDateTime2.setLayoutData(gridData);

        intervalExecutionCheck = new Button(composite, SWT.CHECK);
        intervalExecutionCheck.setText(Messages.ScheduleDialog_intervalExecutionCheck_text + ": ");
        // Usable only while the start checkbox is checked. It starts checked when a recurrence
        // value is stored.
        intervalExecutionCheck.setEnabled(startProcessCheck.getSelection());
        intervalExecutionCheck.setSelection(!scheduleData.getRecurrenceValue().isEmpty());
        gridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        intervalExecutionCheck.setLayoutData(gridData);
        intervalExecutionCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateIntervalExecutionChecked(intervalExecutionCheck.getSelection());
            }
        });

        intervalTimeText = new Text(composite, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        gridData.horizontalSpan = 1;
        // Needs the interval checkbox to be both enabled and checked, the same test the combo
        // below uses.
        intervalTimeText.setEnabled(intervalExecutionCheck.isEnabled() && intervalExecutionCheck.getSelection());
        intervalTimeText.setText(scheduleData.getRecurrenceValue());
        intervalTimeText.setLayoutData(gridData);

        intervalTimeUnitCombo = new ImageCombo(composite, SWT.BORDER | SWT.READ_ONLY, false,
                UIConstants.RGB_WHITE);
        gridData = new GridData(SWT.END, SWT.FILL, true, false);
        gridData.horizontalSpan = 1;
        // Item order must match the indexes 0 to 6 used by mapIndex and mapTimeUnit. Reordering
        // this list would store the wrong unit.
        intervalTimeUnitCombo.setItems(new String[] { Messages.ScheduleDialog_seconds, Messages.ScheduleDialog_minutes,
                Messages.ScheduleDialog_hours, Messages.ScheduleDialog_days, Messages.ScheduleDialog_weeks,
                Messages.ScheduleDialog_months, Messages.ScheduleDialog_years });
        intervalTimeUnitCombo.setEnabled(intervalExecutionCheck.isEnabled() && intervalExecutionCheck.getSelection());
        // An unrecognised recurrence type maps to -1.
        intervalTimeUnitCombo.select(mapIndex(scheduleData.getRecurrenceType()));
        intervalTimeUnitCombo.setLayoutData(gridData);

        unlimitedExecutionRadio = new Button(composite, SWT.RADIO);
        unlimitedExecutionRadio.setText(Messages.ScheduleDialog_unlimitedExecutionRadio_text);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.horizontalSpan = 4;
        // Each radio is preselected from the stored range type. If the type matches none of
        // NOLIMIT, COUNT and DATE, no radio starts selected.
        unlimitedExecutionRadio.setSelection(scheduleData.getRangeType().equals(SchedulerData.NOLIMIT));
        // At creation the radios follow only whether the interval checkbox is enabled. The
        // handlers also require it to be checked.
        unlimitedExecutionRadio.setEnabled(intervalExecutionCheck.isEnabled());
        unlimitedExecutionRadio.setLayoutData(gridData);
        unlimitedExecutionRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // All three radios pass true, so the re-evaluation depends only on the interval
                // checkbox and on which radio is now selected.
                updateRadioButtonSelection(true);
            }
        });

        endByOccurenceRadio = new Button(composite, SWT.RADIO);
        endByOccurenceRadio.setText(Messages.ScheduleDialog_endByOccurenceRadio_text);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        endByOccurenceRadio.setSelection(scheduleData.getRangeType().equals(SchedulerData.COUNT));
        endByOccurenceRadio.setEnabled(intervalExecutionCheck.isEnabled());
        endByOccurenceRadio.setLayoutData(gridData);
        endByOccurenceRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateRadioButtonSelection(true);
            }
        });

        occurenceNumberText = new Text(composite, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        occurenceNumberText.setEnabled(endByOccurenceRadio.isEnabled() && endByOccurenceRadio.getSelection());
        // rangeEnd holds a count only for COUNT; for DATE it holds a date string, which must not
        // appear here.
        if (scheduleData.getRangeType().equals(SchedulerData.COUNT))
            occurenceNumberText.setText(scheduleData.getRangeEnd());
        occurenceNumberText.setLayoutData(gridData);

        Label occurenceText = new Label(composite, SWT.NONE);
        occurenceText.setText(Messages.ScheduleDialog_occurenceText_text);
        gridData = new GridData(SWT.END, SWT.FILL, true, false);
        occurenceText.setLayoutData(gridData);

        endByTimeRadio = new Button(composite, SWT.RADIO);
        endByTimeRadio.setText(Messages.ScheduleDialog_endByTimeRadio_text + ": ");
        endByTimeRadio.setSelection(scheduleData.getRangeType().equals(SchedulerData.DATE));
        endByTimeRadio.setEnabled(intervalExecutionCheck.isEnabled());
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.horizontalSpan = 2;
        endByTimeRadio.setLayoutData(gridData);
        endByTimeRadio.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateRadioButtonSelection(true);
            }
        });

        endDateTime = new DateTime(composite, SWT.DATE | SWT.BORDER);
        endDateTime.setEnabled(endByTimeRadio.isEnabled() && endByTimeRadio.getSelection());
        // The end date is shown only when the stored range is a date and that date could be
        // parsed.
        if (scheduleData.getRangeType().equals(SchedulerData.DATE) && endDateInfo != null)
            endDateTime.setDate(endDateInfo[0], endDateInfo[1] - 1, endDateInfo[2]);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        endDateTime.setLayoutData(gridData);

        endDateTime2 = new DateTime(composite, SWT.TIME | SWT.BORDER);
        endDateTime2.setEnabled(endByTimeRadio.isEnabled() && endByTimeRadio.getSelection());
        if (scheduleData.getRangeType().equals(SchedulerData.DATE) && endDateInfo != null)
            endDateTime2.setTime(endDateInfo[3], endDateInfo[4], endDateInfo[5]);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        endDateTime2.setLayoutData(gridData);

        return parent;
    }

    // getter/setter

    /**
     * Returns the schedule data of the user's selection.
     *
     * @return the schedule data
     */
    public SchedulerData getResult() {
        return scheduleData;
    }

    /**
     * Maps a stored recurrence keyword to its combo index by exact, case-sensitive comparison; for
     * example "daily" gives 3. Any other string gives -1, and a null argument throws
     * NullPointerException.
     */
    private int mapIndex(String str) {
        if (str.equals("secondly")) //$NON-NLS-1$
            return 0;
        if (str.equals("minutely")) //$NON-NLS-1$
            return 1;
        if (str.equals("hourly")) //$NON-NLS-1$
            return 2;
        if (str.equals("daily")) //$NON-NLS-1$
            return 3;
        if (str.equals("weekly")) //$NON-NLS-1$
            return 4;
        if (str.equals("monthly")) //$NON-NLS-1$
            return 5;
        if (str.equals("yearly")) //$NON-NLS-1$
            return 6;
        return -1;
    }

    /**
     * Inverse of mapIndex; for example index 4 gives "weekly". Any index outside 0 to 6, including
     * -1 when nothing is selected, gives an empty string.
     */
    private String mapTimeUnit(int idx) {
        if (idx > -1 && idx < 7) {
            if (idx == 0)
                return "secondly"; //$NON-NLS-1$
            if (idx == 1)
                return "minutely"; //$NON-NLS-1$
            if (idx == 2)
                return "hourly"; //$NON-NLS-1$
            if (idx == 3)
                return "daily"; //$NON-NLS-1$
            if (idx == 4)
                return "weekly"; //$NON-NLS-1$
            if (idx == 5)
                return "monthly"; //$NON-NLS-1$
            if (idx == 6)
                return "yearly"; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    @Override
    protected void okPressed() {
        // Both date strings are built whatever the checkboxes say; month + 1 undoes the zero-based
        // SWT month. The end string is stored only when the end-by-time radio is selected.
        String schedTimeString = SchedulerData.convert(new Integer[] { startDateTime.getYear(),
                startDateTime.getMonth() + 1, startDateTime.getDay(), startDateTime2.getHours(),
                startDateTime2.getMinutes(), startDateTime2.getSeconds() });
        String endTimeString = SchedulerData.convert(new Integer[] { endDateTime.getYear(), endDateTime.getMonth() + 1,
                endDateTime.getDay(), endDateTime2.getHours(), endDateTime2.getMinutes(), endDateTime2.getSeconds() });

        scheduleData.setScheduledTime(schedTimeString);
        scheduleData.setRecurrenceType(mapTimeUnit(intervalTimeUnitCombo.getSelectionIndex()));
        scheduleData.setRecurrenceValue(intervalTimeText.getText());
        // At most one radio in the group is selected. If none is, the range end and range type are
        // left as they came in.
        if (unlimitedExecutionRadio.getSelection()) {
            scheduleData.setRangeEnd(""); //$NON-NLS-1$
            scheduleData.setRangeType(SchedulerData.NOLIMIT);
        } else if (endByOccurenceRadio.getSelection()) {
            scheduleData.setRangeEnd(occurenceNumberText.getText());
            scheduleData.setRangeType(SchedulerData.COUNT);
        } else if (endByTimeRadio.getSelection()) {
            scheduleData.setRangeEnd(endTimeString);
            scheduleData.setRangeType(SchedulerData.DATE);
        }
        // Each reset gets true when its checkbox is unchecked. Both run after all the setters, so
        // they act on the values just written.
        scheduleData.resetRecurrence(!intervalExecutionCheck.getSelection());
        scheduleData.resetScheduledTime(!startProcessCheck.getSelection());

        // Sets the OK return code and closes the dialog, which disposes the widgets; this is why
        // all reads happen before this call.
        super.okPressed();
    }

    /**
     * Sets the input information for this dialog.
     *
     * @param scheduleData the schedule data
     */
    public void setInput(SchedulerData scheduleData) {
        // Must run before the dialog is opened. The same object is changed on OK and returned by
        // getResult.
        this.scheduleData = scheduleData;
    }

    // -----------------------------------------------------------------------
    // event handling
    // -----------------------------------------------------------------------

    void updateIntervalExecutionChecked(boolean selected) {
        // selected is the start checkbox's state when called from updateStartProcessChecked, or
        // this checkbox's own state. The field is enabled only when that value is true and the
        // checkbox is checked, and the unit combo follows the field.
        intervalTimeText.setEnabled(selected && intervalExecutionCheck.getSelection());
        intervalTimeUnitCombo.setEnabled(intervalTimeText.isEnabled());
        updateRadioButtonSelection(selected);
    }

    void updateRadioButtonSelection(boolean selected) {
        // Example: with the start and interval checkboxes checked and end-by-time selected, both
        // end date widgets are enabled and the count field is not. Unchecking either checkbox
        // disables all of them.
        unlimitedExecutionRadio.setEnabled(selected && intervalExecutionCheck.getSelection());
        endByOccurenceRadio.setEnabled(selected && intervalExecutionCheck.getSelection());
        occurenceNumberText.setEnabled(endByOccurenceRadio.isEnabled() && endByOccurenceRadio.getSelection());
        endByTimeRadio.setEnabled(selected && intervalExecutionCheck.getSelection());
        endDateTime.setEnabled(endByTimeRadio.isEnabled() && endByTimeRadio.getSelection());
        endDateTime2.setEnabled(endByTimeRadio.isEnabled() && endByTimeRadio.getSelection());
    }

    void updateStartProcessChecked(boolean selected) {
        // Only enabled states change; the interval checkbox keeps its selection. Checking start
        // again therefore brings back the earlier interval setup.
        startDateTime.setEnabled(selected);
        startDateTime2.setEnabled(selected);
        intervalExecutionCheck.setEnabled(selected);
        updateIntervalExecutionChecked(selected);
    }
}
