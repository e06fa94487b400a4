/*
 * Wraps a placeholder Key as a condition source, taking its ID from the key's full qualified name
 * and comparing two sources by that name together with the key's type.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

/**
 * Source backed by a placeholder key. Its identity is the key's full qualified name and type.
 */
public class PlaceholderSource implements Source {

	private final Key sourceItem;

	public PlaceholderSource(Key sourceItem) {
		this.sourceItem = sourceItem;
	}

	@Override
	public String getID() {
		return this.sourceItem.getFullQualifiedName();
	}

	@Override
	public String getSourceDisplayString() {
		// Example: key "G.K" of type "STRING" gives "G.K (STRING) [Placeholder]".
		return getID() + " (" + this.sourceItem.getType() + ") [Placeholder]";
	}

	@Override
	public Key getSourceItem() {
		return this.sourceItem;
	}

	@Override
	public String getType() {
		// Always the placeholder item type, whatever type the key itself reports.
		return ItemTypes.PLACEHOLDER.toString();
	}

	@Override
	public int hashCode() {
		// Hashes only the ID while equals also checks the key type, which still gives equal
		// sources equal hashes; keys that share a name but differ in type simply collide.
		return getID() == null ? 0 : getID().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || this.getClass() != obj.getClass())
			return false;
		PlaceholderSource other = (PlaceholderSource) obj;
		return java.util.Objects.equals(getID(), other.getID())
				&& java.util.Objects.equals(this.sourceItem.getType(), other.sourceItem.getType());
	}
}
