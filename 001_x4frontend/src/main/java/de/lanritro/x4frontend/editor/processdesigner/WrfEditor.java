/*
 * Specializes the process designer editor for WRF processes. It answers the editor-kind queries as
 * WRF, registers paste, packing and documentation actions set up for a non-BPM editor, and accepts
 * repository drops on the graphical viewer.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.action.processdesigner.PackAsPrivateProcessAction;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.action.processdesigner.ShowProcessDocumentationAction;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

/**
 * Editor for WRF (workflow) processes. Loading, the palette and the drop rules are those of
 * ProcessDesignerEditor.
 */
public class WrfEditor extends ProcessDesignerEditor {

	/** Id of this editor part, as FileTypes.PROCESS names it. */
	public static final String ID = "de.lanritro.designer.editor.wrf"; //$NON-NLS-1$

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected void registerEditorSpecificActions() {
		// Paste is accepted into any workflow process model except BPM and landscape models, and
		// isCompatibleEditor always answers true here.
		registerSelectionAction(new PasteComponentAction(this) {
			@Override
			protected boolean isCompatibleModel(WorkflowProcessModel parentProcess) {
				return !(parentProcess instanceof BpmProcessModel) && !(parentProcess instanceof ProcessLandscapeModel);
			}

			@Override
			protected boolean isCompatibleEditor() {
				return true;
			}
		});
		// Both packing actions are told this is not a BPM editor, matching isBpmEditor below.
		registerSelectionAction(new PackAsNestedProcessAction(this) {
			@Override
			protected boolean isBpmEditor() {
				return false;
			}
		});
		registerSelectionAction(new PackAsPrivateProcessAction(this) {
			@Override
			protected boolean isBpmEditor() {
				return false;
			}
		});
		registerSelectionAction(new ShowProcessDocumentationAction(this));
	}

	@Override
	protected void initializeRepositoryTransferDropTargetListener() {
		// Repository items dropped on the diagram are handled by a listener bound to this editor's
		// graphical viewer.
		getGraphicalViewer().addDropTargetListener(new RepositoryTransferDropTargetListener(getGraphicalViewer()));
	}

	/**
	 * Exactly one of the three editor-kind queries answers true.
	 */
	@Override
	public boolean isWrfEditor() {
		return true;
	}

	@Override
	public boolean isBpmEditor() {
		return false;
	}

	@Override
	public boolean isPldEditor() {
		return false;
	}
}
