/*
 * Builds a ProcessLandscapeModel from a dom4j workflow document in ordered passes over shared,
 * inherited state. First, each Actions entry is recorded in actionsMap, and block-arrow and
 * landscape-element actions become components keyed by SVG id. Next, the svg "g" groups supply
 * image and text data to the landscape elements, and ShapeParser adds the drawing shapes. Last,
 * transition, comment and routing data is collected into maps and passed to the inherited
 * finishing steps. Any exception is rethrown as a ParserException that carries the engine version
 * read so far.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.part.connection.LineRouter;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class ProcessLandscapeParser extends Parser {

	
	public ProcessLandscapeParser(boolean silent) {
		super(silent);
	} 

	@Override
	@SuppressWarnings("unchecked")
	public ProcessLandscapeModel parse(Document doc, RepositoryFile file) throws ParserException {
		// Starts as NULL_VERSION so that a failure before the engine attribute is read still
		// reports a version.
		ProductVersion version = ProductVersion.NULL_VERSION;
		try {
		clearMapsAndLists();
		Element workflow = doc.getRootElement();
		// Graphics and its svg child must both exist, otherwise a NullPointerException occurs,
		// which the catch below wraps.
		Element svgElm = workflow.element("Graphics").element("svg");
		Attribute engine = workflow.attribute("engine");
		if (engine != null) {
			version = ProductVersion.getVersionFrom(engine.getText());
		}
		ProcessLandscapeModel process = ProcessLandscapeModel.parseProcess(doc, file);
		Element actions = workflow.element("Actions");
		if (actions != null) {
			for (Iterator<Element> iter = actions.elements("Action").iterator(); iter.hasNext();) {
				Element action = iter.next();
				String module = action.element("Module").getText();
				String document = null;
				// Only iXworkflow actions carry a referenced document, taken from the first
				// Parameters/Parameter/value node; for other modules, document stays null.
				if (module.equals("iXworkflow")) {
					document = action.selectSingleNode("Parameters/Parameter/value").getText();
				}
				String svgId = action.attributeValue("SVGid");
				String actionId = action.attributeValue("id");
				actionsMap.put(actionId, action);
				

				if (Type.isSvgOfType(svgId, Type.BLOCK_ARROW)) {
					Element svgElement = null;
					// Scans every svg child and compares ids case-insensitively; with duplicate
					// ids the last match wins, and with no match a null element is passed on.
					for (Iterator<Element> iterator = svgElm.elements().iterator(); iterator.hasNext();) {
						Element element = iterator.next();
						if (svgId.equalsIgnoreCase(element.attributeValue("id"))) {
							svgElement = element;
						}
					}
					BlockArrowModel blockArrowActionComponent = BlockArrowModel.parseActionComponent(svgElement, action, document);
					if (blockArrowActionComponent != null && svgId != null) {
						putComponentToMap(svgId, blockArrowActionComponent);
					}
				}

				// Checked independently of the block-arrow branch; the two id prefixes differ, so
				// at most one branch builds a component.
				if (Type.isSvgOfType(svgId, Type.PROCESSLANDSCAPEELEMENT)) {
					ProcessLandscapeElementModel actionComponent = ProcessLandscapeElementModel.parseActionComponent(action, false, true, document);
					if (actionComponent != null && svgId != null) {
						putComponentToMap(svgId, actionComponent);
					}
				}
			}
			

		}
		
		//now get the configurable data from the graphics section
		for (Iterator<Element> iter = svgElm.elements("g").iterator(); iter.hasNext();) {
			Element element = iter.next();
			String svgId = element.attributeValue("id");
			// Only components registered by the action loop above can be found here, so groups
			// without a matching action get no image or text data.
			ComponentModel component = svgIdMap.get(svgId);
			
			if (component instanceof ProcessLandscapeElementModel){
				ProcessLandscapeElementModel comp = (ProcessLandscapeElementModel) component;
				
				ImageData imgData = ImageData.parseImage(element.element("image"));
				comp.setImageData(imgData);
				
				List<?> elms = element.elements("text");
				// The first text child becomes the label and the second becomes the body text; any
				// further text children are ignored.
				if (!elms.isEmpty()) {
					TextData labelData = TextData.parseLabel((Element) elms.get(0), component.getDocument());
					comp.setLabelData(labelData);
				}  
				if (elms.size() > 1) {
					TextData textData = TextData.parseLabel((Element) elms.get(1), component.getDocument());
					comp.setTextData(textData);
				} 
			}
		} 
		
		// Runs after the action components are in svgIdMap, so ShapeParser adds those to the
		// process instead of replacing them with plain shapes.
		ShapeParser.parseShape(doc, svgIdMap, process);
		
		Map<String, Data[]> linesData = new HashMap<>();
		Map<String, String> commentMap = new HashMap<>();
		Map<String, String> routingMap = new HashMap<>();
		for (Iterator<Element> iterator = svgElm.elements("g").iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			String svgId = element.attributeValue("id");
			// Every group gets an entry, with an empty string when it has no Comment attribute.
			commentMap.put(svgId, element.attributeValue("Comment", ""));
			if (Type.isSvgOfType(svgId, Type.TRANSITION)) {
				// Routing falls back to the ANGLED router's name when the attribute is absent.
				routingMap.put(svgId, element.attributeValue("routing", LineRouter.ANGLED.getName()));
				parseTransitionData(linesData, svgId, element);
			}
		}

		// Connections are built from linesData first, because the comment and routing steps that
		// follow work on those connections.
		parseConnections(linesData);
		setCommentToConnections(commentMap);
		setRoutingTypeToTransitions(routingMap);
		setZoom(process);
		reassignActionIds(process);
		return process;

		} catch (Exception e) {

			throw new ParserException(e, version);
		}
	}
}
