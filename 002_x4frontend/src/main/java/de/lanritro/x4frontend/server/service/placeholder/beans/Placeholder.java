package de.lanritro.x4frontend.server.service.placeholder.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Placeholder is a data-structure describing the placeholders.
 * 
 */
@XmlRootElement(name = "Placeholder")
public class Placeholder implements Cloneable {

	/**
	 * Optional attribute; when it is absent from the XML, the field keeps its default of true.
	 */
	@XmlAttribute(name = "deleteAndImport", required = false)
	private Boolean deleteAndImport = true;

	@XmlElement(name = "Group")
	private List<Group> groups = new ArrayList<>();

	/**
	 * Not stored in the XML, so callers must set it after unmarshalling.
	 */
	@XmlTransient
	private String name;

	/**
	 * Getter of all {@link Placeholder} {@link Group}s.
	 * 
	 * @return {@link List} containing all {@link Group}s.
	 */
	public List<Group> getGroups() {
		return Collections.unmodifiableList(this.groups);
	}

	/**
	 * Adding a group to an object.
	 * 
	 * @param group is to be added
	 */
	public void addGroup(Group group) {
		this.groups.add(group);
	}

	/**
	 * Removing a group object.
	 * 
	 * @param group to be removed
	 */
	public void removeGroup(Group group) {
		// Group does not override equals, so only this exact instance is removed.
		this.groups.remove(group);
	}

	/**
	 * Returns a group with the given group name.
	 * 
	 * @param groupName to be found
	 * @return {@link Stream} with one or empty {@link Group}.
	 */
	public Stream<Group> getGroup(final String groupName) {
		// Returns the first group whose name equals groupName exactly. A group with a null name
		// throws a NullPointerException here.
		for (final Group group : groups) {
			if (group.getName().equals(groupName)) {
				return Stream.of(group);
			}
		}
		return Stream.empty();
	}

	/**
	 * Returns the placeholder name. Not contained in placeholder.xml so set this..
	 * 
	 * @return {@link String} containing the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter of placeholder name. Not contained in placeholder.xml so set this..
	 * 
	 * @param name containing the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Placeholder clone() {
		try {
			final Placeholder clone = (Placeholder) super.clone();
			clone.deleteAndImport = deleteAndImport;

			// super.clone shares the group list, so it is rebuilt from cloned groups, each
			// re-parented so the clone does not point back to the original.
			clone.groups = new ArrayList<>(clone.groups.size());
			groups.stream().map(Group::clone).forEach(g -> {
				clone.addGroup(g);
				g.setParent(clone);
			});
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("Should not happen", e);
		}
	}

}
