/*
 * Models a directed connection between two flow components. Its data sits in a four-slot array
 * (transition, label, a second text slot, logger), beside event, probability and save-point fields
 * that are reached through string property ids. parseConnection builds a connection from parsed
 * data, derives anchor points from the rotation of a target fork or source join, and drops the
 * save-point and event descriptors when the target is a condition, fork or join. getPropertyValue
 * and setPropertyValue map ids to fields, with the save point passed as its index in
 * savePointItems. reconnect and disconnect keep both endpoints' connection lists in step with
 * isConnected.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.propertydescriptor.LoggerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ConnectionModel extends BaseConnectionModel implements Comparable<ConnectionModel> {
	
	/**
	 * Property ids used to access the different data fields
	 */
	public static final String CONNECTION_LOGGER = "connection.logger";
	public static final String CONNECTION_SAVEPOINT = "connection.savePoint";
	public static final String CONNECTION_EVENT = "connection.event";
	public static final String CONNECTION_PROBABILITY = "connection.probability";

	
	/**
	 * Creates a connection from parsed connection data
	 * @param data Array of Connection Content (transition data, label data)
	 * @param from start point of connection
	 * @param to end point of connection
	 * @return the created connection
	 */
	public static ConnectionModel parseConnection(Data[] data, BaseModel from, BaseModel to) {
		// data needs transition data at index 0 and label text at index 1; any other types fail
		// these casts.
		TransitionData td = (TransitionData) data[0];
		TextData ld = (TextData) data[1];

		ConnectionModel connection = new ConnectionModel((FlowComponentModel) from, (FlowComponentModel) to);
		connection.setTransitionData(td);
		connection.setLabelData(ld);
		if(connection.getTarget() instanceof ForkComponent){
			// The rotation is multiplied by 90 and divided by 90 again, so the to point equals the
			// raw rotation value: rotation 2 (180 degrees) gives to point 2.
			int rotation =  ((Integer) ((ForkComponent) connection.getTarget()).getPropertyValue("controlComponent.rotation")) * 90;
			connection.setToPoint(rotation/90);
		}
		if(connection.getSource() instanceof JoinComponent){
			// The join's rotation in degrees picks the side the connection leaves from: 0 gives 2,
			// 90 gives 3, 180 gives 0 and 270 gives 1, which is (rotation + 2) mod 4. Any other
			// value leaves the from point at 0.
			int rotation =  ((Integer) ((JoinComponent) connection.getSource()).getPropertyValue("controlComponent.rotation")) * 90;
			int fromPoint = 0;
			if(rotation == 0){
				fromPoint = 2;
			}else if(rotation == 90){
				fromPoint = 3;
			}else if(rotation == 180){
				fromPoint = 0;
			}else if(rotation == 270){
				fromPoint = 1;
			}
			connection.setFromPoint(fromPoint);
	
		}
		// The old points start equal to the anchor points just derived.
		connection.setOldFromPoint(connection.getFromPoint());
		connection.setOldToPoint(connection.getToPoint());

		/*
		 * Connections leading into a condition, fork or join have no save point or event
		 */
		if (connection.getTarget() instanceof ConditionComponent || connection.getTarget() instanceof ForkComponent
				|| connection.getTarget() instanceof AndForkComponent
				|| connection.getTarget() instanceof JoinComponent) {
			connection.removePropertyDescriptorForCondition();
		}
		return connection;
	}
	
	/**
	 * Reads the logger settings of a hidden Log4J adapter into the connection
	 * @param hiddenAdapterElement
	 * @param connection
	 */
	public static void parseHiddenAdapter(Element hiddenAdapterElement, ConnectionModel connection) {
		// A missing element or a missing type attribute leaves the connection unchanged.
		if (hiddenAdapterElement == null) {
			return;
		}

		Attribute typeAttribute = hiddenAdapterElement.attribute("type");
		if (typeAttribute == null) {
			return;
		}

		// Handle Log4J
		if (typeAttribute.getText().equals("Log4J")) {
			// Logging is switched on before the parameters are read. Each Parameter's name decides
			// which LoggerData field receives its value, and unknown names are ignored.
			connection.getLoggerData().setEnableLogger(true);
			for (Object o : hiddenAdapterElement.element("Parameters").elements("Parameter")) {
				Element e = (Element) o;
				Element name = e.element("name");
				Element value = e.element("value");

				String n = name.getText();
				String v = value.getText();

				if ("logger".equals(n)) {
					connection.getLoggerData().setLogger(v);
				} else if ("level".equals(n)) {
					connection.getLoggerData().setLoggerLevel(v);
				} else if ("modifyMessage".equals(n)) {
					connection.getLoggerData().setLoggerModifyMessage(v);
				}
			}

			return;
		}
	}
	
	//the "event" of the connection
	private String event = "";
	//the probability if the connection is a BranchSequenceFlow
	private BigDecimal probability = BigDecimal.ZERO;
	
	//Property descriptor for the event
	protected static TextPropertyDescriptor eventDescriptor =
		    new TextPropertyDescriptor(CONNECTION_EVENT, PropertySortHelper.EVENT.getDisplayName(), true);

	static {
		eventDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
	}	
	
    //Pool of Elements which can be in the savepoint-ComboBox
    public static final List<String> savePointItems = Arrays.asList("disabled", "true", "stop", "delete");

    //Which Element of "savePointItems" is actually used
    protected String savePoint = savePointItems.get(0);
	
	public ConnectionModel(FlowComponentModel source, FlowComponentModel target){
		// Each instance needs its own logger descriptor because the descriptor is bound to this
		// connection. It is added before reconnect links the connection to its endpoints.
		LoggerPropertyDescriptor loggerPropertyDescriptor = new LoggerPropertyDescriptor(
				CONNECTION_LOGGER, PropertySortHelper.LOGGER.getDisplayName(), this);
		loggerPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		loggerPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		
		properties.add(loggerPropertyDescriptor);
	    
		reconnect(source, target);
	}
	
	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();	
		
        // Localized labels in the same order as savePointItems, so a combo index selects the
        // matching entry there.
        List<String> savePointFEItems = Arrays.asList(
        		Messages.Connection_nosavepoint,
        		Messages.Connection_saveandcontinue,
        		Messages.Connection_saveandstop,
        		Messages.Connection_delete);
        ComboBoxPropertyDescriptor savepointPropertyDescriptor = new ComboBoxPropertyDescriptor(CONNECTION_SAVEPOINT,
				PropertySortHelper.SAVE_POINT.getDisplayName(), savePointFEItems.toArray(new String[savePointItems.size()]));
		savepointPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(savepointPropertyDescriptor);
		savepointPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
				
		return descriptorList;		
	}
	
	@Override
	public ConnectionModel clone() throws CloneNotSupportedException {
		// A new logger descriptor bound to the clone is added so that the clone's property sheet
		// edits the clone, not the original.
		ConnectionModel clone = (ConnectionModel) super.clone();
		LoggerPropertyDescriptor loggerPropertyDescriptor = new LoggerPropertyDescriptor(
				CONNECTION_LOGGER, PropertySortHelper.LOGGER.getDisplayName(), clone);
		loggerPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		loggerPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		
		clone.properties.add(loggerPropertyDescriptor);
	    
		clone.savePoint = savePoint;
		// The clone gets its own copy of the original's LoggerData, so logger changes on one leave
		// the other unchanged.
		clone.getData()[3] = getLoggerData().copy();
		
		return clone;
	}
	
	public void disconnect() {
		// The isConnected guard makes repeated calls do nothing, so an endpoint's list is never
		// asked twice to remove the connection.
		if (isConnected) {
			getSource().removeConnection(this);
			getTarget().removeConnection(this);
			isConnected = false;
		}
	}
	
	/**
	 * Property method
	 * 
	 * @return the event
	 */
	private String getEvent() {
		return event;
	}

	public int getLineStyle() {
			// Always 1, whatever the connection's state.
			return 1;
	}

	public LoggerData getLoggerData() {
	    // Slot 3 holds the LoggerData created by initDataArray. setLoggerData and clone write the
	    // same slot.
	    return (LoggerData) getData()[3];
	}

	  /**
     * Property method
     * 
     * @return the probability
     */
    private BigDecimal getProbability() {
        return probability;
    }

    /**
     * Returns the value of the savePoint, logger, event or probability property
     */
    @Override
    public Object getPropertyValue(Object id) {
		if (id.equals(CONNECTION_SAVEPOINT))
			return savePointItems.lastIndexOf(getSavePoint());

		if (id.equals(CONNECTION_LOGGER))
			return getLoggerData();

		if (id.equals(CONNECTION_EVENT)) {
			return getEvent();
		} else if (id.equals(CONNECTION_PROBABILITY)) {
			// toPlainString avoids exponent notation, so 12.50 reads "12.50".
			return getProbability().toPlainString();
		}

		// Any id not handled above goes to the superclass.
		return super.getPropertyValue(id);
	}
   
    // Property methods
    public String getSavePoint() {
        return savePoint;
    }
    
    public String[] getSavePointItems() {
        return savePointItems.toArray(new String[0]);
    }
    
    public FlowComponentModel getSource() {
        return (FlowComponentModel) source;
    }

    // Property methods
    public FlowComponentModel getTarget() {
        return (FlowComponentModel) target;
    }
    
	@Override
	public Type getType() {
		return Type.CONNECTION;
	}

	@Override
	protected Data[] initDataArray() {
		// Slot order is fixed: 0 transition, 1 label, 2 text, 3 logger. getLoggerData,
		// setLoggerData, clone and parseConnection all rely on it.
		return new Data[] { new TransitionData(), new TextData(), new TextData(), new LoggerData() };
	}
	
	public boolean isLogged(){
		return getLoggerData().isEnableLogger();
	}
	  
    public void reconnect() {
        // Guarded by isConnected, so an endpoint never receives the same connection twice through
        // this method.
        if (!isConnected) {
        	getSource().addConnection(this);
            getTarget().addConnection(this);
            isConnected = true;
        }
    }

	private void setEvent(String event) {
		this.event = event;
	}

	public void setLoggerData(LoggerData loggerData) {
	    getData()[3] = loggerData;
	}

	private void setProbability(BigDecimal probability) {
		this.probability = probability;
	}

    /**
     * Updates the savePoint, logger, event or probability property
     */
	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(CONNECTION_SAVEPOINT)) {
			// value must be an Integer index from 0 to 3, e.g. 2 selects "stop". Any other index
			// makes List.get throw.
			setSavePoint(savePointItems.get((Integer) value));
		} else if (id.equals(CONNECTION_LOGGER)) {
			setLoggerData((LoggerData) value);
		} else if (id.equals(CONNECTION_EVENT)) {
			setEvent((String) value);
	    } else if (id.equals(CONNECTION_PROBABILITY)) {
			// Accepts a BigDecimal or a numeric string. A non-numeric string makes the BigDecimal
			// constructor throw, and other types leave the probability unchanged.
			if (value instanceof BigDecimal) {
				setProbability((BigDecimal) value);
			} else if (value instanceof String) {
				setProbability(new BigDecimal((String) value));
			}
	    }

		// Runs for every id, including those already handled above.
		super.setPropertyValue(id, value);
	}

    private void setSavePoint(String savePoint) {
		String sp = savePoint;
		// A null save point falls back to the first item, "disabled".
		if (sp == null)
			sp = getSavePointItems()[0];
		this.savePoint = sp;
	}

	@Override
	public int compareTo(ConnectionModel o) {
		// Every pair of connections compares equal.
		return 0;
	}
	
	private IPropertyDescriptor createSavePointsPropertyDescriptor() {
		// Builds the same save-point descriptor as initializePropertyDescriptors, so a restore
		// brings back an identical entry.
		List<String> savePointFEItems = Arrays.asList(
        		Messages.Connection_nosavepoint,
        		Messages.Connection_saveandcontinue,
        		Messages.Connection_saveandstop,
        		Messages.Connection_delete);

        ComboBoxPropertyDescriptor savepointPropertyDescriptor = new ComboBoxPropertyDescriptor(CONNECTION_SAVEPOINT,
				PropertySortHelper.SAVE_POINT.getDisplayName(), savePointFEItems.toArray(new String[savePointItems.size()]));
		savepointPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		savepointPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		return savepointPropertyDescriptor;
	}
	
	public void removePropertyDescriptorForCondition() {
		// Reversed by restorePropertyDescriptorForCondition, which adds both descriptors back.
		removePropertyDescriptor(CONNECTION_SAVEPOINT);
		removePropertyDescriptor(CONNECTION_EVENT);
	}

	public void removePropertyDescriptorBamAndLog() {
		removePropertyDescriptor(CONNECTION_LOGGER);
	}

	public void restorePropertyDescriptorForCondition() {
		// The save-point descriptor is newly built, while the event descriptor is the shared
		// static one.
		addPropertyDescriptor(createSavePointsPropertyDescriptor());
		addPropertyDescriptor(eventDescriptor);
	}

	public void restorePropertyDescriptorBamAndLog() {
		// Unlike the constructor, this sets no category or filter flags on the logger descriptor.
		addPropertyDescriptor(new LoggerPropertyDescriptor(CONNECTION_LOGGER, PropertySortHelper.LOGGER
				.getDisplayName(), this));
	}
}
