/*
 * Parses a three-point SVG polyline that has no stroke-width attribute, and checks that all points
 * are kept and that writing the model back gives stroke-width 1.
 */
package de.lanritro.x4frontend.model.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/** Loading polylines and lines from SVG. */
class PolylineModelTest {

	@Test
	void aPolylineWithoutStrokeWidthLoadsWithWidthOne() {
		Element polyline = DocumentHelper.createElement("polyline");
		polyline.addAttribute("id", "polyline1");
		// Three space-separated x,y pairs become three points.
		polyline.addAttribute("points", "10,10 50,10 50,40");
		polyline.addAttribute("stroke", "rgb(0,0,0)");

		PolylineModel model = PolylineModel.parsePolyline(polyline);

		assertEquals(3, model.getPointList().size());
		assertEquals("1", model.createSvgElement("1").attributeValue("stroke-width"));
	}
}
