/*
 * Reuses the process designer's edit part factory for the condition editor. It switches off the
 * hover menu on any ComponentEditPart before the inherited configuration runs, and passes other
 * edit parts through unchanged.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.factory.ProcessDesignerEditPartFactory;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.gef.EditPart;

public class ConditionEditorEditPartFactory extends ProcessDesignerEditPartFactory
{
   @Override
   protected void configureEditPart(EditPart editPart, Object modelElement)
   {
      Utils.castedOptionalOfNullable(ComponentEditPart.class, editPart).ifPresent(ComponentEditPart::disabelHoverMenu);
      super.configureEditPart(editPart, modelElement);
   }
}
