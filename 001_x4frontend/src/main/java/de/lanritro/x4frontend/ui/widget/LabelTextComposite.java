/*
 * Puts both widgets into the superclass's m_cmp and exposes the text through getText, setText and
 * getMText; setLabelText can rename the label later.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A fixed-width label and a text of the given width in one row of its own composite.
 */
public class LabelTextComposite extends FEComposite {

	private Composite composite;
	private Label label;
	private Text inputText;

	public LabelTextComposite(Composite aParent,  String aLblText, int aLblWidth, int aTxtWidth) {
		super(aParent);
		this.composite = m_cmp;
		// Two columns of unequal width, so the label and the text sit side by side in creation
		// order.
		composite.setLayout(new GridLayout(2, false));

		initControls( aLblText, aLblWidth, aTxtWidth);
	}

	private void initControls( String aLblText, int aLblWidth, int aTxtWidth) {

		label = new Label(composite, SWT.NONE );
		// The width hint comes from the caller and the height hint is a fixed 15 px; the text's
		// height comes from its preferred size.
		label.setLayoutData(new GridData(aLblWidth, 15));
		label.setText(aLblText);
		inputText = new Text(composite, SWT.BORDER);
		inputText.setLayoutData(new GridData(aTxtWidth, SWT.DEFAULT));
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

	


}
