/*
 * Builds an SVG ellipse element with a stroke, reads it with Ellipse.parseEllipse and writes it
 * again with createSvgElement. It then checks that the centre and both radii come out as loaded.
 * With a stroke width of 4, any stroke adjustment applied on load must be undone on save for the
 * numbers to match.
 */
package de.lanritro.x4frontend.model.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/** SVG export of an ellipse: a loaded ellipse is written back with the same centre and radii. */
class EllipseTest {

	@Test
	void anEllipseWithAStrokeKeepsItsCentreOnSaveAfterLoad() {
		Element loaded = DocumentHelper.createElement("ellipse");
		loaded.addAttribute("id", "ellipse1");
		loaded.addAttribute("cx", "60");
		loaded.addAttribute("cy", "50");
		loaded.addAttribute("rx", "48");
		loaded.addAttribute("ry", "28");
		loaded.addAttribute("stroke-width", "4");
		loaded.addAttribute("stroke", "rgb(0,0,0)");
		loaded.addAttribute("fill", "none");

		// Attribute values are compared as strings, so a written "60.0" would fail.
		Element saved = Ellipse.parseEllipse(loaded).createSvgElement("1");

		assertEquals("60", saved.attributeValue("cx"));
		assertEquals("50", saved.attributeValue("cy"));
		assertEquals("48", saved.attributeValue("rx"));
		assertEquals("28", saved.attributeValue("ry"));
	}
}
