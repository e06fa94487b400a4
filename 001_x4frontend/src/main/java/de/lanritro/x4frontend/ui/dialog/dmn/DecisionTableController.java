/*
 * Edits a DMN decision table in place for a grid whose columns are the input clauses, then the
 * output clauses, then one annotation column. Each rule holds input and output entry lists that
 * run parallel to the clause lists. Every add, remove and move therefore applies the same index
 * change to a clause list and to each rule's matching entry list, which keeps them aligned. Output
 * grid columns map to list positions by subtracting the input count, and new rules and clauses
 * come from the object factory filled with empty entries.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TOutputClause;

import java.util.List;

public class DecisionTableController
{

    public enum DecisionTableColumnType
    {
        INPUT,
        OUTPUT;
    }

    public enum InsertPositionType
    {
        AFTER,
        BEFORE;
    }

    private final DefaultDmnObjectFactory objectFactory = new DefaultDmnObjectFactory();
    /**
     * The table is changed directly; the controller holds no copy of it.
     */
    private final TDecisionTable decisionTable;

    public DecisionTableController(TDecisionTable decisionTable)
    {
        this.decisionTable = decisionTable;
    }

    /**
     * AFTER shifts the insertion down by one, so row 2 with AFTER inserts at 3. The new rule has
     * one empty entry per existing input and output clause. An index past the rule count throws
     * IndexOutOfBoundsException from List.add.
     */
    public void addRow(int rowIndex, InsertPositionType type)
    {
        int insertIndex = rowIndex;

        if (type == InsertPositionType.AFTER)
            insertIndex++;

        decisionTable.getRule().add(insertIndex, createEmptyRule());
    }

    public void removeRow(int rowIndex)
    {
        decisionTable.getRule().remove(rowIndex);
    }

    /**
     * The target list is chosen from columnIndex, not from insertIndex. With 2 inputs, AFTER on
     * column 1 gives insertIndex 2, which still appends to the inputs, while BEFORE on column 2
     * gives output position 0. columnIndex must be an input or output column, because for the
     * annotation column the output position exceeds the output count.
     */
    public void addColumn(int columnIndex, InsertPositionType type)
    {
        int insertIndex;

        if (type == InsertPositionType.AFTER)
            insertIndex = columnIndex + 1;
        else
            insertIndex = columnIndex;

        int inputSize = decisionTable.getInput().size();

        boolean isInputColumn = columnIndex < inputSize;

        if (isInputColumn)
        {
            // The clause is created before it is inserted, so its number is the old input count
            // plus one (3 when two inputs exist), whatever the position.
            decisionTable.getInput().add(insertIndex, createEmptyInputClause());
            decisionTable.getRule().forEach((rule) -> rule.getInputEntry().add(insertIndex, objectFactory.createEmptyInputEntry()));
        }
        else
        {
            int adaptedInsertIndex = insertIndex - inputSize;

            decisionTable.getOutput().add(adaptedInsertIndex, createEmptyOutputClause());
            decisionTable.getRule().forEach((rule) -> rule.getOutputEntry().add(adaptedInsertIndex, objectFactory.createEmptyOutputEntry()));
        }
    }

    public int getRowCount()
    {
        return decisionTable.getRule().size();
    }

    public int getColumnCount()
    {
        // The extra one is the annotation column; 2 inputs and 1 output give 4 columns, indexes 0
        // to 3.
        return decisionTable.getInput().size() + decisionTable.getOutput().size() + 1;
    }

    public boolean isInputColumn(int columnIndex)
    {
        if (columnIndex > -1 && columnIndex < decisionTable.getInput().size())
            return true;

        return false;
    }

    /**
     * True from the input count up to, but not including, the annotation column; with 2 inputs and
     * 1 output, only index 2 qualifies.
     */
    public boolean isOutputColumn(int columnIndex)
    {
        if (!isInputColumn(columnIndex) && columnIndex > -1 && columnIndex < getColumnCount() - 1)
            return true;

        return false;
    }

    public boolean isAnnotationColumn(int columnIndex)
    {
        if (columnIndex == getColumnCount() - 1)
            return true;

        return false;
    }

    /**
     * Removes from the clause lists first, then from each rule's entries. An index of the
     * annotation column or beyond matches neither branch and changes nothing.
     */
    public void removeColumn(int columnIndex)
    {
        removeFromInputOrOutputList(decisionTable.getInput(), decisionTable.getOutput(), columnIndex);
        decisionTable.getRule().forEach((rule) -> removeFromInputOrOutputList(rule.getInputEntry(), rule.getOutputEntry(), columnIndex));
    }

    private <I, O> void removeFromInputOrOutputList(List<I> inputs, List<O> outputs, int columnIndex)
    {
        int inputEntrySize = inputs.size();

        if (columnIndex < inputEntrySize)
            inputs.remove(columnIndex);
        else if (columnIndex < outputs.size() + inputEntrySize)
            outputs.remove(columnIndex - inputEntrySize);
    }

    public void moveRow(int rowIndex, int newRowIndex)
    {
        moveElement(rowIndex, newRowIndex, decisionTable.getRule());
    }

    /**
     * The source column alone decides which list is reordered; the annotation column and
     * out-of-range indexes are ignored.
     */
    public void moveColumn(int columnIndex, int newColumnIndex)
    {
        int inputSize = decisionTable.getInput().size();

        if (columnIndex < inputSize)
            reorderInputColumn(columnIndex, newColumnIndex);
        else if (columnIndex < inputSize + decisionTable.getOutput().size())
            reorderOutputColumn(columnIndex, newColumnIndex);
    }

    private void reorderInputColumn(int columnIndex, int newColumnIndex)
    {
        moveElement(columnIndex, newColumnIndex, decisionTable.getInput());

        for (TDecisionRule rule : decisionTable.getRule())
            moveElement(columnIndex, newColumnIndex, rule.getInputEntry());
    }

    /**
     * A target inside the input range gives a negative position, which moveElement clamps to 0.
     * With 2 inputs, moving column 3 to column 0 makes it the first output, so outputs never move
     * into the inputs.
     */
    private void reorderOutputColumn(int columnIndex, int newColumnIndex)
    {
        int inputSize = decisionTable.getInput().size();

        int adaptedColumnIndex = columnIndex - inputSize;
        int adaptedNewColumnIndex = newColumnIndex - inputSize;

        moveElement(adaptedColumnIndex, adaptedNewColumnIndex, decisionTable.getOutput());

        for (TDecisionRule rule : decisionTable.getRule())
            moveElement(adaptedColumnIndex, adaptedNewColumnIndex, rule.getOutputEntry());
    }

    /**
     * The element is removed first, so newIndex counts in the shortened list, and it is then
     * clamped to 0..size. In [A,B,C], moving 0 to 2 gives [B,C,A], and moving 0 to 9 gives the
     * same result.
     */
    private <T> void moveElement(int index, int newIndex, List<T> list)
    {
        T moveElement = list.remove(index);
        list.add(Math.max(Math.min(newIndex, list.size()), 0), moveElement);
    }

    private TDecisionRule createEmptyRule()
    {
        TDecisionRule rule = new TDecisionRule();

        decisionTable.getInput().stream().map((i) -> objectFactory.createEmptyInputEntry()).forEach(rule.getInputEntry()::add);
        decisionTable.getOutput().stream().map((o) -> objectFactory.createEmptyOutputEntry()).forEach(rule.getOutputEntry()::add);

        return rule;
    }

    private TInputClause createEmptyInputClause()
    {
        // The number is the current count plus one, so it is correct only if this runs before the
        // new clause is added.
        int number = decisionTable.getInput().size() + 1;
        return objectFactory.createEmptyInputClause(number);
    }

    private TOutputClause createEmptyOutputClause()
    {
        int number = decisionTable.getOutput().size() + 1;
        return objectFactory.createEmptyOutputClause(number);
    }
}
