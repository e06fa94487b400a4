/*
 * Turns the process shown in a process designer editor into a dom4j document with a workflow
 * header, schema declaration, comment, Transitions and Actions sections, and a Graphics section
 * holding an SVG drawing and a Base64 PNG. createDom drives one run: pools, shapes and components
 * become SVG elements ordered by figure stacking, and connections and associations are added
 * around them. Transitions come from the model's connections; logged connections and some fork,
 * condition and join combinations are routed through hidden Log4J or dummy actions numbered above
 * 10000. SVG ids are cached per model object in instance maps and counters, so the order of calls
 * inside createDom matters.
 */
package de.lanritro.x4frontend.model;

import com.Ostermiller.util.Base64;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.component.control.condition.VariableSource;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.BranchSequenceFlow;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.PolygonModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.ScalableFreeFormRootEditPartEx;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.shape.ShapeEditPart;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.Result;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Holds the state of a run: caches from model objects to the SVG ids or elements already issued,
 * per-kind counters, and the hiddenAdapterId sequence for hidden and dummy actions. createDom
 * clears the action, connection and association id caches, the type counters, dummyActionId and
 * the transition counter at its end; the pool, shape and lane element maps and hiddenAdapterId
 * keep their contents between calls.
 */
public class Serializer {
	
	/** Map von Verbindungen auf die ActionId ihrer Dummy-Action */
	private final Map<ConnectionModel, String> dummyActionId = new HashMap<>();

	/** ActionId für Adapter-Activities, die von diesem Serializer vergeben werden */
	private AtomicInteger hiddenAdapterId = new AtomicInteger(10_000);

	// SVG DOM IDs
	private final Map<ComponentModel, String> svgActionID = new HashMap<>();
	/**
	 * Map each pool and non-pool shape to its generated SVG element; createSvgAssotiation and
	 * serializeActionsForDrawComponents read the id attribute back from these, so serializePool
	 * and serializeShape must fill them first.
	 */
	private final Map<DrawComponentModel, Element> svgDrawComponentID = new HashMap<>();
	private final Map<PoolModel, Element> svgPoolComponentID = new HashMap<>();
	private final Map<LaneModel, Element> svgLaneComponentID = new HashMap<>();
	/**
	 * Cache the ids issued to connections and associations, so a connection written to the SVG and
	 * later to a Transition carries the same SVGid.
	 */
	private final Map<ConnectionModel, String> svgConnectionID = new HashMap<>();
	private final Map<TransitionModel, String> svgAssotiationId = new HashMap<>();

	/** Counter der Ellipse Elemente */
	private int svgEllipseCounter =0;
	/** Counter der svgImage Element */
	private int svgImageCounter;
	/** Counter der svgPolygon Element */
	private int svgPolygonCounter;
	/** Counter der svgPolyline Element */
	private int svgPolylineCounter;
	/** Counter der svgRect Element */
	private int svgRectCounter;
	/** Counter der svgPool Element */
	private int svgPoolCounter=0;
	/** Counter der svgText Element */
	private int svgTextCounter;

	
	/**
	 * Transition ids come from this counter, starting at 1, in the order the Transition elements
	 * are written.
	 */
	private int transitionCounter = 1;
	/**
	 * Per-prefix counters behind incrementType; actions, connections and associations all draw
	 * from this one map, keyed by the prefix string.
	 */
	private final Map<String, Integer> typeCounter = new HashMap<>();
	private final Map<String, Integer> typeCounterForTransitions = new HashMap<>();


	/**
	 * Builds the whole workflow document from the editor's graphical viewer. Pools and shapes must
	 * be registered before block-arrow actions and associations look up their SVG elements, and
	 * the call order also fixes the numbering of SVG ids, since getSvgActionID issues numbers on
	 * first request. Component elements collect in svgLayerMap and reach the svg element only
	 * after the connections, so inside svg the connections come first, then the layered
	 * components, then the associations.
	 */
	public Document createDom(ProcessDesignerEditor processEditor) {
		// get process and figure
		ProcessEditPart processEditPart = ((ProcessEditPart) processEditor.getGraphicalViewer().getRootEditPart().getContents());
		WorkflowProcessModel process = processEditPart.getCastedModel();
		IFigure processFigure = processEditPart.getFigure();

		// create XML document
		Document newDom = DocumentHelper.createDocument();
	
		// create header
		Element workflow = process.createWorkflowHeader();
		// The header becomes the document root; every later section is appended to it in the order
		// written here, which is the order the sections appear in the output.
		newDom.setRootElement(workflow);

		SchemaDeclaration decl = process.getSchemaDeclaration();

		createSchemaDeclaration(decl, workflow);

		// Only BPM processes can add a DomainModel element, which then sits between
		// SchemaDeclaration and Comment.
		if (process instanceof BpmProcessModel) {
			BpmProcessModel bpmProcessModel = (BpmProcessModel) process;
			serializeBpmModel(workflow, bpmProcessModel);
		}
		
		// comment
		Element comment = workflow.addElement("Comment");
		comment.setText((String) process.getPropertyValue("process.comment"));

		// <Contents> skeleton
		Element transitions = workflow.addElement("Transitions");
		// Transitions and Actions start empty and are filled by the serialize methods;
		// createHiddenTransitionElement and a branch of the fork expansion find Actions again by
		// name through the workflow element.
		Element actions = workflow.addElement("Actions");
		// The PNG is rendered before the SVG is built; outside debugging, createPng also clears
		// the model's debug states, so the snapshot shows none of them.
		Element png = createPng(processEditor);

		// <svg ...> header
		Element svg = createSvgElement(processFigure);
		// <Graphics> element;
		Element graphics = workflow.addElement("Graphics");
		// Graphics holds the svg element first and the png element second.
		graphics.add(svg);
		graphics.add(png);

		// iterate over all components --> actions
		// <Action>
		List<BaseComponentEditPart> bcEditParts = Utils.castList(BaseComponentEditPart.class, processEditPart.getChildren());
		
		/** Map of Layer-Number and Element to sorting the SVG-Element in List*/
		Map<Integer, Element> svgLayerMap = new HashMap<>();
		
		/** Pool serialisieren */
		serializePool(bcEditParts, svgLayerMap, processFigure);
		
		/** Shape serialisieren */
		serializeShape(bcEditParts, svgLayerMap, processFigure);
		
		/** Serialisierung von DrawComponent Element*/
		serializeActionsForDrawComponents(actions, svgLayerMap, bcEditParts, processFigure);

		/** Serialisierung der Actions */
		serializeActions(actions, svgLayerMap, bcEditParts, processFigure);
		
		/** List of all ConnectionModels in the process not only from ControlActions */
		List<ConnectionModel> allProcessConnectionsList = new ArrayList<>();
		// The process's own lists replace the empty ones; connections are walked twice below, once
		// for SVG and once for transitions, associations once for SVG.
		allProcessConnectionsList = process.getConnections();
		/** List of all TransitionModels in the process */
		List<TransitionModel> allProcessAssotiationsList = new ArrayList<>();
		allProcessAssotiationsList = process.getTransitions();
		
		/** Serialisierung der Verbindungen */
		serializeConnections(svg, allProcessConnectionsList);
		
		/** Serialisierung der Aktionen */
		serializeControlActions(actions, transitions, svg, svgLayerMap, bcEditParts, processFigure);

		// Layer keys are figure indices among the process figure's children, so appending them in
		// ascending order writes the component elements back to front, matching the editor's
		// stacking. Example: keys 5, 0 and 2 are appended as 0, 2, 5.
		List<Integer> keySet = Arrays.asList(svgLayerMap.keySet().toArray(new Integer[svgLayerMap.size()]));
		Collections.sort(keySet);

		for (Integer i : keySet) {
			Element svgElement = svgLayerMap.get(i);
			svg.add(svgElement);
		}

		/** Serialisierung der Transitionen und Hidden Actions */
		serializeTransitionsAndHiddenActions(svg, transitions, actions, allProcessConnectionsList);
		/** Serialisierung der Transitionen */
		serializeAssotiations(svg,  allProcessAssotiationsList);

		// delete ids
		svgActionID.clear();
		// Clearing these caches and counters lets the next createDom on this instance number
		// connections, associations, per-type SVG ids and transitions from 1 again.
		svgConnectionID.clear();
		svgAssotiationId.clear();
		typeCounter.clear();
		typeCounterForTransitions.clear();
		transitionCounter = 1;

		/** Reset der SVG Counter */
		svgRectCounter=1;
		svgPoolCounter=1;
		svgImageCounter=1;
		svgTextCounter=1;

		// set validation attribute
		// <validation valid="true"/>
		workflow.addElement("validation").addAttribute("valid", "true");

		// Dummy ids are cached per connection; clearing the map keeps the next run from reusing
		// ids whose Action elements exist only in this document.
		dummyActionId.clear();

		return newDom;
	}

	/**
	 * Writes DomainModel only when the domain model path is present and getParentFile is empty; a
	 * path with a parent produces no element.
	 */
	private void serializeBpmModel(Element workflow, BpmProcessModel bpmProcessModel) {
		Optional<RepositoryPath> domainModelPath = bpmProcessModel.getDomainModelPath();
		if (domainModelPath.isPresent()) {
			if (!domainModelPath.get().getParentFile().isPresent()) {
				workflow.addElement("DomainModel").setText(domainModelPath.get().toRepositoryPathString());
			}
		}
	}

	/**
	 * @param decl
	 * @param parentElement
	 */
	public static void createSchemaDeclaration(SchemaDeclaration decl, Element parentElement) {
		// SchemaDeclaration is always written; for a null declaration it stays empty.
		Element schemaDeclarationElement = parentElement.addElement("SchemaDeclaration");
		if (decl != null) {
			createDeclarationEntry(schemaDeclarationElement, decl.getInputDeclaration(), "Input");
			createDeclarationEntry(schemaDeclarationElement, decl.getOutputDeclaration(), "Output");
		}
	}

