package de.lanritro.x4frontend.model.component.control.condition;

/**
 * Where a simple condition takes its value from. equals is redeclared so each implementation
 * defines its own comparison.
 */
public interface Source {
	String getID();
	String getSourceDisplayString();
	Object getSourceItem();
	/*
	 * For reliable comparison between sources.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	boolean equals(Object obj);
	String getType();
}
