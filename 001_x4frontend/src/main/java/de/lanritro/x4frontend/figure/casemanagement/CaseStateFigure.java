/*
 * Links the case figure to the process model's case state path and supplies its icon and delete
 * dialog texts. When that file cannot be deleted, removal only hides the icon without changing the
 * model.
 */
package de.lanritro.x4frontend.figure.casemanagement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

public class CaseStateFigure extends CaseFigure {

    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    private static final Image caseStateImage = Icons.BPM_CASESTATE_SMALL.getImage();

    public CaseStateFigure(BpmProcessModel bpmProcessModel, IFigure contentPane) {
        super(bpmProcessModel, contentPane);
    }

    @Override
    protected Optional<RepositoryPath> getCaseFilePath() {
        return bpmProcessModel.getCaseStatePath();
    }

    @Override
    protected Image getIconImage() {
        return caseStateImage;
    }

    /**
     * Because this does nothing, a non-deletable case state file is only hidden; the model keeps
     * its path.
     */
    @Override
    protected void resetGlobalCaseFilePath() {
        // not needed for case state. Intentionally left blank.
    }

    @Override
    protected String getDeleteDialogTitle() {
        return Messages.CaseState_DeleteDialogTitle;
    }

    @Override
    protected String getDeleteDialogMessage() {
        return Messages.CaseState_DeleteDialogQuestion;
    }

}
