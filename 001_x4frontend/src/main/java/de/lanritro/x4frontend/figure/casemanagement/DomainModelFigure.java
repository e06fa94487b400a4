/*
 * Links the case figure to the process model's domain model path and its icon. When the file
 * cannot be deleted, removal clears the path from the model instead and marks the editor dirty so
 * the change must be saved.
 */
package de.lanritro.x4frontend.figure.casemanagement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

public class DomainModelFigure extends CaseFigure {

    private static final Image domainModelImage = Icons.BPM_DOMAINMODEL_SMALL.getImage();

    public DomainModelFigure(BpmProcessModel bpmProcessModel, IFigure contentPane) {
        super(bpmProcessModel, contentPane);
    }

    @Override
    protected Optional<RepositoryPath> getCaseFilePath() {
        return bpmProcessModel.getDomainModelPath();
    }

    @Override
    protected Image getIconImage() {
        // Returns null when no domain model path is set; showFigureAtPosition only asks for the
        // icon when a path exists.
        final Optional<RepositoryPath> domainModelPath = getCaseFilePath();
        if (domainModelPath.isPresent()) {
            return domainModelImage;
        }

        return null;
    }

    /**
     * Clearing the path removes the domain model from the model only, leaving the repository file
     * in place. Assumes the active editor is a ProcessDesignerEditor; otherwise the cast throws
     * ClassCastException before markDirty runs.
     */
    @Override
    protected void resetGlobalCaseFilePath() {
        bpmProcessModel.setDomainModelPath(null);

        // mark processEditor dirty -> file has to be saved -> user wants to remove domain model virtually
        ProcessDesignerEditor bpmEditor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        bpmEditor.markDirty();
    }

    @Override
    protected String getDeleteDialogTitle() {
        return Messages.DomainModel_DeleteDialogTitle;
    }

    @Override
    protected String getDeleteDialogMessage() {
        return Messages.DomainModel_DeleteDialogQuestion;
    }

}
