/*
 * Labels each TaskBusinessData element with the name of the case business data whose UUID equals
 * the element's ref id, looking it up in a map built once from the given list.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;

public class TaskDataLabelProvider extends LabelProvider {
	Map<UUID, CaseBusinessData> allBusinessData;
	
	public TaskDataLabelProvider(List<CaseBusinessData> caseData) {
		// UUIDs must be unique, because duplicates in the list make Collectors.toMap throw
		// IllegalStateException.
		allBusinessData = caseData.stream().collect(Collectors.toMap(CaseData::getUuid, businessData -> businessData));
	}
	
	@Override
	public String getText(Object element) {
		var refId = UUID.fromString(((TaskBusinessData)element).getRefId());
		return allBusinessData.get(refId).getName();
	}
}
