/*
 * Adds a namespace to the SOAP service: the XsdDialog form is reused with its own title, and OK
 * builds a new Namespace from the fields and the collected types and elements.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddXsdDialog extends XsdDialog {

	public AddXsdDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control container = super.createDialogArea(parent);
		getShell().setText(Messages.AddXsdDialog_Titel);
		return container;
	}

	@Override
	protected void okPressed() {
		// Without valid input super.okPressed is not reached, so the dialog stays open; empty
		// fields are stored as null rather than as empty strings.
		if (isInputValid()) {
			namespace = new Namespace();
			namespace.setPrefix(prefixText.getText().isEmpty()? null : prefixText.getText());
			namespace.setNamespace(namespaceText.getText().isEmpty()? null : namespaceText.getText());
			namespace.setSchemaLocation(schemaLocationText.getText().isEmpty()? null : schemaLocationText.getText());
			namespace.setTypes(xsdTypes);
			namespace.setElements(xsdElements);
			soapService.addNamespace(namespace);
			super.okPressed();
		}
	}
}
