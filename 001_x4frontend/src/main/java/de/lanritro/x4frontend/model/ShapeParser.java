/*
 * Turns children of a workflow document's svg section into drawing-model objects, adds them to a
 * process and registers them in a shared map keyed by SVG id. parseShape picks the model class
 * from the id prefix through Type.isSvgOfType. parsePool builds pool models from "g" elements
 * whose id starts with "pool". A caller can fill the map before parseShape so that its components
 * are attached to the process under their SVG ids.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.PolygonModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;

import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class ShapeParser {

	private static Rectangle parseRect(Element el) {
		Rectangle component = null;
		// The mere presence of a group attribute makes this a Group, whatever its value.
		if (el.attribute("group") != null) {
			component = Group.parseGroup(el);
		} else {
			component = Rectangle.parseRect(el);
		}
		return component;
	}

	public static void parsePool(WorkflowProcessModel process, Map<String, ComponentModel> svgIdMap) {
		Element svgElm = process.getDom().getRootElement().element("Graphics").element("svg");

		// Every "g" element needs an id attribute; a missing id causes a NullPointerException at
		// startsWith.
		for (Object o : svgElm.elements("g")) {
			Element gElement = (Element) o;
			String svgId = gElement.attributeValue("id");
			if (svgId.startsWith("pool")) {
				PoolModel pool = PoolModel.parsePool(gElement);
				pool.setComment(gElement.attributeValue("Comment", ""));
				if (pool != null) {
					svgIdMap.put(svgId, pool);
				}
			}
		}
	}

	public static void parseShape(Document doc, Map<String, ComponentModel> svgIdMap, WorkflowProcessModel process) {
		Element svgElm = doc.getRootElement().element("Graphics").element("svg");
		// Visits all direct svg children, not just "g" groups, and elements with no recognised
		// prefix leave component null.
		for (Object o : svgElm.elements()) {
			DrawComponentModel component = null;
			Element el = (Element) o;
			String svgId = el.attributeValue("id");
			if (Type.isSvgOfType(svgId, Type.ELLIPSE)) {
				component = Ellipse.parseEllipse(el);
			} else if (Type.isSvgOfType(svgId, Type.RECTANGLE) && !Type.isSvgOfType(svgId, Type.JOIN, Type.FORK, Type.AND_FORK, Type.AND_JOIN)){ 
				component = parseRect(el);
			} else if (Type.isSvgOfType(svgId, Type.POLYGON)) {
				component = PolygonModel.parsePolygon(el);
			} else if (Type.isSvgOfType(svgId, Type.POLYLINE, Type.SINGLE_LINE)) {
				component = PolylineModel.parsePolyline(el);
			} else if (Type.isSvgOfType(svgId, Type.IMAGE)) {
				component = new ImageModel(ImageData.parseImage(el));
			} else if (Type.isSvgOfType(svgId, Type.TEXT)) {
				Attribute annotationAtt = el.attribute("annotation");
				TextData td = TextData.parseText(el, null);
				// Boolean.parseBoolean ignores case, so "TRUE" and "true" both mark an annotation;
				// any other value or a missing attribute yields plain Text.
				boolean isAnnotation = annotationAtt != null && Boolean.parseBoolean(annotationAtt.getText());
				if (isAnnotation) {
					component = new Annotation(td);
				} else {
					component = new Text(td);
				}
				// A rotate attribute, when present, is processed after this and overrides the
				// rotation set for writing-mode.
				if (el.attribute("writing-mode") != null) {
					((Text) component).setPropertyValue("text.rotation", 1);
				}
				if (el.attribute("rotate") != null) {
					// Maps degrees to a rotation index: 90 gives 1, 180 gives 2, 270 gives 3, and
					// any other number such as 45 gives 0; a non-numeric value throws
					// NumberFormatException.
					int rotation = Integer.parseInt(el.attributeValue("rotate", "0"));
					switch (rotation) {
					case 90:
						((Text) component).setPropertyValue("text.rotation", 1);
						break;
					case 180:
						((Text) component).setPropertyValue("text.rotation", 2);
						break;
					case 270:
						((Text) component).setPropertyValue("text.rotation", 3);
						break;
					default:
						((Text) component).setPropertyValue("text.rotation", 0);
					}
				}
				((Text) component).setPropertyValue("text.hyperlink", el.attributeValue("hyperlink", ""));
			}
			if (component != null) {
				component.setComment(el.attributeValue("Comment", ""));
				process.addChild(component);
			}
			// If the map already holds a component for this id, that component gets the id and is
			// added too, so both objects become children when a shape was also built; otherwise
			// the new shape, even if null, is stored under the id.
			ComponentModel bc = svgIdMap.get(svgId);
			if (bc != null) {
				bc.setSvgId(svgId);
				process.addChild(bc);
			} else {
				svgIdMap.put(svgId, component);
			}
		}
	}
}
