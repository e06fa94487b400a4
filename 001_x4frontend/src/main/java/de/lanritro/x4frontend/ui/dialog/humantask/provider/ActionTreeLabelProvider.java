/*
 * Labels each Action in a JFace viewer with the name of the case state whose UUID equals the
 * action's ref id, looking it up in a UUID-keyed map built once from the given states.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;

public class ActionTreeLabelProvider extends LabelProvider {
	private Map<UUID, CaseState> allStates;
	
	public ActionTreeLabelProvider(List<CaseState> caseStates) {
		// Duplicate state UUIDs make Collectors.toMap throw IllegalStateException.
		allStates = caseStates.stream().collect(Collectors.toMap(CaseData::getUuid, state -> state));
	}
	
	@Override
	public String getText(Object element) {
		var refId = UUID.fromString(((Action)element).getRefId());
		return allStates.get(refId).getName();
	}
}
