/*
 * category puts nodes into groups 0 to 5. ViewerComparator compares the groups first and the
 * viewer's label texts only within one group.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Remainder;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Variable;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders the children of a node as the model does (service, variable, remainder, constants,
 * includes) and sorts nodes of one kind by their label.
 */
public class WebserviceTreeSorter extends ViewerComparator {

	@Override
	public int category(Object element) {
		if (element instanceof Service) return 0;
		if (element instanceof Variable) return 1;
		if (element instanceof Remainder) return 2;
		if (element instanceof Constant) return 3;
		if (element instanceof Include) return 4;
		return 5;
	}
}
