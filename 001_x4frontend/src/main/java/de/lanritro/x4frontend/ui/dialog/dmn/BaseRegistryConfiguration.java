/*
 * Lets the decision table's NatTable configurations register attributes without passing the
 * registry around. configureRegistry(IConfigRegistry) stores the registry and then calls the
 * subclass's configureRegistry(), whose code reaches it through getConfigRegistry() and the two
 * register helpers. The helpers work only after NatTable has made that call, because until then
 * the stored registry is null.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;

/**
 * Base of the header and corner configurations of the decision table: keeps the registry for the
 * subclass and registers editable cell editors under a config label.
 */
public abstract class BaseRegistryConfiguration extends AbstractRegistryConfiguration {

	private IConfigRegistry configRegistry;

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		this.configRegistry = configRegistry;
		configureRegistry();
	}

	/**
	 * Registers this configuration's attributes in {@link #getConfigRegistry()}.
	 */
	protected abstract void configureRegistry();

	protected IConfigRegistry getConfigRegistry() {
		return configRegistry;
	}

	/**
	 * The editor is registered for NORMAL display mode and the always-editable rule for EDIT mode,
	 * both keyed by the label, so only cells whose label stack carries that label use them.
	 */
	protected void registerTextCellEditor(String label) {
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new TextCellEditor(), DisplayMode.NORMAL, label);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, label);
	}

	/**
	 * Unlike text cells, combo cells get the editable rule in both NORMAL and EDIT mode and are
	 * drawn with a ComboBoxPainter in EDIT mode; the caller builds the editor and so decides its
	 * choices.
	 */
	protected void registerComboBoxCellEditor(ComboBoxCellEditor comboBoxCellEditor, String label) {
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT, label);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(), DisplayMode.EDIT, label);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.NORMAL, label);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, label);
	}
}
