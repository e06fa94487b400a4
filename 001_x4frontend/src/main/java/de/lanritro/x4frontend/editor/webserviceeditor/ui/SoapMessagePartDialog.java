package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Part;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Class SoapMessagePartDialog.
 */
public class SoapMessagePartDialog extends Dialog {

    /** The name. */
    private String name;
    
    /** The type. */
    private String type = "Element";
    
    /** The part. */
    private String part;
    
    /** The type proposals. */
    private String[] typeProposals;
    
    /** The element proposals. */
    private String[] elementProposals;
    
    /** The ac field. */
    private AutoCompleteField acField;

    /**
     * Instantiates a new soap message part dialog.
     *
     * @param aParentShell the a parent shell
     */
    public SoapMessagePartDialog(Shell aParentShell) {
	super(aParentShell);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
	Composite container = (Composite) super.createDialogArea(parent);

	GridLayout gd = new GridLayout(3, false);
	gd.marginHeight = 15;
	gd.marginWidth = 10;

	container.setLayout(gd);
	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	Label partNameLabel = new Label(container, SWT.NONE);
	partNameLabel.setText("Name:");
	partNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

	Text partName = new Text(container, SWT.BORDER | SWT.SINGLE);
	partName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	partName.addModifyListener(new ModifyListener() {
	    @Override
	    public void modifyText(ModifyEvent e) {
		name = partName.getText();
	    }
	});

	// Name and part only pre-fill the fields when setPart was called before the dialog area was
	// created. setText fires the modify listener, which writes the same value back.
	if (name != null) {
	    partName.setText(name);
	}

	Label partLabel = new Label(container, SWT.NONE);
	partLabel.setText("Part:");
	partLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

	final Combo partType = new Combo(container, SWT.READ_ONLY);
	partType.setItems(new String[] { "Element", "Type" });
	partType.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

	// type is "Element" by default, or whatever setPart set, and both values are items of the
	// combo, so indexOf finds them.
	partType.select(partType.indexOf(type));
	partType.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		// Switching the kind of part swaps the completion proposals but keeps the text already
		// entered.
		type = partType.getText();

		if (partType.getText().equals("Element")) {
		    acField.setProposals(elementProposals);
		} else if (partType.getText().equals("Type")) {
		    acField.setProposals(typeProposals);
		}
	    }
	});
	
	Text partText = new Text(container, SWT.BORDER | SWT.SINGLE);
	partText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	partText.addModifyListener(new ModifyListener() {
	    @Override
	    public void modifyText(ModifyEvent e) {
		part = partText.getText();
	    }
	});
	
	if (part != null) {
	    partText.setText(part);
	}

	// acField has to exist before the selection listener can fire, which only happens after this
	// method returns. The empty proposal array is replaced straight away below.
	acField = new AutoCompleteField(partText, new TextContentAdapter(), new String[] {});
	
	// The initial proposals follow the preselected kind of part, so setElementProposals and
	// setTypeProposals must be called before the dialog opens.
	if (partType.getText().equals("Element")) {
	    acField.setProposals(elementProposals);
	    
	} else if (partType.getText().equals("Type")) {
	    acField.setProposals(typeProposals);
	}

	return container;
    }

    /**
     * Configure shell.
     *
     * @param aShell the a shell
     */
    // overriding this methods allows you to set the
    // title of the custom dialog
    @Override
    protected void configureShell(Shell aShell) {
	super.configureShell(aShell);
	aShell.setText("SOAP-Part");
	aShell.setImage(Icons.SP_ICON.getImage());
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
     */
    @Override
    protected Point getInitialSize() {
	return new Point(400, 175);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#isResizable()
     */
    @Override
    protected boolean isResizable() {
	return true;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
		return name;
	}
    
    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
		return type;
	}
    
    /**
     * Gets the part.
     *
     * @return the part
     */
    public String getPart() {
		return part;
	}
    
    /**
     * Sets the type proposals.
     *
     * @param typeProposals the new type proposals
     */
    public void setTypeProposals(String[] typeProposals) {
		this.typeProposals = typeProposals;
	}
    
    /**
     * Sets the element proposals.
     *
     * @param elementProposals the new element proposals
     */
    public void setElementProposals(String[] elementProposals) {
		this.elementProposals = elementProposals;
	}

    /**
     * Sets the part.
     *
     * @param part the new part
     */
    public void setPart(Part part) {
		// The part must not be null. A non-null, non-empty type takes precedence over element: a
		// part that has both a type and an element opens in "Type" mode with the type as its text.
		this.name = part.getName();
		
		if (part.getType() != null && !part.getType().isEmpty()) {
			this.type = "Type";
			this.part = part.getType();
		} else {
			this.type = "Element";
			this.part = part.getElement();
		}
	}
}
