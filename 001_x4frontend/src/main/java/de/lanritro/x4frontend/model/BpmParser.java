/*
 * Builds a BpmProcessModel from a dom4j workflow document in a fixed series of passes over the
 * same SVG element. It reads the engine version, parses the process and pool, and then registers
 * components by SVG id. Components come from the Actions section, from the remaining "g" groups
 * through ComponentFactory, and from gate rectangles. Later passes attach image and text data,
 * shapes, connections, comments, routing, conditions, priorities and zoom, and each relies on the
 * components registered before it. Any exception is wrapped in a ParserException that carries the
 * version detected so far.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.component.ComponentFactory;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionKey;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.component.control.condition.VariableSource;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.BranchSequenceFlow;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.part.connection.LineRouter;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class BpmParser extends Parser
{

	/**
	 * Set by parse and read again by parseSimpleCondition, which looks up case states on it while
	 * branches are being built.
	 */
	private BpmProcessModel process;

	public BpmParser(boolean silent)
	{
		super(silent);
	}

	@Override
	public BpmProcessModel parse(Document doc, RepositoryFile file) throws ParserException
	{
		// Starts as NULL_VERSION so the ParserException still has a version when parsing fails
		// early or the root has no engine attribute.
		ProductVersion version = ProductVersion.NULL_VERSION;
		try
		{
			// Runs before any pass fills the inherited maps, because each later pass both reads
			// and writes them.
			clearMapsAndLists();
			Element workflow = doc.getRootElement();
			// A missing Graphics or svg element raises a NullPointerException here, which the
			// catch below wraps into a ParserException.
			Element svgElm = workflow.element("Graphics").element("svg");
			Attribute engine = workflow.attribute("engine");
			if(engine != null)
			{
				version = ProductVersion.getVersionFrom(engine.getText());
			}

			process = BpmProcessModel.parseProcess(doc, file);

			ShapeParser.parsePool(process, svgIdMap);

			// Actions
			Element actions = workflow.element("Actions");
			if(actions != null)
			{
				for(Object element : actions.elements("Action"))
				{
					Element action = (Element) element;
					String module = action.element("Module").getText();
					String document = null;
					// Only iXworkflow and Start actions take a document path, read from the first
					// Parameters/Parameter/value node; every other module passes null.
					if(module.equals("iXworkflow") || module.equals("Start"))
					{
						document = action.selectSingleNode("Parameters/Parameter/value").getText();
					}
					String svgId = action.attributeValue("SVGid");
					String actionId = action.attributeValue("id");
					// Every action is recorded by its id, even when no component results or it has
					// no SVGid.
					actionsMap.put(actionId, action);

					FlowComponentModel actionComponent = FlowComponentModel.parseActionComponent(action, true,
							document);
					if(actionComponent != null)
					{
						// An action component without an SVGid is not put into the map, so the
						// later SVG passes cannot reach it.
						if (svgId != null)
						{
							putComponentToMap(svgId,actionComponent);
						}
					}
				}
			}
			// components, event, regular and html
			for(Object element : svgElm.elements("g"))
			{
				Element element2 = (Element) element;
				String svgId = element2.attributeValue("id");
				String eventtype = element2.attributeValue("eventtype");

				// A group gets a new component from the factory only when findComponent returns
				// nothing for its id. That new component's Comment defaults to an empty string.
				ComponentModel component = findComponent(svgId);

				// create components that have no action
				if(component == null)
				{
					component = ComponentFactory.createComponent(svgId, true);
					if(component != null)
					{
						// create hashmap (svgId;Component)
						putComponentToMap(svgId, component);
						if(component instanceof FlowComponentModel)
							((FlowComponentModel) component).setComment(element2.attributeValue("Comment", ""));
					}
				}

				// The event type is applied to start and end events whether they came from an
				// action or from the factory.
				if(eventtype != null)
				{
					if(component instanceof StartEventComponent)
						((StartEventComponent) component).setOperation(eventtype);
					else if(component instanceof EndEventComponent)
						((EndEventComponent) component).setOperation(eventtype);
				}
			}
			// Logic Gates (ANDJOIN(AJ) and ANDFORK(AF), ...)
			for(Object element : svgElm.elements("rect"))
			{
				Element el = (Element) element;
				String svgId = el.attributeValue("id");
				ComponentModel component = null;
				// The gate kind is decided from the svg id alone; a rect with any other id
				// registers nothing, and component stays null.
				if(Type.isSvgOfType(svgId, Type.JOIN, Type.AND_JOIN))
				{
					component = AndJoinComponent.parseAndJoin(el);
					putComponentToMap(svgId, component);
				}
				else if(Type.isSvgOfType(svgId, Type.FORK, Type.AND_FORK))
				{
					component = AndForkComponent.parseAndFork(el);
					putComponentToMap(svgId, component);
				}
				else if(Type.isSvgOfType(svgId, Type.JOIN, Type.ORJOIN))
				{
					component = OrJoinComponent.parseOrJoin(el);
					putComponentToMap(svgId, component);
				}

				if(component instanceof FlowComponentModel)
					((FlowComponentModel) component).setComment(el.attributeValue("Comment", ""));
			}

			// set image, label and text data
			for(Object element : svgElm.elements("g"))
			{
				Element element2 = (Element) element;
				String svgId = element2.attributeValue("id");
				// Reads svgIdMap directly, so it must run after both registration passes. The
				// first text child becomes the label, the second becomes the text, and any further
				// ones are ignored.
				ComponentModel component = svgIdMap.get(svgId);
				if(component instanceof FlowComponentModel)
				{
					FlowComponentModel comp = (FlowComponentModel) component;
					ImageData imgData = ImageData.parseImage(element2.element("image"));
					comp.setImageData(imgData);

					List<?> elms = element2.elements("text");
					if(!elms.isEmpty())
					{
						TextData labelData = TextData.parseLabel((Element) elms.get(0), component.getDocument());
						comp.setLabelData(labelData);
					}
					if(elms.size() > 1)
					{
						TextData textData = TextData.parseLabel((Element) elms.get(1), component.getDocument());
						comp.setTextData(textData);
					}
				}
			}

			ShapeParser.parseShape(doc, svgIdMap, process);

			// save the line data, comments and routings for later use
			Map<String, Data[]> linesData = new HashMap<>();
			Map<String, String> commentMap = new HashMap<>();
			Map<String, String> routingMap = new HashMap<>();

			// connections and transitions
			for(Object element : svgElm.elements("g"))
			{
				Element element2 = (Element) element;
				String svgId = element2.attributeValue("id");
				// A comment is recorded for every group, not only for lines, and defaults to an
				// empty string.
				commentMap.put(svgId, element2.attributeValue("Comment", ""));
				if(Type.isSvgOfType(svgId, Type.CONNECTION, Type.PORT_CONNECTION))
				{
					parseConnectionData(linesData, svgId, element2);
				}
				else if(Type.isSvgOfType(svgId, Type.TRANSITION))
				{
					// Transitions without a routing attribute default to the ANGLED router's name.
					routingMap.put(svgId, element2.attributeValue("routing", LineRouter.ANGLED.getName()));
					parseTransitionData(linesData, svgId, element2);
				}
			}
			parseConnections(linesData);

			// comment
			setCommentToConnections(commentMap);

			// routing
			setRoutingTypeToTransitions(routingMap);

			// conditions
			Element transitions = workflow.element("Transitions");
			// Conditions are gathered from the Transitions section here. They are applied only at
			// the end, after hidden adapters and priority reordering.
			Map<ConditionKey, Condition> conditions = new HashMap<>();
			if(transitions != null)
			{
				for(Object tran : transitions.elements("Transition"))
				{
					Element transition = (Element) tran;
					setMetaInfoToConnections(conditions, transition);
				}
			}

			// set hidden adapter if exists
			parseHiddenAdapter();

			// order the priorities
			reorderPriorityOnPortConnections();

			// set the conditions
			setDataToConditions(conditions);
			setZoom(process);
			reassignActionIds(process);
		}
		catch(Exception e)
		{
			// Catches every exception, including runtime ones such as NullPointerException or
			// ClassCastException from missing elements.
			throw new ParserException(e, version);
		}
		return process;
	}

	@Override
	protected Branch parseBranch(Data[] data, ComponentModel from, ComponentModel to)
	{
		// The data array holds transition data at index 0 and label text at index 1, with optional
		// extra text at index 2.
		TransitionData td = (TransitionData) data[0];

		TextData ld = (TextData) data[1];

		Branch branch = new BranchSequenceFlow((FlowComponentModel) from, (FlowComponentModel) to);

		// The condition property is removed when the target is a condition, fork or AND fork, or
		// when the source is any kind of join.
		if((to instanceof ConditionComponent) || (to instanceof ForkComponent) || (to instanceof AndForkComponent))
			branch.removePropertyDescriptorForCondition();

		if((from instanceof JoinComponent) || (from instanceof AndJoinComponent) || (from instanceof OrJoinComponent))
			branch.removePropertyDescriptorForCondition();

		branch.setTransitionData(td);
		branch.setLabelData(ld);

		// A null condition or "1=1", compared case-insensitively, leaves the branch without a
		// condition.
		if(td.getConditions() != null && !td.getConditions().equalsIgnoreCase("1=1"))
		{
			try
			{
				Document conditionDocument = DocumentHelper.parseText(td.getConditions());
				List<?> conditionElements = conditionDocument.getRootElement().elements("condition");
				// Reset for each branch before its condition tree is parsed from the "complex"
				// element.
				conditionCounter = 0;
				Condition condition = parseConditionFromSvgElement(new RootOperation(),
						conditionDocument.getRootElement().element("complex"), conditionElements);
				branch.setCondition(condition);

				// When the source is a condition component, the condition is also registered in its
				// map, keyed by this branch.
				if(from instanceof ConditionComponent)
				{
					// The component's property value is cast to a map without a check, and the
					// condition is added keyed by this branch.
					Map<ConnectionModel, Condition> condMap = (Map<ConnectionModel, Condition>) ((ConditionComponent) from)
							.getPropertyValue("conditionComponent.condition");
					condMap.put(branch, condition);
				}
			}
			catch(DocumentException e)
			{
				// Malformed condition XML is logged and the branch is still returned, without a
				// condition.
				FrontEnd.getDefault().logException(e);
			}
		}

		if(data.length > 2)
		{
			TextData textData = (TextData) data[2];
			String text = textData.getText();
			// Keeps the text between the first '[' and the first ']'. For "x [abc] y",
			// substring(2,6) gives "[abc", which becomes "abc". This requires both brackets, with
			// '[' before ']'; otherwise substring throws.
			String clean = text.substring(text.indexOf("["), text.indexOf("]")).replace("[", "").replace("]", "");
			textData.setText(clean);
			branch.setTextData(textData);
		}

		return branch;
	}

	@Override
	protected Condition parseSimpleCondition(Element condition, String idElementName)
	{
		// Two formats are handled. A "condition" element takes its kind from type and its operator
		// from "operator", while any other element uses its own name and "operation". Both default
		// to "=", and "<>" is normalised to "!=".
		String elementName = condition.getName();
		String operation;
		if(elementName.equals("condition"))
		{
			elementName = condition.attributeValue("type");
			operation = condition.attributeValue("operator", "=");
		}
		else
		{
			operation = condition.attributeValue("operation", "=");
		}
		if("<>".equals(operation))
		{
			operation = "!=";
		}
		String id = condition.attributeValue(idElementName, "");
		Object value = "";
		// With "elementID" the value comes from the result attribute; otherwise it is the
		// element's trimmed text.
		if(idElementName.equals("elementID"))
		{
			value = condition.attributeValue("result", "");
		}
		else
		{
			value = condition.getTextTrim();
		}

		boolean isCaseStateCondition = false;
		if(idElementName.equals("elementID"))
		{
			isCaseStateCondition = Boolean.valueOf(condition.attributeValue("isCaseStateCondition", ""));

			String val = (String) value;
			// The first case state whose name equals the value replaces the string; with no match
			// the value stays a string.
			Optional<CaseState> opt = process.getCaseStates().stream().filter(state -> state.getName().equals(val))
					.findFirst();
			if(opt.isPresent())
			{
				value = opt.get();
			}
		}
		Source source = null;
		if(elementName.equals("Action") || elementName.equals("STATUS"))
		{
			FlowComponentModel component = null;
			// With "elementID" the component is found by its string id; with "id" the id must be
			// numeric, or parseInt throws.
			if(idElementName.equals("elementID"))
			{
				component = (FlowComponentModel) findComponent(id);
			}
			else if(idElementName.equals("id"))
			{
				component = findComponent(Integer.parseInt(id));
			}

			if(component != null)
			{
				source = new ComponentSource(component);
			}
		}
		else if(elementName.equals("Placeholder") || elementName.equals(ItemTypes.PLACEHOLDER.toString()))
		{
			// The key type comes from the "as" attribute and defaults to the STRING key type.
			Key key = Key.fromFullQualifiedName(id, condition.attributeValue("as", KeyType.STRING.getType()));
			source = new PlaceholderSource(key);
		}
		else if(elementName.equals("Variable") || elementName.equals(ItemTypes.VARIABLE.toString()))
		{
			source = new VariableSource(id);
		}
		if(source != null)
		{
			return new SimpleCondition(source, operation, value, isCaseStateCondition);
		}
		// Returns null for an unknown kind or when no component is found for an Action or STATUS
		// condition.
		return null;
	}

}
