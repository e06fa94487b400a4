/*
 * Abstract model for a process-flow node that is drawn as an icon with a label and linked to other
 * nodes by connections. parseActionComponent builds a node from an action XML element through
 * ComponentFactory, then lets the subclass claim its own parameters through isComponentParamsId
 * and setComponentParam, leaving the rest in the generic ParametersData. Image geometry, text and
 * parameters sit in the inherited data array at the fixed indexes set by initDataArray. Connection
 * lists, debug state and a label that follows the document file name are kept here and announced
 * through firePropertyChange, and createSvgComponent and createSvgAction export the node as SVG
 * elements.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.data.ParametersData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.propertydescriptor.FileSelectionDialogPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.IntegerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = {ProcessType.WRF})
public abstract class FlowComponentModel extends ComponentModel implements ComponentWithActionID {

    // Property ids used both as property-sheet keys and as event names in firePropertyChange, so
    // listeners and getPropertyValue/setPropertyValue must use the same strings.
    public static final String COMMENT_PROP = "component.comment";

    public static final String SOURCE_CONNECTIONS_PROP = "component.sourceConnections";

    public static final String TARGET_CONNECTIONS_PROP = "component.targetConnections";

    public static final String DEBUG_MARKING_PROP = "component.debugmarking";

    public static final String DEBUG_MODE_PROP = "component.debugmode";

    public static final String STEP_INTO_PROP = "component.stepinto";

    public static final String ACTION_ID_PROP = "component.actionid";

    public static final String COMPONENT = "component.component";

    // Integer.MIN_VALUE is the "no id assigned yet" marker: getTreeLabel then omits the "#id"
    // prefix and the action id label provider shows "Undetermined".
    private int                actionId        = Integer.MIN_VALUE;

    private boolean            debugMode;

    private String             module;

    private String             comment;

    // muss wie die document eigenschaft Protected
    protected int              maxSourceConnections;

    // muss wie die document eigenschaft Protected
    protected int              maxTargetConnections;

    // Figure currently marking this node while debugging; setDebugMarking moves the previous value
    // into oldDebugMarking before replacing it.
    private Figure             debugMarking;

    private Figure             oldDebugMarking;

    // Kept in insertion order, except that a PortConnection with a nonzero priority no larger than
    // the list size is inserted at index priority.
    private List<ConnectionModel> sourceConnections = new ArrayList<ConnectionModel>();

    private List<ConnectionModel> targetConnections = new ArrayList<ConnectionModel>();

    private Icons[]            defaultIcons;

    private Icons[]            customIcons;

    private boolean			   stepInto;

    // Created in initializePropertyDescriptors and kept in a protected field so subclasses can
    // adjust it after the list has been built.
    protected IntegerPropertyDescriptor actionIdDescriptor;

    protected abstract void initIcons();

    protected abstract void updateIcons(String document);

    // call from parseActionComponent

    abstract public String getComponentParamName(String parameter);
    abstract public String getComponentParamValue(String parameter);
    abstract protected void setComponentParam(String param , String value);
    // Decides which raw parameters parseActionComponent routes to setComponentParam and removes
    // from the generic ParametersData.
    abstract protected boolean isComponentParamsId(String param);
    abstract public String[] getParametersName();

    // Connection limits start unlimited and subclass constructor bodies, which run after this one,
    // may lower them; initIcons must run before updateIcons because an updateIcons implementation
    // may read getDefaultIcons.
    protected FlowComponentModel() {
        document = "";
        comment = "";
        debugMarking = null;
        maxSourceConnections = Integer.MAX_VALUE;
        maxTargetConnections = Integer.MAX_VALUE;
        initIcons();
        updateIcons(null);
    }

	public static FlowComponentModel parseActionComponent(Element action, boolean bpmComponent, String document) {
    	// Module and Name pick the concrete class in ComponentFactory; the id attribute must be a
    	// decimal integer or Integer.parseInt below throws NumberFormatException.
    	String module = action.element("Module").getText().intern();
    	String actionId = action.attributeValue("id").intern();
    	String name = action.element("Name").getText().intern();
        ComponentModel actionComp = ComponentFactory.createComponent(module, name, document, bpmComponent, false);
        FlowComponentModel actionComponent = (FlowComponentModel)actionComp;

        // The factory result is cast before this check, so a null result passes the cast and
        // returns null here.
        if (actionComponent == null)
        	return null;

    	String actionComment = action.element("Comment").getText();
    	actionComponent.setModule(module);
    	actionComponent.setActionId(Integer.parseInt( actionId ));
    	actionComponent.setComment(actionComment);

    	// Parameters the subclass recognizes are applied to it and dropped, so only unrecognized
    	// ones remain in the ParametersData stored in slot 3.
    	ParametersData pd = ParametersData.parseParameters(action.element("Parameters"));
    	List<Parameter> rp = new ArrayList<Parameter>();
		for (Parameter p : pd.getParameters()) {
			if (actionComponent.isComponentParamsId(p.getName())) {
				actionComponent.setComponentParam(p.getName(), p.getValue());
				rp.add(p);
			}
		}
		// Removal is deferred to this second loop so the loop above never changes the collection
		// it iterates.
		for (Parameter p : rp) {
			pd.removeParameter(p);
		}
		actionComponent.setParametersData(pd);

    	return actionComponent;
    }

    public Icons[] getCustomIcons() {
        return customIcons;
    }

    public void setCustomIcons(Icons[] customIcons) {
        this.customIcons = customIcons;
    }

    public Icons[] getDefaultIcons() {
        return defaultIcons;
    }

    public void setDefaultIcons(Icons[] defaultIcons) {
        this.defaultIcons = defaultIcons;
    }

    // True when ProjectRepository resolves the given file name to a project path, i.e. the
    // returned Optional is present.
    public boolean fileOfComponentExist(String fileName){
    	return ProjectRepository.INSTANCE.queryProjectPath(fileName).isPresent();
    }

    // Only the source branch is taken when this node is both source and target, so a self-loop
    // lands in the source list alone; a connection touching neither end is ignored and fires no
    // event.
    public void addConnection(ConnectionModel conn) {
        if (this == conn.getSource()) {
            addConnectionToSourceList(conn);
            firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
        } else if (this == conn.getTarget()) {
            addConnectionToTargetList(conn);
            firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
        }
    }

    private void addConnectionToSourceList(ConnectionModel conn) {
        if (conn instanceof PortConnection) {
            int priority = ((PortConnection) conn).getPriority();
            // Priority 0 means append; for example with two entries, priority 1 inserts at index 1
            // and priority 2 equals the size and appends at the end.
            if ((priority != 0) && (priority <= sourceConnections.size()))
                sourceConnections.add(priority, conn);
            else
                sourceConnections.add(conn);
        } else {
            sourceConnections.add(conn);
        }
    }

    // Only the debug marking figure is shown or hidden; the node itself is not affected.
    public void setVisible(boolean visable){

        if(debugMarking != null)
            debugMarking.setVisible(visable);

    }

    private void addConnectionToTargetList(ConnectionModel conn) {
        if (conn instanceof PortConnection) {
            int priority = ((PortConnection) conn).getPriority();
            if ((priority != 0) && (priority <= targetConnections.size()))
                targetConnections.add(priority, conn);
            else
                targetConnections.add(conn);
        } else {
            targetConnections.add(conn);
        }
    }

    @Override
    public FlowComponentModel clone() throws CloneNotSupportedException {
        // Fresh connection lists keep the copy from sharing connections with the original, and
        // debug marking and debug mode are reset so the copy starts undebugged.
        FlowComponentModel clone = (FlowComponentModel) super.clone();
        clone.actionId = actionId;
        clone.comment = comment;
        clone.module = module;
        clone.maxSourceConnections = maxSourceConnections;
        clone.maxTargetConnections = maxTargetConnections;
        clone.icon_large = icon_large;
        clone.icon_normal = icon_normal;
        clone.icon_small = icon_small;
        clone.icon_tiny = icon_tiny;
        clone.sourceConnections = new ArrayList<ConnectionModel>();
        clone.targetConnections = new ArrayList<ConnectionModel>();
        clone.document = document;
        clone.debugMarking = null;
        clone.setDebugMode(false);
        // getCopy gives the clone its own Point, so moving one node later does not move the other.
        clone.setLocation(this.getLocation().getCopy());
        return clone;
    }

    protected FileSelectionDialogPropertyDescriptor createFileSelectionPropertyDescriptor() {
        FileSelectionDialogPropertyDescriptor fileSelectionDialogPropertyDescriptor = new FileSelectionDialogPropertyDescriptor(
                "component.document", PropertySortHelper.DOCUMENT.getDisplayName(), NLS.bind(Messages.Component_choose,
                        getType().getName()), FileFilter.getFileFilter(getType()), new FileNameValidator());
        fileSelectionDialogPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        return fileSelectionDialogPropertyDescriptor;
    }

    // Builds the icon group, turns off async image loading, and appends the label element whose id
    // is derived from the group id, e.g. "action3Element" becomes "action3Label"; replace changes
    // every "Element" occurrence.
    public Element createSvgAction(String svgActionID, String document) {
        Element svgAction = createSvgComponent( svgActionID );
        Element image = svgAction.element( "image" );
        image.addAttribute( "async", "false" );

        TextData labelData = getLabelData();
        Element text = labelData.asElement( document );
        text.addAttribute( "id", svgActionID.replace( "Element", "Label" ) );
        svgAction.add( text );

        return svgAction;
    }

    public Element createSvgComponent(String svgActionID) {
        Element svgAction = DocumentHelper.createElement( "g" );
        svgAction.addAttribute( "id", svgActionID );
        svgAction.addAttribute( "fill", "none" );

        // Image position comes from the model location; width and height start from the model size
        // and are then replaced by the decorated icon bounds.
        Element image = svgAction.addElement( "image" );
        image.addAttribute( "x", String.valueOf( getLocation().x ) );
        image.addAttribute( "y", String.valueOf( getLocation().y ) );

        // Breite und Höhe aus dem tatsächlich verwendeten (dekorierten) Icon übernehmen
        int width = getSize().width;
        int height = getSize().height;
        // The parent's configured icon size selects which icon variant is exported, see getIcon.
        int iconSize = this.getParent().getIconSize();

        Icons icon = getIcon( iconSize );

        Image img = decorateImage(icon.getImage());

        Rectangle bounds = img.getBounds();

        if (bounds != null) {
            width = bounds.width;
            height = bounds.height;
        }

        image.addAttribute( "width", String.valueOf(width));
        image.addAttribute( "height", String.valueOf(height));
        image.addAttribute( "xlink:href", icon.getName());
        return svgAction;
    }

    // Thresholds on the requested size: 24 or less gives tiny, 25–31 small, 32–47 normal, 48 and
    // above large.
    private Icons getIcon(int size) {
        if( size <= 24) {
            return icon_tiny;
        }

        if ( size < 32 ) {
            return icon_small;
        }

        if ( size < 48 ) {
            return icon_normal;
        }

        return icon_large;

    }

    @Override
    public int getActionId() {
        return actionId;
    }

    public String getComment() {
        return comment;
    }

    public Figure getDebugMarking() {
        return debugMarking;
    }

    /**
     * gibt den Dokument-Pfad ohne / am anfang zurück
     */
    public String getDocumentForSerializer() {
        // MUSS immer ohne / zurückgegeben werden !!
        String doc = (String) this.getPropertyValue( "component.document" );
        // For example "/proc/order.wrf" becomes "proc/order.wrf"; only one leading slash is
        // removed.
        return doc.startsWith( "/" ) ? doc.substring( 1 ) : doc;
    }

    protected ImageData getImageData() {
        // Slot 0 of the data array from initDataArray holds the ImageData that stores location and
        // size.
        return (ImageData) getData()[0];
    }

    @Override
    protected Point getLocation() {
        return this.getImageData().getLocation();
    }

    public int getMaxSourceConnections() {
        return maxSourceConnections;
    }

    public int getMaxTargetConnections() {
        return maxTargetConnections;
    }

    public Figure getOldDebugMarking() {
        return oldDebugMarking;
    }

    public ParametersData getParametersData() {
        // Slot 3 holds the parameters not claimed by the subclass, as left by
        // parseActionComponent.
        return (ParametersData) getData()[3];
    }

    @Override
    public Object getPropertyValue(Object propertyId) {
        if (COMMENT_PROP.equals(propertyId))
            return getComment();
        // Returned boxed as Integer, which is the type the action id label provider checks for.
        if (ACTION_ID_PROP.equals(propertyId))
            return getActionId();
        return super.getPropertyValue(propertyId);
    }

    @Override
    protected Dimension getSize() {
        return this.getImageData().getSize();
    }

    public List<ConnectionModel> getSourceConnections() {
        return sourceConnections;
    }

    public List<ConnectionModel> getTargetConnections() {
        return targetConnections;
    }

    public TextData getTextData() {
        // Slot 2 holds this TextData; slot 1 is not read by any accessor here.
        return (TextData) getData()[2];
    }

    @Override
    public String getTreeLabel() {
        String treeLabel = "";
        // Example: id 7 and label "Customer order approval step" (28 chars) give "#7 \"Customer
        // order appr...\""; labels over 20 chars keep 17 chars plus "...", and without an id the
        // result begins with a space.
        if (actionId != Integer.MIN_VALUE) {
            treeLabel += "#" + actionId;
        }

        String shortText = getLabel().length() > 20 ? getLabel().substring(0, 17) + "..." : getLabel();
        treeLabel += " \"" + shortText + "\"";
        return treeLabel;
    }

    // Sets the default label font (black Tahoma 8), then derives the label text from the document
    // path or, without a document, from the node type.
    public void init() {
        TextData labelData = new TextData();
        labelData.setFontColor(UIConstants.RGB_BLACK);
        labelData.setFontFamily("Tahoma");
        labelData.setFontSize(8);
        setLabelData(labelData);

        String documentName = "";
        String doc  = (String) this.getPropertyValue("component.document");
        if (doc == null || doc.isEmpty()) {

        	if(this.getType().equals(Type.EVENT)) {

        		// EVENT nodes are cast to IntermediateEventComponent and END nodes to
        		// EndEventComponent to use their operation's display name; if no event type
        		// matches, the label is left unchanged.
        		IntermediateEventTypes type = IntermediateEventTypes.getEventType(((IntermediateEventComponent)(this)).getOperation());
            	if(type != null)
            		setLabel(type.getFeName());

        	}else if(this.getType().equals(Type.END)){

        		EndEventTypes type = EndEventTypes.getEventType(((EndEventComponent)(this)).getOperation());
            	if(type != null)
            		setLabel(type.getFeName());

        	}else setLabel(getType().getName());

        } else {
            // The label becomes the last path segment, e.g. "proc/sub/Order.wrf" gives
            // "Order.wrf".
            String[] documentPath = doc.split("\\/");
            documentName = documentPath[documentPath.length - 1];
            setLabel(documentName);
        }

    }

    @Override
    protected Data[] initDataArray() {
        // Fixed slot layout relied on by the index-based getters and setters: 0 image, 1 and 2
        // text, 3 parameters.
        return new Data[] { new ImageData(), new TextData(), new TextData(), new ParametersData() };
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    // Mirrors addConnection: the source side wins when this node is both ends, and the event is
    // fired even if the connection was not in the list.
    public void removeConnection(ConnectionModel conn) {
        if (conn.getSource() == this) {
            sourceConnections.remove(conn);
            firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
        } else if (conn.getTarget() == this) {
            targetConnections.remove(conn);
            firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
        }
    }

    @Override
    public void setActionId(int aId) {
        actionId = aId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // The event fires only when the new marking differs by Objects.equals from the previous one,
    // with that previous marking as the old value.
    public void setDebugMarking(Figure debugMarking) {
        setOldDebugMarking(getDebugMarking());
        this.debugMarking = debugMarking;
        if (!Objects.equals(debugMarking, getOldDebugMarking()))
            firePropertyChange(DEBUG_MARKING_PROP, getOldDebugMarking(), debugMarking);
    }

    public void setDebugMode(boolean debugMode) {
        boolean oldMode = this.debugMode;
        this.debugMode = debugMode;
        // Old and new mode are passed to the event so listeners can tell the transition.
        firePropertyChange(DEBUG_MODE_PROP, oldMode, debugMode);
    }

    public void setStepInto(boolean stepInto) {
        boolean oldMode = this.stepInto;
        this.stepInto = stepInto;
        firePropertyChange(STEP_INTO_PROP, oldMode, stepInto);
    }

    public void setImageData(ImageData imageData) {
        getData()[0] = imageData;
    }

    @Override
    public void setLocation(Point location) {
        this.getImageData().setLocation(location);
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOldDebugMarking(Figure oldDebugMarking) {
        this.oldDebugMarking = oldDebugMarking;
    }

    public void setParametersData(ParametersData pd) {
        getData()[3] = pd;
    }

    @Override
    protected void setDocument(String document) {
        // The current document is read before super.setDocument replaces it, so doc is the old
        // path used for the comparison below.
        String doc =  (String)getPropertyValue("component.document");
        super.setDocument(document);

            String oldFileName = new Path(doc).lastSegment();
            oldFileName = oldFileName == null ? "" : oldFileName;
            // The label follows the file name only when it still equals the old file name or the
            // type name (case-insensitive), so a label the user typed is kept; an empty new
            // document falls back to the type name.
            if (oldFileName.equalsIgnoreCase(getLabel()) || this.getType().getName().equalsIgnoreCase(this.getLabel())) {
                String label = null;
                if (document.isEmpty())
                    label = this.getType().getName();
                else
                    label = new Path(document).lastSegment();
                setLabel(label);
            }
    }


    @Override
    public void setPropertyValue(Object propertyId, Object value) {
        if (COMMENT_PROP.equals(propertyId))
            setComment((String) value);
        else if ("component.document".equals(propertyId)) {
            // Same label rule as setDocument, but the old name comes from getDocument and the
            // label is updated before super.setPropertyValue stores the new value; e.g. label
            // "Order.wrf" with new value "a/Invoice.wrf" becomes "Invoice.wrf".
            String oldFileName = new Path(getDocument()).lastSegment();
            // lastSegment returns null for a path with no segments, which is treated as an empty
            // old file name.
            oldFileName = oldFileName == null ? "" : oldFileName;
            String oldLabel = getLabel();
            if (oldFileName.equalsIgnoreCase(oldLabel) || this.getType().getName().equalsIgnoreCase(oldLabel)) {
                String label = null;
                if ("".equals(value)) {
                    label = this.getType().getName();
                } else {
                    label = new Path(value.toString()).lastSegment();
                }
                setLabel(label);
            }
        }
        super.setPropertyValue(propertyId, value);
    }

    @Override
    protected void setSize(Dimension size) {
        this.getImageData().setSize(size);
    }

    public void setSourceConnections(List<ConnectionModel> sourceConnections) {
        this.sourceConnections = sourceConnections;
    }

    public void setTargetConnections(List<ConnectionModel> targetConnections) {
        this.targetConnections = targetConnections;
    }

    public void setTextData(TextData textData) {
        getData()[2] = textData;
    }

    protected void setIcons(Icons[] icons) {
        // Each null entry falls back to the default icon at the same index; the fourth (tiny) icon
        // is touched only when the array has more than three entries, otherwise icon_tiny keeps
        // its previous value.
        Icons[] defaultIcons = getDefaultIcons();
        if (icons[0] == null)
            icon_large = defaultIcons[0];
        else
            icon_large = icons[0];

        if (icons[1] == null)
            icon_normal = defaultIcons[1];
        else
            icon_normal = icons[1];

        if (icons[2] == null)
            icon_small = defaultIcons[2];
        else
            icon_small = icons[2];

        if (icons.length > 3) {
           if (icons[3] == null)
               icon_tiny = defaultIcons[3];
           else
               icon_tiny = icons[3];
        }

    }

	public boolean isStepInto() {
		return stepInto;
	}

	public boolean isEditableLabel() {
		return true;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {

		List<IPropertyDescriptor> list = super.initializePropertyDescriptors();
		actionIdDescriptor = new IntegerPropertyDescriptor(ACTION_ID_PROP, PropertySortHelper.ACTION_ID.getDisplayName(), false);
		actionIdDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        // The action id cannot be edited to a negative value and is shown only among advanced
        // properties.
        actionIdDescriptor.setNegativeEnabled(false);
		actionIdDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		actionIdDescriptor.setLabelProvider(new LabelProvider() {

             @Override
             public String getText(Object element) {

                 if (element instanceof Integer) {
                	 int id = (int)element;
                     // The MIN_VALUE sentinel for an unassigned id is shown as "Undetermined"
                     // instead of its number.
                     if (id == Integer.MIN_VALUE) {
                         return "Undetermined";
                     }
                     return Integer.toString(id);
                 }

                 return super.getText(element);
              }
         }
);
		list.add(actionIdDescriptor);
		return list;
	}
}
