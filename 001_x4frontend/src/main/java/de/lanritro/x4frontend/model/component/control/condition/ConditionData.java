/*
 * Data entry named "conditions" that maps each outgoing connection to the root of its condition
 * tree. The constructor and setConditions copy any map they are given. copy deep-clones the
 * condition trees but keeps the same connection keys.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;

import java.util.HashMap;
import java.util.Map;

public class ConditionData extends Data {
	private Map<ConnectionModel, Condition> map;
	
	public ConditionData() {
		this(new HashMap<ConnectionModel, Condition>());
	}
	
	public ConditionData(Map<ConnectionModel, Condition> map) {
		super ("conditions"); //$NON-NLS-1$
		// A null map throws NullPointerException from the HashMap copy constructor.
		setConditions(map);
	}

	public boolean containsKey(ConnectionModel conn) {
		return map.containsKey(conn);
	}
	
	@Override
	public ConditionData copy() {
		ConditionData copy = new ConditionData();

		try {
			for (ConnectionModel key : map.keySet()) {
				copy.map.put(key, (Condition) map.get(key).clone());
			}
		} catch (CloneNotSupportedException e) {
			FrontEnd.getDefault().logException(e);
		}

		return copy;
	}

	public Condition get(ConnectionModel conn) {
		return map.get(conn);
	}

	public Map<ConnectionModel, Condition> getConditions() {
		return map;
	}
	
	public void put(ConnectionModel conn, Condition cond) {
		((Branch)conn).setCondition(cond);
		map.put(conn, cond);
	}

	public void remove(ConnectionModel conn) {
		map.remove(conn);
	}

	public void setConditions(Map<ConnectionModel, Condition> map) {
		// Later changes to the caller's map do not reach this data.
		this.map = new HashMap<>(map);
	}
}
