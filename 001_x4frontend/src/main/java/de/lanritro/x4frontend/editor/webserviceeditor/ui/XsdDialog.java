/*
 * Lays out three labelled text fields and a load button in a grid. setService must be called
 * before validating, because both checks read the service's namespaces. Loading parses the schema
 * location with ParserWSDL.load and readSchema into fresh lists, swaps them into xsdElements and
 * xsdTypes, and copies the schema's targetNamespace into the namespace field. isInputValid checks
 * the default namespace first and reports only the first problem in an error dialog.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdElement;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdType;
import de.lanritro.x4frontend.editor.webserviceeditor.parser.ParserWSDL;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the dialogs that add or edit a namespace (XSD) of a SOAP service: prefix, namespace and
 * schema location. Loading the schema takes its target namespace and the names of its global
 * elements and types.
 */
public abstract class XsdDialog extends Dialog {

	protected SoapService soapService;
	protected Namespace namespace;
	protected Text prefixText;
	protected Text namespaceText;
	protected Text schemaLocationText;
	/**
	 * A successful load replaces each list as a whole, so a list a caller took earlier keeps the
	 * old names.
	 */
	protected List<XsdType> xsdTypes = new ArrayList<>();
	protected List<XsdElement> xsdElements = new ArrayList<>();

	public XsdDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setService(SoapService soapService) {
		this.soapService = soapService;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Each row is a label plus cells covering two columns. The prefix and namespace texts span
		// both; the schema location text takes one and leaves the third for the load button.
		container.setLayout(new GridLayout(3, false));

		prefixText = createText(container, Messages.AddXsdDialog_PrefixLabel, 2);
		namespaceText = createText(container, Messages.AddXsdDialog_NamespaceLabel, 2);
		schemaLocationText = createText(container, Messages.AddXsdDialog_SchemaLocationLabel, 1);

		Button loadButton = new Button(container, SWT.PUSH);
		loadButton.setText(Messages.AddXsdDialog_LoadXSDButton);
		loadButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loadXsd();
			}
		});
		return container;
	}

	private Text createText(Composite container, String label, int horizontalSpan) {
		new Label(container, SWT.NONE).setText(label);
		Text text = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, horizontalSpan, 1);
		// widthHint gives each field a starting width of 300 pixels, while FILL still lets it grow
		// with the dialog.
		gridData.widthHint = 300;
		text.setLayoutData(gridData);
		return text;
	}

	/**
	 * Reads the schema at the schema location. Elements and types are replaced only when it could
	 * be read.
	 */
	private void loadXsd() {
		try {
			// load trims the text and takes it as a URL when it begins with a scheme such as
			// http:, otherwise as a file path.
			var schema = ParserWSDL.load(schemaLocationText.getText()).getDocumentElement();
			List<XsdElement> elements = new ArrayList<>();
			List<XsdType> types = new ArrayList<>();
			// Fresh lists make readSchema's duplicate check start empty, so a reload never mixes
			// in names from an earlier schema.
			ParserWSDL.readSchema(schema, elements, types);
			xsdElements = elements;
			xsdTypes = types;
			// A schema without a targetNamespace keeps whatever the user typed into the namespace
			// field.
			if (!schema.getAttribute("targetNamespace").isEmpty()) //$NON-NLS-1$
				namespaceText.setText(schema.getAttribute("targetNamespace")); //$NON-NLS-1$
		} catch (Exception e) {
			DialogFactory.openError(getShell(), "Error", "Could not load the XSD: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected boolean isInputValid() {
		// The && short-circuits, so at most one error dialog opens per validation.
		return !isDefaultNamespaceAlreadyExisting() && !isInputAlreadyExisting();
	}

	/**
	 * A namespace without prefix and namespace (the default one) may exist only once.
	 */
	protected boolean isDefaultNamespaceAlreadyExisting() {
		// Only an entry whose prefix and namespace are both null counts as the existing default;
		// an entry with empty strings does not.
		if (prefixText.getText().isEmpty() && namespaceText.getText().isEmpty()
				&& soapService.getNamespaces().stream().anyMatch(o -> o.getNamespace() == null && o.getPrefix() == null)) {
			DialogFactory.openError(getShell(), "Error", "Default Namespace already exists"); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * Prefix and namespace must each be unique in the service; a missing one counts as "".
	 */
	protected boolean isInputAlreadyExisting() {
		// So an empty prefix field collides with any entry that has no prefix, even when the
		// namespaces differ.
		if (soapService.getNamespaces().stream().map(Namespace::getPrefix).map(s -> s != null ? s : "") //$NON-NLS-1$
				.anyMatch(prefixText.getText()::equals)) {
			DialogFactory.openError(getShell(), "Error", "Prefix " + prefixText.getText() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		// Checked only after the prefix passed, so a clash on both reports just the prefix.
		if (soapService.getNamespaces().stream().map(Namespace::getNamespace).map(s -> s != null ? s : "") //$NON-NLS-1$
				.anyMatch(namespaceText.getText()::equals)) {
			DialogFactory.openError(getShell(), "Error", "Namespace " + namespaceText.getText() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		return false;
	}
}
