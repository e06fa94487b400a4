/*
 * Collects string constants for element names, attribute names and literal values, many of them
 * SVG vocabulary such as rect, ellipse, marker and stroke-width. One constant is a dom4j QName
 * bound to a namespace. The class has no state and no methods, so callers only read its static
 * fields. Several constants hold the same string under two names, and several names differ only in
 * case or a prefix. XML names are case-sensitive, so case variants match different names.
 */
package de.lanritro.x4frontend.data;

import org.dom4j.Namespace;
import org.dom4j.QName;

public class ProcessElement {
	
	/**
	 * A value in SVG viewBox form (min-x, min-y, width, height): a 10 by 10 box at the origin.
	 * Every coordinate in PATH_CODE lies inside this box.
	 */
	public static final String _0_0_10_10 = "0 0 10 10";

	/**
	 * ACTION, ACTION2 and ACTION3 differ in case and in a leading percent sign, so each matches a
	 * different string and they cannot be swapped.
	 */
	public static final String ACTION = "Action";

	public static final String ACTION2 = "action";

	/**
	 * The percent-prefixed values here and in HEIGHT2 and WIDTH2 never equal their plain
	 * counterparts, so a lookup with one will not find the other.
	 */
	public static final String ACTION3 = "%action";

	public static final String ACTIONID = "actionID";

	public static final String ACTIONS = "Actions";

	public static final String ADAPTER = "adapter";

	public static final String ADVANCED_MODE = "advancedMode";

	public static final String AND = "AND";

	public static final String ANNOTATION = "annotation";

	public static final String ASYNC = "async";

	public static final String AUTO = "auto";

	public static final String BAM = "BAM";

	public static final String bamAdapterFile = "BAMadapter.fa";

	public static final String BOLD = "bold";
	
	/**
	 * BREAK_ENABLED and BREAKENABLED hold the same string, so either name matches the same value.
	 */
	public static final String BREAK_ENABLED = "break-enabled";

	public static final String BREAKENABLED = "break-enabled";

	public static final String BREAKPOINT = "break-point";

	public static final String BREAKPOINTS = "Breakpoints";

	/**
	 * The OSGi manifest header that carries a bundle's version.
	 */
	public static final String BUNDLE_VERSION = "Bundle-Version";

	public static final String CASE = "Case";
	
	public static final String CASE_STATES = "States";
	
	public static final String CASE_STATE = "State";
	
	/**
	 * Same string as NAME, so a name lookup is spelled the same inside and outside a case.
	 */
	public static final String CASE_NAME = "Name";
	
	public static final String CASE_DESCRIPTION = "Description";

	public static final String CASE_CATEGORIES = "Categories";

	public static final String CASE_CATEGORY = "Category";

	public static final String CASE_GROUPS = "Groups";

	public static final String CASE_GROUP = "Group";

	public static final String CASE_FEATURES = "Features";

	public static final String CASE_FEATURE = "Feature";
	
	public static final String CASE_FEATURE_DATATYP = "Datatype";
	
    public static final String CASE_FEATURE_DEAFAULTVALUE = "DefaultValue";
    
	public static final String CHECKPATH = "checkpath";

	public static final String COLOR = "color";

	public static final String COMMA = ",";

	public static final String COMMENT = "Comment";

	public static final String COMPLEX = "complex";

	public static final String CONDITION = "condition";

	/**
	 * CONDITION2 and CONDITIONS2 are the capitalised forms of CONDITION and CONDITIONS and do not
	 * match them.
	 */
	public static final String CONDITION2 = "Condition";

	public static final String CONDITIONS = "conditions";

	public static final String CONDITIONS2 = "Conditions";
	
	public static final String CREATED = "created";

	public static final String CREATEDBY = "createdby";

	/**
	 * CUSTOM_PARAMETERS and CUSTOM_PARAMS hold the same string.
	 */
	public static final String CUSTOM_PARAMETERS = "customParameters";

	public static final String CUSTOM_PARAMS = "customParameters";

	/**
	 * CX and CY are the centre attributes of an SVG ellipse; RX and RY further down are its radii.
	 */
	public static final String CX = "cx";

	public static final String CY = "cy";

	/**
	 * The SVG path data attribute; PATH_CODE is a value written for it.
	 */
	public static final String D = "d";

