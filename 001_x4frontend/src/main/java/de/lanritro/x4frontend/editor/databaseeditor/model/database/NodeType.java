/*
 * Declared from outermost to innermost level, so ROOT's ordinal is 0.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

/**
 * The level of a node in the database tree.
 */
public enum NodeType {
	ROOT, SCHEMA, TABLE, COLUMN;
}
