/*
 * Edits a free-text WHERE condition in a multi-line field and lets the user insert, at the caret,
 * a named parameter built in an embedded widget. The widget's validation results turn the insert
 * button on or off and swap its tooltip, while OK itself is never disabled. On OK the trimmed text
 * replaces the optional given to the constructor, and getWhereString returns it.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WhereDialog extends Dialog
{
	/**
	 * Holds the initial condition, empty when adding; after OK it holds the trimmed field text,
	 * and after cancel it stays unchanged.
	 */
	private Optional<String> whereString;
	private String title;
	private Text whereText;
	private NamedParameterWidget namedParameterWidget;
	private Button insertButton;
	private Composite tooltipComposite;

	public WhereDialog(Optional<String> whereString)
	{
		super(Display.getCurrent().getActiveShell());
		this.whereString = whereString;

		this.title = whereString.map(c -> Messages.WhereDialog_EditTitle).orElse(Messages.WhereDialog_AddTitle);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		((GridLayout) composite.getLayout()).numColumns = 3;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		whereText = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		// The field spans four grid rows with a preferred size of 280 by 160 pixels.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.widthHint = 280;
		gridData.heightHint = 160;
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 4;
		whereText.setLayoutData(gridData);
		whereString.ifPresent(whereText::setText);

		namedParameterWidget = new NamedParameterWidget(composite, false);
		namedParameterWidget.addValidationSideEffect(s ->
		{
			checkValidation();
		});

		// wraps the insert button so the tooltip is shown even while it is disabled
		tooltipComposite = new Composite(composite, SWT.NONE);

		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gridData.horizontalSpan = 2;
		tooltipComposite.setLayoutData(gridData);
		tooltipComposite.setLayout(new FillLayout());
		tooltipComposite.setToolTipText(Messages.WhereDialog_InsertButtonToolTip);
		insertButton = new Button(tooltipComposite, SWT.PUSH);
		insertButton.setText(Messages.WhereDialog_InsertButton_Text);

		insertButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Text.insert replaces the current selection or inserts at the caret; nothing is
				// inserted if the widget yields no parameter or the parameter has no value column.
				namedParameterWidget.getNamedParameter().flatMap(NamedParameter::getValueColumn).ifPresent(whereText::insert);

				super.widgetSelected(e);
			}
		});

		// Stays disabled until the widget first reports no validation error.
		insertButton.setEnabled(false);

		return composite;
	}

	private void checkValidation()
	{
		if (namedParameterWidget.lastValidationError())
		{
			insertButton.setEnabled(false);
			// The tooltip explains why the button is disabled and is cleared once inserting is
			// possible.
			tooltipComposite.setToolTipText(Messages.WhereDialog_InsertButtonToolTip);
		}
		else
		{
			insertButton.setEnabled(true);
			tooltipComposite.setToolTipText("");
		}
	}

	@Override
	protected void okPressed()
	{
		// Leading and trailing whitespace is dropped; an empty field gives a present empty string,
		// not an empty optional.
		whereString = Optional.of(whereText.getText().trim());

		super.okPressed();
	}

	public Optional<String> getWhereString()
	{
		return whereString;
	}
}
