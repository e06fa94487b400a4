package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.part.shape.TextEditPart;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A Dialog that allows the entry of newline delimited text.
 */
public class MultiLineTextInputDialog extends Dialog {

	private StyledText textBox;

	private Button fontButton;

	/**
	 * Must be set through setTextData before the dialog opens, because createDialogArea and
	 * createTextBox read it directly.
	 */
	private TextData textData;

	private final ComponentModel text;

	private Button fitTextCheck;

	private Button leftButton;

	private Button centerButton;

	private Button rightButton;

	/** @param parentShell */
	public MultiLineTextInputDialog(Shell parentShell, ComponentModel text) {
		super(parentShell);
		
		// Adds resize and maximize to the default dialog shell style so the multi-line editor can
		// be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.text = text;

	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Set the title bar text and image
		shell.setText(Messages.MultiLineTextInputDialog_shell_text);
		shell.setImage(Icons.SP_ICON.getImage());

	}

	/**
	 * @param parent
	 */
	private void createTextBox(Composite parent, int style) {
		textBox = new StyledText(parent, style);
		textBox.setText(textData.getText());
		// The existing text starts fully selected, so typing replaces it.
		textBox.selectAll();

		// set font
		Font f = FrontEnd.getDefault().initFont(textData.getFontFamily(), textData.getFontSize(), textData.getStyle());
		textBox.setFont(f);
		textBox.setForeground(FrontEnd.getDefault().initColor(textData.getFontColor()));

		// underline and/or strikeout the text
		// underline and strike out can only be set for the whole text
		// and not for a range of chars
		textBox.addLineStyleListener(new LineStyleListener() {
			@Override
			public void lineGetStyle(LineStyleEvent event) {
				// Underline and strikeout come from textData each time a line is painted, so
				// changes made in the font dialog show on the next redraw. They always cover the
				// whole line.
				StyleRange sr = new StyleRange();
				sr.strikeout = textData.isStrikeout();
				sr.underline = textData.isUnderline();
				sr.start = event.lineOffset;
				sr.length = event.lineText.length();

				event.styles = new StyleRange[] { sr };
			}
		});

		// Spans all five columns of the grid so the buttons below share one row.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 5;
		gd.heightHint = 145;
		gd.widthHint = 355;
		textBox.setLayoutData(gd);
	}

