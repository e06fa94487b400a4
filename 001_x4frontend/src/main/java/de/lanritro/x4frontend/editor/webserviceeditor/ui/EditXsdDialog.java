/*
 * Edits an existing namespace of the SOAP service in the XsdDialog form. setNamspace must be
 * called first: createDialogArea fills the fields from it, and okPressed and the uniqueness checks
 * compare the text against it. OK with unchanged fields just closes; otherwise valid input is
 * written back into that same Namespace.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EditXsdDialog extends XsdDialog {

	public EditXsdDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control container = super.createDialogArea(parent);
		if (namespace != null) {
			prefixText.setText(Objects.toString(namespace.getPrefix(), ""));
			namespaceText.setText(Objects.toString(namespace.getNamespace(), ""));
			schemaLocationText.setText(Objects.toString(namespace.getSchemaLocation(), ""));
			// Types and elements start from the namespace's values so okPressed does not lose them
			// when it writes them back.
			xsdTypes = namespace.getTypes();
			xsdElements = namespace.getElements();
		}
		getShell().setText(Messages.EditXsdDialog_Titel);
		return container;
	}

	@Override
	protected void okPressed() {
		// Unchanged fields close the dialog without validating or writing anything back.
		if (isSameInputAsNamespace()) {
			super.okPressed(); 
			return;
		}
		if (isInputValid()) {
			namespace.setPrefix(prefixText.getText().isEmpty()? null : prefixText.getText());
			namespace.setNamespace(namespaceText.getText().isEmpty()? null : namespaceText.getText());
			namespace.setSchemaLocation(schemaLocationText.getText().isEmpty()? null : schemaLocationText.getText());
			namespace.setTypes(xsdTypes);
			namespace.setElements(xsdElements);
			super.okPressed();
		}
	}

	protected boolean isSameInputAsNamespace() {
		// Empty fields compare as null, the way okPressed stores them; a blank prefix equals a
		// null prefix.
		if (Objects.equals(namespace.getPrefix(), prefixText.getText().isEmpty()? null : prefixText.getText())
				&& Objects.equals(namespace.getNamespace(), namespaceText.getText().isEmpty()? null : namespaceText.getText())
				&& Objects.equals(namespace.getSchemaLocation(), schemaLocationText.getText().isEmpty()? null : schemaLocationText.getText())) {
				return true;
		}
		return false;
	}

	/**
	 * check if prefix and namespace are made empty while another default namespace already exists
	 */
	@Override
	protected boolean isDefaultNamespaceAlreadyExisting() {

		// Fires only when both fields are cleared on a namespace that had both set and another
		// namespace already has neither.
		if (prefixText.getText().isEmpty() && namespaceText.getText().isEmpty()
				&& namespace.getPrefix() != null && namespace.getNamespace() != null
				&& soapService.getNamespaces().stream().anyMatch(o -> {return o.getNamespace() == null && o.getPrefix() == null;})) {
			DialogFactory.openError(getShell(), "Error", "Default Namespace already exists");
			return true;
		}
		return false;
	}

	/**
	 *  check if prefix or namespace is not unique
	 */
	@Override
	protected boolean isInputAlreadyExisting() {
		// An unchanged prefix is not checked, so the namespace never clashes with itself; null
		// prefixes compare as empty text, so clearing the prefix fails if any namespace lacks one.
		if (!Objects.equals(namespace.getPrefix(), prefixText.getText().isEmpty()? null : prefixText.getText())) {
			if (soapService.getNamespaces().stream()
				.map(Namespace::getPrefix)
				.map(s -> s != null? s : "")
				.anyMatch(o -> {return o.equals(prefixText.getText());})) {
				DialogFactory.openError(getShell(), "Error", "Prefix " + prefixText.getText() + " already exists");
				return true;
			}
		}
		// The namespace URI follows the same rule.
		if (!Objects.equals(namespace.getNamespace(), namespaceText.getText().isEmpty()? null : namespaceText.getText())) {
			if (soapService.getNamespaces().stream()
					.map(Namespace::getNamespace)
					.map(s -> s != null? s : "")
					.anyMatch(o -> {return o.equals(namespaceText.getText());})) {
					DialogFactory.openError(getShell(), "Error", "Namespace " + namespaceText.getText() + " already exists");
					return true;
				}
		}
		return false;
	}

	public void setNamspace(Namespace namespace) {
		this.namespace = namespace;
	}
}
