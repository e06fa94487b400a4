/*
 * A composite that spans two cells of its parent's grid and lays out label and input pairs in a
 * two-column grid of its own, so its fields line up with the parent's rows. setNamedParameter
 * fills the inputs from a parameter, and getNamedParameter builds a new one from them. The name's
 * validation state reaches the enclosing dialog through side effects and lastValidationError.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Mode;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NamedParameterNameValidator;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Input of a named parameter: its name (an NCName), JDBC type and, if shown, its mode. It fills
 * two cells of the parent's grid.
 */
public class NamedParameterWidget extends Composite {
	/**
	 * Shared by all widgets and used both by the decoration provider and by the direct checks.
	 */
	private static final NamedParameterNameValidator NAME_VALIDATOR = new NamedParameterNameValidator();

	private final Text nameText;
	private final Combo typeCombo;
	/**
	 * Null when the mode is not shown; every use checks for that.
	 */
	private Combo modeCombo;
	private final ControlValidationProvider nameTextValidationProvider;

	public NamedParameterWidget(Composite parent) {
		this(parent, true);
	}

	/**
	 * @param showMode whether the mode can be chosen; without it the parameter has no mode.
	 */
	public NamedParameterWidget(Composite parent, boolean showMode) {
		super(parent, SWT.NONE);
		// The parent must use a GridLayout, since GridData only works there; a span of 2 takes one
		// label cell and one input cell.
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 2;
		setLayoutData(gridData);
		GridLayout layout = new GridLayout(2, false);
		// No margins, so the inner labels and inputs line up with those of the parent's grid.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		createLabel(Messages.NamedParameterWidget_NamedParameterLabelText);
		nameText = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameTextValidationProvider = new ControlValidationProvider(nameText, NAME_VALIDATOR);

		createLabel(Messages.NamedParameterWidget_TypeLabelText);
		typeCombo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
		typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The items are JDBCType names, which getNamedParameter maps back with JDBCType.valueOf;
		// the read-only combo allows no other text.
		typeCombo.setItems(Arrays.stream(JDBCType.values()).map(JDBCType::getName).toArray(String[]::new));
		typeCombo.setText(JDBCType.VARCHAR.getName());

		if (showMode) {
			createLabel(Messages.NamedParameterWidget_ModeLabelText);
			modeCombo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
			modeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// The blank first entry stands for no mode and is selected by default.
			modeCombo.add("");
			Arrays.stream(Mode.values()).map(Mode::name).forEach(modeCombo::add);
			modeCombo.select(0);
		}
	}

	private void createLabel(String text) {
		Label label = new Label(this, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(text);
	}

	public void setWidgetEnabled(boolean enabled) {
		nameText.setEnabled(enabled);
		typeCombo.setEnabled(enabled);
		Optional.ofNullable(modeCombo).ifPresent(combo -> combo.setEnabled(enabled));
		nameTextValidationProvider.refreshDecoration();
	}

	public void addValidationSideEffect(Consumer<IStatus> validationSideEffect) {
		nameTextValidationProvider.addValidationSideEffect(validationSideEffect);
	}

	/**
	 * Checks the name as it is now, so an untouched empty name counts as an error too.
	 */
	public boolean lastValidationError() {
		return NAME_VALIDATOR.validate(nameText.getText()).getSeverity() == IStatus.ERROR;
	}

	/**
	 * A new parameter without parent built from the inputs, or empty while the name is invalid.
	 */
	public Optional<NamedParameter> getNamedParameter() {
		if (lastValidationError()) {
			return Optional.empty();
		}
		NamedParameter namedParameter = new NamedParameter(null);
		namedParameter.setName(nameText.getText());
		namedParameter.setType(JDBCType.valueOf(typeCombo.getText()));
		// Example: INOUT in the combo gives Mode.INOUT through getModeforString; the blank entry
		// is filtered out, so no mode is set, just as when the combo is not shown.
		Optional.ofNullable(modeCombo).map(Combo::getText).filter(mode -> !mode.isEmpty()).map(Mode::getModeforString)
				.ifPresent(namedParameter::setMode);
		return Optional.of(namedParameter);
	}

	public void setNamedParameter(Optional<NamedParameter> namedParameter) {
		// An empty Optional leaves the inputs as they are; a parameter without a mode selects the
		// blank entry.
		namedParameter.ifPresent(parameter -> {
			nameText.setText(Optional.ofNullable(parameter.getName()).orElse(""));
			typeCombo.setText(parameter.getType().getName());
			Optional.ofNullable(modeCombo).ifPresent(combo -> combo.setText(parameter.getMode().map(Mode::name).orElse("")));
		});
	}
}
