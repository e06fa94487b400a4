/*
 * Hosts a `SchemaDeclarationUi` in a resizable 450x350 dialog that edits an input and an output
 * schema entry. `setSchemaDeclaration` must be called before the dialog opens, because
 * `createDialogArea` hands that value to the UI. `getNewSchemaDeclaration` reads the UI's entries
 * afterwards and builds a new declaration from them.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.model.process.SchemaDeclaration.Entry;
import de.lanritro.x4frontend.ui.SchemaDeclarationUi;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SchemaDeclarationDialog extends Dialog {
	
	private SchemaDeclaration oldSchemaDeclaration;
	private SchemaDeclarationUi ui = new SchemaDeclarationUi();
	
	public SchemaDeclarationDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Point getInitialSize() {		
		return new Point(450, 350);
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Passes null when `setSchemaDeclaration` was never called.
		ui.createUi(container, oldSchemaDeclaration);
		
		return container;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Schema Declaration");
	}
	
	public void setSchemaDeclaration(SchemaDeclaration declaration) {
		oldSchemaDeclaration = declaration;		
	}
	
	public SchemaDeclaration getNewSchemaDeclaration() {
		Entry input = null;
		Entry output = null;
		// An entry counts only if at least one of its three fields is non-null. For example, with
		// only an output schema URL set, the result has a null input and the output entry.
		if (ui.inputEntry.getDocumentType()!=null || ui.inputEntry.getSchemaType()!=null || ui.inputEntry.getSchemaUrl()!=null) {
			input = ui.inputEntry;
		}
		if (ui.outputEntry.getDocumentType()!=null || ui.outputEntry.getSchemaType()!=null || ui.outputEntry.getSchemaUrl()!=null) {
			output = ui.outputEntry;
		}
		return new SchemaDeclaration(input, output);
	}
}