	/**
	 * Creates the dialog's contents
	 * 
	 * @param parent the parent composite
	 * @return the dialog control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(5, false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gd);

		Label label = new Label(composite, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
		gd.horizontalSpan = 5;
		label.setLayoutData(gd);
		label.setText(Messages.MultiLineTextInputDialog_label_text + ":");

		int style = SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI | SWT.WRAP;

		// The stored alignment is OR'ed into the style bits, so it must be one of the SWT
		// alignment constants such as SWT.LEFT, SWT.CENTER or SWT.RIGHT.
		style |= textData.getAlignment();

		createTextBox(composite, style);

		fontButton = new Button(composite, SWT.PUSH);
		fontButton.setText(Messages.MultiLineTextInputDialog_fontButton_text);

		gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
		fontButton.setLayoutData(gd);
		fontButton.addSelectionListener(new SelectionListener() {

			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			
			@Override
			public void widgetSelected(SelectionEvent e) {

				// preserve selection
				Point selection = textBox.getSelection();

				// open the font chooser
				FontDialog dialog = new FontDialog(getShell());

				// get the actual font from the text
				Font font = FrontEnd.getDefault().initFont(textData.getFontFamily(), textData.getFontSize(), textData.getStyle());
				// Only the first FontData entry is used.
				FontData fd = font.getFontData()[0];

				// modify the string representation of the font data
				// and add the attributes strikeout and underline
				String fontDataString = setLineAttributes(fd.toString(), textData.isStrikeout(), textData.isUnderline());
				// After this line, "font" refers to this new Font, and only this one is disposed
				// at the end. The font from initFont above is not disposed here.
				font = new Font(null, new FontData(fontDataString));

				dialog.setRGB(textBox.getForeground().getRGB());
				dialog.setFontList(font.getFontData());
				FontData result = dialog.open();

				if (result != null) {
					// The height is multiplied by the zoom level below and the cast truncates,
					// e.g. 10 at zoom 1.25 gives 12. textData stores the scaled height.
					fd = dialog.getFontList()[0];

					// consider zoom level if necessary
					fd.setHeight((int) (fd.getHeight() * text.getParent().getZoomLevel()));

					textBox.setFont(new Font(null, fd));
					textBox.setForeground(FrontEnd.getDefault().initColor(dialog.getRGB()));

					// Underline and strikeout are read back from fields 12 and 13 of the FontData
					// string.
					textData.setUnderline(getUnderline(fd.toString()));
					textData.setStrikeout(getStrikeout(fd.toString()));

					textData.setFontFamily(fd.getName());
					textData.setFontSize(fd.getHeight());
					textData.setStyle(fd.getStyle());
					textData.setFontColor(dialog.getRGB());
				}

				// reset focus and selection
				textBox.setFocus();
				// Focus moves to the font dialog, so the selection saved at the start is restored
				// here.
				textBox.setSelection(selection);

				// free resources
				font.dispose();

			}
		});

		// "Fit text width" checkbox
		fitTextCheck = new Button(composite, SWT.CHECK);
		fitTextCheck.setText(Messages.MultiLineTextInputDialog_fitsize);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		fitTextCheck.setLayoutData(gd);
		Dimension d = textData.getSize();
		String aText = textData.getText();
		// An empty text, or a size of -1 by -1, which okPressed uses to mean auto fit, starts with
		// the box checked.
		fitTextCheck.setSelection((d.height == -1 && d.width == -1) || aText.isEmpty());
		fitTextCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Point selection = textBox.getSelection();
				textBox.setFocus();
				textBox.setSelection(selection);
			}
		});

		// Makes the TOGGLE buttons in the composite behave like a radio group. All other toggles
		// are cleared and the pressed one is forced on, so clicking the active button keeps it
		// active. Push and check buttons are not touched.
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				Control[] children = composite.getChildren();
				for (int i = 0; i < children.length; i++) {
					Control child = children[i];
					if (e.widget != child)
						if (child instanceof Button)
							if ((child.getStyle() & SWT.TOGGLE) != 0)
								((Button) child).setSelection(false);
				}
				((Button) e.widget).setSelection(true);
			}
		};

		// align left button
		leftButton = new Button(composite, SWT.TOGGLE);
		leftButton.setImage(Icons.ALIGN_LEFT.getImage());
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		leftButton.setLayoutData(gd);
		leftButton.addListener(SWT.Selection, listener);
		leftButton.setSelection(textData.getAlignment() == SWT.LEFT);
		leftButton.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// setText below replaces the content and drops the selection, so the selection is
				// saved first and restored afterwards.
				Point selection = textBox.getSelection();
				textBox.setAlignment(SWT.LEFT);
				textBox.setText(textBox.getText()); // need to do that!
				textData.setAlignment(SWT.LEFT);
				textBox.setFocus();
				textBox.setSelection(selection);
			}
		});

		// align center button
		centerButton = new Button(composite, SWT.TOGGLE);
		centerButton.setImage(Icons.ALIGN_CENTER.getImage());
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		centerButton.setLayoutData(gd);
		centerButton.addListener(SWT.Selection, listener);
		centerButton.setSelection(textData.getAlignment() == SWT.CENTER);
		centerButton.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Point selection = textBox.getSelection();
				textBox.setAlignment(SWT.CENTER);
				textBox.setText(textBox.getText()); // need to do that!
				textData.setAlignment(SWT.CENTER);
				textBox.setFocus();
				textBox.setSelection(selection);
			}
		});

		// align right button
		rightButton = new Button(composite, SWT.TOGGLE);
		rightButton.setImage(Icons.ALIGN_RIGHT.getImage());
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		rightButton.setLayoutData(gd);
		rightButton.addListener(SWT.Selection, listener);
		rightButton.setSelection(textData.getAlignment() == SWT.RIGHT);
		rightButton.addSelectionListener(new SelectionListener() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Point selection = textBox.getSelection();
				textBox.setAlignment(SWT.RIGHT);
				textBox.setText(textBox.getText()); // need to do that!
				textData.setAlignment(SWT.RIGHT);
				textBox.setFocus();
				textBox.setSelection(selection);
			}
		});

		return composite;
	}

	/**
	 * Splits a FontData string on '|' and sets field 12 to the underline flag and field 13 to the
	 * strikeout flag, as "1" or "0". Strings with 12 or fewer fields are only rejoined.
	 * String.split drops trailing empty fields, so "a|b||" comes back as "a|b".
	 */
	protected static String setLineAttributes(final String fontDataString, boolean strikeout, boolean underline) {

		String[] data = fontDataString.split("\\|");

		// add underline and strikeout attr. to the string representation
		if (data.length > 12) {
			data[12] = underline ? "1" : "0";
			data[13] = strikeout ? "1" : "0";
		}

		// create a string from the substrings in the array
		// by conctanting all elements back to one string
		String result = "";
		for (int i = 0; i < data.length; i++) {
			if (i == data.length - 1) {
				// last element without the delimiter
				result += data[i];
			} else {
				// split by | is the same as removing all "|" that was removed
				// by the split, so we need to put them back
				result += data[i] + "|";
			}
		}
		return result;
	}

	/**
	 * Returns false when field 13 is missing. Only "1" means true.
	 */
	protected static Boolean getStrikeout(String fontDataString) {
		String[] data = fontDataString.split("\\|");
		if (data.length <= 13)
			return false;
		String so = data[13];
		return so.equalsIgnoreCase("1");
	}

	/**
	 * Returns false when field 12 is missing. Only "1" means true.
	 */
	protected static Boolean getUnderline(String fontDataString) {
		String[] data = fontDataString.split("\\|");
		if (data.length <= 12)
			return false;
		String ul = data[12];
		return ul.equalsIgnoreCase("1");
	}

	/**
	 * Returns the text data edited by this dialog.
	 * 
	 * @return the text data
	 */
	public TextData getTextData() {
		return textData;
	}

	/**
	 * Sets the initial text data inside the editor when it opens.
	 * 
	 * @param textData the initial value to display
	 */
	public void setTextData(TextData textData) {
		this.textData = textData;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		String aText = textBox.getText();
		textData.setText(aText);

		// if fit text is checked set the size to be auto fit
		if (fitTextCheck.getSelection() && !aText.isEmpty()) {
			// -1 by -1 marks the size as auto fit. An empty text never gets this marker and keeps
			// the figure's current size.
			Dimension selectiondim = new Dimension(-1, -1);
			textData.setSize(selectiondim);
		} else {
			// set to actual size
			textData.setSize(((TextEditPart) text.getEditPart()).getFigure().getBounds().getSize());
		}

		// Closes the dialog with the OK return code after textData has been updated.
		super.okPressed();

	}
}
