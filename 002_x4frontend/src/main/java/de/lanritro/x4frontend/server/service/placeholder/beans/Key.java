package de.lanritro.x4frontend.server.service.placeholder.beans;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/**
 * Key is a data-structure describing the data of a placeholder.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Key implements Cloneable {

	private static final String PARAM_PREFIX = "PARAM";

	private static final String DELIMITER = "_";

	@XmlTransient
	Group parent;

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "type")
	private String type;

	@XmlValue
	private String value;

	/**
	 * Not part of the XML; it is set to true only by fromFullQualifiedName for names that do not
	 * parse.
	 */
	@XmlTransient
	private boolean systemPlaceholder = false;

	/**
	 * Getter of placeholder name.
	 * 
	 * @return {@link String} containing the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter of placeholder name.
	 * 
	 * @param name containing the placeholder name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter of placeholder type.
	 * 
	 * @return {@link String} containing the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Setter of placeholder type.
	 * 
	 * @param type type of placeholder.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Getter of placeholder value.
	 * 
	 * @return {@link String} containing the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Setter of placeholder {@link Key#value}.
	 * 
	 * @param value {@link String} containing the new value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSystemPlaceholder() {
		return systemPlaceholder;
	}

	public boolean isNotSystemPlaceholder() {
		return !isSystemPlaceholder();
	}

	public void setSystemPlaceholder(boolean systemPlaceholder) {
		this.systemPlaceholder = systemPlaceholder;
	}

	public String getFullQualifiedName() {
		// For example, group "Mail" with key "Host" gives "PARAM_Mail_Host". The parent must be
		// set, or this throws a NullPointerException.
		return PARAM_PREFIX + DELIMITER + parent.getName() + DELIMITER + name;
	}

	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		this.parent = (Group) parent;
	}

	public void setParent(Group parent) {
		this.parent = parent;
	}

	public Group getParent() {
		return this.parent;
	}

	@Override
	protected Key clone() {
		try {
			// Shallow copy: parent still points to the original group until Group.clone re-points
			// it.
			return (Key) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("Should not happen", e);
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Key) {
			// Keys are equal when their names and their parent group names match. Both keys need a
			// parent and a non-null name.
			if (getName().equals(((Key) obj).getName()) &&
					getParent().getName().equals(((Key) obj).getParent().getName())) {
				return true;
			} else {
				return false;
			}
		}
		return super.equals(obj);
	}

	public static Key fromFullQualifiedName(String fullQualifiedName, final String type) {
		// The value is left null.
		return fromFullQualifiedName(fullQualifiedName, type, null);
	}

	public static Key fromFullQualifiedName(String fullQualifiedName, final String type, final String value) {
		final Key key = new Key();

		final String[] nameParts = fullQualifiedName.split(DELIMITER);

		final Group group = new Group();
		key.setParent(group);

		key.setValue(value);
		key.setType(type);

		// Only exactly three parts with the PARAM prefix are parsed. A group or key containing "_"
		// gives more parts and becomes a system placeholder in group "System", with the whole
		// string as its name.
		if (nameParts.length == 3 && PARAM_PREFIX.equals(nameParts[0])) {
			group.setName(nameParts[1]);
			key.setName(nameParts[2]);
		} else {
			group.setName("System");
			key.setName(fullQualifiedName);
			key.setSystemPlaceholder(true);
		}

		return key;
	}
}
