// Stand-in for the server's shared library: the font files that make up one font of a web app theme.
package de.lanritro.x4.server.shared.webapp.theming;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/** Each entry is the project path of a font file. */
@XmlAccessorType(XmlAccessType.FIELD)
public class FontBundle {

    @XmlElement(name = "font")
    private List<String> fonts = new ArrayList<>();

    public List<String> getFonts() {
        return fonts;
    }
}
