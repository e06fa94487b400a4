/*
 * Defines the theme editor on top of VisualXmlEditor. It supplies Theme as the bean type,
 * "theme.xsd" as the schema file name and two visual pages, one for colors and one for fonts.
 */
package de.lanritro.x4frontend.editor.webapp.theme;

import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.editor.webapp.theme.fonts.GraphicalWebappThemeFontEditor;

import java.util.LinkedHashMap;
import java.util.Optional;

public class WebappThemeMultiPageEditor extends VisualXmlEditor<Theme>
{
	public static final String NAME = "Web App Theme Editor";

	public static final String ID = "de.lanritro.x4frontend.editor.webapp.theme.WebappThemeEditor";

	@Override
	protected Class<Theme> getBeanType()
	{
		return Theme.class;
	}

	@Override
	protected Optional<String> getSchemaFileName()
	{
		return Optional.of("theme.xsd");
	}

	/**
	 * LinkedHashMap keeps insertion order, so the map yields the Colors page before the Fonts
	 * page. Each call creates new page instances.
	 */
	@Override
	protected LinkedHashMap<String, VisualBeanEditor<Theme>> registerVisualEditors()
	{
		LinkedHashMap<String, VisualBeanEditor<Theme>> pages = new LinkedHashMap<>();

		pages.put(Messages.ThemeEditor_Colors, new GraphicalWebappThemeColorEditor());
		pages.put(Messages.ThemeEditor_Fonts, new GraphicalWebappThemeFontEditor());

		return pages;
	}
}
