/*
 * Builds the NatTable configuration for the decision table's column header and corner. The
 * constructor reads from the process model the sorted variable IDs, the sorted full names of
 * non-system placeholders, and the case feature names. configureRegistry then turns these lists
 * into combo box editors and adds fixed-choice editors, input validators and background styles.
 * Every registration is keyed by one of the string labels declared here, so by NatTable's rules it
 * takes effect only on cells that carry that label.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class DecisionNatTableColumnHeaderLayerRegistryConfiguration extends BaseRegistryConfiguration {

	/**
	 * These labels are package-private so other classes in this package can attach them to header
	 * cells; each must match a key used in configureRegistry.
	 */
	static final String TEXT_EDITOR = "COLUMN_HEADER_TEXT_EDITOR";
	static final String DATA_TYPE_EDITOR = "COLUMN_HEADER_DATA_TYPE_EDITOR";
	static final String INPUT_TYPE_EDITOR = "COLUMN_HEADER_INPUT_TYPE_EDITOR";
	static final String OUTPUT_TYPE_EDITOR = "COLUMN_HEADER_OUTPUT_TYPE_EDITOR";
	static final String VARIABLE_EDITOR = "COLUMN_HEADER_VARIABLE_EDITOR";
	static final String CASE_FEATURE_EDITOR = "COLUMN_HEADER_CASE_FEATURE_EDITOR";
	static final String PLACEHOLDER_EDITOR = "COLUMN_HEADER_PLACEHOLDER_EDITOR";
	static final String INPUT_HEADER_GROUP = "COLUMN_HEADER_INPUT_GROUP";
	static final String OUTPUT_HEADER_GROUP = "COLUMN_HEADER_OUTPUT_GROUP";
	static final String XPATH_VALIDATOR = "COLUMN_HEADER_XPATH_VALIDATOR";
	static final String ELEMENT_VALIDATOR = "COLUMN_HEADER_ELEMENT_VALIDATOR";

	/**
	 * Static, so the font is created once when the class loads and is shared by every instance.
	 */
	private static final Font HEADER_FONT = GUIHelper.getFont(new FontData[] {new FontData("Verdana", 10, SWT.NORMAL) });

	private final List<String> variables;
	private final List<String> placeholders;
	/**
	 * Unlike the other two lists, this one is not sorted: it keeps the order of categories and
	 * groups in the process, and duplicate names are kept.
	 */
	private final List<String> caseFeatures = new ArrayList<>();

	public DecisionNatTableColumnHeaderLayerRegistryConfiguration(BpmProcessModel process) {
		variables = ItemTypes.VARIABLE
				.getSourceStream(process)
				.map(Source::getID)
				.collect(Collectors.toList());
		// Each placeholder source is cast to PlaceholderSource, so any other source type in this
		// stream would throw a ClassCastException here.
		placeholders = ItemTypes.PLACEHOLDER
				.getSourceStream(process)
				.map(PlaceholderSource.class::cast)
				.map(PlaceholderSource::getSourceItem)
				.filter(Key::isNotSystemPlaceholder)
				.map(Key::getFullQualifiedName)
				.collect(Collectors.toList());

		// Natural String order is case-sensitive, so "Zeta" sorts before "alpha" in the
		// drop-downs.
		Collections.sort(variables);
		Collections.sort(placeholders);

		// Case features are the names two levels below each category: category, then business data
		// group, then the group's children.
		for (CaseCategory cat : process.getCaseData()) {
			for (CaseBusinessData group: cat.getChildren()) {
				caseFeatures.addAll(group.getChildren().stream().map(e -> e.getName()).collect(Collectors.toList()));
			}
		}
	}

	@Override
	protected void configureRegistry() {
		// TEXT_EDITOR is both the editor label and the label of the non-blank validator in
		// registerValidators.
		registerTextCellEditor(TEXT_EDITOR);
		registerInputTypeComboBoxCellEditor();
		registerOutputTypeComboBoxCellEditor();
		registerDataTypeComboBoxCellEditor();
		registerVariableComboBoxCellEditor();
		registerPlaceholderComboBoxCellEditor();
		registerCaseFeatureComboBoxCellEditor();
		registerValidators();
		registerDefaultHeaderStyle();
		// Input and output header groups get separate backgrounds for normal and selected display.
		registerColorForLabel(TableColors.INPUT_COLOR_HEADER, DisplayMode.NORMAL, INPUT_HEADER_GROUP);
		registerColorForLabel(TableColors.INPUT_COLOR_SELECTED, DisplayMode.SELECT, INPUT_HEADER_GROUP);
		registerColorForLabel(TableColors.OUTPUT_COLOR_HEADER, DisplayMode.NORMAL, OUTPUT_HEADER_GROUP);
		registerColorForLabel(TableColors.OUTPUT_COLOR_SELECTED, DisplayMode.SELECT, OUTPUT_HEADER_GROUP);
	}

	/**
	 * One style object is registered for both the column header and the corner, so the hit policy
	 * cell matches the header look.
	 */
	private void registerDefaultHeaderStyle() {
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.COLOR_WIDGET_BACKGROUND);
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, HEADER_FONT);
		getConfigRegistry().registerConfigAttribute(
			CellConfigAttributes.CELL_STYLE,
			cellStyle,
			DisplayMode.NORMAL,
			GridRegion.COLUMN_HEADER
		);
		getConfigRegistry().registerConfigAttribute(
			CellConfigAttributes.CELL_STYLE,
			cellStyle,
			DisplayMode.NORMAL,
			GridRegion.CORNER
		);
	}

	/**
	 * Only the background color is set, for the given display mode and label.
	 */
	private void registerColorForLabel(Color color, DisplayMode displayMode, String label) {
		Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, color);
		getConfigRegistry().registerConfigAttribute(
			CellConfigAttributes.CELL_STYLE,
			style,
			displayMode,
			label
		);
	}

	private void registerInputTypeComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {
					"Input",
					"Placeholder",
					"Variable",
					"Case State",
					"Case Feature"
				});
		registerComboBoxCellEditor(comboBoxCellEditor, INPUT_TYPE_EDITOR);
	}

	/**
	 * Unlike the input list, this list has no "Placeholder" entry.
	 */
	private void registerOutputTypeComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {
					"Output",
					"Variable",
					"Case State",
					"Case Feature"
				});
		registerComboBoxCellEditor(comboBoxCellEditor, OUTPUT_TYPE_EDITOR);
	}

	private void registerDataTypeComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {
						 "string",
						 "number",
						 "boolean"
				});
		registerComboBoxCellEditor(comboBoxCellEditor, DATA_TYPE_EDITOR);
	}

	private void registerVariableComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(variables);
		// Free edit lets the user type a variable name that is not in the list.
		comboBoxCellEditor.setFreeEdit(true);
		registerComboBoxCellEditor(comboBoxCellEditor, VARIABLE_EDITOR);
	}

	private void registerCaseFeatureComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(caseFeatures);
		// Case features can only be picked from the list, not typed.
		comboBoxCellEditor.setFreeEdit(false);
		registerComboBoxCellEditor(comboBoxCellEditor, CASE_FEATURE_EDITOR);
	}

	private void registerPlaceholderComboBoxCellEditor() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(placeholders);
		// Free edit is not set here, so the editor's own default applies.
		registerComboBoxCellEditor(comboBoxCellEditor, PLACEHOLDER_EDITOR);
	}

	/**
	 * All three validators apply in EDIT mode, each under its own label.
	 */
	private void registerValidators() {
		getConfigRegistry().registerConfigAttribute(
			EditConfigAttributes.DATA_VALIDATOR,
			new DataValidator() {
				@Override
				public boolean validate(int columnIndex, int rowIndex, Object newValue) {
					// A value that is not a String throws a ClassCastException here.
					String stringValue = (String)newValue;
					// Null, empty and whitespace-only input such as "   " are rejected.
					if (stringValue == null || stringValue.trim().isEmpty()) {
						return false;
					}
					return true;
				}
			},
			DisplayMode.EDIT,
			TEXT_EDITOR
		);
		getConfigRegistry().registerConfigAttribute(
			EditConfigAttributes.DATA_VALIDATOR,
			new DataValidator() {
				@Override
				public boolean validate(int columnIndex, int rowIndex, Object newValue) {
					String xPath = (String)newValue;

					// Allows an optional leading slash, then segments that start with a letter
					// followed by word characters, joined by single slashes: "/case/amount1"
					// passes, while "case//x", "1abc" and "a/" fail.
					if (xPath == null || !xPath.matches("^/?[a-zA-Z]\\w*(?:/[a-zA-Z]\\w*)*$")) {
						return false;
					}

					return true;
				}
			},
			DisplayMode.EDIT,
			XPATH_VALIDATOR
		);
		getConfigRegistry().registerConfigAttribute(
			EditConfigAttributes.DATA_VALIDATOR,
			new DataValidator() {
				@Override
				public boolean validate(int columnIndex, int rowIndex, Object newValue) {
					String elementName = (String)newValue;
					// Allows a single name that starts with a letter: "amount_1" passes, "_a" and
					// "a-b" fail.
					if (elementName == null || !elementName.matches("^[a-zA-Z]\\w*$")) {
						return false;
					}

					return true;
				}
			},
			DisplayMode.EDIT,
				ELEMENT_VALIDATOR
		);
	}
}