	/**
	 * @param parentElement
	 * @param entry
	 * @param elementName
	 */
	private static void createDeclarationEntry(Element parentElement, SchemaDeclaration.Entry entry, String elementName) {
		// A null entry writes nothing for that direction.
		if (entry != null) {
			String documentType = entry.getDocumentType();
			String schemaType = entry.getSchemaType();
			String schemaUrl = entry.getSchemaUrl();
			// An entry is written when at least one of its three values is set; dom4j leaves out
			// an attribute whose value is null, so an entry with only a schemaUrl yields an Input
			// or Output element with just that attribute.
			if (documentType != null || schemaType != null || schemaUrl != null) {
				Element element = parentElement.addElement(elementName);
				element.addAttribute("documentType", documentType);
				element.addAttribute("schemaType", schemaType);
				element.addAttribute("schemaUrl", schemaUrl);
			}
		}
	}

	/**
	 * @param processEditor
	 * @return
	 */
	public static Element createPng(ProcessDesignerEditor processEditor) {
		// Renders the printable layers of the graphical viewer into an off-screen SWT image and
		// returns it as a detached png element holding Base64 PNG text plus its size and diagram
		// offset. Debug states are cleared first unless the editor is debugging.
		if (!processEditor.isDebugging()) {
			processEditor.getModel().clearDebugStates();
		}
		EditPartViewer viewer = processEditor.getGraphicalViewer();
		int format = SWT.IMAGE_PNG;

		// get root edit part and its layer manager
		ScalableFreeFormRootEditPartEx rootEditPart = (ScalableFreeFormRootEditPartEx) viewer.getEditPartRegistry().get(LayerManager.ID);
		// The root edit part registered under LayerManager.ID is used both as the editor's root
		// type and as the LayerManager that gives access to the layers.
		LayerManager layerManager = (LayerManager) rootEditPart;

		// get minimum bounds (all elements in all layers)
		IFigure rootFigure = layerManager.getLayer(LayerConstants.PRINTABLE_LAYERS);
		Rectangle minimumBounds = getMinimumBounds(rootFigure);
		// getMinimumBounds returns null when no child yields bounds; the 2 by 2 fallback keeps the
		// Image from being created with a zero size, which SWT rejects.
		if (minimumBounds == null) {
			minimumBounds = new Rectangle(0, 0, 2, 2);
		}

		// create figure canvas
		Control figureCanvas = viewer.getControl();

		// create GC instances
		GC figureCanvasGC = new GC(figureCanvas);
		// The image covers the union of all figures plus margin, not the viewer's visible area.
		Image img = new Image(null, minimumBounds.width, minimumBounds.height);
		GC imgGC = new GC(img);

		// set colors (bg/fg)
		imgGC.setBackground(figureCanvasGC.getBackground());
		// Colours, font and line settings are copied from a GC on the viewer's canvas so figures
		// that do not set their own draw as they do on screen.
		imgGC.setForeground(figureCanvasGC.getForeground());

		imgGC.setFont(figureCanvasGC.getFont());
		imgGC.setLineStyle(figureCanvasGC.getLineStyle());
		imgGC.setLineWidth(figureCanvasGC.getLineWidth());

		// get image graphics (offset: layers moved to 0/0)
		Graphics imgGraphics = new SWTGraphics(imgGC);
		// Translating by the negative origin draws the point at the bounds' top-left corner at
		// pixel 0,0. Example: bounds (-2,-2,104,54) shift every figure by +2,+2.
		imgGraphics.translate(minimumBounds.x * -1, minimumBounds.y * -1);

		// paint figures (image graphics into image
		rootFigure.paint(imgGraphics);

		// serialize image to PNG
		ImageData[] imgData = new ImageData[1];
		imgData[0] = img.getImageData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageLoader imgLoader = new ImageLoader();
		imgLoader.data = imgData;
		// ImageLoader encodes every frame in data; here one frame is written as PNG into the byte
		// buffer.
		imgLoader.save(baos, format);
		byte[] res = baos.toByteArray();

		// encode to base64
		String encodedImage = Base64.encodeToString(res);

		// dispose GCs
		figureCanvasGC.dispose();
		// The GCs and image hold native SWT resources and are released once the bytes are encoded;
		// nothing below uses them.
		imgGC.dispose();
		img.dispose();

		// create PNG element
		// <png width=... height=... x-offset=... y-offset=...> <data> </png>
		Element png = DocumentHelper.createElement("png");

		// insert PNG-encoded-data
		png.addText(encodedImage);
		png.addAttribute("width", String.valueOf(minimumBounds.width));
		png.addAttribute("height", String.valueOf(minimumBounds.height));
		// The offsets record where the image's top-left corner lies in diagram coordinates, so the
		// cropped picture can be aligned with the SVG.
		png.addAttribute("x-offset", String.valueOf(minimumBounds.x));
		png.addAttribute("y-offset", String.valueOf(minimumBounds.y));
		return png;
	}

	/**
	 * Calculates the minimum bounds rectangle of a figures children
	 * 
	 * @param figure
	 * @return
	 */
	private static Rectangle getMinimumBounds(IFigure figure) {
		// Walks the children of figure: FreeformLayer children are descended recursively, any
		// other child contributes its own bounds. The first non-null bounds are copied, so the
		// later union calls grow that copy and never change a figure's own rectangle.
		Rectangle minimumBounds = null;
		for (Object layer : figure.getChildren()) {
			final Rectangle bounds;
			if (layer instanceof FreeformLayer) {
				bounds = getMinimumBounds((IFigure) layer);
			} else {
				bounds = ((IFigure) layer).getBounds();
			}

			if (minimumBounds == null) {
				if (bounds != null) {
					minimumBounds = bounds.getCopy();
				}
			} else {
				minimumBounds.union(bounds);
			}
		}

		// expand by two pixels (rounding can cut off boundary pixels)
		if (minimumBounds != null) {
			// expand(2,2) grows each side by 2, so width and height grow by 4; example:
			// (0,0,100,50) becomes (-2,-2,104,54). Nested FreeformLayers are expanded by their own
			// call too, so each nesting level adds another 2 on each side.
			minimumBounds.expand(2, 2);
		}
		return minimumBounds;
	}

	/**
	 * SVG-Header anlegen
	 * 
	 * @param processFigure
	 * @return
	 */
	private Element createSvgElement(IFigure processFigure) {
		// create <svg> element
		Element svg = DocumentHelper.createElement("svg");

		// create xlink namespace
		// <svg xmlns:xlink="http://www.w3.org/1999/xlink" width=...
		svg.addAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");

		// set width and height
		svg.addAttribute("width", String.valueOf(processFigure.getSize().width));
		// The svg canvas takes the process figure's full size, independent of the cropped PNG
		// bounds.
		svg.addAttribute("height", String.valueOf(processFigure.getSize().height));

		// create marker for FROM/TO decorations
		// <marker id="Triangle" viewBox="0 0 10 10" refX="10" refY="5"
		// markerUnits="strokeWidth" markerWidth="4" markerHeight="3" orient="auto">
		Element marker = svg.addElement("defs").addElement("marker");
		// The marker is defined once in defs so drawing elements can refer to it by the id
		// Triangle.
		marker.addAttribute("id", "Triangle");
		marker.addAttribute("viewBox", "0 0 10 10");
		marker.addAttribute("refX", "10");
		marker.addAttribute("refY", "5");
		marker.addAttribute("markerUnits", "strokeWidth");
		marker.addAttribute("markerWidth", "4");
		marker.addAttribute("markerHeight", "3");
		marker.addAttribute("orient", "auto");
		marker.addElement("path").addAttribute("d", "M 0 0 L 10 5 L 0 10 z");
		return svg;
	}

	/**
	 * Erzeugt das SVG Element für eine Verbindung
	 * 
	 * <connection id="connection5" savePoint="disabled">
	 * <connection id="port_connection9" savePoint="disabled" priority="2">
	 * 
	 * @param svgTransID
	 * @param connection
	 * @return
	 */
	private Element createSvgConnection(String svgTransID, ConnectionModel connection) {
		// get points and from/to actions
		PointList pointList = connection.getPoints();
		// Endpoints are referenced by their SVG action ids; a control component first met here is
		// numbered here rather than in serializeControlActions, because getSvgActionID issues
		// numbers on first request.
		String joinFrom = getSvgActionID(connection.getSource());
		String joinTo = getSvgActionID(connection.getTarget());

		connection.getComment();

		// get conditions (simple string and if/then/else formalism)
		String conditions = null;
		// Only connections leaving a ConditionComponent carry conditions; the component's
		// condition property maps each outgoing connection to its Condition, and a connection
		// missing from the map yields a placeholder through createSvgCondition.
		if (connection.getSource() instanceof ConditionComponent) {
			@SuppressWarnings("unchecked")
			Map<ConnectionModel, Condition> conditionsMap = (Map<ConnectionModel, Condition>) ((ConditionComponent) connection.getSource())
					.getPropertyValue("conditionComponent.condition");
			Condition condition = conditionsMap.get(connection);

			conditions = createSvgCondition(condition);
		}

		// call Connection.createSvgConnection() (-> special connection types).
		return connection.createSvgConnection(svgTransID, pointList, joinFrom, joinTo, conditions);
	}

	/**
	 * Erzeugt das SVG Element für eine Bedingungs-Computkomponente
	 * 
	 * @param svgLayerMap
	 * @param bcep
	 * @param processFigure
	 */
	private void createSvgConditionComponent(Map<Integer, Element> svgLayerMap, BaseComponentEditPart bcep, IFigure processFigure) {
		// The element goes into svgLayerMap under the figure's child index; a figure not among the
		// process figure's children gets key -1, and two elements with the same key replace each
		// other in the map.
		ConditionComponent conditionComp = (ConditionComponent) bcep.getCastedModel();
		String actionSvgId = getSvgActionID(conditionComp);
		// <action id="condition2">
		Element componentSvgElement = conditionComp.createSvgComponent(actionSvgId);
		componentSvgElement.addAttribute("Comment", conditionComp.getComment());
		// add to global
		IFigure componentFigure = bcep.getFigure();
		svgLayerMap.put(processFigure.getChildren().lastIndexOf(componentFigure), componentSvgElement);
	}

