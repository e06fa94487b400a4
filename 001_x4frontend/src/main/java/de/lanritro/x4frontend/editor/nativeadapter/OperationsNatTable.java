/*
 * Shows the bean's operations in a NatTable with a name column and a process column. Rows are read
 * from and written to the operations list of the bean returned by the provider, so adding,
 * removing and editing rows change the bean directly. Column 0 is labelled REQUIRED and column 1
 * OPERATIONS_COMBO_BOX, which are the config labels used for per-column edit settings.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.Operation;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class OperationsNatTable extends AbstractNatTable<Operation> {

    /**
     * Kept so that onRefresh can look up a newer project by name and pass it, together with
     * changeListener and parent, to a replacement table.
     */
    private Project project;
    private NativeAdapterDefinitonChangeListener changeListener;
    private Composite parent;

    public OperationsNatTable(Project project, NativeAdapterDefinitionProvider provider,
            NativeAdapterDefinitonChangeListener changeListener, Composite parent, int style) {
        super(project, provider, changeListener, Arrays.asList("Name", "Process"), parent, style, true);
        this.project = project;
        this.changeListener = changeListener;
        this.parent = parent;

        // config column width and selections
        DataLayer bodyDataLayer = getBodyDataLayer();
        // Fixed widths of 254 and 445 pixels. Neither column can be resized by the user.
        bodyDataLayer.setColumnWidthByPosition(0, 254);
        bodyDataLayer.setColumnWidthByPosition(1, 445);
        bodyDataLayer.setColumnPositionResizable(0, false);
        bodyDataLayer.setColumnPositionResizable(1, false);

        // Edit config
        ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
        bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);
        columnLabelAccumulator.registerColumnOverrides(0, new String[] {"REQUIRED"});
        columnLabelAccumulator.registerColumnOverrides(1, new String[] {"OPERATIONS_COMBO_BOX"});
    }

    @Override
    protected void onAdd() {
        // Appends a default Operation at the end of the list, so the new row appears last.
        getBean().getOperations().add(new Operation());
    }

    @Override
    protected void onRemove(Operation object) {
        // Removes the first entry in the list that equals the given operation.
        getBean().getOperations().remove(object);
    }

    @Override
    protected void onRefresh() {
        // Falls back to the current project when no project of that name is found.
        Optional<Project> projectFromRepository = ProjectRepository.INSTANCE.getProjectByName(project.getName());
        if (projectFromRepository.isPresent()) {
            project = projectFromRepository.get();
        }
        // Disposes this table and builds a replacement on the same parent, so the new table uses
        // the reloaded project. The replacement is not stored in any field here.
        dispose();
        OperationsNatTable opNatTable = new OperationsNatTable(project, this::getBean, changeListener, parent, SWT.None);
        opNatTable.getParent().layout();
        onChange();

    }

    @Override
    protected IRowDataProvider<Operation> createRowDataProvider() {
        return new OperationsRowDataProvider();
    }

    class OperationsRowDataProvider implements IRowDataProvider<Operation> {

        @Override
        public int getColumnCount() {
            // Fixed at two, matching the Name and Process headers.
            return 2;
        }

        @Override
        public Object getDataValue(int columnIndex, int rowIndex) {
            Operation operation = getRowObject(rowIndex);

            if (columnIndex == 0) {
                return operation.getName();
            }
            // Any column other than 0 reads the process.
            return operation.getProcess();
        }

        @Override
        public int getRowCount() {
            return getBean().getOperations().size();
        }

        @Override
        public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
            // Operation Values
            Operation operation = getRowObject(rowIndex);

            if (columnIndex == 0) {
                // onChange runs only when the value actually differs, and before the field is set.
                if (!newValue.equals(operation.getName())) {
                    onChange();
                    operation.setName((String) newValue);
                }
            }
            else {
                if (!newValue.equals(operation.getProcess())) {
                    onChange();
                    operation.setProcess((String) newValue);
                }
            }
        }

        @Override
        public Operation getRowObject(int rowIndex) {
            // A row index is the list index, so rows follow the order of the list and stay in step
            // with indexOfRowObject.
            return getBean().getOperations().get(rowIndex);
        }

        @Override
        public int indexOfRowObject(Operation rowObject) {
            return getBean().getOperations().indexOf(rowObject);
        }
    }
}
