/*
 * Registers NatTable cell settings. Every cell is editable with a text editor by default, and
 * cells labelled CHECK_BOX, PROPERTIES_COMBO_BOX, OPERATIONS_COMBO_BOX or REQUIRED get a check
 * box, a fixed type combo, an operations combo or a non-blank validator. configureRegistry calls
 * the register methods one after another. The operations combo lists the project's process files
 * under its Operations folder as they exist when the registry is configured.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.nativeadapter.celleditor.NadComboBoxCellEditor;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultBooleanDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.SWT;

class AlwaysEditableNatTableConfiguration extends AbstractRegistryConfiguration {

  private final Project project;

  /**
   * These label strings select the label-specific registrations below, so a cell must carry
   * exactly one of them to get that behaviour.
   */
  static final String REQUIRED = "REQUIRED";

  static final String CHECK_BOX = "CHECK_BOX";

  static final String PROPERTIES_COMBO_BOX = "PROPERTIES_COMBO_BOX";

  static final String OPERATIONS_COMBO_BOX = "OPERATIONS_COMBO_BOX";

  private final RepositoryPath operationsFolder;

  public AlwaysEditableNatTableConfiguration(Project project) {
    this.project = project;
    // Computed once per configuration and used to filter project paths for the operations combo.
    this.operationsFolder = new RepositoryPath(project.getRepository(), project.getName(), true, "Operations");
  }

  @Override
  public void configureRegistry(IConfigRegistry configRegistry) {
    registerAlwaysEditableTextEditor(configRegistry);
    registerCheckBoxEditor(configRegistry);
    registerPropertyTypesComboBox(configRegistry);
    registerOperationsComboBox(configRegistry);
    registerRequiredTextEditor(configRegistry);
  }

  private void registerRequiredTextEditor(IConfigRegistry configRegistry) {
    // Registered only for EDIT mode and the REQUIRED label; newValue is cast to String, so it must
    // be a String or null.
    configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
      @Override
      public boolean validate(int columnIndex, int rowIndex, Object newValue) {
        String expression = (String)newValue;
        // Blank input is rejected: null, empty and whitespace-only text such as three spaces fail,
        // while a single letter with surrounding spaces passes.
        if(expression != null && !expression.trim().isEmpty()) {
          return true;
        }
        return false;
      }
    }, DisplayMode.EDIT,REQUIRED);
  }

  private void registerAlwaysEditableTextEditor(IConfigRegistry configRegistry) {
    // With no display mode or label given, the ALWAYS_EDITABLE rule applies to every cell.
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE);
    TextCellEditor textCellEditor = new TextCellEditor();
    textCellEditor.setErrorDecorationEnabled(true);
    textCellEditor.setDecorationPositionOverride(SWT.LEFT | SWT.TOP);
    // Registered for NORMAL mode without a label, so it serves any cell that no label-specific
    // editor overrides.
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.NORMAL);
  }

  private void registerCheckBoxEditor(IConfigRegistry configRegistry) {
    configRegistry.registerConfigAttribute( CellConfigAttributes.CELL_PAINTER, new CheckBoxPainter(), DisplayMode.NORMAL, CHECK_BOX);
    configRegistry.registerConfigAttribute( CellConfigAttributes.DISPLAY_CONVERTER, new DefaultBooleanDisplayConverter(), DisplayMode.NORMAL, CHECK_BOX);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new CheckBoxCellEditor(), DisplayMode.NORMAL, CHECK_BOX);
  }

  private void registerPropertyTypesComboBox(IConfigRegistry configRegistry) {
    List<String> propertyTypes = Arrays.asList("String", "Number", "Boolean");

    registerComboBox(configRegistry, PROPERTIES_COMBO_BOX, propertyTypes);
  }

  private void registerOperationsComboBox(IConfigRegistry configRegistry) {
    // Keeps paths under the Operations folder whose file type is a process and stores them as
    // project path strings; the list is fixed at this point.
    List<String> operations = project.getAll().stream()
            .filter(p -> p.startsWith(operationsFolder))
            .filter(p -> p.getFileType().isProcess())
            .map(RepositoryPath::toProjectPathString)
            .collect(Collectors.toList());

    registerComboBox(configRegistry, OPERATIONS_COMBO_BOX, operations);

  }

  private void registerComboBox(IConfigRegistry configRegistry, String label, List<String> operations) {

    // One editor instance per label is shared by the NORMAL and EDIT registrations below.
    NadComboBoxCellEditor comboBoxCellEditor = new NadComboBoxCellEditor(operations);

    configRegistry.registerConfigAttribute( CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(), DisplayMode.NORMAL, label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.NORMAL, label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT, label);

  }

}
