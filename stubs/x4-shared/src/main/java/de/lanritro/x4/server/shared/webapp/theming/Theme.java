// Stand-in for the server's shared library: the theme of a web app (.theme): colors and fonts.
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "colorScheme", "chartScheme", "fonts" })
public class Theme {

    private ColorScheme colorScheme = new ColorScheme();

    private ChartScheme chartScheme = new ChartScheme();

    private Fonts fonts = new Fonts();

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public ChartScheme getChartScheme() {
        return chartScheme;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public void setFonts(Fonts fonts) {
        this.fonts = fonts;
    }
}
