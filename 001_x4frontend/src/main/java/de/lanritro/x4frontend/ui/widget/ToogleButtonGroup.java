/*
 * Lays out toggle buttons in rows that act as one radio group: pressing a button turns the others
 * off and records its index. The group listens to every button and re-fires each press as its own
 * Selection event, so outside listeners attach to the group, not to the buttons. Rows are built
 * with form attachments, each row hanging below the first button of the row above.
 */
package de.lanritro.x4frontend.ui.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TypedListener;

public class ToogleButtonGroup extends Composite implements SelectionListener {

	/**
	 * List order gives each button's index and its place in the layout.
	 */
	private final List<Button> buttons = new LinkedList<>();
	/**
	 * Index of the last selected button; it is 0 until a button is pressed or select is called,
	 * though no button starts selected.
	 */
	private int selection;
	private final int lines;

	public ToogleButtonGroup(Composite aParent, Object[] textsorimages,  int lines) { //geht nur mit gleich vielen Buttons pro Zeile

		super(aParent, SWT.BORDER);
		this.lines = lines;
		
		for (int i = 0; i < textsorimages.length; i++) {
			Button button = new Button(this, SWT.TOGGLE);
			button.addSelectionListener(this);
			buttons.add(button);
			// The array's runtime type decides: a String[] sets labels, an Image[] sets images,
			// and any other array leaves the buttons blank.
			if (textsorimages instanceof Image[])
				button.setImage((Image)textsorimages[i]);
			if (textsorimages instanceof String[])
				button.setText((String)textsorimages[i]);
		}
		
		createLayout();
	}

	public void addSelectionListener(SelectionListener listener) {

		checkWidget();

		// Both Selection and DefaultSelection reach the listener, though the group itself only
		// fires Selection.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	private void createLayout() {

		this.setLayout(new FormLayout());

		// Zero lines count as one. Example: 5 buttons in 2 lines give ceil(2.5) = 3 per row, so i
		// starts at 3, the index of the first button of the second row.
		int buttonsPerLine = (int) Math.ceil((double)this.buttons.size() / (this.lines == 0 ? 1 : this.lines));
		int i = buttonsPerLine;

		for (Button b : this.buttons) {
			FormData fd = new FormData();

			// erster Button
			if (this.buttons.indexOf(b) == 0) {

				// The first button anchors to the top-left corner with 5 px margins.
				fd.top = new FormAttachment(0, 5);
				fd.left = new FormAttachment(0, 5);

				if (this.buttons.indexOf(b) == this.buttons.size() - 1)
					fd.bottom = new FormAttachment(100, -5);
				if (this.buttons.indexOf(b) == i - 1)
					fd.right = new FormAttachment(100, -5);

				b.setLayoutData(fd);
			}
			// erster Button einer neuen Zeile
			else if (this.buttons.indexOf(b) == i) {

				// The row's first button hangs 5 px below the first button of the row above; with
				// 3 per row, index 3 sits under index 0, and i then moves on to 6.
				Button leadingButton = this.buttons.get(i - buttonsPerLine);

				fd.top = new FormAttachment(leadingButton, 5, SWT.DOWN);
				fd.left = new FormAttachment(0, 5);

				if (this.buttons.indexOf(b) == this.buttons.size() - 1)
					fd.bottom = new FormAttachment(100, -5);
				if (this.buttons.indexOf(b) == i - 1)
					fd.right = new FormAttachment(100, -5);

				b.setLayoutData(fd);

				// erster Button der nächsten Zeile
				i += buttonsPerLine;
			}
			// normale Buttons
			else {
				// Continues the row 5 px right of the previous button, top-aligned with it; the
				// button at i - 1 ends the row at the right edge, and the last button sets the
				// bottom edge.
				Button previousB = this.buttons.get(this.buttons.indexOf(b) - 1);

				fd.top = new FormAttachment(previousB, 0, SWT.TOP);
				fd.left = new FormAttachment(previousB, 5, SWT.RIGHT);
				if (this.buttons.indexOf(b) == i - 1)
					fd.right = new FormAttachment(100, -5);
				if (this.buttons.indexOf(b) == this.buttons.size() - 1)
					fd.bottom = new FormAttachment(100, -5);

				b.setLayoutData(fd);
			}
		}
	}

	public int getSelection() {
		return this.selection;
	}

	public void setToolTip(String text, int index) {
		this.buttons.get(index).setToolTipText(text);
	}
	public void setToolTips(String[] textarray) {
		for (int i = 0; i<textarray.length;i++)
			this.buttons.get(i).setToolTipText(textarray[i]);
	}

	public void setText(String text, int index) {
		this.buttons.get(index).setText(text);
	}
	public void setTexts(String[] textarray) {
		for (int i = 0; i<textarray.length;i++)
			this.buttons.get(i).setText(textarray[i]);
	}

	public void setImage(Image image, int index) {
		this.buttons.get(index).setImage(image);
	}
	public void setImages(Image[] imageArray) {
		for (int i = 0; i<imageArray.length;i++)
			this.buttons.get(i).setImage(imageArray[i]);
	}
	
	public void select(int selection) {
		
		// Sets the state without notifying the group's listeners; an index out of range makes the
		// list throw.
		Button pressedButton = this.buttons.get(selection);	

		pressedButton.setSelection(true);
		this.selection = this.buttons.indexOf(pressedButton);
		
		for (Button b : this.buttons) 
			if (b != pressedButton)
				b.setSelection(false);
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {

		if (e.widget instanceof Button) {
			Button pressedButton = (Button) e.widget;

			// Clicking the button that is already on turns it off; the recorded index then stays
			// the same while no button is on.
			if (pressedButton.getSelection()) {
				this.selection = this.buttons.indexOf(pressedButton);
				for (Button b : this.buttons) 
					if (b != pressedButton)
						b.setSelection(false);
			}
		}	

		// Fires after every press, one that turned a button off included, with the group as the
		// event widget.
		this.notifyListeners(SWT.Selection, null);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

}