	/**
	 * Erzeugt das SVG Element für eine ForkComponent
	 * 
	 * @param svgLayerMap
	 * @param bcep
	 * @param processFigure
	 */
	private void createSvgFork(Map<Integer, Element> svgLayerMap, BaseComponentEditPart bcep, IFigure processFigure) {
		ControlComponent forkComponent = (ControlComponent) bcep.getCastedModel();
		String actionSvgId = getSvgActionID(forkComponent);
		// <action id="condition2">
		Element forkElement = null;
		// AndForkComponent uses the generic createSvgComponent; every other fork here is cast to
		// ForkComponent, which holds because serializeControlActions dispatches only AndFork and
		// Fork components to this method.
		if (forkComponent instanceof AndForkComponent) {
			forkElement = forkComponent.createSvgComponent(actionSvgId);
		} else {
			forkElement = ((ForkComponent) forkComponent).createSvgFork(actionSvgId);
		}
		forkElement.addAttribute("Comment", forkComponent.getComment());
		// add to global
		IFigure componentFigure = bcep.getFigure();
		svgLayerMap.put(processFigure.getChildren().lastIndexOf(componentFigure), forkElement);
	}

	/**
	 * Erzeugt das SVG Element für eine JoinComponent
	 * 
	 * @param svgLayerMap
	 * @param bcep
	 * @param processFigure
	 */
	private void createSvgJoin(Map<Integer, Element> svgLayerMap, BaseComponentEditPart bcep, IFigure processFigure) {
		ControlComponent joinComponent = (ControlComponent) bcep.getCastedModel();
		String actionSvgId = getSvgActionID(joinComponent);
		// <action id="condition2">
		Element joinElement = null;
		// AND and OR joins use the generic createSvgComponent; serializeControlActions sends only
		// these two and JoinComponent here, so the cast in the else branch holds.
		if (joinComponent instanceof AndJoinComponent || joinComponent instanceof OrJoinComponent) {
			joinElement = joinComponent.createSvgComponent(actionSvgId);
		} else {
			joinElement = ((JoinComponent) joinComponent).createSvgJoin(actionSvgId);
		}

		joinElement.addAttribute("Comment", joinComponent.getComment());
		// add to global
		IFigure componentFigure = bcep.getFigure();
		svgLayerMap.put(processFigure.getChildren().lastIndexOf(componentFigure), joinElement);
	}

	/**
	 * Erzeugt das SVG element für bedingungsbasierte Verbindungen
	 * 
	 * @param condition
	 * @return
	 */
	private String createSvgCondition(Condition condition) {

		// create root element
		// <Conditions>
		Element conditionsElm = DocumentHelper.createElement("Conditions");

		// create focus element
		Element complexElm = conditionsElm.addElement("complex");

		// if condition given create nodes and add focus to deepest element
		if (condition != null) {
			// The SVG form has two parts: buildSvgCondition writes each simple condition's data as
			// a condition element directly under Conditions and builds, inside complex, a tree of
			// operation elements that refer to them by id. Example: a LogicalOperation over two
			// SimpleConditions gives complex with one operation element holding two condition
			// references, plus two condition data elements beside complex.
			buildSvgCondition(conditionsElm, complexElm, condition);
		} else {
			// add an empty placeholder
			complexElm.addElement("placeholder");
		}
		// The tree is returned as XML text because createSvgConnection takes the conditions as a
		// string.
		return conditionsElm.asXML();
	}

	/**
	 * Recursively writes one condition node at focusElm: RootOperation adds no element and passes
	 * the same focus to its children, LogicalOperation opens a child element named by its
	 * operation and recurses into it, SimpleCondition writes data under conditionsElm and a
	 * reference at the focus, EmptyCondition leaves a placeholder. Any other Condition type adds
	 * nothing.
	 */
	private void buildSvgCondition(Element conditionsElm, Element focusElm, Condition condition) {
		// check for condition type
		// <operation>
		if (condition instanceof RootOperation) {
			// just start children
			for (Condition conditionChild : condition.getChildren()) {
				buildSvgCondition(conditionsElm, focusElm, conditionChild);
			}
		} else if (condition instanceof LogicalOperation) {

			// start condition and set focus to node
			// <operation> [{Xn}ode]
			// </operation>
			Element childFocusElm = focusElm.addElement(((LogicalOperation) condition).getOperation());

			// start children
			for (Condition conditionChild : condition.getChildren()) {
				buildSvgCondition(conditionsElm, childFocusElm, conditionChild);
			}
		} else if (condition instanceof SimpleCondition) {

			// preparing condition data
			SimpleCondition simpleCondition = (SimpleCondition) condition;
			// The id is the current System.nanoTime value and serves only to pair the data element
			// with its reference inside complex.
			String conditionID = String.valueOf(System.nanoTime());
			Source source = simpleCondition.getSource();

			// create node and attach it in focus element
			// <condition id="id">
			Element conditionElm = conditionsElm.addElement("condition");
			conditionElm.addAttribute("id", conditionID);
			// Component sources are referenced by the component's SVG action id with type STATUS;
			// placeholder and variable sources use the source's own type and id, and placeholders
			// also carry their item's type in the as attribute.
			if (source instanceof ComponentSource) {
				conditionElm.addAttribute("type", "STATUS");
				conditionElm.addAttribute("elementID", getSvgActionID(((ComponentSource) source).getSourceItem()));
			} else if (source instanceof PlaceholderSource) {
				conditionElm.addAttribute("type", source.getType());
				conditionElm.addAttribute("as", ((PlaceholderSource)source).getSourceItem().getType());
				conditionElm.addAttribute("elementID", source.getID());
			} else {
				// VariableSource
				conditionElm.addAttribute("type", source.getType());
				conditionElm.addAttribute("elementID", source.getID());
			}

			conditionElm.addAttribute("operator", simpleCondition.getOperation());
			conditionElm.addAttribute("isCaseStateCondition", String.valueOf(simpleCondition.isCaseStateCondition()));
			// Case-state conditions store the state's name; any other value must be a String, and
			// predefined records whether Result knows that value for the source.
			if (simpleCondition.isCaseStateCondition() && simpleCondition.getValue() instanceof CaseState) {
				conditionElm.addAttribute("result", ((CaseState)simpleCondition.getValue()).getName());
			} else {
				String value = (String) simpleCondition.getValue();
				conditionElm.addAttribute("result", value);
				if (Result.getResult(simpleCondition.getSource(), value) != null) {
					conditionElm.addAttribute("predefined", "true");
				} else {
					conditionElm.addAttribute("predefined", "false");
				}
			}

			// add condition element reference to operation node
			// <condition id="id">
			focusElm.addElement("condition").addAttribute("id", conditionID);
		} else if (condition instanceof EmptyCondition) {
			// add an empty placeholder
			// <palceholder />
			focusElm.addElement("placeholder");
		}
	}


	/**
	 * Resolves both association ends to SVG ids: non-pool draw components and pools through the
	 * element maps filled by serializeShape and serializePool, everything else through
	 * getSvgActionID. Those two methods must therefore run before this one, since an unregistered
	 * draw component or pool has no map entry.
	 */
	private Element createSvgAssotiation(String svgTransID, TransitionModel transition) {
		// Location Verbindungen
		PointList pointList = transition.getPoints();
		ComponentModel fromComponent = transition.getSource();
		String joinFrom = null;
		if (fromComponent instanceof DrawComponentModel && !(fromComponent instanceof PoolModel)) {
			DrawComponentModel drawComp = (DrawComponentModel) fromComponent;
			Element drawElement = svgDrawComponentID.get(drawComp);
			joinFrom = drawElement.attributeValue("id");
		} else if (fromComponent instanceof PoolModel) {
			PoolModel pool = (PoolModel) fromComponent;
			Element poolElement = svgPoolComponentID.get(pool);
			joinFrom = poolElement.attributeValue("id");
		}else {
			joinFrom = getSvgActionID(fromComponent);
		}

		ComponentModel toComponent = transition.getTarget();
		String joinTo = null;
		if (toComponent instanceof DrawComponentModel && !(toComponent instanceof PoolModel)) {
			DrawComponentModel drawComp = (DrawComponentModel) toComponent;
			Element drawElement = svgDrawComponentID.get(drawComp);
			joinTo = drawElement.attributeValue("id");
		} else if (toComponent instanceof PoolModel) {
			PoolModel pool = (PoolModel) toComponent;
			Element poolElement = svgPoolComponentID.get(pool);
			joinTo = poolElement.attributeValue("id");
		}else {
			joinTo = getSvgActionID(toComponent);
		}

		// Marker texts and the line style point are taken from the transition and passed to
		// createSvgTransition, which builds the element.
		String markerStart = transition.getLineSourceDecoratorText();
		String markerEnd = transition.getLineTargetDecoratorText();

		Point lineStylePoint = transition.getLineStylePointForSvg();
		// call TransitionModel.createSvgTransition() (-> special connection types).
		return transition.createSvgTransition(svgTransID, pointList, joinFrom, joinTo, markerStart, markerEnd, lineStylePoint);
	}
	
