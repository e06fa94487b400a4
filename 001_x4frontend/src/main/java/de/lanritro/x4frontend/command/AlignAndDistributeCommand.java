/*
 * Shared base for commands that move selected diagram elements. Subclasses record each element's
 * prior location in oldPosiotions during execute and then set new locations. undo restores the
 * recorded locations and refreshes each part. Both directions mark the active process designer
 * editor dirty.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class AlignAndDistributeCommand extends Command {

	protected List<BaseComponentEditPart> selectedElements;
	/**
	 * Keyed by edit part, so an element recorded twice keeps only the position stored last.
	 */
	protected Map<BaseComponentEditPart, Point> oldPosiotions = new HashMap<>();

	@Override
	public void undo() {
		oldPosiotions.forEach((k, v) -> {
			k.getCastedModel().setLocation(v);
			k.refresh();
		});
		markEditorAsDirty();
	}

	public void setSelectedElements(List<BaseComponentEditPart> selectedElements) {
		this.selectedElements = selectedElements;
	}

	protected void markEditorAsDirty() {
		
		// Only a ProcessDesignerEditor is marked. Any other active editor is left unchanged.
		Utils.castedOptionalOfNullable(ProcessDesignerEditor.class, FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor())
			.ifPresent(e -> e.markDirty());
	}
}
