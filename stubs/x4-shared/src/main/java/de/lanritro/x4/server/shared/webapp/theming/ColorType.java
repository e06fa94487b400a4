// Stand-in for the server's shared library: a theme color and the text color that contrasts with it.
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/** Both are "#rrggbb". */
@XmlAccessorType(XmlAccessType.FIELD)
public class ColorType {

    @XmlAttribute
    private String normal;

    @XmlAttribute
    private String contrast;

    public ColorType() {
    }

    public ColorType(String normal, String contrast) {
        this.normal = normal;
        this.contrast = contrast;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }
}
