/*
 * Opens the rule's decision table in a dialog editor on a deep copy; only when the dialog ends
 * with OK is the edited copy set back on the rule model and the editor marked dirty.
 */
package de.lanritro.x4frontend.part.component.bpm;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4frontend.model.component.bpm.Rule;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.dmn.DecisionTableDialogEditor;

import org.eclipse.jface.window.Window;

/**
 * Edit part class for the edit part for a rule.
 *
 */
public class RuleEditPart extends SpecialActivityEditPart {

	@Override
	public void performOpen() {
		TDecisionTable decisionTable, decisionTableWorkingCopy;
		
		decisionTable = getRule().getDecisionTable();
		// Editing a deep clone means a cancelled dialog leaves the rule's stored table untouched,
		// so nothing has to be undone.
		decisionTableWorkingCopy = (TDecisionTable) Cloner.standard().deepClone(decisionTable);
				
		MayCloseDialog dialog = new MayCloseDialog(new DecisionTableDialogEditor(getBpmProcessModel(), decisionTableWorkingCopy));
		
		if(dialog.open() == Window.OK) {
			getRule().setDecisionTable(decisionTableWorkingCopy);
			markDirty();
		}
	}
	
	private Rule getRule() {
		return (Rule) getCastedModel();
	}
}
