/*
 * Registers the corner's combo box editor under the EDITOR label. Its choices are the first
 * letters of the four hit policies accepted by isSupportedHitPolicy, the same one-letter form the
 * corner data provider reads and writes.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.THitPolicy;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;

public class DecisionNatTableCornerLayerRegistryConfiguration extends BaseRegistryConfiguration {
	static final String EDITOR = "CORNER_COMBOBOX_EDITOR";

	@Override
	protected void configureRegistry() {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(getComboboxValues());
		registerComboBoxCellEditor(comboBoxCellEditor, EDITOR);
	}

	private List<String> getComboboxValues() {
		// The letters follow the enum's declaration order, and the provider maps each one back to
		// a constant by prefix.
		return Stream.of(THitPolicy.values())
			.filter(this::isSupportedHitPolicy)
			.map(Enum::name)
			.map(name -> name.substring(0, 1))
			.collect(Collectors.toList());
	}

	private boolean isSupportedHitPolicy(THitPolicy hitPolicy) {
		switch (hitPolicy) {
		case UNIQUE:
		case FIRST:
		case ANY:
		case COLLECT: return true;
		// All other hit policies are left out of the choices.
		default      : return false;
		}
	}
}
