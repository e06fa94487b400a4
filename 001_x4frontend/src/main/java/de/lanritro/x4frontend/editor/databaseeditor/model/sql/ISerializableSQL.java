/*
 * Contract for model objects that render themselves as SQL text.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql;

public interface ISerializableSQL {
	public String serialize();
}
