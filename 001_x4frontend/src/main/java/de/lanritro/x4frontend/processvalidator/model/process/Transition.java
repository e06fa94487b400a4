/*
 * Holds a directed link from one action to another, each given as a string. Both ends are set at
 * construction, accepted unchecked, and may be replaced later.
 */
package de.lanritro.x4frontend.processvalidator.model.process;

public class Transition {
	
	private String fromAction;
	private String toAction;
	
	public Transition(String fromAction, String toAction) {
		this.fromAction = fromAction;
		this.toAction = toAction;
	}
	
	public String getFromAction() {
		return fromAction;
	}
	
	public void setFromAction(String fromAction) {
		this.fromAction = fromAction;
	}
	
	public String getToAction() {
		return toAction;
	}
	
	public void setToAction(String toAction) {
		this.toAction = toAction;
	}
	
}
