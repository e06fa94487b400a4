/*
 * Models a connection between flow components whose priority orders the branches leaving a
 * fork-like component or entering a join-like one. Priorities among siblings run from 1 to n. When
 * a connection is created, moved, removed or edited, the affected endpoint's sibling list is
 * sorted and renumbered, and each sibling's text data is set to its number. The property sheet
 * shows the priority as a combo box with entries "1" to "n", indexed from zero. The number is
 * written to SVG in brackets and read back with the brackets stripped.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Collections;
import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class PortConnection extends ConnectionModel{
	/**
	 * Key shared by the combo descriptor, getPropertyValue/setPropertyValue and the change events
	 * fired during renumbering.
	 */
	public static final String CONNECTION_PRIORITY = "branch.priority";
	
	/**
	 * Replaced by a new descriptor each time the combo is rebuilt, so it always matches the
	 * current sibling count.
	 */
	private CustomComboBoxPropertyDescriptor priorityDescriptor;
	
	/**
	 * Creates a port connection from parsed data. An optional third entry
	 * holds the priority text; without it the priority is initialized.
	 */
	public static PortConnection parsePortConnection(Data[] copyOfData, BaseModel source, BaseModel target) {
		// Expects transition data at index 0 and label text at index 1; a third entry, when
		// present, is the priority text.
		TransitionData td = (TransitionData)copyOfData[0];
		TextData ld = (TextData)copyOfData[1];

		PortConnection connection = new PortConnection((FlowComponentModel)source, (FlowComponentModel)target);
		connection.setTransitionData(td);
		connection.setLabelData(ld);
		
		// With Priority
		if(copyOfData.length > 2){
			TextData textData = (TextData)copyOfData[2];
			// Strips the brackets added by getMetaInfoString, so "[2]" becomes "2".
			String clean = textData.getText().replace("[", "").replace("]", "");
			textData.setText(clean);
			connection.setTextData(textData);
		}else{
			// Without Priority
			connection.initPriority();
		}
		
		// Connections into a JoinComponent lose the condition-related property descriptors;
		// fork-to-join connections also lose the BAM and log descriptors.
		if(target instanceof JoinComponent){
			connection.removePropertieForConnectionToJoin();
		}
		
		if(source instanceof ForkComponent && target instanceof JoinComponent){
			connection.removePropertieForConnectionFromForkToJoin();
			
		}
		
		return connection;
	}
	/**
	 * Zero means no position has been assigned yet; compareTo sorts such connections after
	 * numbered ones.
	 */
	private int priority = 0; // for fork or join.
	
	public PortConnection(FlowComponentModel source, FlowComponentModel target) {
		super(source, target);
		
		// Appends the new connection at the end of its fork's or join's numbering and rebuilds the
		// siblings' combo entries.
		initPriority();
	}
	
	@Override
	public PortConnection clone() throws CloneNotSupportedException {
		PortConnection clone = (PortConnection) super.clone();
		// Goes through setPriority, so the siblings of the clone's endpoints are renumbered as
		// well.
		clone.setPriority(getPriority());
		return clone;
	}
	
	@Override
	public int compareTo(ConnectionModel o) {
		int result = 0; 
		
		if(o instanceof PortConnection){
			PortConnection pc = (PortConnection)o;
			
			// Priority 0 on this side always sorts later. Otherwise the lower number comes first,
			// e.g. 1 against 3 gives -1. Equal numbers also give -1.
			if(getPriority() == 0){
				result = 1;
			} else if(pc.getPriority() == 0){
				result = -1;
			} else if(getPriority() < pc.getPriority()){
				result = -1;
			} else if(getPriority() > pc.getPriority()){
				result = 1;
			}else{
				result = -1;
			}
			
			return result;
		}		
		
		return super.compareTo(o);
	}
	

	@Override
	public Element createSvgConnection(String svgTransID, PointList pointList, String joinFrom, String joinTo, String conditions) {
		Element svgAction = super.createSvgConnection(svgTransID, pointList, joinFrom, joinTo, conditions);
		
		//FLOW LABEL
		String prioTxt = getTextData().getText();
		if(prioTxt != null && !prioTxt.isEmpty()){
			Element text = svgAction.addElement("text");
			// For example, "t1Element" gives the label id "t1Label*".
			text.addAttribute("id", svgTransID.replace("Element", "Label") + "*");
			text.addAttribute("x", String.valueOf( getTextData().getLocation().x ));
			text.addAttribute("y", String.valueOf( getTextData().getLocation().y ));
			text.addAttribute("fill", "rgb(0,0,0)");
			text.addAttribute("font-family", "Microsoft Sans Serif");
			text.addAttribute("font-size", "7");
			// The label shows the priority text in brackets, e.g. "[2]".
			text.setText(getMetaInfoString());
		}
		
		return svgAction;
	}

	@Override
	public void disconnect() {
		// Endpoints are read before disconnecting, so the remaining siblings of the former fork or
		// join can be renumbered afterwards.
		FlowComponentModel source = getSource();
		FlowComponentModel target = getTarget();
		
		super.disconnect();
		
		if(source instanceof ForkComponent || source instanceof AndForkComponent || source instanceof ConditionComponent){
			handleSetPriority(source.getSourceConnections(), 0);
		}
		if(target instanceof JoinComponent || target instanceof AndJoinComponent || target instanceof OrJoinComponent || target instanceof XorJoinComponent){
			handleSetPriority(target.getTargetConnections(), 0);
		}
	}
	
	@Override
	public int getFromPoint() {
		return getTransitionData().getFromPoint();
	}

	protected String getMetaInfoString() {
		String prioTxt = getTextData().getText();
		return new StringBuilder("[").append(prioTxt).append("]").toString();
	}
	
	public int getPriority() {
		return priority;
	}
	
	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(CONNECTION_PRIORITY)){
			// The combo index is zero-based, so priority 1 shows as index 0.
			return priority -1;
		}else{
			return super.getPropertyValue(id);
		}		
	}
	
	
	@Override
	public int getToPoint() {
		return getTransitionData().getToPoint();
	}

	@Override
	public Type getType() {
		return Type.PORT_CONNECTION;
	}
	
	public void initPriority(){
		// If Fork.
		if(source instanceof ForkComponent || source instanceof OrForkComponent || source instanceof AndForkComponent || source instanceof  XorForkComponent || source instanceof ConditionComponent){
			for(ConnectionModel c : getSource().getSourceConnections()){
				((PortConnection)c).updatePriorityCombo(getSource(), true);
			}
			
			// With three outgoing connections in the list, this connection gets priority 3 and, on
			// a ForkComponent, from point 3.
			int sourceConnectionSize = getSource().getSourceConnections().size();
			setPriority(sourceConnectionSize);
			if(source instanceof ForkComponent){
				setFromPoint(sourceConnectionSize);
			}
		}else if(target instanceof JoinComponent || target instanceof AndJoinComponent || target instanceof OrJoinComponent || target instanceof XorJoinComponent){ // If Join.
			for(ConnectionModel c : getTarget().getTargetConnections()){
				((PortConnection)c).updatePriorityCombo(getTarget(), false);
			}
			
			int targetConnectionSize = getTarget().getTargetConnections().size();
			setPriority(targetConnectionSize);
			if(target instanceof JoinComponent){
				setToPoint(targetConnectionSize);
			}
		}	
	}
	
	@Override
	public void reconnect(ComponentModel newSource, ComponentModel newTarget) {
		FlowComponentModel oldSourceOrTarget = null;
		
		// Rejects a missing endpoint and a connection from a component to itself.
		if (newSource == null || newTarget == null || newSource == newTarget) {
			throw new IllegalArgumentException();
		}
				
		// A source move counts only when the source changes and the target is neither a join type
		// nor a ForkComponent. A target move counts only when a join-type target changes.
		boolean isSourceReconnect = (getSource() != null && newSource != getSource()) && (getTarget() == null || !(getTarget() instanceof JoinComponent)) && (getTarget() == null || !(getTarget() instanceof ForkComponent)) && !(getTarget() instanceof AndJoinComponent)&& !(getTarget() instanceof OrJoinComponent)&& !(getTarget() instanceof XorJoinComponent);
		boolean isJoinTargetReconnect = (getTarget() != null && newTarget != getTarget()) && ((getTarget() instanceof JoinComponent) || (getTarget() instanceof AndJoinComponent)|| (getTarget() instanceof OrJoinComponent)|| (getTarget() instanceof XorJoinComponent));
		
		if(isSourceReconnect){
			oldSourceOrTarget = getSource();
		}
		if(isJoinTargetReconnect){
			oldSourceOrTarget = getTarget();
		}
		
		// Uses the superclass disconnect, so the old endpoint is renumbered only by the steps
		// below.
		super.disconnect();
		
		if(isSourceReconnect){
			List<ConnectionModel> connections = oldSourceOrTarget.getSourceConnections();
			// The old source is renumbered only when it still has connections and is a fork-like
			// or condition component.
			if (!connections.isEmpty() && (oldSourceOrTarget instanceof ForkComponent || oldSourceOrTarget instanceof OrForkComponent || oldSourceOrTarget instanceof AndForkComponent || oldSourceOrTarget instanceof XorForkComponent || oldSourceOrTarget instanceof ConditionComponent)) {
				handleSetPriority(connections, 0);
			}
		}
		if(isJoinTargetReconnect){
			List<ConnectionModel> connections = oldSourceOrTarget.getTargetConnections();
			if (!connections.isEmpty()) {
				handleSetPriority(connections, 0);
			}
		}
		
		// Assigns the endpoint fields directly before reattaching.
		source = newSource;
		target = newTarget;
		reconnect();
		
		// Appends the connection to the new endpoint's numbering only when the branching endpoint
		// changed.
		if(isSourceReconnect || isJoinTargetReconnect){
			initPriority();
		}
	}
	
	public void setPriority(int priority) {
		setPriorityValue(priority);
		
		FlowComponentModel source = getSource();
		FlowComponentModel target = getTarget();
		List<ConnectionModel> connections = null;
		
        // Sources of types OrForkComponent and XorForkComponent are not renumbered here; only the
        // value is stored.
        if(source instanceof ForkComponent || source instanceof AndForkComponent || source instanceof ConditionComponent){
        	connections = getSource().getSourceConnections();
        	handleSetPriority(connections, priority);
		} else if(target instanceof JoinComponent || target instanceof AndJoinComponent || target instanceof OrJoinComponent || target instanceof XorJoinComponent){
			connections = getTarget().getTargetConnections();
			handleSetPriority(connections, priority);
		}
	}

	/**
	 * Only sets the value, without renumbering the sibling connections.
	 */
	public void setPriorityValue(int priority) {
		this.priority = priority;
	}
	
	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(CONNECTION_PRIORITY)){
			// Converts the combo index back to a priority, e.g. index 2 becomes priority 3. The
			// superclass also receives the same property.
			setPriority(((Integer)value).intValue() + 1);
		}
		
		super.setPropertyValue(id, value);
	}
	
	@Override
	public String toString() {
		return getType() + " " + getLabel() + getPriority() + "[" + getSource() + "->" + getTarget() + "]";
	}


	public void updatePriorityCombo(FlowComponentModel sourceOrTarget, boolean isSource){
		// Leaves the descriptor unchanged unless the component is one of the listed fork, join or
		// condition types.
		if (!(sourceOrTarget instanceof ForkComponent) && !(sourceOrTarget instanceof AndForkComponent) && !(sourceOrTarget instanceof JoinComponent) && !(sourceOrTarget instanceof AndJoinComponent)&& !(sourceOrTarget instanceof OrJoinComponent)&& !(sourceOrTarget instanceof XorJoinComponent) && !(sourceOrTarget instanceof ConditionComponent)) {
			return;
		}
		
		List<ConnectionModel> connections = null;
		
		if(isSource){
			connections = getSource().getSourceConnections();
		}else{
			connections = getTarget().getTargetConnections();
		}
		
		// Builds one entry per sibling; three connections give "1", "2", "3".
		String[] entries = new String[connections.size()];
		
		for (int i = 0; i < entries.length; i++) {
			entries[i] = String.valueOf(i + 1);
		}
		// Removes the previous descriptor first, so only one priority entry stays in the property
		// list.
		removePropertyDescriptor(CONNECTION_PRIORITY);
		
		priorityDescriptor = new CustomComboBoxPropertyDescriptor(CONNECTION_PRIORITY, PropertySortHelper.CONNECTION_PRIORITY.getDisplayName(), entries);
		priorityDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		properties.add(priorityDescriptor);
	}

	private void handleSetPriority(List<ConnectionModel> connections, int priority) {
		// Sorts the given list in place by compareTo. The loop then numbers the entries 1..n in
		// that order, closing gaps: priorities 1 and 3 become 1 and 2.
		Collections.sort(connections);
		
		for(int i = 0; i < connections.size(); i++){
			ConnectionModel c = connections.get(i);
			
			if(c instanceof PortConnection){
				String priorityString = Integer.toString(i + 1);
				((PortConnection)c).getTextData().setText(priorityString);
				((PortConnection)c).setPriorityValue(i + 1);
			}
			
			// Every sibling fires the event with the priority passed in, not its new number;
			// disconnect and reconnect pass 0.
			c.firePropertyChange(CONNECTION_PRIORITY, null, priority);
		}
		
	}
	
	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		
		// A single entry until updatePriorityCombo rebuilds the list with the real sibling count.
		String[] initialLabels = new String[] {"1"};
		
		priorityDescriptor = new CustomComboBoxPropertyDescriptor(CONNECTION_PRIORITY, PropertySortHelper.CONNECTION_PRIORITY.getDisplayName(), initialLabels);
		priorityDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(priorityDescriptor);
		
		return descriptorList;
	}

	private void removePropertieForConnectionFromForkToJoin() {
		removePropertyDescriptorBamAndLog();
	}

	private void removePropertieForConnectionToJoin() {
		removePropertyDescriptorForCondition();
	}
}
