/*
 * Shows and edits a project's property list as a five-column table of name, description, type,
 * default value and required flag. The inner row data provider reads and writes the bean's live
 * property list directly, so every edit, add or remove changes the project itself and not a copy
 * held by the table. Changing the type column swaps the row's property object for a new one of the
 * chosen kind in the same list slot. The constructor sets fixed column widths and per-column
 * config labels on the body data layer the superclass has built.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.BooleanProperty;
import de.lanritro.x4.server.shared.adapters.beans.NumberProperty;
import de.lanritro.x4.server.shared.adapters.beans.Property;
import de.lanritro.x4.server.shared.adapters.beans.StringProperty;
import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.Arrays;

import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.swt.widgets.Composite;

/**
 * Table in the <i>Properties</i> tab of the native adapter definition editor.
 */
public class PropertiesNatTable extends AbstractNatTable<Property<?>> {

    /**
     * Data provider for the native adapter definition editor table in the <i>Properties</i> tab.
     */
    class PropertyRowDataProvider implements IRowDataProvider<Property<?>> {

        @Override
        public int getColumnCount() {
            // Must match the five header labels passed to the superclass constructor and the five
            // cases handled in getDataValue and setDataValue.
            return 5;
        }

        @Override
        public Object getDataValue(int columnIndex, int rowIndex) {
            Property<?> property = getRowObject(rowIndex);
            switch (columnIndex) {
            case 0:
                return property.getName();
            case 1:
                return property.getDescription();
            case 2:
                // The simple class name is shown with "Double" turned into "Number", so a
                // Double-typed property shows "Number", the same option text that setDataValue
                // maps back to a NumberProperty.
                return property.getPropertyType().getSimpleName().replace("Double", "Number");
            case 3:
                return property.getDefaultValueAsString();
            case 4:
                return property.getRequired();
            default:
                throw new IllegalArgumentException();
            }
        }

        @Override
        public int getRowCount() {
            // The size is read from the bean on each call, so rows added by onAdd or removed by
            // onRemove show up without any cached count.
            return getBean().getProperties().size();
        }

        @Override
        public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
            // The change listener is notified before the value is applied, so it fires even when a
            // cast, the type lookup or parsing below throws.
            onChange();
            Property<?> property = getRowObject(rowIndex);
            switch (columnIndex) {
            case 0:
                property.setName((String) newValue);
                break;
            case 1:
                property.setDescription((String) newValue);
                break;
            case 2:
                Property<?> newProperty;
                // Only "String", "Number" and "Boolean" are accepted; any other text throws
                // IllegalArgumentException.
                switch ((String) newValue) {
                case "String":
                    newProperty = new StringProperty();
                    break;
                case "Number":
                    newProperty = new NumberProperty();
                    break;
                case "Boolean":
                    newProperty = new BooleanProperty();
                    break;
                default:
                    throw new IllegalArgumentException();
                }

                // Name, description and required flag carry over to the new property, but the
                // default value does not, so it starts at whatever the new type holds initially.
                newProperty.setName(property.getName());
                newProperty.setDescription(property.getDescription());
                newProperty.setRequired(property.getRequired());

                // The new property goes into the old one's index, so row order is kept after a
                // type change.
                int indexOfProperty = indexOfRowObject(property);
                getBean().getProperties().remove(indexOfProperty);
                getBean().getProperties().add(indexOfProperty, newProperty);
                break;
            case 3:
                // The text is converted by the property's kind: for a NumberProperty it must be
                // text Double.parseDouble accepts, or a NumberFormatException escapes; for a
                // BooleanProperty, Boolean.valueOf gives true only for "true" in any letter case,
                // so "yes" gives false.
                if (property instanceof StringProperty) {
                    ((StringProperty) property).setDefaultValue((String) newValue);
                } else if (property instanceof NumberProperty) {
                    ((NumberProperty) property).setDefaultValue(Double.parseDouble((String) newValue));
                } else if (property instanceof BooleanProperty) {
                    ((BooleanProperty) property).setDefaultValue(Boolean.valueOf((String) newValue));
                }
                break;
            case 4:
                property.setRequired((Boolean) newValue);
                break;
            default:
                throw new IllegalArgumentException();
            }
        }

        @Override
        public Property<?> getRowObject(int rowIndex) {
            return getBean().getProperties().get(rowIndex);
        }

        @Override
        public int indexOfRowObject(Property<?> rowObject) {
            // Returns the index of the first list entry equal to the given property, or -1 if none
            // is.
            return getBean().getProperties().indexOf(rowObject);
        }
    }

    /**
     * Creates a table in the <i>Properties</i> tab of the native adapter definition editor.
     *
     * @param bean
     *            The project
     * @param provider
     *            Provider for native adapter definitions
     * @param changeListener
     *            Listener for changes on the native adapter definition
     * @param parent
     *            The parent control
     * @param style
     *            The style of this control
     */
    public PropertiesNatTable(Project bean, NativeAdapterDefinitionProvider provider,
            NativeAdapterDefinitonChangeListener changeListener, Composite parent, int style) {
        super(bean, provider, changeListener, Arrays.asList("Name", "Description", "Type", "Default Value", "Required"),
                parent, style, false);

        DataLayer bodyDataLayer = this.getBodyDataLayer();

        // Widths are in pixels by column position and total 699 across the five columns (164 + 265
        // + 75 + 125 + 70); the lines below make each column non-resizable so these widths hold.
        bodyDataLayer.setColumnWidthByPosition(0, 164);
        bodyDataLayer.setColumnWidthByPosition(1, 265);
        bodyDataLayer.setColumnWidthByPosition(2, 75);
        bodyDataLayer.setColumnWidthByPosition(3, 125);
        bodyDataLayer.setColumnWidthByPosition(4, 70);

        bodyDataLayer.setColumnPositionResizable(0, false);
        bodyDataLayer.setColumnPositionResizable(1, false);
        bodyDataLayer.setColumnPositionResizable(2, false);
        bodyDataLayer.setColumnPositionResizable(3, false);
        bodyDataLayer.setColumnPositionResizable(4, false);

        // The accumulator attaches labels by column index, so any cell configuration keyed on one
        // of these labels applies to every cell of that column.
        ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
        bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);

        columnLabelAccumulator.registerColumnOverrides(0, "REQUIRED");
        columnLabelAccumulator.registerColumnOverrides(4, "CHECK_BOX");
        columnLabelAccumulator.registerColumnOverrides(2, "PROPERTIES_COMBO_BOX");
    }

    @Override
    protected void onAdd() {
        // Each new row starts as a fresh StringProperty appended at the end of the list.
        getBean().getProperties().add(new StringProperty());
    }

    @Override
    protected void onRemove(Property<?> object) {
        // Removes the first entry equal to the given property; if none matches, the list is left
        // unchanged.
        getBean().getProperties().remove(object);
    }

    @Override
    protected void onRefresh() {
        // NOOP
    }

    @Override
    protected IRowDataProvider<Property<?>> createRowDataProvider() {
        return new PropertyRowDataProvider();
    }
}
