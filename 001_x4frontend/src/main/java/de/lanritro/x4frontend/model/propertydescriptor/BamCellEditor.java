/*
 * Edits a connection's BAMData property in a property sheet cell. Clicking either the cell's label
 * or the editor's dialog button opens a BAMDialog seeded with the connection's current
 * "connection.bam" value. On the label route the listener sets the value and fires apply itself.
 * On the button route openDialogBox returns the result to DialogCellEditor, which applies it.
 * updateContents shows only an enabled or disabled text, not the BAM details.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.BAMData;
import de.lanritro.x4frontend.ui.dialog.BAMDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class BamCellEditor extends DialogCellEditor
{
   /**
    * Gives both dialog routes access to the connection, whose stored value seeds the dialog
    * instead of the cell's current value.
    */
   final BamPropertyDescriptor descriptor;

   /**
    * <p>Constructor for BamCellEditor.</p>
    *
    * @param descriptor a BamPropertyDescriptor object.
    * @param parent a {@link org.eclipse.swt.widgets.Composite} object.
    */
   BamCellEditor(final BamPropertyDescriptor descriptor, Composite parent)
   {
      super(parent);
      this.descriptor = descriptor;
   }

   /**
    * {@inheritDoc}
    *
    * Creates the contents of the cell editor and adds a mouse listener that opens the bam dialog on mouse up
    */
   @Override
   protected Control createContents(final Composite cell)
   {
      Label l = (Label) super.createContents(cell);
      l.addMouseListener(new MouseListener()
      {

         @Override
         public void mouseUp(MouseEvent e)
         {

            // The dialog starts from the value stored on the connection, so edits not yet applied
            // in this cell are not shown in it.
            BAMDialog dialog = new BAMDialog(cell.getShell(), (BAMData) descriptor.connection.getPropertyValue("connection.bam"));
            dialog.create();
            if (dialog.open() == Window.OK)
            {
               BAMData bd = dialog.getBamData();
               // Both steps are needed: doSetValue only updates the editor, and
               // fireApplyEditorValue makes the property sheet commit the new value to the model.
               doSetValue(bd);
               fireApplyEditorValue();
            }
         }

         @Override
         public void mouseDown(MouseEvent e)
         {

         }

         @Override
         public void mouseDoubleClick(MouseEvent e)
         {

         }
      });
      return l;
   }

   /**
    * {@inheritDoc}
    * <p>
    * Opens a bam dialog.
    * </p>
    */
   @Override
   protected Object openDialogBox(Control cellEditorWindow)
   {
      BAMDialog bamDialog = new BAMDialog(cellEditorWindow.getShell(), (BAMData) descriptor.connection.getPropertyValue("connection.bam"));
      bamDialog.open();
      if (bamDialog.getReturnCode() == Window.OK)
      {
         return bamDialog.getBamData();
      }

      // Returning null on cancel leaves the value unchanged, since DialogCellEditor applies only
      // non-null dialog results.
      return null;
   }

   /** {@inheritDoc} */
   @Override
   protected void updateContents(Object value)
   {
      // Without a label there is nothing to render, so the value is ignored.
      if (getDefaultLabel() == null)
      {
         return;
      }

      // Any value that is not BAMData, null included, shows as disabled; the two leading spaces
      // indent the text in the cell.
      String text = "  " + Messages.BamPropertyDescriptor_disabled; //$NON-NLS-1$
      if (value instanceof BAMData)
      {
         BAMData bamData = (BAMData) value;
         if (bamData.isEnableBAM())
         {
            text = "  " + Messages.BamPropertyDescriptor_enabled; //$NON-NLS-1$
         }
      }
      getDefaultLabel().setText(text);
   }
}