	/**
	 * Serialisierung der Pool's Komponenten in eine XML Document.
	 * @param components - all Komponent's edit parts
	 * @param svgLayerMap - Map of svgElements
	 * @param processFigure - Ein Root Figure
	 */
	private void serializePool(List<BaseComponentEditPart> components, Map<Integer, Element> svgLayerMap,
			IFigure processFigure) {
		
		// Pools get their ids from svgPoolCounter; each lane's id is its index followed by the
		// word pool and the pool id, so the first lane of pool 3 becomes 0pool3. Lanes are nested
		// inside the pool element, and the pool goes into svgLayerMap under its figure index.
		for (BaseComponentEditPart comp : components) {
			if (comp.getModel() instanceof PoolModel) {

				String id = nextPoolId((PoolModel) comp.getModel());
				Element pool = ((PoolModel) comp.getModel()).createSvgElementWithComment(id);
				/** Lesen die Informationen über alle enthaltene Bahnen*/
				List<LaneModel> lanes = ((PoolModel) comp.getModel()).getLanes();
				
				if(lanes != null && lanes.size() > 0) {
					for (int i = 0; i < lanes.size(); i++) {
						Element laneElement = lanes.get(i).createSvgElementWithComment(String.valueOf(i).concat(new StringBuilder("pool").append(id).toString()));
						svgLaneComponentID.put(lanes.get(i), laneElement);
						pool.add(laneElement);
					}	
				}
				
				svgPoolComponentID.put((PoolModel) comp.getModel(), pool);
				/** Shape hinzufügen */
				IFigure shapeFig = comp.getFigure();
				svgLayerMap.put(processFigure.getChildren().lastIndexOf(shapeFig), pool);	
			}
		}	
	}

	/**
	 * Serialisierung der Shape Komponenten in dem XML Dokument
	 * 
	 * @param components -  Alle Übergebene Komponenten
	 * @param svgLayerMap - List von Elementen für die Sortierung
	 * @param processFigure - Root Figure
	 */
	private void serializeShape(List<BaseComponentEditPart> components, Map<Integer, Element> svgLayerMap,
			IFigure processFigure) {
		
		for (BaseComponentEditPart comp : components) {

			if (comp.getModel() instanceof DrawComponentModel) {
				if (!(comp.getModel() instanceof PoolModel)) 
				{
					// Every DrawComponentModel except pools gets an id from its shape kind's
					// counter; the element is kept in svgDrawComponentID for associations and
					// block arrows and layered by figure index.
					String id = nextShapeId((DrawComponentModel) comp.getModel());
					Element rect = ((DrawComponentModel) comp.getModel()).createSvgElementWithComment(id);
					svgDrawComponentID.put((DrawComponentModel) comp.getModel(),rect);
					IFigure shapeFig = comp.getFigure();
					svgLayerMap.put(processFigure.getChildren().lastIndexOf(shapeFig), rect);
				}
			}
		}	
	}

	/**
	 * Serialisierung der Actions für BlockArrow-Komponenten
	 *  
	 * @param actions
	 * @param svgLayerMap
	 * @param components
	 * @param processFigure
	 */
	private void serializeActionsForDrawComponents(Element actions, Map<Integer, Element> svgLayerMap,
			List<BaseComponentEditPart> components, IFigure processFigure) {
		
		// Every ShapeEditPart model is treated as a DrawComponentModel, but only block arrows get
		// an Action entry. Its SVGid is read back from the element serializeShape stored, so this
		// must run after serializeShape. Parameter ids run from 1 in the order getParametersName
		// returns the names.
		for (BaseComponentEditPart comp : components) {
			if (comp instanceof ShapeEditPart) {
				DrawComponentModel drawComp = (DrawComponentModel) comp.getCastedModel();
				if (drawComp instanceof BlockArrowModel) {
					Element drawElementSvgId = svgDrawComponentID.get(drawComp);
					String svgId = drawElementSvgId.attributeValue("id");
					Element action = actions.addElement("Action");
					action.addAttribute("id", String.valueOf(drawComp.getActionId()));
					action.addAttribute("SVGid", svgId);

					action.addElement("Name").setText(drawComp.getType().getName());
					String module = drawComp.getType().getModule();
					action.addElement("Module").setText(module);

					//nur für BlockArrow
					BlockArrowModel blockArrowComponent = (BlockArrowModel) comp.getCastedModel();
					
					Element parameters = action.addElement("Parameters");
					int parameterCount = 1;
					String[] parametersName = blockArrowComponent.getParametersName();
					if (parametersName != null) {
						for (int i = 0; i < parametersName.length; i++) {
							String parameterName = parametersName[i];
							Element parameter = parameters.addElement("Parameter");
							parameter.addAttribute("id", String.valueOf(parameterCount++));
							parameter.addElement("name").setText(parameterName);
							String fileNameValue = blockArrowComponent.getComponentParamValue(parameterName);
							parameter.addElement("value").setText(fileNameValue);
						}
					}
				}
			}
		}
	}

	/**
	 * serialisierung der actions.
	 */
	private void serializeActions(Element actions, Map<Integer, Element> svgLayerMap,
			List<BaseComponentEditPart> components, IFigure processFigure) {
		
		// Writes an Action for each ComponentEditPart whose model is not a ControlComponent;
		// control components are written only as SVG elements in serializeControlActions, with
		// their transitions built by the expansion methods.
		for (BaseComponentEditPart comp : components) {
			if (comp instanceof ComponentEditPart && !isControlAction(comp.getCastedModel())) {
				FlowComponentModel component = (FlowComponentModel) comp.getCastedModel();
				String actionSvgId = getSvgActionID(component);
				int actionId = component.getActionId();

				// <action id="action3">
				Element action = actions.addElement("Action");
				action.addAttribute("id", String.valueOf(actionId));
				action.addAttribute("SVGid", actionSvgId);

				// <Name>
				action.addElement("Name").setText(component.getType().getName());

				// The Comment element is always present and only gets text when the comment is
				// non-empty.
				Element commentElm = action.addElement("Comment");
				String comment = (String) component.getPropertyValue("component.comment");
				if (comment != null && !comment.isEmpty()) {
					commentElm.setText(comment);
				}

				// <Module>
				String module = component.getType().getModule();

				action.addElement("Module").setText(module);

				// optional <Label>
				String label = (String) component.getPropertyValue("component.label");
				// A label is written only when label and document path are both set and the label
				// differs from the path's file name. Example: label Invoice with path
				// docs/invoice.xml gives file name invoice.xml, so Label is written; label
				// invoice.xml would be left out.
				String filePath = (String) component.getPropertyValue("component.document");
				// Eine Label wird nur dann gespeichert, wenn sie sich vom Dateinamen
				// unterscheidet
				if (label != null && filePath != null
						&& !label.equals(Paths.get(filePath).getFileName().toString())) {
					action.addElement("Label").setText(label);
				}


				Element parameters = action.addElement("Parameters");
				// 1. <Parameter><name><value>
				int parameterCount = 1;
				// Parameter ids run from 1 across the named parameters and then the user-defined
				// ones; with three named parameters taking 1 to 3, the first user-defined one gets
				// 4.
				String[] parametersName = component.getParametersName();

				if (parametersName != null) {
					for (int i = 0; i < parametersName.length; i++) {
						String parameterName = parametersName[i];
						Element parameter = parameters.addElement("Parameter");
						parameter.addAttribute("id", String.valueOf(parameterCount++));
						parameter.addElement("name").setText(parameterName);

						String parameterValue = component.getComponentParamValue(parameterName);
						// A missing value is written as an empty value element so every named
						// parameter still appears.
						if (parameterValue == null) {
							parameterValue = "";
						}
						parameter.addElement("value").setText(parameterValue);
					}
				}
				// 2. <Parameter type="UserDefined"><name><value>
				for (IPropertyDescriptor propertyDescriptor : component.getPropertyDescriptors()) {
					Object propertyId = propertyDescriptor.getId();
					// User-defined parameters come from descriptors that are not component
					// attributes and whose id ends in overrideParameters or customParameters; the
					// id must be a String and the property value a List of Parameter.
					if (!component.isComponentAttr(propertyId) && isUserDefParam((String) propertyId)) {
						// add userDefinedParameter to element
						@SuppressWarnings("unchecked")
						List<Parameter> params = (List<Parameter>) component.getPropertyValue(propertyId);
						for (Parameter parameter : params) {
							Element userParamElm = parameters.addElement("Parameter");
							userParamElm.addAttribute("id", String.valueOf(parameterCount++));
							userParamElm.addAttribute("type", "UserDefined");
							userParamElm.addElement("name").setText(parameter.getName());
							userParamElm.addElement("value").setText(parameter.getValue());
						}
					}

				}

				// <svg Element
				Element svgAction = component.createSvgAction(actionSvgId, component.getDocument());

				// add to global
				IFigure componentFigure = comp.getFigure();
				// The action's SVG element is layered by its figure index like pools and shapes.
				svgLayerMap.put(processFigure.getChildren().lastIndexOf(componentFigure), svgAction);
			}
		}
	}

	/**
	 * 
	 * @param svg 				Verweis auf svg Element
	 * @param connections 		liste von Connection Components
	 * 
	 */
	private void serializeConnections(Element svg, List<ConnectionModel> connections) {

		// Each process connection becomes one SVG element appended directly to svg, ahead of the
		// layered component elements; its id is cached so the matching Transition later gets the
		// same SVGid.
		for (ConnectionModel connection : connections) {
			// erzeuge svg-id dieses BPM Modells
			String svgConnectionID = getSvgConnectionsId(connection);
			svg.add(createSvgConnection(svgConnectionID, connection));
		}
	}
	
