/*
 * Builds the three widgets into the superclass's m_cmp in a three-column grid, one column each, in
 * creation order. The button gets no handler here, so callers attach behaviour through getMButton.
 * The text can be made a drop target for drag and drop; the target is kept in dropTarget, so it
 * exists at most once and can be removed again.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A fixed-width label, a text of the given width and a button in one row of its own composite.
 */
public class LabelTextWithButtonComposite extends FEComposite {

	Composite composite;
	private Label label;
	private Text inputText;
	private Button button;
	private DropTarget dropTarget;
	
	public LabelTextWithButtonComposite(Composite aParent, String aLblText, int aLblWidth, int aTxtWidth, String aButtonText) {
		super(aParent);
		this.composite = m_cmp;
		composite.setLayout(new GridLayout(3, false));

		initControls(aLblText, aLblWidth, aTxtWidth, aButtonText);
	}

	private void initControls(String aLblText,  int aLblWidth, int aTxtWidth, String aButtonText) {
		
		label = new Label(composite, SWT.NONE);
		label.setText(aLblText);
		label.setLayoutData(new GridData(aLblWidth,15));
		
		inputText = new Text(composite, SWT.BORDER);
		inputText.setLayoutData(new GridData(aTxtWidth, SWT.DEFAULT));
		
		button = new Button(composite, SWT.NONE);
		button.setText(aButtonText);
	}
	
	public void setLabelText(String aText) {
		label.setText(aText);
		label.pack(true);
	}



	public String getText() {
		return inputText.getText();
	}

	public Text getMText() {
		return inputText;
	}

	public void setText(String aString) {
		inputText.setText(aString);
	}

	public Button getMButton() {
		return button;
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public void addFocusListener(FocusListener focusListener) {
		inputText.addFocusListener(focusListener);
		// The same listener goes on both the text and the button, so moving focus from one to the
		// other reports both a focus loss and a focus gain to it.
		button.addFocusListener(focusListener);
		
	}

	
	public void addDropSupportToText(int operations, Transfer[] transferTypes, DropTargetListener listener) {
		// A second call while drop support exists is ignored, and the first call's transfers and
		// listener stay in place.
		if (dropTarget!=null) return;
		dropTarget = new DropTarget(inputText, operations);
		dropTarget.setTransfer(transferTypes);
		dropTarget.addDropListener(listener);
	}
	
	public void removeDropSupport() {
		if (dropTarget==null) return;
		dropTarget.dispose();
		// Clearing the field lets addDropSupportToText create a new drop target afterwards.
		dropTarget = null;
	}

}
