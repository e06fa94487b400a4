/*
 * Builds a WorkflowProcessModel from a dom4j workflow document in a fixed sequence of passes over
 * shared maps. Action elements and the SVG "g" and "rect" elements become components keyed by SVG
 * id. Later "g" passes attach images, labels, comments and line data, and parseConnections turns
 * that line data into connection, branch, port connection and transition models. The Transitions
 * element then adds priorities, save points, conditions and hidden adapters. Each pass reads what
 * earlier passes stored, so the order of calls inside parse must be kept.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.component.ComponentFactory;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionData;
import de.lanritro.x4frontend.model.component.control.condition.ConditionKey;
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
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.connection.LineRouter;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.jface.dialogs.MessageDialog;
import org.xml.sax.InputSource;

/**
 * Holds the state of one parse run in its maps, so later passes can look up what earlier passes
 * built; the silent flag only decides whether the reassignment dialog is shown.
 */
public class Parser {

	/**
	 * Components keyed by SVG id, filled through putComponentToMap from Action, "g" and "rect"
	 * elements; it serves both lookups by SVG id and linear scans by action id.
	 */
	protected final Map<String, ComponentModel> svgIdMap = new HashMap<>();
	/**
	 * Raw Action elements keyed by their id attribute, read later when hidden adapter actions are
	 * attached to connections.
	 */
	protected final Map<String, Element> actionsMap = new HashMap<>();
	/**
	 * Every non-transition connection model (plain connection, branch or port connection), keyed
	 * by its SVG id.
	 */
	protected final Map<String, ConnectionModel> connections = new HashMap<>();
	protected final Map<String, TransitionModel> transitions = new HashMap<>();
	/**
	 * Maps a transition's SVG id to its From action id as a string, recorded for each Transition
	 * with an SVGid and a From action of zero or more.
	 */
	protected final Map<String, String> transitionsWithHiddenAdapters = new HashMap<>();
	/**
	 * Transition elements that carry no SVGid, keyed by their id attribute; parseHiddenAdapter
	 * searches them to step one action back from a hidden adapter.
	 */
	protected final Map<String, Element> hiddenTransitions = new HashMap<>();
	/**
	 * Save point names keyed by connection SVG id; parseHiddenAdapter later turns each name into
	 * an index.
	 */
	protected final Map<String, String> savePoints = new HashMap<>();
	/**
	 * Position within a group of pooled condition elements that share one id, so the n-th
	 * reference to a repeated id picks the n-th element; it is reset to 0 around each condition
	 * text.
	 */
	protected int conditionCounter = 0;
	/**
	 * When true, action ids are reassigned without asking the user first.
	 */
	private final boolean silent;
	private WorkflowProcessModel process;

