/*
 * Kinds of column by key role; declaration order sets the column sort order in Table.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

public enum ColumnType {
	PRIMARY_KEY, PRIMARY_FOREIGN_KEY, FOREIGN_KEY, NORMAL_COLUMN;
}