	/**
	 * 
	 * @param svg
	 * @param transitions
	 * @param actions
	 * @param connections
	 */
	private void serializeTransitionsAndHiddenActions(Element svg, Element transitions, Element actions, List<ConnectionModel> connections) {

		// A connection between two non-control components becomes one Transition, or a chain
		// through a Log4J action when it is logged. A connection into a condition or fork, or out
		// of a join, triggers the expansion of that control component instead, which writes
		// transitions for the component's connections.
		for (ConnectionModel connection : connections) {
			if (!(connection.getSource() instanceof ControlComponent) && !(connection.getTarget() instanceof ControlComponent)) {
				if (connection.isLogged()) {
					createHiddenTransitionElement(transitions, connection);
				} else {
					createTransitionElement(transitions, connection);
				}
			}

			//Transitionen oder hidden Activities für CONDITION und FORK Komponente anlegen
			if ((connection.getTarget() instanceof ConditionComponent)
					|| (connection.getTarget() instanceof ForkComponent)
					|| (connection.getTarget() instanceof AndForkComponent)
					|| (connection.getTarget() instanceof XorForkComponent)
					|| (connection.getTarget() instanceof OrForkComponent)) {

				ControlComponent component = (ControlComponent) connection.getTarget();
				createTransitionsForConditionAndForkComponents(transitions, actions, component);
			}

			//Transitionen oder hidden Activities für JOIN Komponente anlegen
			if ((connection.getSource() instanceof JoinComponent)
					|| (connection.getSource() instanceof OrJoinComponent)
					|| (connection.getSource() instanceof AndJoinComponent)) {
				ControlComponent component = (ControlComponent) connection.getSource();
				createTransitionsForJoinComponents(transitions, actions, component);

			}
		}
	}
	
	/**
	 * 
	 * @param actions
	 * @param transitions
	 * @param svg
	 * @param svgLayerMap
	 * @param components
	 * @param processFigure
	 */
	private void serializeControlActions(Element actions, Element transitions, Element svg, Map<Integer, Element> svgLayerMap,
			List<BaseComponentEditPart> components, IFigure processFigure) {

		// Komponenten in umgekehrter Reihenfolge verarbeiten
		List<BaseComponentEditPart> sortedComponents = new ArrayList<>();
		// Inserting each element at index 0 reverses the list; A, B, C become C, B, A. A control
		// component that still has no cached SVG id is numbered in this reversed order.
		for (BaseComponentEditPart comp : components) {
			sortedComponents.add(0, comp);
		}
		for (BaseComponentEditPart comp : sortedComponents) {
			if (!isControlAction(comp.getCastedModel())) {
				continue;
			}
			FlowComponentModel component = (FlowComponentModel) comp.getCastedModel();
			String actionSvgId = getSvgActionID(component);
		
			// Condition og Fork brauchen eine Sonderbehandlung
			if (component instanceof ConditionComponent) {
				// Conditions, forks and joins have their own element builders; other control
				// components use createSvgAction, and start and end events add their operation as
				// eventtype.
				createSvgConditionComponent(svgLayerMap, comp, processFigure);
			} else if (component instanceof AndForkComponent || component instanceof ForkComponent) {
				createSvgFork(svgLayerMap, comp, processFigure);
			} else if (component instanceof AndJoinComponent || component instanceof OrJoinComponent || component instanceof JoinComponent) {
				createSvgJoin(svgLayerMap, comp, processFigure);
			} else {
				//Normale Component wie Start-/End-Event   
				// <svg Element
				Element svgAction = component.createSvgAction(actionSvgId, component.getDocument());
				if (component instanceof StartEventComponent) {
					svgAction.addAttribute("eventtype", ((StartEventComponent) component).getOperation());
				} else if (component instanceof EndEventComponent) {
					svgAction.addAttribute("eventtype", ((EndEventComponent) component).getOperation());
				}
				svgAction.addAttribute("Comment", component.getComment());
				// add to global
				IFigure componentFigure = comp.getFigure();
				svgLayerMap.put(processFigure.getChildren().lastIndexOf(componentFigure), svgAction);
			}
		}
	}
	
	/*
	 * 
	 * serialisierung der Assotiations.
	 */
	private void serializeAssotiations(Element svg, List<TransitionModel> transitions) {
	
		// Associations are appended after the layered elements, so they come last inside svg.
		for (TransitionModel transition : transitions) {
			// erzeuge svg-id dieses BPM Modells
			String svgTransitionID = getSvgAssotiationId(transition);
			svg.add(createSvgAssotiation(svgTransitionID, transition));
		}
	}
	
	/**
	 * 
	 * @param poolComponent
	 * @return
	 */
	private String nextPoolId(PoolModel poolComponent)
	{
		// Pool ids are plain counter values; the pool argument is not consulted.
		return String.valueOf(svgPoolCounter++);
	}

	/**
	 * 
	 * @param drawComponent
	 * @return
	 */
	private String nextShapeId(DrawComponentModel drawComponent)
	{
		// Each shape class has its own counter, so a rectangle and a text can share an id. On a
		// fresh instance the counters start at 0: the first rectangle gets 0, the second 1. A
		// shape of an unlisted class gets a null id.
		String count= null;
		// The model Rectangle is named in full because draw2d's Rectangle is imported under the
		// same simple name.
		if (drawComponent instanceof de.lanritro.x4frontend.model.shape.Rectangle)
		{
			 count = String.valueOf(svgRectCounter++);
		}else if(drawComponent instanceof Text)
		{
			count = String.valueOf(svgTextCounter++);
		}
		else if(drawComponent instanceof Ellipse)
		{
			count = String.valueOf(svgEllipseCounter++);
		}else if(drawComponent instanceof PolygonModel)
		{
			count = String.valueOf(svgPolygonCounter++);
		}else if(drawComponent instanceof PolylineModel)
		{
			count = String.valueOf(svgPolylineCounter++);
		}else if(drawComponent instanceof ImageModel)
		{
			count = String.valueOf(svgImageCounter++);
		}else if(drawComponent instanceof PoolModel)
		{
			// Shares svgPoolCounter with nextPoolId.
			count = String.valueOf(svgPoolCounter++);
		}
			
		return count;
	}
	/**
	 * 
	 * @param component
	 * @return
	 */
	private boolean isControlAction(ComponentModel component) {
		// This single test decides whether a component is written by serializeActions or by
		// serializeControlActions.
		return component instanceof ControlComponent;
	}

	/**
	 * returns svg-ID of component (<svg SvgAction id="SvgActionID") returns cached
	 * svg-id - if not found: create new svg-id by incrementing the type-related
	 * counter --> remako1, remako2 etc. else = file, import, rest etc.
	 * 
	 * @param component
	 * @return
	 */
	private String getSvgActionID(ComponentModel component) {
		// check cache
		String svgActId = svgActionID.get(component);
		// Ids are the component's type id plus a per-type counter, cached per component so every
		// lookup agrees. Example: the first two components of type id file get file1 and file2,
		// and asking again for the first returns file1.
		if (svgActId != null) {
			return svgActId;
		}

		// compute new svg-id (type+inc=count)
		// e.g. "remako3"
		String typeId = component.getType().getId();
		svgActId = typeId + incrementType(typeId);
		svgActionID.put(component, svgActId);
		return svgActId;
	}

	/**
	 * returns svg-connection-id of component (<connection id="...") returns cached
	 * svg-id - if not found: create new svg-id by incrementing the type-related
	 * counter connection1 etc.
	 * 
	 * @param connection
	 * @return
	 */
	private String getSvgConnectionsId(ConnectionModel connection) {
		// check cache
		String svgConnId = svgConnectionID.get(connection);
		// Plain connections use the CONNECTION prefix, port connections PORT_CONNECTION and
		// branches BRANCH; the Branch test comes last, so it wins for a connection that is both.
		if (svgConnId != null) {
			return svgConnId;
		}
			String typeId = Type.CONNECTION.getId();
			if (connection instanceof PortConnection)
			{
				typeId = Type.PORT_CONNECTION.getId();
			}
			if (connection instanceof Branch)
			{
				typeId = Type.BRANCH.getId();
			}
			
			svgConnId = typeId + incrementType(typeId);
			svgConnectionID.put(connection, svgConnId);

		return svgConnId;
	}
	
	/**
	 * returns svg-transition-id of component (<transition id="...") returns cached
	 * @param transition
	 * @return
	 */
	private String getSvgAssotiationId(TransitionModel transition) {
		// check cache
		String svgTransId = svgAssotiationId.get(transition);
		// Associations use the TRANSITION prefix with the same counter map and caching as
		// connections.
		if (svgTransId != null) {
			return svgTransId;
		}
			String typeId = Type.TRANSITION.getId();
			svgTransId = typeId + incrementType(typeId);
			svgAssotiationId.put(transition, svgTransId);
		return svgTransId;
	}


	/**
	 * Increments the stored int-value for the given type-string and returns the new
	 * increased value.
	 * 
	 * @param typeId
	 * @return
	 */
	private Integer incrementType(String typeId) {
		// An unseen type id starts at 1: its missing count is read as 0 and pre-incremented.
		// Example: on an empty map, connection gives 1, then 2.
		Integer count = typeCounter.get(typeId);

		// minimal Nullpointerexception check
		int ct = count == null ? 0 : count.intValue();

		typeCounter.put(typeId, ++ct);
		return typeCounter.get(typeId);
	}


	/**
	 * Checks if a property id matches designated user-parameter values
	 * 
	 * @param propertyId
	 * @return
	 */
	private boolean isUserDefParam(String propertyId) {
		// Only ids ending in one of the two suffixes pass; an id that merely contains them
		// elsewhere is rejected.
		if (!propertyId.endsWith("overrideParameters") && !propertyId.endsWith("customParameters")) {
			return false;
		}
		return true;
	}

	/**
	 * Link from-action to-action
	 * 
	 * @param transitions
	 * @param connection
	 */
	private void createTransitionElement(Element transitions, ConnectionModel connection) {
		// <Transition
		Element transition = createTransitionAttributesIdSvgId(transitions, connection);

		// <From action
		Element fromElm = transition.addElement("From");
		// Writes a single Transition from the source action to the target action; save point and a
		// non-empty event go on the To element.
		fromElm.addAttribute("action", getActionID(connection.getSource()));

		// <To action
		Element toElm = transition.addElement("To");
		String actionId = getActionID(connection.getTarget());
		toElm.addAttribute("action", actionId);
		setSavePointOnConnectionElement(connection, toElm, actionId);

		String event = (String) connection.getPropertyValue("connection.event");
		if (event != null && !event.isEmpty()) {
			toElm.addAttribute("event", event);
		}
	}

