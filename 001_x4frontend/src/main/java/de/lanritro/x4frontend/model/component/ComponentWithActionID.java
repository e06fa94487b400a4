package de.lanritro.x4frontend.model.component;

/**
 * Komponente mit ActionID
 * 
 */
public interface ComponentWithActionID
{
	/**
	 * @return Die ID der Action.
	 */
	public int getActionId();

	/**
	 * Setzt die ID der Action.
	 */
	public void setActionId(int actionId);
}
