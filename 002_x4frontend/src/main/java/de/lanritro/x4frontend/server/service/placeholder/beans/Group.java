package de.lanritro.x4frontend.server.service.placeholder.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Group is a data-structure describing a group of placeholders.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Group implements Cloneable {

	/**
	 * Excluded from XML binding because the back-reference to the enclosing Placeholder would form
	 * a cycle; it is restored by afterUnmarshal or setParent.
	 */
	@XmlTransient
	Placeholder parent;

	@XmlAttribute(name = "name")
	private String name;

	@XmlElement(name = "Key")
	private List<Key> placeholderKeys = new ArrayList<>();

	/**
	 * Getter of group name.
	 * 
	 * @return {@link String} containing the name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter of group placeholders.
	 * 
	 * @return {@link List} containing group´s {@link Key}s.
	 */
	public List<Key> getPlaceholders() {
		// Read-only view; changes go through addPlaceholder, removePlaceholder and setPlaceholder.
		return Collections.unmodifiableList(placeholderKeys);
	}

	public void addPlaceholder(Key placeholder) {
		this.placeholderKeys.add(placeholder);
	}

	public void removePlaceholder(Key placeholder) {
		// Removal uses Key.equals, so the first key with the same name and group name is removed,
		// even if it is a different instance.
		this.placeholderKeys.remove(placeholder);
	}

	/**
	 * set a placeholder on a index position.
	 * 
	 * @param index on where to place a Key
	 * @param placeholder the Key
	 */
	public void setPlaceholder(int index, Key placeholder) {
		this.placeholderKeys.set(index, placeholder);
	}

	/**
	 * JAXB callback: parent is the enclosing Placeholder, so each unmarshalled group is linked
	 * back to it.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		this.parent = (Placeholder) parent;
	}

	public void setParent(Placeholder parent) {
		this.parent = parent;
	}

	public Placeholder getParent() {
		return this.parent;
	}

	@Override
	public Group clone() {
		try {
			final Group clone = (Group) super.clone();
			// super.clone shares the key list, so it is replaced by cloned keys, each re-pointed
			// to this clone.
			clone.placeholderKeys = new ArrayList<>(clone.placeholderKeys.size());
			placeholderKeys.stream().map(Key::clone).forEach(k -> {
				clone.addPlaceholder(k);
				k.setParent(clone);
			});
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("Should not happen", e);
		}
	}
}
