package de.lanritro.x4frontend.model.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;

import org.junit.jupiter.api.Test;

/** The label follows the document while it still shows the previous document's file name. */
class FlowComponentModelTest {

	@Test
	void aLabelShowingTheOldFileNameFollowsANewDocument() {
		NestedProcessComponent sub = new NestedProcessComponent();
		sub.setPropertyValue("component.document", "/p/order.wrf");
		sub.setDocument("/p/invoice.wrf");
		assertEquals("invoice.wrf", sub.getLabel());
	}
}
