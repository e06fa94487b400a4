/*
 * Pairs a label with a read-only drop-down ImageCombo on the superclass's m_cmp. The constructor
 * stores the label text, widths and items, then createControls builds the widgets and
 * layoutControls places them with FormData; this order matters because the layout attaches the
 * combo to the label. Callers read the chosen entry through getText, or reach the combo itself
 * through getMCombo.
 */
package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4frontend.util.UIConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelImageComboComposite extends FEComposite {

	private final Font m_fnt = null;

	private Label m_lbl;
	private ImageCombo m_combo;

	private final String m_lblText;
	private final String[] m_comboValues;
	private final int m_textWidth;
	private final int m_lblWidth;


	public LabelImageComboComposite(Composite aParent,
			String aLblText, int aLblWidth, int aTxtWidth, String[] aComboValues) {
		super(aParent);

		m_lblWidth = aLblWidth;
		m_textWidth = aTxtWidth;
		m_lblText = aLblText;
		m_comboValues = aComboValues;

		createControls();
		layoutControls();

	}



	private void createControls() {
		m_lbl = new Label(m_cmp, SWT.NONE);
		m_lbl.setText(m_lblText);
		m_combo = new ImageCombo(m_cmp, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN, false, UIConstants.RGB_WHITE);
		m_combo.setItems(m_comboValues);
		// The first item is preselected, so the combo shows a value before the user picks one.
		m_combo.select(0);

		m_lbl.setFont(m_fnt);
	}

	private void layoutControls() {
		FormData fd = new FormData();
		// Attachments are a percentage of the parent's height plus a pixel offset: in a 40 px high
		// parent the label's top is 40*7/100+7 = 9 px and the combo's top is 40*5/100+5 = 7 px.
		fd.top    = new FormAttachment(  7, 7);
		fd.left   = new FormAttachment(  0, 10);
		fd.width  = m_lblWidth;
		m_lbl.setLayoutData(fd);

		fd = new FormData();
		fd.top    = new FormAttachment(  5, 5);
		fd.left   = new FormAttachment(m_lbl, 5, SWT.RIGHT);
		// The combo stretches from 5 px right of the label to 5 px before the parent's right edge.
		fd.right  = new FormAttachment(100, - 5);
		fd.width  = m_textWidth;
		m_combo.setLayoutData(fd);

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

	public ImageCombo getMCombo() {
		return m_combo;
	}
	public void setItems(String[] aItems) {
		m_combo.setItems(aItems);
	}


}