	/**
	 * @param transitions
	 * @param connection
	 * @return <Transition id="..."
	 */
	private Element createTransitionAttributesIdSvgId(Element transitions, ConnectionModel connection) {
		// Each call takes a new transition id, while the SVGid is cached per connection, so a
		// connection keeps one SVGid however many Transitions refer to it.
		Element transition = transitions.addElement("Transition");
		String svgTransitionID = getSvgConnectionsId(connection);
		transition.addAttribute("SVGid", svgTransitionID);
		transition.addAttribute("id", String.valueOf(transitionCounter++));
		return transition;
	}

	/**
	 * Creates a Transition-Element from an processdefinition. If a connection has a
	 * logger it will transcript a hiddenAction and a hiddenTransition which connect
	 * the source Activity with the target Activity. At the end of the line it needs
	 * two transitionelements, the first from the sourceaction to the first
	 * hiddenaction and the second one, which store in the svg-section, to the
	 * linktable between the the last hiddenaction and targetaction.
	 * 
	 * @param transitions
	 * @param connection
	 */
	private void createHiddenTransitionElement(Element transitions, ConnectionModel connection) {
		// Builds source, Log4J action, target as two Transitions. With transitionCounter at 5, the
		// first gets id 5, From the source and To the log action; the second gets id 6, the SVGid,
		// From the log action and To the target. The list holds one log action, so the loop runs
		// once and takes the else branch.
		WorkflowProcessModel process = connection.getSource().getParent();

		// Actions is found through the element that holds Transitions, so Transitions must already
		// be attached under the workflow element.
		Element actionsElement = transitions.getParent().element("Actions");
		Element transition = null;
		String svgTransitionID = null;
		Element transitionEnd = null;

		// Transitionschema
		// <Transition id=...>
		// <From Action="somethingfrom"> ....
		// <Transition SVGID=...>
		// <To Action="somethingto"...>
		transition = transitions.addElement("Transition");
		transition.addAttribute("id", String.valueOf(transitionCounter++));
		transition.addElement("From").addAttribute("action", getActionID(connection.getSource()));
		transitionEnd = transitions.addElement("Transition");
		svgTransitionID = getSvgConnectionsId(connection);
		transitionEnd.addAttribute("SVGid", svgTransitionID);
		transitionEnd.addAttribute("id", String.valueOf(transitionCounter++));

		/* generate HiddenActions */
		ArrayList<Element> hiddenActionList = new ArrayList<>();

		if (connection.isLogged()) {
			hiddenActionList.add(createLogHiddenAction(process, connection, actionsElement));
		}

		/* generate transition in dependency to the hiddenActions */
		for (Element hiddenAction : hiddenActionList) {

			transition.addElement("To").addAttribute("action", hiddenAction.attributeValue("id"));
			if (hiddenActionList.indexOf(hiddenAction)<(hiddenActionList.size()-1))
			{
				// <Transition id=...>
				// <From Action="somethingfrom"> ....
				transition = transitions.addElement("Transition");
				transition.addAttribute("id", String.valueOf(transitionCounter++));
				transition.addElement("From").addAttribute("action", hiddenAction.attributeValue("id"));
			}

			else {
				transitionEnd.addElement("From").addAttribute("action", hiddenAction.attributeValue("id"));
			}
		}
		Element toElm = transitionEnd.addElement("To");
		String actionId = getActionID(connection.getTarget());
		toElm.addAttribute("action", actionId);
		setSavePointOnConnectionElement(connection, toElm, actionId);
	}
	
	/**
	 * 
	 * @param transitions
	 * @param actions
	 * @param component
	 */
	private void createTransitionsForConditionAndForkComponents(Element transitions, Element actions,
			ControlComponent component) {
		Element transition = null;
		Element hiddenTransition = null;
		// The incoming side uses only the first connection in getTargetConnections; its SVGid goes
		// on the Transition that later receives one To per outgoing connection.
		List<ConnectionModel> targetConnections = component.getTargetConnections();

		//hidden actions für Connection zur ForkKomponente vor Condition oder XorFork
		if (!targetConnections.isEmpty()) {
			ConnectionModel targetConn = targetConnections.get(0);
			String sourceActionId;
			boolean isLog4J = targetConn.isLogged();
			//ForksAfterForks Connection brauchen einen Dummy
			boolean forkAfterCondition = (targetConn instanceof Branch || targetConn instanceof BranchSequenceFlow) && (targetConn.getSource() instanceof ConditionComponent || targetConn.getSource() instanceof XorForkComponent || targetConn.getSource() instanceof OrForkComponent)
					&& (targetConn.getTarget() instanceof ForkComponent || targetConn.getTarget() instanceof AndForkComponent);
			// A fork reached by a branch from a condition, XorFork or OrFork writes nothing of its
			// own; the outgoing loop of the branching component expands the fork's targets
			// instead.
			if (forkAfterCondition) {
				if (component instanceof ForkComponent || component instanceof AndForkComponent) {
					return;
				}
			}	
			transition = transitions.addElement("Transition");
			String svgTransitionID = getSvgConnectionsId(targetConn);
			transition.addAttribute("SVGid", svgTransitionID);
			transition.addAttribute("id", String.valueOf(transitionCounter++));
			sourceActionId = getActionID(targetConn.getSource());

			// When the incoming connection is logged, a separate Transition leads from the source
			// to a hidden adapter, and the adapter becomes the From of the main Transition.
			// Example: source action 4 with adapter 10001 gives a Transition 4 to 10001 and the
			// main Transition From 10001.
			if (isLog4J || forkAfterCondition && (component instanceof ConditionComponent
					|| component instanceof OrForkComponent || component instanceof XorForkComponent)) {

				hiddenTransition  = transitions.addElement("Transition");
				hiddenTransition.addAttribute("id", String.valueOf(transitionCounter++));
				hiddenTransition.addElement("From").addAttribute("action", sourceActionId);
				Element toElm = hiddenTransition.addElement("To");
				int id = createHiddenAdapterAction(component.getParent(), targetConn, actions, transitions, false);
				toElm.addAttribute("action", String.valueOf(id));
				sourceActionId = String.valueOf(id);
			}
			transition.addElement("From").addAttribute("action", sourceActionId);
		}

		/** hold elements to sort the ToElements according to condition */
		Element[] toElements = new Element[component.getSourceConnections().size()];

		//hidden actions für Connection zur ForkKomponente nach Condition oder XorFork
		for (int i = 0; i < component.getSourceConnections().size(); i++) {
			// <To Action harmonisieren
			int savedToActionId = -1;
			// Each outgoing connection yields one To element, stored in toElements at its index
			// and sorted by priority later; targetActionId starts as the target's own action id
			// and the cases below may replace it.
			ConnectionModel sourceConn = component.getSourceConnections().get(i);
			FlowComponentModel targetComp = sourceConn.getTarget();
			String targetActionId = getActionID(targetComp);
			boolean isLog4J = sourceConn.isLogged();
			// joinAfterFork marks a port connection from any fork type into any join type; such a
			// connection is routed through a dummy action.
			boolean joinAfterFork = sourceConn instanceof PortConnection && (sourceConn.getTarget() instanceof JoinComponent
					|| sourceConn.getTarget() instanceof OrJoinComponent || sourceConn.getTarget() instanceof AndJoinComponent)
					&& (sourceConn.getSource() instanceof ForkComponent || sourceConn.getSource() instanceof AndForkComponent
					|| sourceConn.getSource() instanceof OrForkComponent || sourceConn.getSource() instanceof XorForkComponent);
			boolean forkAfterCondition = (sourceConn instanceof Branch || sourceConn instanceof BranchSequenceFlow) && (sourceConn.getSource() instanceof ConditionComponent || sourceConn.getSource() instanceof XorForkComponent || sourceConn.getSource() instanceof OrForkComponent)
					&& (sourceConn.getTarget() instanceof ForkComponent || sourceConn.getTarget() instanceof AndForkComponent);
			// Logged connections and branches into a fork get their own Transition starting at a
			// hidden adapter. If the target is not a fork, that Transition points straight to it;
			// if it is, the Transition fans out to each of the fork's outgoing targets, with a
			// hidden action in between for logged and fork-to-join connections.
			if (isLog4J || forkAfterCondition) {
				WorkflowProcessModel process = sourceConn.getSource().getParent();
				Element actionsElement = transitions.getParent().element("Actions");
				Element newTransition = transitions.addElement("Transition");
				String trId = String.valueOf(transitionCounter++);
				newTransition.addAttribute("id", trId);
				// Erstelle HiddenAdapterAction
				int newId = createHiddenAdapterAction(process, sourceConn, actionsElement, transitions, true);
				newTransition.addElement("From").addAttribute("action", String.valueOf(newId));
				// Erstelle SVG Atribut für Transition
				String svgTransitionID = getSvgConnectionsId(sourceConn);
				newTransition.addAttribute("SVGid", svgTransitionID);
				
				

				if (!(targetComp instanceof ForkComponent) && !(targetComp instanceof AndForkComponent)) {
					Element newToEl = newTransition.addElement("To");
					String actionId = getActionID(targetComp);
					newToEl.addAttribute("action", actionId);
					setSavePointOnConnectionElement(sourceConn, newToEl, actionId);
				} else {
					List<ConnectionModel> forkTargetsListe = targetComp.getSourceConnections();
					if (forkTargetsListe != null && forkTargetsListe.size() > 0) {
						// savedToActionId keeps the newest hidden id issued so far, which came
						// from the createHiddenAdapterAction call above, so the component's To
						// still points there after the fork's targets take further ids.
						savedToActionId = hiddenAdapterId.get();
						for (ConnectionModel conn : forkTargetsListe) {
							boolean connNeedsDummy = (conn.getSource() instanceof ForkComponent || conn.getSource() instanceof AndForkComponent)
									&& (conn.getTarget() instanceof JoinComponent || conn.getTarget() instanceof OrJoinComponent || conn.getTarget() instanceof AndJoinComponent);
							
							if (conn.isLogged() || connNeedsDummy) {
								WorkflowProcessModel process2 = conn.getSource().getParent();
								int id = createHiddenAdapterAction(process2, conn, actionsElement, transitions, true);
								if (!connNeedsDummy) {// ForkAfterFork kein Transition!
									Element trans = transitions.addElement("Transition");
									String transId = String.valueOf(transitionCounter++);
									trans.addAttribute("id", transId);
									trans.addElement("From").addAttribute("action", String.valueOf(id));
									String svgID = getSvgConnectionsId(conn);
									trans.addAttribute("SVGid", svgID);
									Element toElement = trans.addElement("To");
									String actionId = getActionID(conn.getTarget());
									toElement.addAttribute("action", actionId);
									setSavePointOnConnectionElement(conn, toElement, actionId);
								}
								// The fan-out To then refers to the hidden action in place of the
								// real target.
								targetActionId = String.valueOf(id);
							} else {
								targetActionId = getActionID(conn.getTarget());
							}

							Element to = newTransition.addElement("To");
							to.addAttribute("action", targetActionId);
							setSavePointOnConnectionElement(conn, to, targetActionId);
							setPriorityParameterOnPortConnections(conn, to);
						}
					}
				}
				// The component's To points at the newest hidden id; a logged connection whose log
				// action took 10003 gets To action 10003.
				targetActionId = String.valueOf(hiddenAdapterId.get());
			}

			// A fork-to-join connection reuses the dummy cached for it or creates one, so join and
			// fork expansions that meet the same connection share one dummy id.
			if (joinAfterFork) {
				String actionID = dummyActionId.get(sourceConn);
				if (actionID == null) {
					Element dummyAction = actions.addElement("Action");
					dummyAction.addAttribute("id", String.valueOf(hiddenAdapterId.incrementAndGet()));
					dummyAction.addElement("Name").setText("Dummy Action");
					dummyAction.addElement("Module").setText("dummy");
					dummyAction.addElement("Parameters");

					dummyActionId.put(sourceConn, String.valueOf(hiddenAdapterId.get()));
					actionID = String.valueOf(hiddenAdapterId.get());
				}

				targetActionId = actionID;
			}

			// <To action
			Element to = DocumentHelper.createElement("To");
			// When the target fork was expanded, savedToActionId overrides every earlier choice.
			if (savedToActionId != -1) {
				targetActionId = String.valueOf(savedToActionId);
			}
			to.addAttribute("action", targetActionId);
			setSavePointOnConnectionElement(sourceConn, to, targetActionId);

			// Only condition components attach a Condition element, and only when the connection
			// has a condition that reports itself valid; the map is the same one
			// createSvgConnection reads.
			if (component instanceof ConditionComponent) {
				@SuppressWarnings("unchecked")
				Map<ConnectionModel, Condition> conditions = (Map<ConnectionModel, Condition>) component
						.getPropertyValue("conditionComponent.condition");
				Condition condition = conditions.get(sourceConn);

				if (condition != null && condition.isValid(condition)) {
					Element conditionElm = to.addElement("Condition");
					serializeCondition(conditionElm, condition);
				}
			}
			// Priority, event and probability are added here, so sortConditions can order the To
			// elements by priority.
			setPriorityParameterOnPortConnections(sourceConn, to);
			toElements[i] = to;
		}

		// Sorting happens before the To elements join the Transition, so their output order
		// follows priority rather than connection order.
		toElements = sortConditions(toElements);

		for (Element toElement : toElements) {
			transition.add(toElement);
		}
		
		// to or from is empty and should be removed
		if (transition.elements("To").isEmpty() || transition.elements("From").isEmpty()) {
			transitions.remove(transition);
		}
	}
	
