package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;

/**
 * Static rules deciding whether a connection from source to target may be created.
 */
public class ConnectionRules {
	
	/** This Method contains all rules of all Connectable relations **/
	public static boolean connectionEnabled(FlowComponentModel sourceComponent, FlowComponentModel targetComponent, boolean isUnexecutableBPM) {
		//Return false if the targetComponent is null
		if (targetComponent == null) {
			// Only the target is checked for null. A null source throws at the equals call below.
			return false;
        }
		//Return false if source and target components are equal
		if (sourceComponent.equals(targetComponent)) {
			return false;
		}
		//Return false if the connection has a join as source and join or fork as target
		if (!isUnexecutableBPM && (sourceComponent instanceof XorJoinComponent  || sourceComponent instanceof OrJoinComponent 
    		|| sourceComponent instanceof AndJoinComponent) 
    		&& (targetComponent instanceof AndForkComponent || targetComponent instanceof OrForkComponent 
    		|| targetComponent instanceof XorForkComponent || targetComponent instanceof AndJoinComponent 
    		|| targetComponent instanceof OrJoinComponent || targetComponent instanceof XorJoinComponent)) {
			// The join-to-gateway rule and the control component rules below are skipped when
			// isUnexecutableBPM is true. The duplicate, stop and capacity checks always apply.
			return false;
		} else if (sourceComponent instanceof ControlComponent) {
        	boolean connBetweenControlComponentsEnabled = connectionForAndAfterControlComponentEnabled((ControlComponent)sourceComponent, targetComponent); 
			if (!isUnexecutableBPM && !connBetweenControlComponentsEnabled) {
        		return false;
        	}
        } 
		/*
		 * Check if the source has enough Outgoing (and the target has enough Incoming) connections
		 * Return false if the source has no more outgoing or the target no more incoming connections left
		 */
	    for(Object conn : sourceComponent.getSourceConnections()){
	    	// At most one connection per source and target pair. A source may also lead to only
	    	// one StopComponent.
	    	ConnectionModel connection = (ConnectionModel) conn;
		   if(connection.getTarget().equals(targetComponent)){
			return false;
		   }
		   if (targetComponent instanceof StopComponent &&
				   connection.getTarget() instanceof StopComponent) {
			   return false;
		   }
	   }
	   // Neither kind of fork may lead directly to a stop.
	   boolean conditionComp = sourceComponent instanceof ForkComponent || sourceComponent instanceof AndForkComponent;
	   if(conditionComp && targetComponent instanceof StopComponent) {
		   return false;
	   }
	   // Both sides need a free slot. For example, a maximum of 1 with one existing connection
	   // leaves 0, and the connection is refused.
	   int tc = targetComponent.getMaxTargetConnections() - targetComponent.getTargetConnections().size();
	   int sc = sourceComponent.getMaxSourceConnections() - sourceComponent.getSourceConnections().size();
	   if(tc>0 && sc>0){
		   return true;
	   }
	   return false;
	}
	
	/**
	 * Return false if the control component is a condition and the target is a condition or join
	 * Return false if the control component is a fork and the target is a fork or condition
	 * Return false if the control component is a join and the target is a join, fork or condition
	 * Return false if the control component is a AndFork and the target is any fork 
	 * Return false if the control component is a OrFork or XorFork and the target is a OrFork, XorFork or AndJoin
	 * Return false if the control component is a AndJoin and the target is any fork or AndJoin
	 * Return false if the control component is a OrJoin and the target is any fork or AndJoin
	 */
	private static boolean connectionForAndAfterControlComponentEnabled(ControlComponent sourceComponent, FlowComponentModel targetComponent) {
		// The first matching branch decides. Pairs not listed here are allowed.
		if (sourceComponent instanceof ConditionComponent && 
        		(targetComponent instanceof ConditionComponent || targetComponent instanceof JoinComponent)) {
        		return false;
        	} else if (sourceComponent instanceof ForkComponent && 
        			(targetComponent instanceof ConditionComponent || targetComponent instanceof ForkComponent)) {
        		return false;
        	} else if (sourceComponent instanceof JoinComponent &&
        			(targetComponent instanceof ConditionComponent || 
        			targetComponent instanceof ForkComponent || targetComponent instanceof JoinComponent)) {
        		return false;
        	} else if (sourceComponent instanceof AndForkComponent &&
            		(targetComponent instanceof AndForkComponent || 
            		targetComponent instanceof OrForkComponent || targetComponent instanceof XorForkComponent)) {
            	return false;
            } else if ((sourceComponent instanceof OrForkComponent || sourceComponent instanceof XorForkComponent) &&
        			(targetComponent instanceof OrForkComponent || targetComponent instanceof XorForkComponent ||
        			 targetComponent instanceof AndJoinComponent)) {
        		return false;
            } else if (sourceComponent instanceof AndJoinComponent &&
            		(targetComponent instanceof AndForkComponent || targetComponent instanceof OrForkComponent || 
            		targetComponent instanceof XorForkComponent || targetComponent instanceof AndJoinComponent)) {
            	return false;
            } else if (sourceComponent instanceof OrJoinComponent &&
            		(targetComponent instanceof AndForkComponent || targetComponent instanceof OrForkComponent || 
            		targetComponent instanceof XorForkComponent || targetComponent instanceof AndJoinComponent)) {
            	return false;
            }
        return true;
	}
}
