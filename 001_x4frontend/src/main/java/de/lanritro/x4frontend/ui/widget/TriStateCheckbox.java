/*
 * Wraps one SWT check button and keeps a nullable Boolean that shows as unchecked, checked, or
 * checked and grayed. An internal click listener cycles the state through null, false, true and
 * back to null, and outside listeners attach to the same button.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class TriStateCheckbox extends Composite {

	/**
	 * Null means the undetermined third state; setState keeps the button's look in step with it.
	 */
	private Boolean state = null;
	private Button button;

	public TriStateCheckbox(Composite parent, int style) {
		super(parent, style);
		setBackground(parent.getBackground());
		
		setLayout(new FillLayout());

		button = new Button(this, SWT.CHECK);
		button.setBackground(parent.getBackground());
		
		createListener();
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
		
		if (state == null) {
			button.setSelection(true);
			button.setGrayed(true);
		} else if (Boolean.TRUE.equals(state)) {
			button.setSelection(true);
			button.setGrayed(false);
		} else {
			button.setSelection(false);
			button.setGrayed(false);
		}
	}

	private void createListener() {
		button.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
						// The button has already flipped its own selection by the time this runs;
						// setState overrides it, so a click on false yields checked and not
						// grayed.
						if (getState() == null) {
							setState(Boolean.FALSE);
						} else if (getState()) {
							setState(null);
						} else {
							setState(Boolean.TRUE);
						}
					}
				});
	}
	
	public void addSelectionListener(SelectionListener selectionlistener) {
		button.addSelectionListener(selectionlistener);
	}

}
