/*
 * Describes a connection's BAM property for the properties view and puts it in the TECHNICAL
 * category. The label provider reduces a BAMData value to an enabled or disabled text. Editing
 * goes through a BamCellEditor that keeps this descriptor to reach the connection.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.BAMData;
import de.lanritro.x4frontend.model.connection.ConnectionModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class BamPropertyDescriptor extends PropertyDescriptor
{
   /**
    * Read by BamCellEditor to fetch the current "connection.bam" value when a dialog opens.
    */
   final ConnectionModel connection;

   public BamPropertyDescriptor(Object id, String displayName, ConnectionModel connection)
   {
      super(id, displayName);
      this.connection = connection;

      setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            if (element instanceof BAMData)
            {
               BAMData bamData = (BAMData) element;
               if (bamData.isEnableBAM())
               {
                  return Messages.BamPropertyDescriptor_enabled;
               }
               else
               {
                  return Messages.BamPropertyDescriptor_disabled;
               }
            }
            else
            {
               // Values that are not BAMData, including null, get no label text.
               return null;
            }
         }
      });
      setCategory(PropertyCategory.TECHNICAL.toString());
   }

   @Override
   public CellEditor createPropertyEditor(Composite parent)
   {
      return new BamCellEditor(this, parent);
   }
}
