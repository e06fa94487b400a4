/*
 * Wizard page that hosts a SchemaDeclarationUi and turns its input and output entries into a
 * SchemaDeclaration on request. The page keeps no copy of the values: getSchemaDeclaration reads
 * the ui's entries at the time of the call, so it always reflects what is currently entered.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.model.process.SchemaDeclaration.Entry;
import de.lanritro.x4frontend.ui.SchemaDeclarationUi;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page on which the input and output schema of a new process are declared, with the same
 * widgets as the schema declaration dialog.
 */
public class ProcessSchemaDeclarationPage extends WizardPage {

	private final SchemaDeclarationUi ui = new SchemaDeclarationUi();

	protected ProcessSchemaDeclarationPage(String pageName) {
		// The suffix keeps this page's name distinct from the other pages built with the same base
		// name.
		super(pageName + "schemaDeclarationPage"); //$NON-NLS-1$
		setTitle("Schema Declaration"); //$NON-NLS-1$
		setDescription("Declare the input and output schema of the process (optional)."); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		// The widgets are built into their own container, which setControl then hands to the
		// wizard as the page's control.
		ui.createUi(container, null);
		setControl(container);
	}

	/**
	 * Like the dialog, an entry counts only if one of its values is set; otherwise it is null.
	 */
	public SchemaDeclaration getSchemaDeclaration() {
		// Each side is judged on its own, so the result may have an input entry with a null
		// output, the reverse, or two nulls.
		return new SchemaDeclaration(declared(ui.inputEntry), declared(ui.outputEntry));
	}

	private static Entry declared(Entry entry) {
		// One non-null value of the three is enough to keep the entry.
		if (entry.getDocumentType() != null || entry.getSchemaType() != null || entry.getSchemaUrl() != null)
			return entry;
		return null;
	}
}
