package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Filter field: a single-line text with a clear label to its right. The label is visible only
 * while the text is non-empty.
 */
public class FilterText extends Composite {

	/** The filter text widget to be used */
	Text filterText;
	
	/** The composite holding the filter text and the clear button */
	private Composite filterComposite;

	private String initialText = ""; //$NON-NLS-1$

	// Tool items that require filtered text knowledge
	private Label clearButtonControl;
	private final Composite parent;

	public FilterText(Composite parent, int style) {
		super(parent, style);
		this.parent = parent;
		init();
		
	}
	
	
	/**
	 * createControl must run before setInitialText. Otherwise filterText is still null and
	 * setInitialText sets neither the message nor the text.
	 */
	private void init() {
		this.createControl(parent);
		setInitialText(""); //$NON-NLS-1$
		setFont(parent.getFont());
	}

	/**
	 * @param parent the parent widget
	 */
	private void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		// Assumes the parent uses GridLayout, since SWT layouts cast each child's layout data to
		// their own type.
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		filterComposite = new Composite(this, SWT.NONE);
		// The inner composite and the clear label both get the list background so the pair reads
		// as one field.
		filterComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Two columns: the text goes in the first and the clear label in the second.
		// createFilterText must therefore run before createClearTextNew.
		GridLayout filterLayout = new GridLayout(2, false);
		filterLayout.marginHeight = 0;
		filterLayout.marginWidth = 0;
		filterComposite.setLayout(filterLayout);
		filterComposite.setFont(parent.getFont());

		createFilterControls(filterComposite);

		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
	}

	/**
	 * Create the filtered text and the button for the receiver.
	 * 
	 * @param parent the parent composite
	 * @return the composite in which the filter controls are placed
	 */
	 private Composite createFilterControls(Composite parent) {
		createFilterText(parent);
		createClearTextNew(parent);
		// initialize the enablement of the tool bar
		updateToolbar(false);
		return parent;
	}

	 private void updateToolbar(boolean visible) {
		if (clearButtonControl != null)
			clearButtonControl.setVisible(visible);
	}

	private void createFilterText(Composite parent) {
		// Create a text box for the input of the filter string
		filterText = doCreateFilterText(parent);
		// This must stay the first Modify listener, because addModifyListener removes index 0 and
		// takes over its job.
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (filterText.getText().length() > 0)
					updateToolbar(true);
				else
					updateToolbar(false);
				
			}});
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		
		filterText.setLayoutData(gridData);
	}
	private Text doCreateFilterText(Composite parent) {
		return new Text(parent, SWT.SINGLE);
	}


	
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
	}

	
	/**
	 * Create the button that clears the text.
	 * 
	 * @param parent parent <code>Composite</code> of toolbar button
	 */
	private void createClearTextNew(final Composite parent) {
		// Both images are owned here and freed by the dispose listener on the label.
		final Image activeImage = Icons.FAILED_TINY.getImageDescriptor()
				.createImage();
		final Image pressedImage = new Image(getDisplay(), activeImage,
				SWT.IMAGE_GRAY);

		final Label clearButton = new Label(parent, SWT.NONE);
		clearButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		clearButton.setImage(activeImage);
		clearButton.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		clearButton.setToolTipText(Messages.FilterText_clearTooltip);
		clearButton.addMouseListener(new MouseAdapter() {
			private MouseMoveListener fMoveListener;

			@Override
			public void mouseDown(MouseEvent e) {
				clearButton.setImage(pressedImage);
				// The move listener exists only between press and release. It swaps the icons as
				// the pointer leaves and re-enters the label.
				fMoveListener = new MouseMoveListener() {
					// only applicable for a button using an image
					private boolean fMouseInButton = true;

					@Override
					public void mouseMove(MouseEvent e) {
						boolean mouseInButton = isMouseInButton(e);
						if (mouseInButton != fMouseInButton) {
							fMouseInButton = mouseInButton;
							clearButton
									.setImage(mouseInButton ? pressedImage :
										activeImage);
						}
					}
				};
				clearButton.addMouseMoveListener(fMoveListener);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// This is null when the press did not start on the label, so such a release is
				// ignored.
				if (fMoveListener != null) {
					clearButton.removeMouseMoveListener(fMoveListener);
					fMoveListener = null;
					boolean mouseInButton = isMouseInButton(e);
					clearButton.setImage(activeImage);
					// The text is cleared only if the button is released inside the label.
					// Dragging off cancels the clear.
					if (mouseInButton) {
						clearText();
						filterText.setFocus();
					}
				}
			}

			boolean isMouseInButton(MouseEvent e) {
				Point buttonSize = clearButton.getSize();
				// Coordinates are relative to the label, and the right and bottom edges are
				// exclusive. For a 16x16 label, x=16 is outside.
				if (0 <= e.x && e.x < buttonSize.x && 0 <= e.y
						&& e.y < buttonSize.y) {
					return true;
				}
				return false;
			}
		});
		clearButton.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseEnter(MouseEvent e) {
				clearButton.setImage(activeImage);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				clearButton.setImage(activeImage);

			}

			@Override
			public void mouseHover(MouseEvent e) {
			}
		});
		clearButton.addDisposeListener((disposeEvent) -> {
			activeImage.dispose();
			pressedImage.dispose();
		} );

		this.clearButtonControl = clearButton;
	}

	

	

	/**
	 * Clears out the text.
	 */
	final void clearText() {
		setFilterText(""); //$NON-NLS-1$
	}

	private void setFilterText(String string) {
		if (filterText == null)
			return;
		filterText.setText(string);
		// Selecting after setText means typing replaces a non-empty initial text.
		selectAll();
	}

	public Text getFilterControl() {
		return filterText;
	}

	public void setInitialText(String text) {
		initialText = text;
		if (filterText != null) {
			// The message is the hint shown while the field is empty. The text itself is replaced
			// only when the field has focus.
			filterText.setMessage(text);
			if (filterText.isFocusControl())
				setFilterText(initialText);
			else
				getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!filterText.isDisposed()
								&& filterText.isFocusControl())
							setFilterText(initialText);
					}
				});
		} else
			setFilterText(initialText);
	}

	private void selectAll() {
		if (filterText != null)
			filterText.selectAll();
	}

	public void setText(String string) {
		filterText.setText(string);
		
	}
	
	
	/**
	 * Gets the text.
	 * 
	 * @return Returns the text
	 */
	public String getText() {
		return this.filterText.getText();
	}


	public void addModifyListener(final ModifyListener listener) {
		// Removes the first Modify listener (the visibility toggle, or a wrapper from an earlier
		// call) and wraps it in a new wrapper that still calls it. As a result, every external
		// listener stays. With no Modify listener registered, this throws
		// ArrayIndexOutOfBoundsException.
		final Listener previous = filterText.getListeners(SWT.Modify)[0];
		filterText.removeListener(SWT.Modify, previous);
		this.filterText.addListener(SWT.Modify, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				// The external listener runs before the clear label's visibility is updated.
				listener.modifyText(new ModifyEvent(e));
				previous.handleEvent(e);
			}
		});
		
	}

	
	

}