	public static final String DEFS = "defs";
	
	public static final String DISABLED = "disabled";
	
    /**
     * Only the local root name of a DMN model; names from other namespaces can share it, so it is
     * paired with the namespace URI that follows.
     */
    public static final String DMN_ELEMENT = "definitions";
    
    /**
     * XML namespace matching compares the whole URI string exactly, so a document declaring any
     * other DMN namespace string will not match this one.
     */
    public static final String DMN_NAMESPACE_URI = "http://www.omg.org/spec/DMN/20151101/dmn.xsd";
    
	public static final String DOCUMENT_TYPE = "documentType";

	public static final String DOMAIN_MODEL = "DomainModel";

	public static final String ELEMENT = "Element";

	public static final String ELEMENT_ID = "elementID";

	/**
	 * Same string as ELEMENT_ID.
	 */
	public static final String ELEMENTID = "elementID";

	public static final String ELLIPSE = "ellipse";

	public static final String EMPTY = "";

	public static final String END = "end";

	public static final String ENGINE = "engine";

	public static final String ERROR = "error";

	public static final String EVENT = "event";

	public static final String EVENTTYPE = "eventtype";

	public static final String FREEFLOW = "freeFlow";

	public static final String PROBABILITY = "probability";

	public static final String EXECUTE = "Execute";

	public static final String FALSE = "false";

	public static final String FILENAME = "filename";

	public static final String FILENAME2 = "Filename";

	public static final String FILL = "fill";
	
	public static final String FILL_BACKGROUND_COLOR = "fillBackgroundColor";

	/**
	 * The font attributes take BOLD as a font-weight value and ITALIC as a font-style value.
	 */
	public static final String FONT_FAMILY = "font-family";

	public static final String FONT_SIZE = "font-size";

	public static final String FONT_STYLE = "font-style";

	public static final String FONT_WEIGHT = "font-weight";

	public static final String FROM = "From";

	public static final String FROM_POINT = "from-point";

	/**
	 * G and SVG_OBJECT both hold the SVG group element name.
	 */
	public static final String G = "g";

	public static final String GENERATENAME = "generatename";

	public static final String GET = "get";

	public static final String GRAPHICS = "Graphics";

	public static final String GROUP = "group";

	public static final String H = "h";
	
	public static final String HEIGHT = "height";

	public static final String HEIGHT2 = "%height";

	public static final String HIDDEN = "hidden";
	
	/**
	 * A dom4j QName is identified by namespace URI plus local name, so it matches an href
	 * attribute under any prefix bound to the XLink namespace. XLINK, by contrast, is the literal
	 * prefixed text and only matches that exact spelling.
	 */
	public static final QName HREF = new QName("href", new Namespace("xlink",
			"http://www.w3.org/1999/xlink"));

	public static final String ICONSIZE = "iconsize";

	public static final String ID = "id";

	public static final String IMAGE = "image";

	public static final String IN_SERVICE = "in_service";

	public static final String INNER_RECT = "InnerRect";

	public static final String INPUT = "Input";

	public static final String INPUTS = "inputs";

	/**
	 * Same string as IN_SERVICE.
	 */
	public static final String INSERVICE = "in_service";

	public static final String INSTANCE = "instance";

	public static final String ITALIC = "italic";

	public static final String IXWORKFLOW = "iXworkflow";

	public static final String JOIN_FROM = "join-from";

	public static final String JOIN_TO = "join-to";

	public static final String KEY = "key";

	public static final String LABEL = "Label";

	public static final String LANE = "lane";

	public static final String LASTUPDATE = "lastupdate";

	public static final String LASTUPDATEBY = "lastupdateby";

	public static final String LEVEL = "level";

	/**
	 * LINE and SINGLELINE both hold the SVG line element name, whose end points use X1, Y1, X2 and
	 * Y2.
	 */
	public static final String LINE = "line";

	public static final String LOG4J = "Log4J";

	public static final String log4JAdapterFile = "Log4Jadapter.fa";

	public static final String LOGGER = "logger";

	public static final String MANDATORY = "mandatory";

	public static final String MARKER = "marker";

	/**
	 * MARKER_START and MARKER_END are the properties that attach a marker to the start or end of a
	 * line. The marker itself is sized by markerWidth, markerHeight and markerUnits, anchored by
	 * refX and refY, and turned by orient.
	 */
	public static final String MARKER_START = "marker-start";

