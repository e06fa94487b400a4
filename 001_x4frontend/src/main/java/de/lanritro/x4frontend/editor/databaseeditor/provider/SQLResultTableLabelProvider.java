/*
 * Provides text for the SQL result table from dom4j elements. An element with child elements is a
 * row whose children are its cells, and an element without children is shown as a single value.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Element;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SQLResultTableLabelProvider implements ITableLabelProvider {

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// not needed at Moment
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Optional<Element> optElement = Utils.castedOptionalOfNullable(Element.class, element);
		
		// A childless element returns its own text for every column index.
		if(optElement.filter(e->e.elements().isEmpty()).isPresent()) {
			return optElement.map(Element::getStringValue).orElse("");
		}else {
			// The columnIndex-th child's text is returned; index 1 of a row with children a, b, c
			// gives b's text. Too few children, or a non-Element, give "".
			return optElement
					.map(Element::elements)
					.map(list->Utils.castStream(Element.class, list.stream()))
					.orElse(Stream.empty())
					.map(Element::getStringValue)
					.skip(columnIndex)
					.findFirst()
					.orElse("");
		}
		
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
