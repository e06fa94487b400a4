/*
 * Visual editor for WebApp beans that adds nothing to VisualBeanEditor: bean reference updates are
 * ignored and control creation is left entirely to the superclass.
 */
package de.lanritro.x4frontend.editor.webapp;

import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4frontend.editor.VisualBeanEditor;

import org.eclipse.swt.widgets.Composite;

public class GraphicalWebappEditor extends VisualBeanEditor<WebApp> {

	@Override
	protected void updateBeanReference(WebApp bean) {
		// empty
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
	}
}
