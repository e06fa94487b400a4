/*
 * Builds one row of an editor for a single ColorType: a bold label, a read-only text that shows
 * the normal color's hex value with the normal color as background and the contrast color as
 * foreground, and two buttons. The buttons change the ColorType directly, then call updateTargets
 * on the shared DataBindingContext so bound widgets reread the model, and finally notify the
 * optional selection listener. Change listeners on the bound model values repaint the text
 * whenever normal or contrast changes. Colors come from the shared resource manager rather than
 * being created here.
 */
package de.lanritro.x4frontend.editor.webapp.theme;

import de.lanritro.x4.server.shared.webapp.theming.ColorType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ColorRowComposite {
	private static final String BLACK_COLOR_HEX = "#000000";
	private static final String WHITE_COLOR_HEX = "#ffffff";

	private Label colorLabel;
	private Text colorText;
	private Button contrastButton;
	private Button colorButton;

	private SWTResourceManager resourceManager;
	private DataBindingContext dataBindingContext;
	/**
	 * Optional callback, null until setSelectionListener is called; it is notified only after a
	 * button has changed the ColorType, and not when the color dialog is cancelled.
	 */
	private SelectionListener selectionListener;

	/**
	 * The edited bean, shared with the caller; both buttons write to it in place.
	 */
	private ColorType color;

	public ColorRowComposite(ColorType color, Composite parent, String labelText, SWTResourceManager resourceManager,
			DataBindingContext dataBindingContext) {
		this.color = color;
		this.resourceManager = resourceManager;
		this.dataBindingContext = dataBindingContext;

		// Replaces whatever layout the parent had with a four-column grid, one column per widget,
		// so the parent must be dedicated to this row.
		parent.setLayout(new GridLayout(4, false));
		parent.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, true, true));

		colorLabel = new Label(parent, SWT.NONE);
		colorLabel.setText(labelText);
		colorLabel.setFont(resourceManager.getFont("", 10, SWT.BOLD));

		colorText = new Text(parent, SWT.BORDER);
		colorText.setLayoutData(new GridData(200, 17));
		// The text cannot be typed into; its value changes only through the buttons and the
		// bindings.
		colorText.setEditable(false);

		contrastButton = new Button(parent, SWT.PUSH);
		contrastButton.setText(Messages.GraphicalWebappThemeEditor_Contrast);
		contrastButton.setToolTipText(Messages.GraphicalWebappThemeEditor_ButtonFontTooltip);

		colorButton = new Button(parent, SWT.PUSH);
		colorButton.setText(Messages.GraphicalWebappThemeEditor_Color);

		createButtonListeners();
		bindValues();
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void bindValues() {
		IObservableValue modelValueContrast = PojoProperties.value(ColorType.class, "contrast").observe(color); //$NON-NLS-1$
		IObservableValue widgetValueContrast = WidgetProperties.text().observe(colorText);

		dataBindingContext.bindValue(widgetValueContrast, modelValueContrast).getModel()
				.addChangeListener(e -> setColor(color.getNormal(), color.getContrast()));

		IObservableValue modelValueNormal = PojoProperties.value(ColorType.class, "normal").observe(color); //$NON-NLS-1$
		IObservableValue widgetValueColor = WidgetProperties.text().observe(colorText);

		dataBindingContext.bindValue(widgetValueColor, modelValueNormal).getModel()
				.addChangeListener(e -> setColor(color.getNormal(), color.getContrast()));

		// Paints the initial state, since the change listeners fire only on later changes to the
		// model values.
		setColor(color.getNormal(), color.getContrast());
	}

	private void setColor(String normalColor, String contrastColor) {
		colorText.setText(normalColor);
		colorText.setBackground(hexToColor(normalColor));
		colorText.setForeground(hexToColor(contrastColor));
	}

	private void createButtonListeners() {
		contrastButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggles based on the color the text currently shows, not on the bean's stored
				// contrast value.
				String toogleContrast = toogleContrast(colorText.getForeground().getRed(),
						colorText.getForeground().getGreen(), colorText.getForeground().getBlue());
				colorText.setForeground(hexToColor(toogleContrast));
				colorText.setText(colorText.getText());

				// The bean is updated after the widget, and updateTargets then pushes all bound
				// model values back into the widgets before the listener is told.
				color.setContrast(toogleContrast);
				dataBindingContext.updateTargets();

				if (selectionListener != null)
					selectionListener.widgetSelected(e);
			}
		});

		colorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ColorDialog colorDialog = new ColorDialog(contrastButton.getShell());
				colorDialog.setRGB(colorText.getBackground().getRGB());
				colorDialog.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);

				// open returns null when the dialog is cancelled, in which case neither the bean
				// nor the listener is touched.
				RGB rgb = colorDialog.open();

				if (rgb != null) {
					String normalColor = ThemeGenarator.toHex(rgb.red, rgb.green, rgb.blue);
					// The contrast is recomputed from the chosen color, so any earlier manual
					// toggle is discarded.
					String contrastColor = ThemeGenarator.toContrast(rgb.red, rgb.green, rgb.blue);

					color.setNormal(normalColor);
					color.setContrast(contrastColor);
					dataBindingContext.updateTargets();

					if (selectionListener != null)
						selectionListener.widgetSelected(e);
				}
			}
		});
	}

	private Color hexToColor(String hex) {
		// Integer.decode reads a leading # as a hex prefix, so #3e5570 gives 0x3e5570 and the
		// shifts yield 62, 85 and 112; a malformed string throws NumberFormatException.
		Integer intval = Integer.decode(hex);

		return resourceManager.getColor((intval.intValue() >> 16) & 0xFF, (intval.intValue() >> 8) & 0xFF,
				(intval.intValue()) & 0xFF);
	}

	private String toogleContrast(int r, int g, int b) {
		// White and black are swapped only when toHex returns a string exactly equal to one of the
		// constants, since the comparison is a plain equals; any other foreground falls back to
		// toContrast of that same foreground color.
		String contrast = ThemeGenarator.toHex(r, g, b);

		if (WHITE_COLOR_HEX.equals(contrast))
			return BLACK_COLOR_HEX;

		if (BLACK_COLOR_HEX.equals(contrast))
			return WHITE_COLOR_HEX;

		return ThemeGenarator.toContrast(r, g, b);
	}
}
