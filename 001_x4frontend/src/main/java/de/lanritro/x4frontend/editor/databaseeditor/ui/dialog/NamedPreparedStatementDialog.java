/*
 * Collects a result tag, a time zone and a date format for a named prepared statement through a
 * JFace dialog with three validated text fields. Either constructor seeds the three Optional
 * fields. createDialogArea builds the fields, and fillUI copies those values into them. okPressed
 * converts the texts back into the Optionals, which callers read through the getters after the
 * dialog closes. Each field's validation provider has checkValidation registered as a side effect,
 * and it enables OK only while none of the three reports an error; createButtonsForButtonBar runs
 * it once more because the OK button does not exist while the fields are built.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedPreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Statement;
import de.lanritro.x4frontend.editor.databaseeditor.provider.ContainsProposalProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ResultTagValidator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.SimpleDateFormatValidator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.TimeZoneValidator;
import de.lanritro.x4frontend.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Optional;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *
 * A dialog for displaying and editing the {@link NamedPreparedStatement} data.
 *
 */
public class NamedPreparedStatementDialog extends Dialog
{
	private String title;

	/**
	 * These hold the values shown when the dialog opens and, after OK, the accepted values; an
	 * empty Optional means no value. okPressed always makes resultTag present, even when its text
	 * is blank.
	 */
	private Optional<String> resultTag = Optional.empty();
	private Optional<TimeZone> timeZone = Optional.empty();
	private Optional<SimpleDateFormat> dateFormat = Optional.empty();

	private Text timeZoneText;
	private Text dateFormatText;
	private Text resultTagText;

	/**
	 * Each provider keeps its field's latest validation outcome, which checkValidation reads to
	 * decide whether OK may be pressed.
	 */
	private ControlValidationProvider resultTagTextValidationProvider;
	private ControlValidationProvider dateFormatTextValidationProvider;
	private ControlValidationProvider timeZoneTextValidationProvider;

	/**
	 * Starts with all three values empty, so every field opens blank. Display.getCurrent() returns
	 * null off the UI thread, so both constructors must run on the UI thread.
	 */
	public NamedPreparedStatementDialog(String title)
	{
		super(Display.getCurrent().getActiveShell());

		this.title = title;
	}

	/**
	 * An empty statement selects the add title and blank fields. A present one selects the edit
	 * title and copies its result tag, time zone and format; a null from one of those getters just
	 * leaves that value empty.
	 */
	public NamedPreparedStatementDialog(Optional<NamedPreparedStatement> statementOpt)
	{
		super(Display.getCurrent().getActiveShell());

		this.resultTag = statementOpt.map(Statement::getResulttag);
		this.timeZone = statementOpt.map(Statement::getTimezone);
		this.dateFormat = statementOpt.map(Statement::getFormat);
		this.title = statementOpt.map(s -> Messages.NamedPreparedStatementDialog_EditTitle)
				.orElse(Messages.NamedPreparedStatementDialog_AddTitle);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		newShell.setText(this.title);
		super.configureShell(newShell);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The casts rely on Dialog's default area using a GridLayout; two columns put each label
		// beside its text field.
		Composite composite = (Composite) super.createDialogArea(parent);

		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		// Creation order sets the row order, and all three fields must exist before fillUI writes
		// into them.
		createResultTagTextWithLabel(composite);
		createTimeZoneTextWithLabel(composite);
		createDateFormatTextWithLabel(composite);

		fillUI();

		return composite;
	}

	private void fillUI()
	{
		// Missing values show as empty text; the format appears as its pattern, e.g. "yyyy-MM-dd",
		// and the zone as its ID.
		this.resultTagText.setText(this.resultTag.orElse(""));
		this.dateFormatText.setText(this.dateFormat.map(SimpleDateFormat::toPattern).orElse(""));
		this.timeZoneText.setText(this.timeZone.map(TimeZone::getID).orElse(""));

	}

	@Override
	protected void okPressed()
	{
		// Blank time zone or format text yields an empty Optional instead of a parsed object.
		// TimeZone.getTimeZone maps an unknown ID to GMT, and new SimpleDateFormat throws on a bad
		// pattern; checkValidation keeps OK disabled while any validator reports an error.
		this.resultTag = Optional.of(this.resultTagText.getText());
		this.timeZone = Optional.of(this.timeZoneText.getText()).filter(Utils.not(String::isEmpty)).map(TimeZone::getTimeZone);
		this.dateFormat = Optional.of(this.dateFormatText.getText()).filter(Utils.not(String::isEmpty)).map(SimpleDateFormat::new);
		super.okPressed();
	}

	private void createResultTagTextWithLabel(Composite composite)
	{
		Label resultTagLabel = new Label(composite, SWT.NONE);
		resultTagLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		resultTagLabel.setText(Messages.NamedPreparedStatementDialog_ResultTagLabelText);

		this.resultTagText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.resultTagText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		this.resultTagTextValidationProvider = new ControlValidationProvider(this.resultTagText, new ResultTagValidator());
		this.resultTagTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createDateFormatTextWithLabel(Composite composite)
	{
		Label dateFormatLabel = new Label(composite, SWT.NONE);
		dateFormatLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		dateFormatLabel.setText(Messages.NamedPreparedStatementDialog_DateFormatLabelText);

		this.dateFormatText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.dateFormatText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		this.dateFormatTextValidationProvider = new ControlValidationProvider(this.dateFormatText, new SimpleDateFormatValidator());
		this.dateFormatTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createTimeZoneTextWithLabel(Composite composite)
	{
		Label timeZoneLabel = new Label(composite, SWT.NONE);
		timeZoneLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		timeZoneLabel.setText(Messages.NamedPreparedStatementDialog_TimeZoneLabelText);

		this.timeZoneText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.timeZoneText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		this.timeZoneTextValidationProvider = new ControlValidationProvider(this.timeZoneText, new TimeZoneValidator());
		this.timeZoneTextValidationProvider.addValidationSideEffect(s -> checkValidation());

		// Every time zone ID the JVM knows is offered as a completion for the zone field.
		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(TimeZone.getAvailableIDs());

		// With no key stroke and no activation characters given, typing any alphanumeric character
		// opens the proposal popup. PROPOSAL_REPLACE makes an accepted ID replace the whole text
		// instead of being inserted at the cursor.
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(timeZoneText, new TextContentAdapter(),
				proposalProvider, null, null);

		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/**
	 * Until OK is pressed the getters return the constructor's values, and they still return those
	 * values if the dialog is cancelled.
	 */
	public Optional<String> getResultTag()
	{
		return this.resultTag;
	}

	public Optional<TimeZone> getTimeZone()
	{
		return this.timeZone;
	}

	public Optional<SimpleDateFormat> getDateFormat()
	{
		return this.dateFormat;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// The OK button only exists after the super call, so this check applies the fields'
		// initial validation state to it.
		checkValidation();
	}

	private void checkValidation()
	{
		// getButton returns null before the buttons are created, e.g. if validation runs while the
		// dialog area is being built, so the Optional skips the update then. A single field in
		// error is enough to disable OK.
		if (this.resultTagTextValidationProvider.lastValidationError() || this.dateFormatTextValidationProvider.lastValidationError()
				|| this.timeZoneTextValidationProvider.lastValidationError())
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(false));
		else
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(true));
	}

}