	/**
	 * 
	 * @param sourceConn
	 * @param to
	 * @param actionId
	 */
	private void setSavePointOnConnectionElement(ConnectionModel sourceConn, Element to, String actionId) {
		// Save points apply only to ids below 10000; hidden and dummy ids come from
		// hiddenAdapterId, which starts at 10000 and is incremented before use, so they are at
		// least 10001 and never pass. A null or disabled save point writes nothing, and actionId
		// must be numeric for Integer.valueOf.
		if (Integer.valueOf(actionId) < 10_000) {
			String savePoint = sourceConn.getSavePoint();
			if (savePoint != null && !savePoint.equals("disabled")) {
				to.addAttribute("savepoint", savePoint);
			}
		}
	}
	
	/**
	 * 
	 * @param sourceConn
	 * @param to
	 */
	private void setPriorityParameterOnPortConnections(ConnectionModel sourceConn, Element to) {
		// A port priority of 0 is written as Integer.MAX_VALUE, so such ports sort after every
		// port with a set priority. Example: priorities 2, 0 and 1 are written as 2, 2147483647
		// and 1 and sorted to 1, 2, 2147483647.
		if (sourceConn instanceof PortConnection) {
			int priority = ((PortConnection) sourceConn).getPriority();
			if (priority == 0) {
				priority = Integer.MAX_VALUE;
			}
			to.addAttribute("priority", String.valueOf(priority));
		}
		String event = (String) sourceConn.getPropertyValue("connection.event");
		if (event != null && !event.isEmpty()) {
			to.addAttribute("event", event);
		}
		if(sourceConn instanceof BranchSequenceFlow) {
			// Probability is held as a percentage string and written as a fraction; an empty or
			// missing value writes no attribute.
			String probability = (String) sourceConn.getPropertyValue("connection.probability");
			if(probability != null && !probability.isEmpty()) {
				to.addAttribute("probability", serializeProbabilityValue(probability));
			}
		}
		
	}
	
	/**
	 * 
	 * @param transitions
	 * @param actions
	 * @param component
	 */
	private void createTransitionsForJoinComponents(Element transitions, Element actions, ControlComponent component) {

		// A join becomes one Transition whose To points to the join's first outgoing target, with
		// one From and one Port per incoming connection. If that outgoing connection is logged, To
		// points to a hidden adapter and a second Transition carrying the SVGid leads from the
		// adapter to the real target. The join needs at least one outgoing connection, since to
		// stays null otherwise.
		Element transition = transitions.addElement("Transition");
		List<ConnectionModel> sourceConnections = component.getSourceConnections();
		Element to = null;

		if (!sourceConnections.isEmpty()) {
			ConnectionModel sourceConn = sourceConnections.get(0);
			String actionId = getActionID(sourceConn.getTarget());
			boolean isLog4J = sourceConn.isLogged();
			String svgTransitionID = null;
			transition.addAttribute("id", String.valueOf(transitionCounter++));
			to = transition.addElement("To");

			if (isLog4J) {
				int id = createHiddenAdapterAction(component.getParent(), sourceConn, actions, transitions, false);
				to.addAttribute("action", String.valueOf(id));

				Element finalTransition = transitions.addElement("Transition");
				finalTransition.addAttribute("id", String.valueOf(transitionCounter++));
				finalTransition.addElement("From").addAttribute("action", String.valueOf(id));
				Element toEl = finalTransition.addElement("To");
				toEl.addAttribute("action", actionId);

				svgTransitionID = getSvgConnectionsId(sourceConn);
				finalTransition.addAttribute("SVGid", svgTransitionID);
				setSavePointOnConnectionElement(sourceConn, toEl, actionId);
			} else {
				to.addAttribute("action", actionId);

				svgTransitionID = getSvgConnectionsId(sourceConn);
				transition.addAttribute("SVGid", svgTransitionID);
				setSavePointOnConnectionElement(sourceConn, to, actionId);
			}
		}

		// Each incoming From is a dummy action when it comes from any fork type, a hidden adapter
		// when logged, otherwise the source's action id; the same id is the Port text, and the
		// Port id is the connection's priority, so every incoming connection must be a
		// PortConnection.
		for (ConnectionModel targetConn : component.getTargetConnections()) {
			// <From Action
			Element from = transition.addElement("From");
			String actionId;
			FlowComponentModel source = targetConn.getSource();
			if ((source instanceof ForkComponent) || (source instanceof AndForkComponent) ||
					(source instanceof OrForkComponent) || (source instanceof XorForkComponent)) {
				actionId = createDummyActionElement(targetConn, actions);
			} 
			else if (targetConn.isLogged()) {
				int id = createHiddenAdapterAction(component.getParent(), targetConn, actions, transitions, false);
				actionId = String.valueOf(id);
			} 			
			else {
				actionId = getActionID(source);
			}
			from.addAttribute("action", actionId);
			
			Element port = to.addElement("Port");
			String priority = Integer.toString(((PortConnection) targetConn).getPriority());
			port.addAttribute("id", priority);
			String event = (String) targetConn.getPropertyValue("connection.event");
			if (event != null && !event.isEmpty()) {
				port.addAttribute("event", event);
			}
			port.setText(actionId);
		}
	}
	
