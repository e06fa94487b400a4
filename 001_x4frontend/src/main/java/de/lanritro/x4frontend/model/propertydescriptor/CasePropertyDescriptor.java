/*
 * Describes a property holding a list of CaseData. The label shows the item names in brackets, and
 * editing uses a CaseDialogCellEditor built with the provider passed at construction.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.common.Utils;
import de.lanritro.x4.server.shared.casemanagement.CaseData;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CasePropertyDescriptor<T extends CaseData> extends PropertyDescriptor
{
   /**
    * Passed unchanged to every cell editor this descriptor creates.
    */
   private final CaseDialogCellEditor.CaseDataUiProvider<T> uiProvider;

   /**
    * <p>Constructor for CasePropertyDescriptor.</p>
    *
    * @param id a {@link java.lang.Object} object.
    * @param displayName a {@link java.lang.String} object.
    * @param uiProvider provider of the case data UI for the cell editor
    */
   public CasePropertyDescriptor(Object id, String displayName,
         CaseDialogCellEditor.CaseDataUiProvider<T> uiProvider)
   {
      super(id, displayName);
      this.uiProvider = uiProvider;

      setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            // The default getText turns the prepared String into itself, so the result is exactly
            // the display text.
            return super.getText(getDisplayText(element));
         }
      });
   }

   private String getDisplayText(Object element)
   {
      // A list with names "X" and "Y" gives "[X, Y]"; any non-list value, null included, shows as
      // "".
      if (element instanceof List)
      {
         String identifier = Utils.castList(CaseData.class, (List<?>) element).stream().map(e -> e.getName())
               .collect(Collectors.joining(", ", "[", "]"));
         return identifier;
      }
      return "";
   }

    /** {@inheritDoc} */
    @Override
    public CellEditor createPropertyEditor(Composite parent)
    {
       // Each call builds a new editor, but all of them share the same provider.
       return new CaseDialogCellEditor<T>(parent, uiProvider);
    }
}
