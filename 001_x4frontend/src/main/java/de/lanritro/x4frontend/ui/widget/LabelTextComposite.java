package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Not a widget itself: it adds a fixed-width label and a stretching text directly to the parent,
 * which must use GridLayout.
 */
public class LabelTextComposite  {

	private Composite composite;
	private Label label;
	private Text inputText;

	public LabelTextComposite(Composite aParent,  String aLblText, int aLblWidth, int horizontalColSpan) {
		this.composite = aParent;

		initControls( aLblText, aLblWidth, horizontalColSpan);
	}

	private void initControls( String aLblText, int aLblWidth, int horColSpan) {

		label = new Label(composite, SWT.NONE );
		label.setLayoutData(new GridData(aLblWidth, 15));
		label.setText(aLblText);
		inputText = new Text(composite, SWT.BORDER);
		// horColSpan lets the text fill the rest of the grid row, e.g. 2 in a three-column grid.
		inputText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, horColSpan, 1));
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
