/*
 * Adapts IStatementNode objects to the JFace tree and adds two label entries to each Statement
 * that are not part of the model. These entries are SimpleImmutableEntry pairs of a label and an
 * Optional text, so this provider treats them as leaves without a parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Statement;

import java.text.SimpleDateFormat;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the statement model; the input is an array holding the root. Below a statement (whose
 * value column is its result tag) come its time zone and date format as name/value entries, which
 * may be unset, then its SQL statements and row sets.
 */
public class StatementTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (!(parentElement instanceof IStatementNode)) {
			return new Object[0];
		}
		Stream<?> children = ((IStatementNode) parentElement).getChildren();
		if (parentElement instanceof Statement) {
			Statement statement = (Statement) parentElement;
			// Example: a statement with time zone UTC and no format gets ("Time Zone",
			// Optional[UTC]) and ("Date Format", Optional.empty) before its SQL statements, and
			// this happens for every Statement subclass.
			children = Stream.concat(Stream.of(
					new SimpleImmutableEntry<>("Time Zone", Optional.ofNullable(statement.getTimezone()).map(TimeZone::getID)),
					new SimpleImmutableEntry<>("Date Format", Optional.ofNullable(statement.getFormat()).map(SimpleDateFormat::toPattern))),
					children);
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IStatementNode) {
			// An empty parent becomes null, which JFace takes as no known parent.
			return ((IStatementNode) element).getParent().orElse(null);
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Builds the whole child array; for a Statement it is never empty, because the two entries
		// are always added.
		return getChildren(element).length > 0;
	}
}
