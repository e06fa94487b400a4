package de.lanritro.x4frontend.ui.filter;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows adapters whose name, category or description contains the search text, ignoring case.
 */
public class AdapterFilter extends ViewerFilter {
	private String searchString;

	/**
	 * Pattern.quote makes regex characters literal, so "a.b" becomes "(?s).*\Qa.b\E.*" and matches
	 * only a real "a.b".
	 */
	public void setSearchText(String s) {
		// ensure that the value can be used for matching
		this.searchString = "(?s).*" + Pattern.quote(s.toLowerCase()) + ".*";
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Until text is set, every element is shown.
		if (searchString == null || searchString.isEmpty()) {
			return true;
		}

		AdapterDefinition adapterModel = (AdapterDefinition) element;
		if (adapterModel.getiXname().toLowerCase().matches(searchString)) {
			return true;
		}

		// A null category or description counts as empty text.
		if (Strings.nullToEmpty(adapterModel.getCategory()).toLowerCase().matches(searchString)) {
			return true;
		}

		// any match in description to show the Adapter
		return Strings.nullToEmpty(adapterModel.getDescription()).toLowerCase().matches(searchString);
	}
}
