/*
 * Shows a label, a bordered text and a check box with its own caption in one row on the
 * superclass's m_cmp. createControls builds the widgets, then layoutControls places them with
 * FormData chained from left to right. Ticking the check box makes the text read-only, and
 * unticking makes it editable again. setFocus selects the whole text before focusing it, so typing
 * replaces the content.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LabelTextWithCheckboxComposite extends FEComposite {

	private final Font m_fnt = null;
	private final Color m_txtBgColor = null;
	private Label m_lbl;
	private Text m_txt;
	private Button m_checkBox;
	private Label m_lblCheckBoxLabel;

	private final int m_textWidth;
	private final int m_lblWidth;

	private final String m_lblText;
	private final boolean m_checkBoxSelected;
	private final String m_checkBoxLblText;

	public LabelTextWithCheckboxComposite(Composite aParent,
			String aLblText, int aLblWidth, int aTxtWidth,
			 boolean checkBoxSelected, String aCheckBoxLblText) {
		super(aParent);

		m_lblWidth = aLblWidth;
		m_textWidth = aTxtWidth;
		m_lblText = aLblText;
		m_checkBoxSelected = checkBoxSelected;
		m_checkBoxLblText = aCheckBoxLblText;

		createControls();
		layoutControls();

	}



	private void createControls() {
		m_lbl = new Label(m_cmp, SWT.NONE);
		m_lbl.setText(m_lblText);
		m_txt = new Text(m_cmp, SWT.BORDER);
		m_txt.setFont(m_fnt);
		// The font and background fields are always null, and in SWT a null font or background
		// gives the platform default.
		m_txt.setBackground(m_txtBgColor);
		m_checkBox = new Button(m_cmp, SWT.CHECK | SWT.FLAT);
		m_checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setTextEditableIfCheckboxDeselected();
			}
			
		});
		// A selection set in code sends no selection event, so a box created ticked leaves the
		// text editable until the user toggles it or setTextEditableIfCheckboxDeselected is
		// called.
		m_checkBox.setSelection(m_checkBoxSelected);

		m_lbl.setFont(m_fnt);
		m_lblCheckBoxLabel = new Label(m_cmp, SWT.NONE);
		m_lblCheckBoxLabel.setText(m_checkBoxLblText);

		m_lbl.setFont(m_fnt);
	}

	private void layoutControls() {
		FormData fd = new FormData();
		fd.top    = new FormAttachment(  7, 7);
		fd.left   = new FormAttachment(  0, 10);
		fd.width  = m_lblWidth;
		m_lbl.setLayoutData(fd);

		fd = new FormData();
		// The top edge is 5% of the parent's height plus 5 px: in a 40 px high parent the text
		// starts at 40*5/100+5 = 7 px, while the label starts at 40*7/100+7 = 9 px.
		fd.top    = new FormAttachment(  5, 5);
		fd.left   = new FormAttachment(m_lbl, 5, SWT.RIGHT);
		fd.width  = m_textWidth;
		m_txt.setLayoutData(fd);

		fd = new FormData();
		fd.top    = new FormAttachment(  7, 7);
		fd.left   = new FormAttachment(m_txt, 10);
		m_checkBox.setLayoutData(fd);

		fd = new FormData();
		fd.top    = new FormAttachment(  7, 7);
		fd.left = new FormAttachment (m_checkBox, 5, SWT.RIGHT);
		m_lblCheckBoxLabel.setLayoutData(fd);

	}

	public void setLabelText(String aText) {
		m_lbl.setText(aText);
		m_lbl.pack(true);
	}

	@Override
	public void setFocus() {
		m_txt.selectAll();
		m_txt.setFocus();
	}

	public String getText() {
		return m_txt.getText();
	}

	public Text getMText() {
		return m_txt;
	}

	public void setText(String aString) {
		m_txt.setText(aString);
	}

	public Button getMCheckBox() {
		return m_checkBox;
	}

	public boolean isSelected() {
		return m_checkBox.getSelection();
	}
	
	/**
	 * The text stays enabled and only its editability changes: a ticked box means read-only.
	 */
	public void setTextEditableIfCheckboxDeselected() {
		m_txt.setEditable(!m_checkBox.getSelection());
	}
	
	

}
