/*
 * A connection type that adds a percentage probability to the inherited connection properties. Its
 * property list gains the shared event descriptor and a percent descriptor for the probability,
 * both flagged as advanced. Its meta info text ends with the probability and a percent sign.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.PercentPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class BranchSequenceFlow extends Branch {

	public BranchSequenceFlow(FlowComponentModel source, FlowComponentModel target) {
		super(source, target);
	}

	@Override
	protected String getMetaInfoString() {
		// The probability property value is appended in parentheses, so a value of 25 adds "
		// (25%)" to the inherited text.
		return super.getMetaInfoString() + " (" + getPropertyValue(CONNECTION_PROBABILITY) + "%)";
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		descriptorList.add(eventDescriptor);
		// eventDescriptor is a static field, so setting its filter flags here changes them for
		// every connection that lists it.
		eventDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

        PercentPropertyDescriptor probabilityDescriptor = new PercentPropertyDescriptor(CONNECTION_PROBABILITY,
				PropertySortHelper.PROBABILITY.getDisplayName(), true);
		probabilityDescriptor.setCategory(PropertyCategory.BUSINESS.toString());
		probabilityDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(probabilityDescriptor);

		return descriptorList;
	}
	
	@Override
	public Type getType() {
		return Type.BRANCH_SEQUENCE_FLOW;
	}
}
