/*
 * Builds the NatTable configuration for the decision-table editor from a process model. The
 * constructor reads the model once. It turns the case states into quoted combo-box choices and
 * builds a sorted content-assist list of prefixed variable IDs, non-system placeholder names, case
 * feature names and the case state. configureRegistry then registers several things under the
 * public label constants: a text cell editor fed with that list, a validator that rejects blank
 * expressions, a case-state combo box, editable rules, and background colours for odd and even
 * input and output rows. Each registration affects only cells whose label stack contains the
 * matching label.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;
import de.lanritro.x4frontend.ui.dialog.dmn.celleditor.DMNTextCellEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.swt.graphics.Color;

public class DecisionNatTableRegistryConfiguration extends AbstractRegistryConfiguration
{
    /**
     * The left-alignment style is registered under this label and applies to any cell that carries
     * the same string.
     */
    private static final String ALIGN_CELL_CONTENTS_LEFT_CONFIG_LABEL = "alignCellContentsLeftConfigLabel";

    /**
     * Label strings that key the registry entries below. A cell gets an editor, validator or
     * colour only if its labels contain the matching string, so these values must stay in step
     * with whatever assigns labels to cells.
     */
    public final static String BODY_TEXT_EDITOR = "BODY_TEXT_EDITOR";
    public final static String BODY_CASE_STATE_COMBOBOX_EDITOR = "BODY_CASE_STATE_COMBOBOX_EDITOR";
    public final static String S_FEEL_VALIDATOR = "BODY_SFEEL_VALIDATOR";
    public static final String INPUT_ROW_ODD = "BODY_INPUT_ROW_ODD";
    public static final String INPUT_ROW_EVEN = "BODY_INPUT_ROW_EVEN";
    public static final String OUTPUT_ROW_ODD = "BODY_OUTPUT_ROW_ODD";
    public static final String OUTPUT_ROW_EVEN = "BODY_OUTPUT_ROW_EVEN";

    /**
     * Prefixes that mark the kind of each content-assist suggestion: variable IDs, case feature
     * names, placeholder names and the case state.
     */
    public static final String VARIABLE_PREFIX = "v:";
    public static final String CASE_FEATURE_PREFIX = "f:";
    public static final String PLACEHOLDER_PREFIX = "p:";
    public static final String CASE_STATE_PREFIX = "c:";

    /**
     * Together with CASE_STATE_PREFIX this gives "c:state", the same text that is added literally
     * to the suggestion list.
     */
    public static final String CASE_STATE = "state";
    
    /**
     * Case state names wrapped in double quotes, used as combo-box choices; a state named Open
     * becomes "Open" including the quotes.
     */
    private final List<String> caseStates;
    /**
     * Sorted content-assist proposals, computed once from the model when the configuration is
     * constructed.
     */
    private final List<String> suggestions;

    public DecisionNatTableRegistryConfiguration(BpmProcessModel processModel)
    {
        caseStates = processModel.getCaseStates().stream().map(e -> new StringBuilder("\"").append(e.getName()).append("\"").toString()).collect(Collectors.toList()); 
        suggestions = getContentAssistSuggestionList(processModel);
    }

    @Override
    public void configureRegistry(IConfigRegistry configRegistry)
    {
        // EDITOR related
        registerEditableCells(configRegistry);
        registerCaseStateComboBoxCellEditor(configRegistry);

        // FORMATTING related
        registerSecurityDescriptionCellStyle(configRegistry);

        // GENERAL
        registerEditableRules(configRegistry);

        // Background colours are registered in NORMAL mode only. Each call shares one style across
        // its labels, and every row kind has its own label.
        registerColorForLabel(configRegistry, TableColors.INPUT_COLOR_ODD, DisplayMode.NORMAL, INPUT_ROW_ODD);
        registerColorForLabel(configRegistry, TableColors.INPUT_COLOR_EVEN, DisplayMode.NORMAL, INPUT_ROW_EVEN);
        registerColorForLabel(configRegistry, TableColors.OUTPUT_COLOR_ODD, DisplayMode.NORMAL, OUTPUT_ROW_ODD);
        registerColorForLabel(configRegistry, TableColors.OUTPUT_COLOR_EVEN, DisplayMode.NORMAL, OUTPUT_ROW_EVEN);
    }

    /**
     * Registers a left-alignment cell style for NORMAL display mode under the private alignment
     * label.
     */
    private void registerSecurityDescriptionCellStyle(IConfigRegistry configRegistry)
    {
        Style cellStyle = new Style();
        cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);

        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
                ALIGN_CELL_CONTENTS_LEFT_CONFIG_LABEL);
    }

    /**
     * Gives the free-text editor the suggestion list as content proposals. The blank-expression
     * validator goes under the separate S_FEEL_VALIDATOR label in EDIT mode, so a cell needs both
     * labels to get both the editor and the validation.
     */
    private void registerEditableCells(IConfigRegistry configRegistry)
    {
        DMNTextCellEditor textCellEditor = new DMNTextCellEditor(true);
        textCellEditor.setContentProposals(suggestions);
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.NORMAL, BODY_TEXT_EDITOR);
        configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, getFeelExpressionValidator(), DisplayMode.EDIT, S_FEEL_VALIDATOR);
    }

    /**
     * Builds the combo box from the quoted case states; a model with no case states yields a combo
     * box with no choices.
     */
    private void registerCaseStateComboBoxCellEditor(IConfigRegistry configRegistry)
    {
        ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(caseStates);
        registerComboBoxCellEditor(configRegistry, comboBoxCellEditor, BODY_CASE_STATE_COMBOBOX_EDITOR);
    }

    /**
     * This label gets an editable rule only for EDIT mode, whereas the combo-box label gets one
     * for both modes in registerComboBoxCellEditor.
     */
    private void registerEditableRules(IConfigRegistry configRegistry)
    {
        // Cells carrying the text editor label are always editable
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
                DisplayMode.EDIT, BODY_TEXT_EDITOR);
    }

    /**
     * A null label array registers nothing and an empty one loops zero times; otherwise one Style
     * instance is shared by all given labels.
     */
    private void registerColorForLabel(IConfigRegistry configRegistry, Color color, DisplayMode displayMode, String... labels)
    {
        if (labels != null)
        {
            Style style = new org.eclipse.nebula.widgets.nattable.style.Style();
            style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, color);

            for (String label : labels)
                configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, displayMode, label);
        }
    }

    /**
     * Accepts any non-blank value without parsing it. Null, "" and "   " fail, while "a > 1"
     * passes. The value is cast to String, so a value of another type throws ClassCastException.
     */
    private IDataValidator getFeelExpressionValidator()
    {
        return new DataValidator()
        {
            @Override
            public boolean validate(int columnIndex, int rowIndex, Object newValue)
            {
                String expression = (String) newValue;

                if (expression == null || expression.trim().isEmpty())
                    return false;

                return true;
            }
        };
    }

    /**
     * Registers the editor and the combo painter for EDIT mode, and the always-editable rule for
     * both NORMAL and EDIT mode, under the same label.
     */
    private void registerComboBoxCellEditor(IConfigRegistry configRegistry, ComboBoxCellEditor comboBoxCellEditor, String label)
    {
        ComboBoxPainter comboBoxPainter = new ComboBoxPainter();

        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT, label);

        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, comboBoxPainter, DisplayMode.EDIT, label);
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.NORMAL, label);
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, label);
    }
    
    /**
     * Gathers suggestions in four groups, each prefixed by kind, then sorts them ignoring case.
     * Because the prefixes differ, the groups end up in the order c:, f:, p:, v:; for example
     * "v:amount", "c:state" and "f:Risk" sort as c:state, f:Risk, v:amount. Duplicate names are
     * kept.
     */
    private List<String> getContentAssistSuggestionList(BpmProcessModel processModel)
    {
        List<String> result = new ArrayList<>();
        
        result.addAll(
                ItemTypes.VARIABLE.getSourceStream(processModel)
                .map(Source::getID)
                .map(e -> new StringBuilder(VARIABLE_PREFIX).append(e).toString())
                .collect(Collectors.toList())
                );
        
        // Each placeholder source is cast to PlaceholderSource, so the stream must hold only that
        // type. System placeholders are dropped, and the fully qualified name is used.
        result.addAll(
                ItemTypes.PLACEHOLDER.getSourceStream(processModel)
                .map(PlaceholderSource.class::cast)
                .map(PlaceholderSource::getSourceItem)
                .filter(Key::isNotSystemPlaceholder)
                .map(Key::getFullQualifiedName)
                .map(placeholder -> new StringBuilder(PLACEHOLDER_PREFIX).append(placeholder).toString())
                .collect(Collectors.toList())
                );
        
        // Features sit two levels below each category: categories hold groups, and groups hold the
        // features. Only the names at the feature level are added.
        for(CaseCategory cat : processModel.getCaseData())
            for(CaseBusinessData group : cat.getChildren())
                result.addAll(group
                        .getChildren()
                        .stream()
                        .map(feature -> new StringBuilder(CASE_FEATURE_PREFIX).append(feature.getName()).toString())
                        .collect(Collectors.toList()));
        
        result.add("c:state");
        Collections.sort(result, (a,b) -> a.compareToIgnoreCase(b));
        
        return result;
    }

}