	/**
	 * Orders SVG ids of the form "Element<n>" by their numeric suffix, so "Element2" comes before
	 * "Element10", which plain string order would reverse.
	 */
	class SVGElementComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			// Skips the seven characters of "Element", e.g. "Element12" gives 12; an id whose
			// remainder is not an integer throws NumberFormatException, which parse turns into a
			// ParserException.
			int index1 = Integer.parseInt(o1.substring("Element".length()));
			int index2 = Integer.parseInt(o2.substring("Element".length()));
			if (index1 < index2) {
				return -1;
			} else if (index1 > index2) {
				return 1;
			} else {
				return 0;
			}
		}

	}

	public Parser(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Resets the four maps that hold per-parse Transition and Action data; parse calls this before
	 * reading anything.
	 */
	protected void clearMapsAndLists() {
		transitionsWithHiddenAdapters.clear();
		hiddenTransitions.clear();
		savePoints.clear();
		actionsMap.clear();
	}

	/**
	 * Returns the first outgoing connection of the condition component whose target is the very
	 * component registered under svgIdTo (an identity comparison), or null when no branch leads
	 * there.
	 */
	private ConnectionModel findBranch(ConditionComponent condComp, String svgIdTo) {
		for (ConnectionModel connection : condComp.getSourceConnections()) {
			FlowComponentModel component = connection.getTarget();
			if (this.findComponent(svgIdTo) == component) {
				return connection;
			}
		}
		return null;
	}

	/**
	 * Linear scan over all components in HashMap iteration order, so with duplicate action ids it
	 * is not defined which match comes back; returns null when nothing matches.
	 */
	protected FlowComponentModel findComponent(int actionId) {
		for (ComponentModel comp : svgIdMap.values()) {
			if (comp instanceof FlowComponentModel && ((FlowComponentModel) comp).getActionId() == actionId) {
				return (FlowComponentModel) comp;
			}
		}
		return null;
	}

	protected ComponentModel findComponent(String svgId) {
		return svgIdMap.get(svgId);
	}

	/**
	 * The svgId names a connection leading into the condition component, not the component itself;
	 * null is returned unless that connection exists and ends at a ConditionComponent.
	 */
	private ConditionComponent findConditionComponent(String svgId) {
		ConnectionModel connection = connections.get(svgId);
		if (connection != null) {
			FlowComponentModel target = connection.getTarget();
			if (target instanceof ConditionComponent) {
				return (ConditionComponent) target;
			}
		}
		return null;
	}

	/**
	 * Resolves the SVG id of a connection for a Transition element that has none, by matching
	 * action ids on the connections' end components; the first hit in HashMap iteration order wins
	 * and null means no hit.
	 */
	protected String getSvgIdFromConnections(int from, int to) {
		for (Map.Entry<String, ConnectionModel> entry : this.connections.entrySet()) {
			String key = entry.getKey();
			ConnectionModel c = entry.getValue();
			FlowComponentModel sourceComponent = c.getSource();
			FlowComponentModel targetComponent = c.getTarget();
			int connectionSourceActionId = sourceComponent.getActionId();
			int connectionTargetActionId = targetComponent.getActionId();

			// A JoinComponent or AndJoinComponent source matches without checking from or to, and
			// an OrJoinComponent source matches on the target id alone; e.g. to=7 hits any
			// OrJoin-sourced connection ending at action 7.
			if (sourceComponent instanceof JoinComponent || sourceComponent instanceof AndJoinComponent
					|| (sourceComponent instanceof OrJoinComponent && (to == connectionTargetActionId))) {
				return key;
			}
			// Connections that enter a fork or condition component match on the source id alone;
			// when the source differs they are skipped rather than tested on both ends.
			if (targetComponent instanceof ForkComponent || targetComponent instanceof AndForkComponent
					|| targetComponent instanceof ConditionComponent) {
				if (from == connectionSourceActionId) {
					return key;
				}
				continue;
			}
			// Any other connection needs both ends to match, e.g. from=3 and to=5 only hits the
			// connection from action 3 to action 5.
			if (from == connectionSourceActionId && to == connectionTargetActionId) {
				return key;
			}
		}
		return null;
	}

	/**
	 * @param nodeName
	 * @return true if the condition is a simple condition
	 */
	private boolean isSimpleCondition(String nodeName) {
		// the "and", "or" and "not" Elements are case insensitive
		if (nodeName.equalsIgnoreCase("and") //$NON-NLS-1$
				|| nodeName.equalsIgnoreCase("or") //$NON-NLS-1$
				|| nodeName.equalsIgnoreCase("not")) { //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Any exception thrown inside, including a NullPointerException for a missing Graphics or svg
	 * element, is wrapped in a ParserException together with the engine version read so far.
	 */
	public WorkflowProcessModel parse(Document doc, RepositoryFile file) throws ParserException {
		// Declared outside the try block so the catch clause can report it; it stays NULL_VERSION
		// when the root element has no engine attribute.
		var version = ProductVersion.NULL_VERSION;
		try {
			// Must come first, because later passes read actionsMap, savePoints and the hidden
			// transition maps.
			this.clearMapsAndLists();
			Element workflow = doc.getRootElement();
			Attribute engine = workflow.attribute("engine");
			if (engine != null) {
				version = ProductVersion.getVersionFrom(engine.getText());
			}
			process = WorkflowProcessModel.parseProcess(doc, file);

			Element actions = workflow.element("Actions");
			FlowComponentModel actionComponent = null;
			if (actions != null) {
				// Every Action's element is stored by id, but a component is registered only when
				// both the parsed component and its SVGid are non-null.
				for (Object object : actions.elements("Action")) {
					Element action = (Element) object;

					String svgId = action.attributeValue("SVGid");
					String actionId = action.attributeValue("id");
					actionsMap.put(actionId, action);

					actionComponent = FlowComponentModel.parseActionComponent(action, false, null);
					if ((actionComponent != null) && (svgId != null)) {
						this.putComponentToMap(svgId, actionComponent);
					}
				}
			}
			// Graphics and its svg child are required; if either is missing, the call on null
			// throws and the parse fails.
			Element svgElm = workflow.element("Graphics").element("svg");

			// First "g" pass: components that no Action created are made from their SVG id; ids
			// for which the factory returns null stay out of svgIdMap, and a comment is set only
			// on newly created flow components.
			for (Object object : svgElm.elements("g")) {
				Element element = (Element) object;
				String svgId = element.attributeValue("id");
				ComponentModel component = this.findComponent(svgId);
				if (component == null) {
					component = ComponentFactory.createComponent(svgId, false);
					if (component != null) {
						putComponentToMap(svgId, component);
						if (component instanceof FlowComponentModel) {
							((FlowComponentModel) component)
									.setComment(element.attributeValue("Comment", ""));
						}
					}
				}
				if (component != null) {
					component.setSvgId(svgId);
				}
			}

			// Joins and forks are drawn as "rect" elements; other rects are ignored, and these
			// entries replace any component already stored under the same id.
			for (Object object : svgElm.elements("rect")) {
				Element el = (Element) object;
				String svgId = el.attributeValue("id");
				ComponentModel component = null;
				if (Type.isSvgOfType(svgId, Type.JOIN)) {
					component = JoinComponent.parseJoin(el);
					component.setSvgId(svgId);
					this.putComponentToMap(svgId, component);
				} else if (Type.isSvgOfType(svgId, Type.FORK)) {
					component = ForkComponent.parseFork(el);
					component.setSvgId(svgId);
					this.putComponentToMap(svgId, component);
				}
				if (component instanceof FlowComponentModel) {
					((FlowComponentModel) component).setComment(el.attributeValue("Comment", ""));
				}
			}

			// Second "g" pass, run once all components exist: the image and the first two "text"
			// children become image, label and text data, in that order.
			for (Object object : svgElm.elements("g")) {
				Element element = (Element) object;
				String svgId = element.attributeValue("id");
				ComponentModel component = svgIdMap.get(svgId);
				if (component instanceof FlowComponentModel) {
					FlowComponentModel comp = ((FlowComponentModel) component);
					comp.setSvgId(svgId);
					ImageData imgData = ImageData.parseImage(element.element("image"));
					comp.setImageData(imgData);

					List<?> elms = element.elements("text");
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

			// Shapes are parsed only after every component is in svgIdMap, which it receives
			// together with the process.
			ShapeParser.parseShape(doc, svgIdMap, process);
			Map<String, Data[]> linesData = new HashMap<>();
			Map<String, String> commentMap = new HashMap<>();
			Map<String, String> routingMap = new HashMap<>();

			// Third "g" pass: a comment is kept for every group, and geometry is gathered only for
			// connection, port connection and transition ids; transitions without a routing
			// attribute default to ANGLED.
			for (Object object : svgElm.elements("g")) {
				Element element = (Element) object;
				String svgId = element.attributeValue("id");
				commentMap.put(svgId, element.attributeValue("Comment", ""));
				if (Type.isSvgOfType(svgId, Type.CONNECTION, Type.PORT_CONNECTION)) {
					parseConnectionData(linesData, svgId, element);
				} else if (Type.isSvgOfType(svgId, Type.TRANSITION)) {
					routingMap.put(svgId, element.attributeValue("routing", LineRouter.ANGLED.getName()));
					parseTransitionData(linesData, svgId, element);
				}
			}

			// Connection models must exist before comments and routing types can be attached to
			// them by SVG id.
			parseConnections(linesData);
			setCommentToConnections(commentMap);
			setRoutingTypeToTransitions(routingMap);

			Map<ConditionKey, Condition> conditions = new HashMap<>();

			// Transition metadata is applied after connections exist, since it looks connections
			// up by SVG id and fills the condition map used below.
			Element transitions = workflow.element("Transitions");
			if (transitions != null) {
				for (Object object : transitions.elements("Transition")) {
					Element transition = (Element) object;
					this.setMetaInfoToConnections(conditions, transition);
				}
			}
			// Runs after the Transitions loop because it reads the save points and hidden-adapter
			// ids that loop recorded.
			parseHiddenAdapter();
			reorderPriorityOnPortConnections();
			setDataToConditions(conditions);

			setZoom(process);
			// Comes last since it may open a modal dialog, which should only appear once the model
			// is complete.
			reassignActionIds(process);

			return process;
		} catch (Exception e) {
			throw new ParserException(e, version);
		}
	}

	/**
	 * Comment entries for component groups match neither map and are ignored; connections are
	 * checked before transitions.
	 */
	protected void setCommentToConnections(Map<String, String> commentMap) {
		for (String key : commentMap.keySet()) {
			if (connections.get(key) != null) {
				connections.get(key).setComment(commentMap.get(key));
			} else if (transitions.get(key) != null) {
				transitions.get(key).setComment(commentMap.get(key));
			}
		}
	}

	/**
	 * Entries without a matching TransitionModel or routing name are skipped; other names are
	 * converted by LineRouter.getTypeForName.
	 */
	protected void setRoutingTypeToTransitions(Map<String, String> routingMap) {
		for (String key : routingMap.keySet()) {
			TransitionModel model = transitions.get(key);
			String routingTypeName = routingMap.get(key);
			if (model != null && routingTypeName != null) {
				model.setLineRouterType(LineRouter.getTypeForName(routingTypeName));
			}
		}
	}

	/**
	 * Set by reassignActionIds; it becomes true only when reassignment ran and at least one child
	 * reported a change.
	 */
	private boolean reassigned = false;

	public boolean isReassigned() {
		return this.reassigned;
	}

	/**
	 * Does nothing unless the process says it needs reassignment; in interactive mode button index
	 * 0 (Reassign) continues, and any other dialog result returns with ids and the flag untouched.
	 */
	protected void reassignActionIds(WorkflowProcessModel process) {
		List<ComponentModel> children = process.getChildren();

		if (process.needsReassign()) {

			if (!this.silent) {
				MessageDialog dialog = new MessageDialog(FrontEnd.getDefault().getActiveWorkbenchShell(),
						Messages.ReassignDialogTitle, Icons.SP_ICON.getImage(), Messages.ReassignDialogMessage,
						MessageDialog.WARNING, new String[] { Messages.ReassignDialogButtonReassign,
								Messages.ReassignDialogButtonCancel },
						0);
				int dialogResult = dialog.open();
				if (dialogResult != 0) {
					return;
				}
			}
			boolean reassign = false;
			for (ComponentModel child : children) {
				// The non-short-circuit |= makes every child get reassigned even after one has
				// already returned true.
				reassign |= process.reassignActionId(child);
			}
			this.reassigned = reassign;
		}
	}

	/**
	 * parses a condition text without resolving external entities
	 */
	private Document parseConditionText(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		// Every external entity or DTD reference is resolved to an empty input, so reading the
		// condition text never fetches outside content.
		reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return reader.read(new StringReader(text));
	}

	/**
	 * Expects data laid out as built by parseConnectionData: transition data, label, and an
	 * optional third text entry.
	 */
	protected Branch parseBranch(Data[] data, ComponentModel from, ComponentModel to) {
		TransitionData td = (TransitionData) data[0];
		TextData ld = (TextData) data[1];
		Branch branch = new Branch((FlowComponentModel) from, (FlowComponentModel) to);
		branch.setTransitionData(td);
		branch.setLabelData(ld);
		// A null condition or "1=1" in any letter case means an unconditional branch, so no
		// condition is parsed for it.
		if (td.getConditions() != null && !td.getConditions().equalsIgnoreCase("1=1")) {
			try {
				Document conditionDocument = parseConditionText(td.getConditions());
				// The root's direct "condition" children form the pool that the "complex" element
				// refers to by id.
				List<?> conditionElements = conditionDocument.getRootElement().elements("condition");
				conditionCounter = 0;
				Condition condition = parseConditionFromSvgElement(new RootOperation(),
						conditionDocument.getRootElement().element("complex"), conditionElements);
				branch.setCondition(condition);
				@SuppressWarnings("unchecked")
				Map<ConnectionModel, Condition> condMap = (Map<ConnectionModel, Condition>) ((ConditionComponent) from)
						.getPropertyValue("conditionComponent.condition");
				condMap.put(branch, condition);
			} catch (DocumentException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
		if (data.length > 2) {

			TextData textData = (TextData) data[2];
			String text = textData.getText();
			// Keeps the text between the first "[" and the first "]", e.g. "a [b1] c" gives "b1";
			// if either bracket is missing, substring throws and the whole parse fails.
			String clean = text.substring(text.indexOf("["), text.indexOf("]")).replace("[", "").replace("]", ""); //$NON-NLS-1$
			textData.setText(clean);
			branch.setTextData(textData);
		}
		return branch;
	}

	/**
	 * Entry point for the condition format inside a Transition's To element: and, or and not are
	 * found only as all-lower or all-upper names, and at most one resulting operator is added to
	 * c.
	 */
	protected Condition parseCondition(Condition c, Element parent) {
		Element and = parent.element("and") != null ? parent.element("and")
				: parent.element("AND");
		Element or = parent.element("or") != null ? parent.element("or")
				: parent.element("OR");
		Element not = parent.element("not") != null ? parent.element("not")
				: parent.element("NOT");
		// Takes the first child whose name is in SIMPLE_CONDITION_NAMES, in that list's order; the
		// parent itself counts when it already is such an element.
		Element condition = SimpleCondition.SIMPLE_CONDITION_NAMES.get().map(parent::element).filter(Objects::nonNull)
				.findFirst().orElse(null);
		if (condition == null
				&& SimpleCondition.SIMPLE_CONDITION_NAMES.get().anyMatch(parent.getName()::equals)) {
			condition = parent;
		}
		Condition oprt = parseLogicalCondition(and, or, not, condition);
		if (oprt != null) {
			c.addChild(oprt);
		}
		return c;
	}

	private Condition parseCondition(Condition c, Element parent, Element child) {
		// A simple child is parsed as its own parent, so the lookup above finds the child itself
		// as the condition.
		if (this.isSimpleCondition(child.getName())) {
			return this.parseCondition(c, child);
		}
		// Past the simple case the child's name is and, or or not, so exactly one of these three
		// is set and the condition lookup below cannot change the result.
		Element and = child.getName().equalsIgnoreCase("and")
				? child
				: null;
		Element or = child.getName().equalsIgnoreCase("or")
				? child
				: null;
		Element not = child.getName().equalsIgnoreCase("not")
				? child
				: null;
		Element condition = null;
		if (parent != null) {
			condition = SimpleCondition.SIMPLE_CONDITION_NAMES.get().map(parent::element).filter(Objects::nonNull)
					.findFirst().orElse(null);
		}
		if (parent != null && condition == null
				&& SimpleCondition.SIMPLE_CONDITION_NAMES.get().anyMatch(parent.getName()::equals)) {
			condition = parent;
		}
		Condition oprt = parseLogicalCondition(and, or, not, condition);
		// No null check is needed here because one logical element is always set, and each logical
		// element yields an operator.
		c.addChild(oprt);
		return c;
	}

	/**
	 * Same recursion as the other overload, but for branch condition text, where simple conditions
	 * are "condition" elements holding only an id into the pooled list.
	 */
	private Condition parseConditionFromSvgElement(Condition c, Element parent, Element child, List<?> conditions) {
		if (this.isSimpleCondition(child.getName())) {
			return this.parseConditionFromSvgElement(c, child, conditions);
		}
		Element and = child.getName().equalsIgnoreCase("and")
				? child
				: null;
		Element or = child.getName().equalsIgnoreCase("or")
				? child
				: null;
		Element not = child.getName().equalsIgnoreCase("not")
				? child
				: null;
		Element condition = null;
		if (parent != null) {
			condition = parent.element("condition");
		}
		if (parent != null && condition == null && parent.getName().equals("condition")) {
			condition = parent;
		}
		Condition oprt = parseOperator(and, or, not, condition, conditions);
		if (oprt != null) {
			c.addChild(oprt);
		}
		return c;
	}

	/**
	 * Entry for branch condition text: parent is the "complex" element or a nested one, and the
	 * operator found under it is added to c unless it resolves to null.
	 */
	protected Condition parseConditionFromSvgElement(Condition c, Element parent, List<?> conditions) {
		Element and = parent.element("and") != null ? parent.element("and")
				: parent.element("AND");
		Element or = parent.element("or") != null ? parent.element("or")
				: parent.element("OR");
		Element not = parent.element("not") != null ? parent.element("not")
				: parent.element("NOT");
		Element condition = parent.element("condition");
		if (condition == null && parent.getName().equals("condition")) {
			condition = parent;
		}
		Condition oprt = parseOperator(and, or, not, condition, conditions);
		if (oprt != null) {
			c.addChild(oprt);
		}
		return c;
	}

	/**
	 * parses a hidden adaptor to connections
	 */
	protected void parseHiddenAdapter() {

		// Runs after all Transition elements are read, so both the save point map and the hidden
		// adapter map are complete.
		String hiddenAdapterId;
		ConnectionModel c;

		/*
		 * Connections without a savePoint value get the default "disabled".
		 */

		for (String svgId : connections.keySet()) {
			c = connections.get(svgId);
			String savePoint = savePoints.get(svgId);
			if (savePoint == null || savePoint.isEmpty()) {
				savePoint = "disabled";
			}
			// Stores the save point as its last index in savePointItems; a name that is not in the
			// list gives -1.
			c.setPropertyValue("connection.savePoint",
					ConnectionModel.savePointItems.lastIndexOf(savePoint));
			// The From action recorded for this connection is parsed into it, and then one hidden
			// transition ending at that action is followed back to its From action; the search
			// stops after the first match.
			hiddenAdapterId = transitionsWithHiddenAdapters.get(svgId);
			if (hiddenAdapterId != null) {
				Element hiddenAdapterElement = actionsMap.get(hiddenAdapterId);
				ConnectionModel.parseHiddenAdapter(hiddenAdapterElement, c);
				for (Element hiddenTransitionElement : hiddenTransitions.values()) {
					// Hidden transitions must have To and From elements, each with an action
					// attribute, or this lookup throws.
					String toAction = hiddenTransitionElement.element("To").attributeValue("action");
					if (toAction.equals(hiddenAdapterId)) {
						hiddenAdapterId = hiddenTransitionElement.element("From").attributeValue("action");
						hiddenAdapterElement = actionsMap.get(hiddenAdapterId);
						ConnectionModel.parseHiddenAdapter(hiddenAdapterElement, c);
						break;
					}
				}
			}
		}
	}

	/**
	 * Precedence is and, then or, then not, then the simple condition; only the first non-null one
	 * is parsed.
	 */
	private Condition parseLogicalCondition(Element and, Element or, Element not, Element condition) {
		Condition oprt = null;
		if (and != null) {
			oprt = new LogicalOperation("and");
			for (Object o : and.elements()) {
				Element el = (Element) o;
				this.parseCondition(oprt, and, el);
			}
			return oprt;
		}
		if (or != null) {
			oprt = new LogicalOperation("or");
			for (Object o : or.elements()) {
				Element el = (Element) o;
				this.parseCondition(oprt, or, el);
			}
			return oprt;
		}
		if (not != null) {
			oprt = new LogicalOperation("not");
			// A not takes only its first child element; with no children, or with a placeholder
			// child, it gets an EmptyCondition instead.
			if (!not.elements().isEmpty() && not.elements("placeholder").isEmpty()) {
				Element el = (Element) not.elements().get(0);
				this.parseCondition(oprt, not, el);
			} else {
				oprt.addChild(new EmptyCondition());
			}
		} else if (condition != null) {
			// Conditions in the Transition format identify actions by numeric action id, which is
			// why "id" is passed.
			oprt = parseSimpleCondition(condition, "id");
		}
		return oprt;
	}

	/**
	 * Reads two formats: a "condition" element names its kind in "type" and its operator in
	 * "operator", while other elements use their own name and "operation"; either way the operator
	 * defaults to "=".
	 */
	protected Condition parseSimpleCondition(Element condition, String idElementName) {
		String elementName = condition.getName();
		String operation;

		if (elementName.equals("condition")) {
			elementName = condition.attributeValue("type");
			operation = condition.attributeValue("operator", "=");
		} else {
			operation = condition.attributeValue("operation", "=");
		}
		if ("<>".equals(operation)) {
			// "<>" is normalised, e.g. operator="<>" ends up as "!=".
			operation = "!=";
		}
		String id = condition.attributeValue(idElementName, "");
		String value = "";
		// With "elementID" the compared value comes from the result attribute and the action is
		// looked up by SVG id; with "id" it is the trimmed text and the action is looked up by
		// numeric action id.
		if (idElementName.equals("elementID")) {
			value = condition.attributeValue("result", "");
		} else {
			value = condition.getTextTrim();
		}
		Source source = null;
		if (elementName.equals("Action") || elementName.equals("STATUS")) {
			FlowComponentModel component = null;
			if (idElementName.equals("elementID")) {
				component = (FlowComponentModel) this.findComponent(id);
			} else if (idElementName.equals("id")) {
				// A non-numeric id throws NumberFormatException here.
				component = this.findComponent(Integer.parseInt(id));
			}
			if (component != null) {
				source = new ComponentSource(component);
			}
		} else if (elementName.equals("Placeholder")
				|| elementName.equals(ItemTypes.PLACEHOLDER.toString())) {
			// The placeholder type comes from the "as" attribute and defaults to the STRING key
			// type.
			Key key = Key.fromFullQualifiedName(id, condition.attributeValue("as", KeyType.STRING.getType()));
			source = new PlaceholderSource(key);
		} else if (elementName.equals("Variable") || elementName.equals(ItemTypes.VARIABLE.toString())) {
			source = new VariableSource(id);
		}
		if (source != null) {
			return new SimpleCondition(source, operation, value, false);
		}

		// An unknown kind, or an action that cannot be found, yields null; the entry-point callers
		// then add no child.
		return null;
	}

	/**
	 * Mirrors parseLogicalCondition for branch condition text, except that a simple condition is
	 * resolved through the pool of condition elements by its id.
	 */
	private Condition parseOperator(Element and, Element or, Element not, Element condition, List<?> conditions) {
		Condition oprt = null;
		if (and != null) {
			oprt = new LogicalOperation("and");
			for (Object obj : and.elements()) {
				Element el = (Element) obj;
				this.parseConditionFromSvgElement(oprt, and, el, conditions);
			}
			return oprt;
		}
		if (or != null) {
			oprt = new LogicalOperation("or");
			for (Object obj : or.elements()) {
				Element el = (Element) obj;
				this.parseConditionFromSvgElement(oprt, or, el, conditions);
			}
			return oprt;
		}
		if (not != null) {
			oprt = new LogicalOperation("not");
			if (!not.elements().isEmpty() && not.elements("placeholder").isEmpty()) {
				Element el = (Element) not.elements().get(0);
				this.parseConditionFromSvgElement(oprt, not, el, conditions);
			} else {
				oprt.addChild(new EmptyCondition());
			}
		} else if (condition != null) {
			String conditionID = condition.attributeValue("id");
			List<Element> matchingConditions = new ArrayList<>();
			for (Object obj : conditions) {
				Element conditionElm = (Element) obj;
				String conditionElmID = conditionElm.attributeValue("id");
				if (conditionElmID.equals(conditionID)) {
					matchingConditions.add(conditionElm);
				}
			}
			// several conditions with the same id are taken one after another
			Element matchingCondition;
			// E.g. with two pool elements of id "c1", the first reference takes index 0 and the
			// second index 1; a third gets null and is dropped, while a unique id is reused
			// without moving the counter.
			if (matchingConditions.size() == 1) {
				matchingCondition = matchingConditions.get(0);
			} else if (conditionCounter < matchingConditions.size()) {
				matchingCondition = matchingConditions.get(conditionCounter);
				conditionCounter++;
			} else {
				matchingCondition = null;
			}
			if (matchingCondition != null) {
				oprt = this.parseSimpleCondition(matchingCondition, "elementID"); //$NON-NLS-1$
			}
			return oprt;
		}
		return oprt;
	}

	/**
	 * Geometry and end points come from the polyline; a first "text" child is required, and a
	 * second one makes the array three entries long, which parseBranch and the other parsers check
	 * for.
	 */
	protected void parseConnectionData(Map<String, Data[]> linesData, String svgId, Element element) {
		Data[] data;
		TransitionData td = TransitionData.parseConnection(element.element("polyline"));
		List<?> elms = element.elements("text");
		TextData ld = TextData.parseLabel((Element) elms.get(0), null);
		if (elms.size() > 1) {
			TextData txd = TextData.parseLabel((Element) elms.get(1), null);
			data = new Data[] { td, ld, txd };
		} else {
			data = new Data[] { td, ld };
		}
		linesData.put(svgId, data);
	}

	/**
	 * Same layout as parseConnectionData, but the polyline is read as a transition.
	 */
	protected void parseTransitionData(Map<String, Data[]> linesData, String svgId, Element element) {
		Data[] data;
		TransitionData td = TransitionData.parseTransition(element.element("polyline"));
		List<?> elms = element.elements("text");
		TextData ld = TextData.parseLabel((Element) elms.get(0), null);
		if (elms.size() > 1) {
			TextData txd = TextData.parseLabel((Element) elms.get(1), null);
			data = new Data[] { td, ld, txd };
		} else {
			data = new Data[] { td, ld };
		}
		linesData.put(svgId, data);
	}

	/**
	 * Ids are sorted numerically so models are created in "Element" number order rather than
	 * HashMap order.
	 */
	protected void parseConnections(Map<String, Data[]> linesData) {
		ConnectionModel conn;
		TransitionModel trans;
		List<PortConnection> portConnections = new ArrayList<>();
		List<Branch> branches = new ArrayList<>();
		String[] key = linesData.keySet().toArray(new String[0]);
		Arrays.sort(key, new SVGElementComparator());

		for (int i = 0; i < key.length; i++) {
			String svgId = key[i];
			Data[] data = linesData.get(svgId);
			TransitionData td = (TransitionData) data[0];
			ComponentModel from = this.findComponent(td.getJoinFrom());
			ComponentModel to = this.findComponent(td.getJoinTo());
			// Transitions are built even when an end component is missing; other lines are skipped
			// unless both ends are flow components.
			if (Type.isSvgOfType(svgId, Type.TRANSITION)) {
				trans = TransitionModel.parseTransition(data, from, to);
				trans.setSvgId(svgId);
				transitions.put(svgId, trans);
			} else if (from instanceof FlowComponentModel && to instanceof FlowComponentModel) {
				// port connections only at fork/join ends, never between Xor/Or gateway pairs
				if ((from instanceof ForkComponent || from instanceof AndForkComponent
						|| to instanceof JoinComponent || to instanceof OrJoinComponent
						|| to instanceof XorJoinComponent || to instanceof AndJoinComponent)
						&& !((from instanceof XorForkComponent && to instanceof XorJoinComponent)
								|| (from instanceof OrForkComponent && to instanceof XorJoinComponent)
								|| (from instanceof XorForkComponent && to instanceof OrJoinComponent)
								|| (from instanceof OrForkComponent && to instanceof OrJoinComponent))
						&& Type.isSvgOfType(svgId, Type.PORT_CONNECTION)) {
					PortConnection portConnection = PortConnection.parsePortConnection(data, from, to);
					portConnection.setSvgId(svgId);
					connections.put(svgId, portConnection);
					portConnections.add(portConnection);
				} else {
					// Remaining connections become branches when they leave a condition component
					// or an Or or Xor fork, and plain connections otherwise.
					if ((from instanceof ConditionComponent) || (from instanceof OrForkComponent) || (from instanceof XorForkComponent)) {
						Branch branch = parseBranch(data, from, to);
						branch.setSvgId(svgId);
						connections.put(svgId, branch);
						branches.add(branch);
					} else {
						conn = ConnectionModel.parseConnection(data, from, to);
						conn.setSvgId(svgId);
						connections.put(svgId, conn);
					}
				}
			}
		}
	}

	/**
	 * Every component registration goes through here, so subclasses can intercept it.
	 */
	protected void putComponentToMap(String svgId, ComponentModel component) {
		svgIdMap.put(svgId, component);
	}

	/**
	 * Picks the fork or condition component at the source when there is one, otherwise the join at
	 * the target, and passes it to the port connection; when neither side qualifies, null is
	 * passed with isSource false.
	 */
	protected void reorderPriorityOnPortConnections() {
		for (ConnectionModel connection : connections.values()) {
			if (connection instanceof PortConnection) {
				FlowComponentModel sourceOrTarget = null;
				boolean isSource = false;
				FlowComponentModel source = connection.getSource();
				FlowComponentModel target = connection.getTarget();
				if ((source instanceof ForkComponent) || (source instanceof AndForkComponent) || (source instanceof ConditionComponent)) {
					sourceOrTarget = source;
					isSource = true;
				} else if ((target instanceof JoinComponent) || (target instanceof AndJoinComponent) || (target instanceof OrJoinComponent)) {
					sourceOrTarget = target;
					isSource = false;
				}
				((PortConnection) connection).updatePriorityCombo(sourceOrTarget, isSource);
			}
		}
	}

	/**
	 * Each key's SVG id names the connection leading into a condition component, and the branch is
	 * found by its target SVG id; existing ConditionData is reused and set back even when no
	 * branch matched.
	 */
	protected void setDataToConditions(Map<ConditionKey, Condition> conditions) {
		for (Map.Entry<ConditionKey, Condition> entry : conditions.entrySet()) {
			ConditionKey conditionKey = entry.getKey();

			ConditionComponent condComp = this.findConditionComponent(conditionKey.getSvgId());
			if (condComp != null) {
				ConnectionModel conn = this.findBranch(condComp,
						conditionKey.getBranch().getTransitionData().getJoinTo());

				ConditionData data = condComp.getConditionData();
				if (data == null) {
					data = new ConditionData();
				}
				if (conn != null) {
					data.put(conn, entry.getValue());
				}

				condComp.setConditionData(data);
			}
		}
	}

	/**
	 * Reads one Transition element, whose From defaults to action 0, and applies its To elements'
	 * conditions, priorities, probabilities and save points to the connections already built.
	 */
	public void setMetaInfoToConnections(Map<ConditionKey, Condition> conditions, Element transition) {
		String svgId = transition.attributeValue("SVGid");

		Element fromElm = transition.element("From");
		int from = 0;
		if (fromElm != null) {
			from = Integer.parseInt(fromElm.attributeValue("action"));
		}

		// A Transition with an SVGid and a From of zero or more is remembered for hidden-adapter
		// parsing; one without an SVGid is kept as a hidden transition.
		if (from >= 0 && svgId != null) {
			transitionsWithHiddenAdapters.put(svgId, String.valueOf(from));
		} else if (svgId == null) {
			hiddenTransitions.put(transition.attributeValue("id"), transition);
		}

		Element toElm;
		String toString;
		// get the To elements from the transition
		List<?> tos = transition.elements("To");

		int s = tos.size();
		for (int i = 0; i < s; i++) {

			toElm = (Element) tos.get(i);

			// get the action id of the element
			toString = toElm.attributeValue("action");

			// To elements without an action id are skipped
			if (toString != null) {
				int to = Integer.parseInt(toString);
				// Resolved only for the first To element; later To elements of the same Transition
				// reuse that SVG id.
				if (svgId == null) {
					svgId = this.getSvgIdFromConnections(from, to);
				}

				// Conditions are matched before priorities and save points, and only need the
				// connection to exist under svgId.
				this.checkCondition(conditions, toElm, svgId, from, to);
				ConnectionModel branchConnection = null;
				PortConnection portConnection = null;
				ConnectionModel conModel = connections.get(svgId);
				if (conModel != null) {
					parsePriorityFromTransition(conModel, toElm, svgId);
					FlowComponentModel fcModel = conModel.getTarget();

					// For a condition target, every outgoing branch whose target has this To
					// action, or whose priority equals the To priority (0 when absent), gets the
					// probability and save point; e.g. To action 7 with priority 2 also hits a
					// branch to action 9 with priority 2.
					if (fcModel instanceof ConditionComponent) {
						ConditionComponent forkCon = (ConditionComponent) connections.get(svgId).getTarget();
						// Alle verzweigungen der Verbindenen Fork/ConditionsComponente
						List<ConnectionModel> branchConnections = forkCon.getSourceConnections();
						for (ConnectionModel c : branchConnections) {
							TransitionData daten = (TransitionData) c.getData()[0];
							// id vom ziel also von der Action
							String joinToElement = daten.getJoinTo();
							ComponentModel component = this.findComponent(joinToElement);
							// get action id
							int componetActionId = component.getActionId();
							int actionId = Integer.parseInt(toElm.attributeValue("action"));
							// get priority at branch
							branchConnection = c;
							int priorityOfConnection = ((PortConnection) branchConnection).getPriority();
							// get priority at To Element
							int priorityOfToElement = Integer.parseInt(toElm.attributeValue("priority") == null ? "0" //$NON-NLS-1$ 
									: toElm.attributeValue("priority")); //$NON-NLS-1$
							if (!(componetActionId == actionId)) {
								if (!(priorityOfConnection == priorityOfToElement)) {
									continue;
								}
							}
							if (branchConnection instanceof BranchSequenceFlow) {
								String probability = toElm.attributeValue("probability");
								branchConnection.setPropertyValue("connection.probability",
										probability == null ? "0" : this.parseProbabilityValue(probability)); //$NON-NLS-1$
							}
							if (branchConnection != null) {
								branchConnection.getSvgId();
								String savePoint = toElm.attributeValue("savepoint");
								if (savePoint == null) {
									savePoint = "disabled";
								}
								// Save points are recorded unless the branch leads into a
								// ForkComponent that is none of the listed gateway types.
								if (svgId != null)
									if (!(branchConnection.getTarget() instanceof ForkComponent)
											|| branchConnection.getTarget() instanceof XorJoinComponent
											|| branchConnection.getTarget() instanceof OrJoinComponent
											|| branchConnection.getTarget() instanceof AndForkComponent) {
										this.savePoints.put(branchConnection.getSvgId(), savePoint);
									}
							}
						}
					}

					else if (fcModel instanceof ForkComponent) {
						ForkComponent forkCon = (ForkComponent) connections.get(svgId).getTarget();
						List<ConnectionModel> forkConnections = forkCon.getSourceConnections();
						for (ConnectionModel c : forkConnections) {
							TransitionData daten = (TransitionData) c.getData()[0];
							String joinToElement = daten.getJoinTo();
							ComponentModel component = this.findComponent(joinToElement);
							int componetActionId = component.getActionId();
							int actionId = Integer.parseInt(toElm.attributeValue("action"));
							portConnection = (PortConnection) c;
							int priorityOfPortConnection = portConnection.getPriority();

							int priorityOfToElementFromPort = Integer.parseInt(toElm.attributeValue("priority") == null ? "0" //$NON-NLS-1$ 
									: toElm.attributeValue("priority")); //$NON-NLS-1$
							if (!(componetActionId == actionId)) {
								if (!(priorityOfPortConnection == priorityOfToElementFromPort)) {
									continue;
								}
							}
							if (portConnection == null) {
								continue;
							}
							portConnection.getSvgId();
							String savePoint = toElm.attributeValue("savepoint");
							if (savePoint == null) {
								savePoint = "disabled";
							}
							if (svgId != null)
								if (!(portConnection.getTarget() instanceof JoinComponent)
										|| portConnection.getTarget() instanceof XorJoinComponent
										|| portConnection.getTarget() instanceof OrJoinComponent
										|| portConnection.getTarget() instanceof AndJoinComponent) {
									this.savePoints.put(portConnection.getSvgId(), savePoint);
								}
						}
					} else {
						String savePoint = toElm.attributeValue("savepoint");
						if (savePoint == null) {
							savePoint = "disabled";
						}
						if (svgId != null) {
							this.savePoints.put(svgId, savePoint);
						}
					}

				}
			}
		}
	}

	/**
	 * sets the zoom of the process to 100%
	 * 
	 * @param process
	 */
	protected void setZoom(WorkflowProcessModel process) {
		process.setZoomLevel(1D);
	}

	/**
	 * Only acts when the To element has a Condition child and the connection leads into a
	 * condition component; each outgoing branch's own condition text is parsed and compared by
	 * toString, and the first equal branch is kept.
	 */
	protected void checkCondition(Map<ConditionKey, Condition> conditions, Element toElm, String svgId, int from,
			int to) {
		Element condition = toElm.element("Condition");
		ConnectionModel cc = connections.get(svgId);
		if (condition != null && cc != null && cc.getTarget() instanceof ConditionComponent) {
			Condition c = this.parseCondition(new RootOperation(), condition);

			ConditionComponent conditionComponent = (ConditionComponent) cc.getTarget();
			boolean match = false;
			Branch matchingBranch = null;
			for (ConnectionModel branch : conditionComponent.getSourceConnections()) {
				String conditionString = branch.getTransitionData().getConditions();
				if (conditionString == null) {
					continue;
				}

				try {
					Document conditionDocument = parseConditionText(conditionString);
					List<?> conditionElements = conditionDocument.getRootElement().elements("condition");
					Condition c2 = parseConditionFromSvgElement(new RootOperation(),
							conditionDocument.getRootElement().element("complex"), conditionElements);
					// Reset after each branch's text, so pooled conditions with repeated ids start
					// from index 0 for the next branch.
					conditionCounter = 0;
					match = c.toString().equals(c2.toString());
					if (match) {
						matchingBranch = (Branch) branch;
						break;
					}
				} catch (DocumentException e) {
					FrontEnd.getDefault().logException(e);
				}
			}
			if (matchingBranch != null) {
				// The key records both action ids, the connection's SVG id and the matched branch;
				// the To element's event attribute is copied to that branch, "" when absent.
				conditions.put(new ConditionKey(from, to, svgId, matchingBranch), c);
				String event = toElm.attributeValue("event");
				matchingBranch.setPropertyValue("connection.event", event == null ? "" : event); //$NON-NLS-1$
			}
		}
	}

	private BigDecimal parseProbabilityValue(String inputValue) {
		BigDecimal result;
		try {
			// scales the value by 100
			result = new BigDecimal(inputValue).multiply(new BigDecimal(BigInteger.ONE, -2));
		} catch (NumberFormatException e) {
			result = BigDecimal.ZERO;
		}
		return result;
	}

	/**
	 * For a join-type source, each incoming connection gets its priority from the Port child whose
	 * text equals its source action id, e.g. <Port id="2">14</Port> gives the connection from
	 * action 14 priority 2; empty text or id counts as 0.
	 */
	protected void parsePriorityFromTransition(ConnectionModel conModel, Element toElm, String svgId) {
		FlowComponentModel fcModel;
		fcModel = conModel.getSource();
		if (fcModel instanceof JoinComponent || fcModel instanceof AndJoinComponent
				|| fcModel instanceof OrJoinComponent || fcModel instanceof XorJoinComponent) {
			FlowComponentModel joinCon = connections.get(svgId).getSource();
			ArrayList<ConnectionModel> joinConnections = new ArrayList<>(joinCon.getTargetConnections());
			for (ConnectionModel conn : joinConnections) {
				TransitionData daten = (TransitionData) conn.getData()[0];
				String joinFromElement = daten.getJoinFrom();
				ComponentModel component = this.findComponent(joinFromElement);
				int componetActionId = component.getActionId();
				for (Object port : toElm.elements("Port")) {
					int actionId = Integer.parseInt(((Element) port).getText().isEmpty() ? "0" //$NON-NLS-1$
							: ((Element) port).getText());
					if (componetActionId == actionId) {
						String priority = ((Element) port).attributeValue("id").isEmpty() ? "0" //$NON-NLS-1$
								: ((Element) port).attributeValue("id");
						((PortConnection) conn).setPriority(Integer.parseInt(priority));
						break;
					}
				}
			}
		}
		// For a fork, gateway or condition target, priorities go to the outgoing connections
		// through readPriority.
		fcModel = conModel.getTarget();
		if (fcModel instanceof ConditionComponent || fcModel instanceof ForkComponent
				|| fcModel instanceof AndForkComponent
				|| fcModel instanceof OrForkComponent
				|| fcModel instanceof XorForkComponent) {
			FlowComponentModel forkCon = connections.get(svgId).getTarget();
			ArrayList<ConnectionModel> forkConnections = new ArrayList<>(forkCon.getSourceConnections());
			this.readPriority(toElm, forkConnections);
		}

	}

	/**
	 * Gives the To priority (0 when absent or empty) to each outgoing connection whose target has
	 * the To action id.
	 */
	private void readPriority(Element toElm, List<ConnectionModel> forkConnections) {
		for (ConnectionModel c : forkConnections) {
			TransitionData daten = (TransitionData) c.getData()[0];
			String joinToElement = daten.getJoinTo();
			ComponentModel component = this.findComponent(joinToElement);

			// A nested fork is searched through its own outgoing connections instead, and the
			// break then leaves the remaining connections at this level unchecked.
			if (component instanceof ForkComponent) {
				readPriority(toElm, new ArrayList<>(((FlowComponentModel) component).getSourceConnections()));
				break;
			} else {
				int componetActionId = component.getActionId();
				int actionId = Integer.parseInt(toElm.attributeValue("action"));
				if (componetActionId == actionId) {
					PortConnection portConnection = (PortConnection) c;
					int priority = 0;
					if (toElm.attributeValue("priority") != null && !toElm.attributeValue("priority").isEmpty()) { //$NON-NLS-1$
						priority = Integer.parseInt(toElm.attributeValue("priority")); //$NON-NLS-1$
					}
					portConnection.setPriority(priority);
				}
			}
		}
	}

}