	public static final String MARKER_END = "marker-end";

	public static final String MARKER_HEIGHT = "markerHeight";

	public static final String MARKER_UNITS = "markerUnits";

	public static final String MARKER_WIDTH = "markerWidth";

	public static final String MAXAGE = "maxAge";

	public static final String METADATA = "Metadata";

	public static final String MICROSOFT_SANS_SERIF = "Microsoft Sans Serif";

	public static final String MIDDLE = "middle";

	public static final String MODIFY_MESSAGE = "modifyMessage";

	public static final String MODULE = "Module";

	/**
	 * NAME and NAME2 differ only in case.
	 */
	public static final String NAME = "Name";

	public static final String NAME2 = "name";

	public static final String NONE = "none";

	public static final String NOT = "NOT";

	public static final String OPERATION = "operation";

	public static final String OPERATOR = "operator";

	public static final String OR = "OR";

	public static final String ORIENT = "orient";

	public static final String OUTER_RECT = "OuterRect";
	
	public static final String OUTPUT = "Output";

	public static final String OUTPUTS = "outputs";

	public static final String OVERRIDE_PARAMETERS = "overrideParameters";

	/**
	 * Same string as OVERRIDE_PARAMETERS.
	 */
	public static final String OVERRIDE_PARAMS = "overrideParameters";

	public static final String OWNER = "owner";

	public static final String PARAMETER = "Parameter";

	public static final String PARAMETER_NAME = "parameterName";

	public static final String PARAMETER_VALUE = "parameterValue";
	
	public static final String PARAMETERS = "Parameters";
	
	public static final String PATH = "path";

	/**
	 * Traced: M 0 0 moves to the top left, L 10 5 draws to the middle of the right edge, L 0 10
	 * draws to the bottom left, and z closes the path. The result is a triangle pointing right
	 * inside the 10 by 10 box of the first constant. With AUTO as the orient value, SVG turns such
	 * a marker along the line direction.
	 */
	public static final String PATH_CODE = "M 0 0 L 10 5 L 0 10 z";
	
	public static final String PLACEHOLDER = "placeholder";
	
	public static final String PNG = "png";
	
	public static final String POINTS = "points";
	
	public static final String POLYGON = "polygon";
	
	public static final String POLYLINE = "polyline";

	public static final String POOL = "pool";

	public static final String BLOCK_ARROW = "blockArrow";
	
	public static final String CUSTOM_PLACEHOLDERS = "CustomPlaceholders";
	
	public static final String PORT = "Port";
	
    /**
     * The numeric code is kept as a String, as is TRANSITION_CODE, so comparisons need equals on
     * strings, not int parsing or ==.
     */
    public static final String PORT_TRANSITION = "130";
	
	public static final String PREDEFINED = "predefined";
	
	public static final String PRIORITY = "priority";

	public static final String PROCESSTITLE = "processTitle";

	public static final String PROJECTNAME = "projectname";
	
	public static final String PROPERTIES = "Properties";

	public static final String PROPERTY = "Property";

	public static final String PUT = "put";
	
	public static final String RANGE = "Range";

	public static final String RECT = "rect";

	public static final String RECURRENCE = "Recurrence";

	public static final String REF_X = "refX";

	public static final String REF_Y = "refY";

	/**
	 * REFX and REFY hold the same strings as REF_X and REF_Y.
	 */
	public static final String REFX = "refX";

	public static final String REFY = "refY";
	
	public static final String RESULT = "result";
	
	public static final String IS_CASESTATE_CONDITION = "isCaseStateCondition";
	
	public static final String RGB = "rgb";

	/**
	 * Black in the rgb(r,g,b) notation with no spaces. A value in that form starts with RGB2, and
	 * its parts are separated by COMMA.
	 */
	public static final String RGB_0_0_0 = "rgb(0,0,0)";
	
	public static final String RGB2 = "rgb(";

	public static final String ROOT = "/";

	public static final String ROTATE = "rotate";

	public static final String ROUTING = "routing";

	public static final String RX = "rx";

	public static final String RY = "ry";

	public static final String SAVEPOINT = "savepoint";

