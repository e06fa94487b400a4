/*
 * Describes a process's schedule property. The label shows "set" or "not set" depending on whether
 * the SchedulerData has a non-empty scheduled time. The editor is an anonymous DialogCellEditor
 * that opens a ScheduleDialog with the result of copy() on the process's current
 * "process.schedule" value. It returns the dialog result on OK or null on cancel. The descriptor's
 * validator, if any, is handed to the editor.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.SchedulerData;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.ui.dialog.ScheduleDialog;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class TimePropertyDescriptor extends PropertyDescriptor
{
   /**
    * Both texts are read from Messages once per descriptor and are shared by the label provider
    * and the cell editor.
    */
   final String SCHEDULER_SET = Messages.Process_scheduler_set;
   final String SCHEDULER_NOT_SET = Messages.Process_scheduler_notset;

   private final WorkflowProcessModel process;

   public TimePropertyDescriptor(Object id, String displayName, WorkflowProcessModel process)
   {
      super(id, displayName);
      this.process = process;
      setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            if (element instanceof SchedulerData)
            {
               SchedulerData schData = (SchedulerData) element;
               // A null or empty scheduled time both count as not set.
               if (schData.getScheduledTime() != null && !schData.getScheduledTime().isEmpty())
               {
                  return SCHEDULER_SET;
               }
               else
               {
                  return SCHEDULER_NOT_SET;
               }
            }
            else
            {
               // Other values fall back to the default label text, which is "" for null.
               return super.getText(element);
            }
         }
      });
   }

   @Override
   public CellEditor createPropertyEditor(Composite parent)
   {
      CellEditor editor = new DialogCellEditor(parent)
      {
         @Override
         protected Object openDialogBox(Control cellEditorWindow)
         {
            ScheduleDialog schDialog = new ScheduleDialog(cellEditorWindow.getShell());

            // The dialog starts from the value stored on the process rather than from the cell's
            // current value.
            SchedulerData sd = (SchedulerData) process.getPropertyValue("process.schedule");
            // The dialog receives the result of copy(), not the object held by the process.
            schDialog.setInput((SchedulerData) sd.copy());

            schDialog.open();

            if (schDialog.getReturnCode() == Window.OK)
            {
               return schDialog.getResult();
            }
            // Null on cancel keeps the current value, because DialogCellEditor applies only
            // non-null results.
            return null;
         }

         @Override
         protected void updateContents(Object value)
         {
            if (getDefaultLabel() == null)
            {
               return;
            }

            // The same rule as the label provider: only SchedulerData with a non-null, non-empty
            // time shows as set.
            String text = SCHEDULER_NOT_SET;
            if (value instanceof SchedulerData && ((SchedulerData) value).getScheduledTime() != null
                  && (! ((SchedulerData) value).getScheduledTime().isEmpty()))
            {
               text = SCHEDULER_SET;
            }
            getDefaultLabel().setText(text);
         }
      };
      // The validator is passed on only when the descriptor has one, so an editor without one
      // keeps its default.
      if (getValidator() != null)
      {
         editor.setValidator(getValidator());
      }
      return editor;
   }
}