	/**
	 * Creates a hidden adapter, if the component has a logger.
	 * 
	 * @param process
	 * @param connection
	 * @param actions
	 * @param transitions beinhaltet die Kette von Transitions
	 * 
	 * @return HiddenActionID
	 */
	private int createHiddenAdapterAction(WorkflowProcessModel process, ConnectionModel connection, Element actions, Element transitions,
			boolean onPortConnection) {
		// Returns the id an adapted connection should lead into. Branches from a condition,
		// XorFork or OrFork into a fork, and port connections from a fork into a join, get a dummy
		// cached per connection; logged connections also get a Log4J action. With both, a
		// Transition runs from the log action to the dummy and the dummy id is returned; with only
		// the log action its id is returned; with neither, an AssertionError names both ends.
		Element logAction = null;
		FlowComponentModel source = connection.getSource();
		FlowComponentModel target = connection.getTarget();
		boolean joinAfterFork = connection instanceof PortConnection && (target instanceof JoinComponent
				|| target instanceof OrJoinComponent || target instanceof AndJoinComponent)
				&& (source instanceof ForkComponent || source instanceof AndForkComponent
				|| source instanceof OrForkComponent || source instanceof XorForkComponent);
		//ForksAfterForks Connection brauchen einen Dummy
		boolean forkAfterCondition = (connection instanceof Branch || connection instanceof BranchSequenceFlow) && (source instanceof ConditionComponent || source instanceof XorForkComponent || source instanceof OrForkComponent)
				&& (target instanceof ForkComponent || target instanceof AndForkComponent);
		String actionID = null;

		if (forkAfterCondition || joinAfterFork) {
			actionID = dummyActionId.get(connection);
			if (actionID == null) {
				Element dummyAction = actions.addElement("Action");
				actionID = String.valueOf(hiddenAdapterId.incrementAndGet());
				dummyAction.addAttribute("id", actionID);
				dummyAction.addElement("Name").setText("Dummy Action");
				dummyAction.addElement("Module").setText("dummy");
				dummyAction.addElement("Parameters");
				dummyActionId.put(connection, String.valueOf(hiddenAdapterId.get()));

			}
		}

		if (onPortConnection) {
			if (connection.isLogged()) {

				logAction = createLogHiddenAction(process, connection, actions);
			}
		} else {
			if (connection.isLogged()) {

				logAction = createLogHiddenAction(process, connection, actions);
			}
		}

		if (actionID == null) {
			if (logAction != null) {
				Element transition = transitions.addElement("Transition");
				transition.addAttribute("id", String.valueOf(transitionCounter++));
				transition.addElement("From").addAttribute("action", logAction.attributeValue("id"));
				transition.addElement("To").addAttribute("action", logAction.attributeValue("id"));
			
				return Integer.valueOf(logAction.attributeValue("id"));
			} else {
				// The #id suffix is added only when getActionId is not Integer.MIN_VALUE; a source
				// with action id 3 gets the suffix #3.
				String sourceLabel = source.toString();
				int sourceId = source.getActionId();
				if(sourceId != Integer.MIN_VALUE) {
					sourceLabel += " #"+sourceId;
				}
				String targetLabel = target.toString();
				int targetId = target.getActionId();
				if(targetId != Integer.MIN_VALUE) {
					targetLabel += " #"+targetId;
				}
				throw new AssertionError(NLS.bind(Messages.Serializer_assertionError, sourceLabel, targetLabel));
			}
		}
		if (logAction != null) {
			Element transition = transitions.addElement("Transition");
			transition.addAttribute("id", String.valueOf(transitionCounter++));
			// <From Action="somethingfrom"> ....
			transition.addElement("From").addAttribute("action", logAction.attributeValue("id"));
			transition.addElement("To").addAttribute("action", actionID);

			
		}
		return Integer.valueOf(actionID);
	}

	/**
	 * Create a dummy adapter - special dummy action - id
	 * 
	 * @param connection
	 * @param actions
	 * @return
	 */
	private String createDummyActionElement(ConnectionModel connection, Element actions) {
		// Writes at most one dummy Action per connection; a repeated request for the same
		// connection returns the cached id without adding another element.
		String actionId = dummyActionId.get(connection);
		if (actionId == null) {
			
			// incrementAndGet runs before use, so the first id from hiddenAdapterId is 10001, and
			// log and dummy actions share one sequence.
			actionId = String.valueOf(hiddenAdapterId.incrementAndGet());
			
			Element action = actions.addElement("Action");
			action.addAttribute("id", actionId);
			action.addElement("Name").setText(Type.DUMMY.getName());
			action.addElement("Module").setText(Type.DUMMY.getModule());
			action.addElement("Parameters");
			dummyActionId.put(connection, actionId);
		}
		return actionId;
	}
	
	/**
	 * @param process
	 * @param connection
	 * @param actions
	 * @return
	 */
	private Element createLogHiddenAction(WorkflowProcessModel process, ConnectionModel connection, Element actions) {
		Element action;

		// The connection's logger property must hold LoggerData; its logger, level and
		// modifyMessage fill parameters 4 to 6, while 1 to 3 are fixed values.
		LoggerData logData = (LoggerData) connection.getPropertyValue("connection.logger");

		action = actions.addElement("Action");
		action.addAttribute("id", String.valueOf(hiddenAdapterId.incrementAndGet()));
		action.addElement("Name").setText(Type.ADAPTER.getName());
		action.addElement("Comment");
		action.addElement("Module").setText(Type.ADAPTER.getModule());
		action.addAttribute("type", "Log4J");
		action.addElement("Label").setText("Log4J");
		Element parametersElement = action.addElement("Parameters");

		parametersElement.add(createParam("1", false, "adapter", "emptyxml:adapter.fa"));
		parametersElement.add(createParam("2", true, "Adapter", "de.lanritro.integration.adapter.log4j.Log4jAdapter"));
		parametersElement.add(createParam("3", false, "action", "Execute"));
		parametersElement.add(createParam("4", true, "logger", logData.getLogger()));
		parametersElement.add(createParam("5", true, "level", logData.getLoggerLevel()));
		parametersElement.add(createParam("6", true, "modifyMessage", logData.getLoggerModifyMessage()));

		return action;
	}

	/**
	 * @param id
	 * @param isUserDefined
	 * @param name
	 * @param value
	 * @return
	 */
	private Element createParam(String id, boolean isUserDefined, String name, String value) {
		// Builds a detached Parameter element for the caller to add; only user-defined parameters
		// carry type UserDefined.
		Element param = DocumentHelper.createElement("Parameter");
		param.addAttribute("id", id);
		if (isUserDefined) {
			param.addAttribute("type", "UserDefined");
		}
		param.addElement("name").setText(name);
		param.addElement("value").setText(value);

		return param;
	}

	/**
	 * Get an unique ID for the representation of the component
	 * 
	 * @param component
	 * @return
	 */
	private String getActionID(FlowComponentModel component) {
		// This decimal action id is what From and To elements reference; it is distinct from the
		// SVG id.
		return Integer.toString(component.getActionId());
	}

	
	/**
	 * 
	 * @param toElements
	 * @return
	 */
	private Element[] sortConditions(Element[] toElements) {
		// Bubble sort by ascending priority attribute, in place; a missing priority counts as 0
		// and moves to the front, and equal priorities keep their order because only strictly
		// greater values are swapped. Example: priorities 3, none, 1 end as none, 1, 3.
		int length = toElements.length;
		for (int counter = 0; counter < length - 1; counter++) { // For each adjacent pair...
			for (int index = 0; index < length - 1 - counter; index++) {
				String index1String = toElements[index].attributeValue("priority");
				String index2String = toElements[index + 1].attributeValue("priority");

				int index1 = Integer.parseInt(index1String == null ? "0" : index1String);
				int index2 = Integer.parseInt(index2String == null ? "0" : index2String);

				// Reverse the order of two adjacent numbers
				if (index1 > index2) {
					Element temp = toElements[index];
					toElements[index] = toElements[index + 1];
					toElements[index + 1] = temp;
				}
			}
		}
		return toElements;
	}

	/**
	 * 
	 * @param conditionElm
	 * @param condition
	 */
	private void serializeCondition(Element conditionElm, Condition condition) {
		// Writes the executable form of a condition: RootOperation adds nothing itself,
		// LogicalOperation nests its children under an element named by its operation, and
		// SimpleCondition becomes an Action, Variable or Placeholder element depending on its
		// source. A SimpleCondition with any other source type writes nothing.
		if (condition instanceof RootOperation) {
			// ignore root and directly serialise its childs
			for (Condition conditionChild : condition.getChildren()) {
				serializeCondition(conditionElm, conditionChild);
			}
		} else if (condition instanceof LogicalOperation) {
			LogicalOperation logicalOperation = (LogicalOperation) condition;
			Element operationElm = conditionElm.addElement(logicalOperation.getOperation());
			for (Condition conditionChild : logicalOperation.getChildren()) {
				serializeCondition(operationElm, conditionChild);
			}
		} else if (condition instanceof SimpleCondition) {
			SimpleCondition simpleCondition = (SimpleCondition) condition;
			Element conditionItem = null;
			if (simpleCondition.getSource() instanceof ComponentSource) {
				conditionItem = conditionElm.addElement("Action");
			} else if (simpleCondition.getSource() instanceof VariableSource) {
				conditionItem = conditionElm.addElement("Variable");
			} else if (simpleCondition.getSource() instanceof PlaceholderSource) {
				conditionItem = conditionElm.addElement("Placeholder");
				// The placeholder item's type is upper-cased here, while buildSvgCondition writes
				// it unchanged.
				conditionItem.addAttribute("as", ((PlaceholderSource)simpleCondition.getSource()).getSourceItem().getType().toUpperCase());
			}
			if (conditionItem != null) {
				conditionItem.addAttribute("id", simpleCondition.getSource().getID());
				conditionItem.addAttribute("operation", simpleCondition.getOperation());
				// For a case state, the id written above is replaced with CASE_STATE_ID, since
				// dom4j replaces an existing attribute of the same name, and the text is the
				// state's UUID rather than its name. Other values go through String.valueOf, so a
				// null value appears as the text null.
				if (simpleCondition.isCaseStateCondition() && simpleCondition.getValue() instanceof CaseState) {
					conditionItem.addAttribute("id", "CASE_STATE_ID");
					conditionItem.setText(((CaseState)simpleCondition.getValue()).getUuid().toString());
				} else {
				conditionItem.setText(String.valueOf(simpleCondition.getValue()));
				}
			}
		}
	}
	
	/**
	 * 
	 * @param inputValue
	 * @return output value probability between 0 and 1 (serialized)
	 */
	private String serializeProbabilityValue(String inputValue) {
		// Divides the percentage by 100 exactly; division by 100 always terminates, so
		// BigDecimal.divide needs no rounding here. Example: 25 gives 0.25 and 12.5 gives 0.125,
		// and toPlainString keeps exponent notation out. A non-numeric string throws
		// NumberFormatException.
		BigDecimal bigDecResult = new BigDecimal(inputValue);
		return bigDecResult.divide(new BigDecimal("100")).toPlainString();
	}
}
