/*
 * Shows a Theme's fonts as one main-font panel and ten numbered custom-font panels, each a
 * FontThemeComposite keyed by its label in fontComposites. Fonts has no indexed access, so each
 * label is turned into a getter or setter name and called by reflection. init must run before
 * createPartControl because the panels need the project. When a panel reports a selection, its
 * bundle is written into the bean, bindings are refreshed, every panel is reloaded from the bean,
 * and the editor is marked dirty.
 */
package de.lanritro.x4frontend.editor.webapp.theme.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4.server.shared.webapp.theming.Fonts;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class GraphicalWebappThemeFontEditor extends VisualBeanEditor<Theme> {

	/**
	 * Used both as a map key and as an accessor suffix, so it resolves to getMainFont and
	 * setMainFont on Fonts.
	 */
	private static final String MAIN_FONT = "MainFont";

	/**
	 * Each label must match a Fonts accessor pair; for example "Font03" resolves getFont03 and
	 * setFont03, and an unmatched label throws IllegalArgumentException while the panels are
	 * built.
	 */
	private static final List<String> FONT_LABELS = Arrays.asList("Font01", "Font02", "Font03", "Font04", "Font05",
			"Font06", "Font07", "Font08", "Font09", "Font10");

	private Project project;

	/**
	 * Filled only by createFontComposite, so updateBeanReference relies on createPartControl
	 * having already registered every label.
	 */
	private Map<String, FontThemeComposite> fontComposites = new HashMap<>();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);

		// The input must be a BeanEditorInput; the project taken from it is handed to every
		// FontThemeComposite built later.
		this.project = ((BeanEditorInput) input).getRepositoryFile().getProject();
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		final ScrolledComposite scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// With expansion off, the content keeps the size computed below, and the scrolled
		// composite shows scrollbars whenever the viewport is smaller.
		scrollArea.setExpandVertical(false);
		scrollArea.setExpandHorizontal(false);

		final Composite content = new Composite(scrollArea, SWT.NONE);
		content.setLayout(new GridLayout(1, true));
		generateFontsArea(content);

		scrollArea.setContent(content);

		// Measured after generateFontsArea has added every panel, so the preferred size covers all
		// eleven font rows.
		final Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		content.setSize(point);
		scrollArea.setMinSize(point);
	}

	@Override
	protected void updateBeanReference(Theme bean) {
		// Missing bundles become an empty FontBundle, so a cleared font also clears its panel.
		// When called from a panel's listener, bean is getBean() itself and the setFonts call
		// changes nothing.
		getBean().setFonts(bean.getFonts());

		fontComposites.get(MAIN_FONT).updateFontBundle(
				getFontBundle(bean.getFonts(), MAIN_FONT).orElse(new FontBundle()));

		for (int i = 0; i < FONT_LABELS.size(); i++) {
			fontComposites.get(FONT_LABELS.get(i)).updateFontBundle(getFontBundle(bean.getFonts(), FONT_LABELS.get(i))
					.orElse(new FontBundle()));
		}
	}

	private void generateFontsArea(Composite content) {
		final Group grpTree = new Group(content, SWT.NONE);
		grpTree.setText(Messages.GraphicalWebappThemeEditor_Fonts);
		grpTree.setLayout(new GridLayout(1, false));
		grpTree.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));

		createMainFont(grpTree);
		createCustomFonts(grpTree);
	}

	private void createMainFont(Group grpTree) {
		final Composite composite = new Composite(grpTree, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Four columns are laid out by the main-font composite itself.
		composite.setLayout(new GridLayout(4, false));
		createFontComposite(composite, MAIN_FONT);
	}

	private void createCustomFonts(Group grpTree) {
		final Group fontsGroup = createFontArea(Messages.GraphicalWebappThemeEditor_Custom_Fonts, grpTree);

		final Composite fontsComposite = new Composite(fontsGroup, SWT.NONE);
		fontsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		fontsComposite.setLayout(new GridLayout(4, false));

		for (int i = 0; i < FONT_LABELS.size(); i++) {
			createFontComposite(fontsComposite, FONT_LABELS.get(i));
		}
	}

	private Group createFontArea(String title, Group grpTree) {
		final Group grpFonts = new Group(grpTree, SWT.NONE);
		grpFonts.setText(title);
		grpFonts.setLayout(new GridLayout(1, false));
		grpFonts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return grpFonts;
	}

	private void createFontComposite(Composite parent, final String label) {
		// The panel starts from the bean's current bundle, or from an empty one when the getter
		// returns null.
		FontBundle fontBundle = getFontBundle(getBean().getFonts(), label).orElse(new FontBundle());
		FontThemeComposite fComposite = new FontThemeComposite(parent, fontBundle, label, getResourceManager(),
				project);

		fComposite.setSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The order matters: the bean is updated before the bindings and panels are
				// refreshed from it, and the editor is marked dirty only at the end.
				final FontBundle editedFontBundle = getEditedFontBundleFromFontComposites(label);
				setFontBundle(getBean().getFonts(), editedFontBundle, label);
				getDataBindingContext().updateTargets();

				updateBeanReference(getBean());
				markDirty();
			}
		});

		fontComposites.put(label, fComposite);
	}

	private FontBundle getEditedFontBundleFromFontComposites(String label) {
		FontThemeComposite fontThemeComposite = fontComposites.get(label);
		FontBundle fontBundle = fontThemeComposite.getFontBundle();

		// A bundle with no fonts is stored as null, clearing the property on Fonts; reading it
		// back yields a fresh empty FontBundle.
		return fontBundle.getFonts().isEmpty() ? null : fontBundle;
	}

	private Optional<FontBundle> getFontBundle(Fonts fonts, final String label) {
		try {
			// A null getter result gives Optional.empty. A reflective failure is logged, and
			// control then falls through to the exception below.
			return Optional.ofNullable((FontBundle) fonts.getClass().getMethod("get" + label).invoke(fonts));
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			FrontEnd.getDefault().logException(e);
		}

		throw new IllegalArgumentException("Cannot resolve getFont-method of fonts");
	}

	private void setFontBundle(Fonts fonts, FontBundle fontBundle, final String label) {
		try {
			// getMethod matches the parameter type exactly, so the setter must be declared to take
			// FontBundle.
			fonts.getClass().getMethod("set" + label, FontBundle.class).invoke(fonts, fontBundle);
			return;
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			FrontEnd.getDefault().logException(e);
		}

		throw new IllegalArgumentException("Cannot resolve setFont-method of fonts");
	}
}
