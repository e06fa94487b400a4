/*
 * Edits the color settings of a Theme bean in two groups: one for the main color scheme and one
 * for the chart scheme. Each group has a main-color text field, a color-dialog button and one row
 * per color label. A new main color, typed in as a valid hex value and then left, or picked in the
 * dialog, goes to a ThemeGenarator that builds a whole scheme. That scheme's normal and contrast
 * values are copied into the bean's existing ColorType objects, found through reflective
 * getColorXxx calls. Then the bound widgets are refreshed and the editor is marked dirty.
 */
package de.lanritro.x4frontend.editor.webapp.theme;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import de.lanritro.x4.server.shared.webapp.theming.ChartScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class GraphicalWebappThemeColorEditor extends VisualBeanEditor<Theme>
{
	/**
	 * Each label is also the suffix of a scheme getter, e.g. "500" resolves to getColor500 and
	 * "A100" to getColorA100, so every entry must match a method on ColorScheme.
	 */
	private static final List<String> MAIN_COLORS_LABELS = Arrays.asList("50","100","200","300","400","500","600","700","800","900","A100","A200","A400","A700");

	/**
	 * The three gauge labels also resolve to getColorGaugeAxisMin and so on, but
	 * updateBeanColorScheme copies them only while the bean has no value for them.
	 */
	private static final List<String> CHARTS_COLORS_LABELS = Arrays.asList("01","02","03","04","05","06","07","08","09","10","11","12","GaugeAxisMin","GaugeAxisMiddle","GaugeAxisMax");

	private static final Set<String> GAUGE_COLORS = Sets.newHashSet("GaugeAxisMin", "GaugeAxisMiddle", "GaugeAxisMax");

	/**
	 * matches() must cover the whole text, so "#1E88e5" passes while "#12345", "1e88e5" or
	 * "#1234567" are rejected.
	 */
	private Pattern colorPattern = Pattern.compile("#[a-fA-F0-9]{6}");

	@Override
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);

		// The area does not stretch its content; the minimum size set at the end lets the
		// scrollbars appear once the view is smaller than the two groups.
		ScrolledComposite scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrollArea.setExpandVertical(false);
		scrollArea.setExpandHorizontal(false);
		Composite content = new Composite(scrollArea, SWT.NONE);
		content.setLayout(new GridLayout(2, true));
		// MainColors
		final ColorScheme mainColorScheme = findMainColorScheme();
		// The generator is seeded with the bean's own 500 ColorType, so the main-color field is
		// bound to that object.
		generateChooseColorsArea(content, Messages.GraphicalWebappThemeEditor_Theme_Designer, new MainThemeGenarator(mainColorScheme.getColor500()), mainColorScheme, MAIN_COLORS_LABELS);
		//ChartsColors
		final ChartScheme chartsScheme = findChartScheme();
		// The chart generator starts from the bean's 01 color in the same way.
		generateChooseColorsArea(content, Messages.GraphicalWebappThemeEditor_Charts_Colors, new ChartsThemeGenarator(chartsScheme.getColor01()), chartsScheme, CHARTS_COLORS_LABELS);
		scrollArea.setContent(content);
		// The size is computed only after both groups exist, so it covers every color row.
		Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		content.setSize(point);
		scrollArea.setMinSize(point);
	}

	@Override
	protected void updateBeanReference(Theme bean)
	{
		// The values are copied into the schemes of getBean() rather than the schemes being
		// replaced, so the ColorType objects that the widgets are bound to stay the same
		// instances.
		final ColorScheme mainBeanColorScheme = findMainColorScheme();
		updateBeanColorScheme(bean.getColorScheme(), mainBeanColorScheme, MAIN_COLORS_LABELS);

		final ChartScheme chartsBeanColorScheme = findChartScheme();
		updateBeanColorScheme(bean.getChartScheme(), chartsBeanColorScheme, CHARTS_COLORS_LABELS);
	}

	private ColorScheme findMainColorScheme()
	{
		return getBean().getColorScheme();
	}

	private ChartScheme findChartScheme()
	{
		return getBean().getChartScheme();
	}

	/**
	 * Works for either scheme type through reflection. A label with no matching getter throws
	 * IllegalArgumentException from getColorType.
	 */
	private <T> void updateBeanColorScheme(T newColorScheme, T beanColorScheme, List<String> colorLabels)
	{

		for (String colorValue : colorLabels)
		{
			ColorType beanColorType = getColorType(beanColorScheme, colorValue);
			ColorType paramColorType = getColorType(newColorScheme, colorValue);
			//special handling of gauge colors. dont' override, if the model contains data,
			//as they are not part of the editing
			if (!GAUGE_COLORS.contains(colorValue) || Strings.isNullOrEmpty(beanColorType.getNormal()))
			{
				beanColorType.setNormal(paramColorType.getNormal());
				beanColorType.setContrast(paramColorType.getContrast());
			}
		}
	}

	private <T> void generateChooseColorsArea(Composite content, String label, ThemeGenarator<T> themeGenerator, T beanColorScheme, List<String> colorLabels)
	{
		final Group grpTree = new Group(content, SWT.NONE);
		grpTree.setText(label);
		grpTree.setLayout(new GridLayout(1, false));
		grpTree.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		final Group colorGroup = createChooseMainColorArea(Messages.GraphicalWebappThemeEditor_Main_Color, grpTree);
		Composite composite = new Composite(colorGroup, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		composite.setLayout(new GridLayout(2, false));
		// The field and the button share one generator and one bean scheme, and they run the same
		// update sequence.
		Text mainColorText = createMainColorField(composite, themeGenerator, beanColorScheme, colorLabels);
		createChooseMainColorButton(composite, mainColorText, themeGenerator, beanColorScheme, colorLabels);
		//bind main color
		bindMainColorValue(mainColorText, themeGenerator.getMainColor());
		// create color rows
		createColorDefinitions(colorGroup, beanColorScheme, colorLabels);
	}

	private Group createChooseMainColorArea(String title, Composite grpTree)
	{
		final Group grpColor = new Group(grpTree, SWT.NONE);
		grpColor.setText(title);
		grpColor.setLayout(new GridLayout(1, false));
		grpColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return grpColor;
	}

	private <T> Text createMainColorField(Composite parent, ThemeGenarator<T> themeGenerator, T beanColorScheme, List<String> colorLabels)
	{
		final Text mainColorText = new Text(parent, SWT.BORDER);
		mainColorText.setLayoutData(new GridData(70, 17));
		mainColorText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				String mainHexColorModified = mainColorText.getText();
				// Skips the update when the text equals the generator's current main color or is
				// not a full #rrggbb value, so leaving the field unchanged does not mark the
				// editor dirty.
				if (!mainHexColorModified.equals(themeGenerator.getMainColor().getNormal()) && colorPattern.matcher(mainHexColorModified).matches())
				{
					// The new main color must be set before toColorScheme. The copy into the bean
					// must come before updateTargets, or the widgets would show the old values.
					themeGenerator.setMainColor(mainHexColorModified);
					updateBeanColorScheme(themeGenerator.toColorScheme(), beanColorScheme, colorLabels);
					getDataBindingContext().updateTargets();
					markDirty();
				}

			}
		});
		return mainColorText;
	}

	private <T> Button createChooseMainColorButton(Composite parent, Text colorText, ThemeGenarator<T> themeGenerator, T beanColorScheme,
			List<String> colorLabels)
	{
		final Button chooseColorButton = new Button(parent, SWT.PUSH);
		chooseColorButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true));
		chooseColorButton.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);

		chooseColorButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// A null result means the dialog was cancelled, and nothing changes.
				String hexColor = selectColorFromDialog(chooseColorButton, colorText);
				if (hexColor != null)
				{
					themeGenerator.setMainColor(hexColor);
					updateBeanColorScheme(themeGenerator.toColorScheme(), beanColorScheme, colorLabels);
					getDataBindingContext().updateTargets();
					markDirty();
				}
			}
		});
		return chooseColorButton;
	}

	private String selectColorFromDialog(Button button, Text colorText)
	{
		final ColorDialog colorDialog = new ColorDialog(button.getShell());
		// The dialog opens on the field's background, which updateMainColorLabel keeps equal to
		// the main normal color.
		colorDialog.setRGB(colorText.getBackground().getRGB());
		colorDialog.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);
		final RGB rgb = colorDialog.open();
		if (rgb != null)
		{
			return ThemeGenarator.toHex(rgb.red, rgb.green, rgb.blue);
		}
		return null;
	}

	private void bindMainColorValue(Text mainColorLabel, ColorType mainColor)
	{
		// Observes the "normal" property of the given ColorType object. After the model changes,
		// the listener recolors the field from the new normal and contrast values.
		IObservableValue modelValue = PojoProperties.value((Class) mainColor.getClass(), "normal").observe(mainColor); //$NON-NLS-1$
		IObservableValue widgetValue = WidgetProperties.text().observe(mainColorLabel);
		getDataBindingContext().bindValue(widgetValue, modelValue).getModel().addChangeListener(e -> {
			updateMainColorLabel(mainColorLabel, mainColor);
		});
		// Colors the field once at creation, since no model change has fired yet.
		updateMainColorLabel(mainColorLabel, mainColor);
	}

	private void updateMainColorLabel(Text mainColorLabel, ColorType mainColor)
	{
		Color normalColor = hexToColor(mainColor.getNormal());
		mainColorLabel.setBackground(normalColor);
		mainColorLabel.setForeground(hexToColor(mainColor.getContrast()));
	}

	private Color hexToColor(String hex)
	{
		// Integer.decode reads a leading "#" as hexadecimal. For example, "#1e88e5" gives
		// 0x1E88E5, which splits into red 30, green 136 and blue 229.
		Integer intval = Integer.decode(hex);
		return getResourceManager().getColor(((intval >> 16) & 0xFF), ((intval >> 8) & 0xFF), (intval & 0xFF));
	}

	private <T> ColorType getColorType(T colorScheme, final String colorValue)
	{
		try
		{
			// Builds the getter name from the label, e.g. "GaugeAxisMax" gives
			// getColorGaugeAxisMax. Any reflection failure is logged and rethrown as
			// IllegalArgumentException.
			Method method = colorScheme.getClass().getMethod("getColor" + colorValue);
			return (ColorType) method.invoke(colorScheme);
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			FrontEnd.getDefault().logException(e);
			throw new IllegalArgumentException("Cannot resolve getColor-method of the color scheme");
		}
	}

	private <T> void createColorDefinitions(Composite grpTree, T beanColorScheme, List<String> colorLabels)
	{
		final Group grpDefColor = new Group(grpTree, SWT.NONE);
		grpDefColor.setText(Messages.GraphicalWebappThemeEditor_Color_Scheme);

		// One row per label, in list order. Each row gets the bean's ColorType itself, so edits in
		// a row change the bean directly.
		colorLabels.forEach(colorLabel -> {
			createColorRowComposite(grpDefColor, colorLabel, beanColorScheme);
		});
	}

	private <T> void createColorRowComposite(Group grpDefColor, String colorLabel, T colorScheme)
	{
		final ColorType beanColorType = getColorType(colorScheme, colorLabel);
		final ColorRowComposite themeColor = new ColorRowComposite(beanColorType, grpDefColor, colorLabel, getResourceManager(), getDataBindingContext());
		themeColor.setSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// A change in a single row only marks the editor dirty. It does not regenerate the
				// scheme.
				markDirty();
			}
		});
	}
}
