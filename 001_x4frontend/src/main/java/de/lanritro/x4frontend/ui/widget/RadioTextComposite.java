/*
 * Pairs an "Other:" radio button with a text field inside the composite inherited from
 * FEComposite, placed with form attachments. Taking focus selects the radio and all of the text,
 * while focusLost clears the radio.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class RadioTextComposite extends FEComposite
{

	private final Font m_fnt = null;
	private final Color m_txtBgColor = null;
	private Button m_btn;
	private Text m_txt;
	private final int m_textWidth;
	
	public RadioTextComposite(Composite aParent, int aWidth)
	{
		super(aParent);
		m_textWidth = aWidth;
		createControls();
		layoutControls();
	}

	private void layoutControls()
	{
		// The button sits at the left edge, centered vertically on the text. The text starts 5 px
		// right of the button, at a fixed 15 px height and the requested width, with its right
		// edge 30 px past the parent's right side.
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.top = new FormAttachment(m_txt, 0, SWT.CENTER);
		m_btn.setLayoutData(fd);
		
		fd = new FormData();
		fd.height = 15;
		fd.width = m_textWidth;
		fd.right = new FormAttachment(100, 30);
		fd.left = new FormAttachment(m_btn, 5, SWT.RIGHT);
		fd.top = new FormAttachment(0, 0);
		m_txt.setLayoutData(fd);
	}

	private void createControls()
	{
		// Controls go on m_cmp, inherited from FEComposite, rather than directly on this object.
		m_btn = new Button(m_cmp, SWT.RADIO);
		m_btn.setText("Other:");
		m_txt = new Text(m_cmp, SWT.BORDER);
		
		m_btn.setFont(m_fnt);
		m_txt.setFont(m_fnt);
		m_txt.setBackground(m_txtBgColor);
	}
	
	@Override
	public void setFocus()
	{
		this.m_txt.selectAll();
		this.m_txt.setFocus();
		this.m_btn.setSelection(true);
	}

	public void focusLost()
	{
		this.m_btn.setSelection(false);
	}
	
	public String getText()
	{
		return this.m_txt.getText();
	}

	public Text getMText()
	{
		return m_txt;
	}

	public void setText(String aString)
	{
		m_txt.setText(aString);
	}

	public Button getM_btn() {
		return m_btn;
	}
	
}
