package de.lanritro.x4frontend.editor.nativeadapter.celleditor;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * {@link ComboBoxCellEditor} for use in the native adapter definition editor.
 * <p>
 * <b>Note</b>: This cell editor closes the editor when focus is lost to reflect the last changes made.
 */
public class NadComboBoxCellEditor extends ComboBoxCellEditor {

    /**
     * Creates a cell editor, which resembles a combo box.
     */
    public NadComboBoxCellEditor() {
        // Starts with no combo box items.
        super(new Object[0]);
        // Set after the superclass constructor so that it replaces the superclass focus listener.
        // On focus loss the editor then closes instead of staying open.
        focusListener = new NadComboBoxFocusListener();
    }

    /**
     * Creates a cell editor, which resembles a combo box.
     *
     * @param comboBoxItemListSupplier
     *            The listed combo box items
     */
    public NadComboBoxCellEditor(List<String> comboBoxItemListSupplier) {
        super(comboBoxItemListSupplier);
        focusListener = new NadComboBoxFocusListener();
    }

    /**
     * Closes the cell editor when it loses focus, to reflect the last changes made in it.
     */
    private class NadComboBoxFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            // NOOP
        }

        @Override
        public void focusLost(FocusEvent e) {
            close();
            // After close() the editor control may already be gone, hence the null check.
            if (getEditorControl() != null) {
                getEditorControl().hideDropdownControl();
            }
        }
    }
}