	public static final String SCHEDULED_TIME = "ScheduledTime";

	public static final String SCHEDULER = "Scheduler";

	public static final String SCHEMA_DECLARATION = "SchemaDeclaration";

	public static final String SCHEMA_TYPE = "schemaType";

	public static final String SCHEMA_URL = "schemaUrl";

	public static final String SHOWPROCESSTITLE = "showProcessTitle";

	public static final String SINGLELINE = "line";

	public static final String START = "start";

	public static final String STATE = "state";

	public static final String STATUS = "STATUS";

	public static final String STATUS2 = "status";

	public static final String STOP = "stop";

	public static final String STOP_ON_ERROR = "stopOnError";

	/**
	 * Same string as STOP_ON_ERROR.
	 */
	public static final String STOPONERROR = "stopOnError";

	public static final String STRIKEOUT = "strikeout";

	public static final String STROKE = "stroke";

	public static final String STROKE_DASHARRAY = "stroke-dasharray";

	public static final String STROKE_WIDTH = "stroke-width";

	/**
	 * The camel-case name differs from STROKE_WIDTH, the hyphenated SVG attribute, so the two are
	 * not interchangeable.
	 */
	public static final String STROKEWIDTH = "strokeWidth";

	public static final String SVG = "svg";

	public static final String SVG_ID = "SVGid";

	public static final String SVG_OBJECT = "g";

	/**
	 * Same string as SVG_ID.
	 */
	public static final String SVGID = "SVGid";

	/**
	 * Capitalised, unlike LANE, so the two match different names.
	 */
	public static final String SWIMLANE = "Lane";

	public static final String TAHOMA = "Tahoma";
	
	public static final String TB = "tb";

	/**
	 * A relative path ending in a slash, so a file name can be appended directly. Used as a file
	 * path as is, it resolves against the working directory.
	 */
	public static final String templatePath = "data/file_templates/";

	public static final String TESTPAGE = "testpage";

	public static final String TEXT = "text";

	/**
	 * Takes MIDDLE as a value to centre text on its anchor point.
	 */
	public static final String TEXT_ANCHOR = "text-anchor";

	public static final String TO = "To";

	public static final String TO_POINT = "to-point";

	/**
	 * TRANSLATE and ROTATE are function names written inside a transform value, not attributes of
	 * their own.
	 */
	public static final String TRANSFORM = "transform";

	public static final String TRANSITION = "Transition";

	public static final String TRANSITION_CODE = "101";

	public static final String TRANSITIONS = "Transitions";

	public static final String ASSOCIATION = "Association";

	public static final String TRANSLATE = "translate";
	
	public static final String TRIANGLE = "Triangle";
	
	public static final String TRUE = "true";
	
	public static final String TYPE = "type";
	
	public static final String USER_DEFINED = "UserDefined";

	/**
	 * The Java system property key whose value is the account name of the user running the JVM.
	 */
	public static final String USER_PROPERTY = "user.name";

	public static final String UNDERLINE = "underline";
	
	public static final String VALID = "valid";

	public static final String VALIDATION = "validation";

	public static final String VALUE = "value";

	public static final String VERSION = "version";

	public static final String VIEW_BOX = "viewBox";

	public static final String VISIBILITY = "visibility";
	
	public static final String W = "w";
	
	public static final String WIDTH = "width";
	
	public static final String WIDTH2 = "%width";

	public static final String WORKFLOW = "Workflow";

	public static final String WORKFLOW_ELEMENTS = "WorkflowElements";

	public static final String WRITING_MODE = "writing-mode";

	/**
	 * Same string as WRITING_MODE.
	 */
	public static final String WRITINGMODE = "writing-mode";

	public static final String WSDL = "wsdl";
	
	public static final String X = "x";
	
	public static final String X1 = "x1";

	public static final String X2 = "x2";

	public static final String XLINK = "xlink:href";

	/**
	 * The attribute that declares the xlink prefix. A document using the prefixed XLINK form needs
	 * it so the prefix resolves to a namespace.
	 */
	public static final String XMLNS_XLINK = "xmlns:xlink";

	public static final String Y = "y";

	public static final String Y1 = "y1";

	public static final String Y2 = "y2"; 
	
    public static final String HYPERLINK = "hyperlink"; 

    public static final String AS = "as"; 
	
}
