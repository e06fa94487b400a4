/*
 * Builds a bordered single-line filter field: a Text with an icon label to its right that also
 * acts as a clear button. The label starts with the small filter icon. After each edit, a
 * non-empty field shows the remove icon and a hand cursor, and an empty one shows the image given
 * to setIcon. Clicking the label clears the text, which fires the modify listeners and restores
 * that image. The class is not a control itself, so callers place it through getControl.
 */
package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextWithImage {
	
	private Composite baseComposite;
	private Text text;
	private Image icon;
	
	public TextWithImage(Composite parent){
		
		initControl(parent);
		
	}
	
	private void initControl(Composite parent) {
		baseComposite = new Composite(parent, SWT.BORDER);
		// Fills the width of a GridLayout parent and keeps its natural height.
		GridData baseCompositeGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		baseComposite.setLayoutData(baseCompositeGridData);
		GridLayout baseCompositeGridLayout = new GridLayout(2, false);
		baseCompositeGridLayout.marginHeight = 0;
		baseCompositeGridLayout.marginWidth = 0;
		baseComposite.setLayout(baseCompositeGridLayout);
		// Hintergrund weiß setzen
		baseComposite.setBackground(new Color (parent.getDisplay(), new RGB (255, 255, 255)));
		// INHERIT_FORCE also pushes the white background onto the text and the label.
		baseComposite.setBackgroundMode (SWT.INHERIT_FORCE);
		
		text = new Text(baseComposite, SWT.SINGLE);
		GridData textGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		text.setLayoutData(textGridData);
		Label button = new Label(baseComposite, SWT.NONE);
		GridData buttonGridData = new GridData(GridData.FILL, GridData.FILL, false, true);
		button.setLayoutData(buttonGridData);
		button.setImage(Icons.FILTER_TINY.getImage());
		button.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				
				text.setText("");
			}

			
		});
		
		text.addModifyListener(e ->{
			
			if(text.getText().isEmpty()){
				// Shows the image passed to setIcon, or none if it was never called; the filter
				// icon is only the starting image.
				button.setImage(icon);
				button.setCursor(Cursors.ARROW);
			}else{
				button.setImage(Icons.PROCESSEDITOR_MENU_REMOVE.getImage());
				button.setCursor(Cursors.HAND);
			}
			
		});
		
	}
	
	public void setIcon(Image icon){
			// Takes effect the next time the text becomes empty; the label is not updated right
			// away.
			this.icon = icon;
	}
	
	public void addModifyListener(ModifyListener l){
		text.addModifyListener(l);
	}
	
	public Control getControl(){
		return baseComposite;
	}
	
	public String getText(){
		return text.getText();
	}
	
}
