/*
 * Checks that ModelRepository.withDefaults returns a view of a Holder whose list items answer a
 * null field's getter with its @WithDefaultString value. It also checks that two equal items still
 * get separate proxies, so a change made through one does not show through the other.
 */
package de.lanritro.x4frontend.editor.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import de.lanritro.x4.core.api.defaults.WithDefaultString;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;

/**
 * Wraps object graphs in proxies whose getters return the annotated defaults.
 */
class ModelRepositoryTest {

	/**
	 * equals and hashCode depend only on label, so two fresh items are equal; this lets the test
	 * show that proxies are not shared by equality.
	 */
	public static class Item {
		@WithDefaultString("none")
		private String label;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Item && Objects.equals(label, ((Item) obj).label);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(label);
		}
	}

	public static class Holder {
		private List<Item> items = new ArrayList<>();

		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}
	}

	@Test
	void equalListItemsEachGetTheirOwnProxyWithDefaults() {
		Holder holder = new Holder();
		holder.getItems().add(new Item());
		holder.getItems().add(new Item());

		List<Item> items = ModelRepository.withDefaults(holder).getItems();

		assertEquals("none", items.get(0).getLabel());
		assertEquals("none", items.get(1).getLabel());
		assertNotSame(items.get(0), items.get(1));
		// After one label is set, the other item still yields the default, so the proxies keep
		// separate state.
		items.get(0).setLabel("changed");
		assertEquals("none", items.get(1).getLabel());
	}
}
