/*
 * Shows a label, a read-only ImageCombo and a check box with its own caption in one row on the
 * superclass's m_cmp. The constructor keeps its arguments in final fields, then createControls
 * builds the widgets and layoutControls chains their FormData from left to right, each widget
 * attached to the one before it. Ticking the check box disables the combo, and unticking enables
 * it again; isSelected and getText report the two values.
 */
package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4frontend.util.UIConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelImageComboWithCheckboxComposite extends FEComposite {

	private final Font m_fnt = null;

	private Label m_lbl;
	private ImageCombo m_combo;
	private Button m_checkBox;
	private Label m_lblCheckBoxLabel;

	private final int m_textWidth;
	private final int m_lblWidth;

	private final String m_lblText;
	private final String[] m_comboValues;
	private final boolean m_checkBoxSelected;
	private final String m_checkBoxLblText;

	public LabelImageComboWithCheckboxComposite(Composite aParent,
			String aLblText, int aLblWidth, int aTxtWidth, String[] aComboValues, boolean checkBoxSelected, String aCheckBoxLblText) {
		super(aParent);

		m_lblWidth = aLblWidth;
		m_textWidth = aTxtWidth;
		m_lblText = aLblText;
		m_comboValues = aComboValues;
		m_checkBoxSelected = checkBoxSelected;
		m_checkBoxLblText = aCheckBoxLblText;

		createControls();
		layoutControls();

	}


	private void createControls() {
		m_lbl = new Label(m_cmp, SWT.NONE);
		m_lbl.setText(m_lblText);
		m_lbl.setFont(m_fnt);
		m_combo = new ImageCombo(m_cmp, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
		m_combo.setItems(m_comboValues);
		m_combo.select(0);
		m_checkBox = new Button(m_cmp, SWT.CHECK | SWT.FLAT);
		m_checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Each toggle by the user recomputes the combo's enabled state from the new check
				// state.
				setComboboxEnabledIfCheckboxDeselected();
			}

		});
		// A selection set in code sends no selection event, so a box created ticked leaves the
		// combo enabled until the user toggles it or setComboboxEnabledIfCheckboxDeselected is
		// called.
		m_checkBox.setSelection(m_checkBoxSelected);
		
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
		fd.top    = new FormAttachment(  5, 5);
		fd.left   = new FormAttachment(m_lbl, 5, SWT.RIGHT);
		fd.width  = m_textWidth;
		m_combo.setLayoutData(fd);

		fd = new FormData();
		fd.top    = new FormAttachment(  7, 7);
		// With no alignment given, the check box's left edge is attached 10 px past the combo's
		// right edge.
		fd.left   = new FormAttachment(m_combo, 10);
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
		m_combo.setFocus();
	}

	public String getText() {
		return m_combo.getText();
	}

	public ImageCombo getMText() {
		return m_combo;
	}

	public Button getMCheckBox() {
		return m_checkBox;
	}

	public boolean isSelected() {
		return m_checkBox.getSelection();
	}
	public void setItems(String[] aItems) {
		m_combo.setItems(aItems);
	}
	
	/**
	 * The enabled state is the inverse of the check state: a ticked box gives a disabled combo,
	 * and an unticked box an enabled one.
	 */
	public void setComboboxEnabledIfCheckboxDeselected() {
		m_combo.setEnabled(!m_checkBox.getSelection());
	}

}
