package de.lanritro.x4frontend.part.component.bpm;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.model.component.bpm.HumanTaskComponentModel;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.HumanTaskDialogEditor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;

/**
 * Öffnet den Dialog zum human task.
 *
 */
public class HumanTaskEditPart extends SpecialActivityEditPart {

    @Override
    public void performOpen() {
    	HumanTask humanTaskWC, humanTaskDefinition = getHumanTask().getHumanTaskDefinition();

        // Edits go to a deep copy, so the stored definition stays untouched until the dialog is
        // confirmed with OK.
        humanTaskWC = (HumanTask) Cloner.standard().deepClone(humanTaskDefinition);

        // Alle Zustände holen
        List<CaseState> caseStates = getBpmProcessModel().getCaseStates();
        // Keyed by UUID string to match Action.getRefId(); Guava's uniqueIndex throws if two
        // states share a UUID.
        final ImmutableMap<String, CaseState> caseStatesById = Maps.uniqueIndex(caseStates,
                caseState -> caseState.getUuid().toString());
        // Map, um die Reihenfolge in der die CaseStates ursprünglich gespeichert sind wiederherzustellen.
		final Map<CaseState, Integer> caseStateOrder = new HashMap<>();
		// Records each state's position in the model list, e.g. states [A, B, C] map to 0, 1, 2.
		for (int i = 0; i < caseStates.size(); i++) {
			caseStateOrder.put(caseStates.get(i), i);
		}
		
		HumanTaskDialogEditor humantaskEditor = new HumanTaskDialogEditor(
				humanTaskWC, getBpmProcessModel().getCaseData(), Collections.unmodifiableList(caseStates));
        MayCloseDialog humantaskDialog = new MayCloseDialog(humantaskEditor);

        // The model is replaced only on OK. List.sort is stable, so actions that refer to the same
        // state keep their relative order.
        if (humantaskDialog.open() == Window.OK) {
        	// Aktionen nach der ursprünglichen Reihenfolge ihrer Zustände sortieren.
        	humanTaskWC.getActions().sort((a,b)->(actionOrderValue(caseStatesById, caseStateOrder, a).
					compareTo(actionOrderValue(caseStatesById, caseStateOrder, b))));
            getHumanTask().setHumanTaskDefinition(humanTaskWC);
            markDirty();
        } else {
        	// Der Absprung-Dialog wurde mit Subprozess (nicht existent) aufgerufen
        	// erst wird ein neuer Vorgang angelegt und in der WF-Engine gespeichert.
        	// Wird nun der Vorgang in einem abgebrochen, so wird dieser aus der WF-Engine gelöscht
        	if(Strings.isNullOrEmpty(humanTaskDefinition.getConfigProcessUrl()) && 
        			!Strings.isNullOrEmpty(humanTaskWC.getConfigProcessUrl())) {
           		humantaskEditor.deleteDynamicConfigProcess(humanTaskWC.getConfigProcessUrl());
        	}        	
        }
    }

	private Integer actionOrderValue(final Map<String, CaseState> caseStatesById,
			final Map<CaseState, Integer> caseStateOrder, Action a) {
		// An action whose refId matches no state gets 0, so it sorts among the actions of the
		// first state.
		return caseStateOrder.getOrDefault(caseStatesById.get(a.getRefId()), 0);
	}

    private HumanTaskComponentModel getHumanTask() {
        return (HumanTaskComponentModel) getCastedModel();
    }
}
