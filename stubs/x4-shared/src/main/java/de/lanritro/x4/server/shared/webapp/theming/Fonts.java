// Stand-in for the server's shared library: the fonts of a web app theme, a main font and ten more.
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A font that is not set is null. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "mainFont", "font01", "font02", "font03", "font04", "font05", "font06", "font07", "font08", "font09", "font10" })
public class Fonts {

    private FontBundle mainFont;

    private FontBundle font01;

    private FontBundle font02;

    private FontBundle font03;

    private FontBundle font04;

    private FontBundle font05;

    private FontBundle font06;

    private FontBundle font07;

    private FontBundle font08;

    private FontBundle font09;

    private FontBundle font10;

    public FontBundle getMainFont() {
        return mainFont;
    }

    public void setMainFont(FontBundle fontBundle) {
        this.mainFont = fontBundle;
    }

    public FontBundle getFont01() {
        return font01;
    }

    public void setFont01(FontBundle fontBundle) {
        this.font01 = fontBundle;
    }

    public FontBundle getFont02() {
        return font02;
    }

    public void setFont02(FontBundle fontBundle) {
        this.font02 = fontBundle;
    }

    public FontBundle getFont03() {
        return font03;
    }

    public void setFont03(FontBundle fontBundle) {
        this.font03 = fontBundle;
    }

    public FontBundle getFont04() {
        return font04;
    }

    public void setFont04(FontBundle fontBundle) {
        this.font04 = fontBundle;
    }

    public FontBundle getFont05() {
        return font05;
    }

    public void setFont05(FontBundle fontBundle) {
        this.font05 = fontBundle;
    }

    public FontBundle getFont06() {
        return font06;
    }

    public void setFont06(FontBundle fontBundle) {
        this.font06 = fontBundle;
    }

    public FontBundle getFont07() {
        return font07;
    }

    public void setFont07(FontBundle fontBundle) {
        this.font07 = fontBundle;
    }

    public FontBundle getFont08() {
        return font08;
    }

    public void setFont08(FontBundle fontBundle) {
        this.font08 = fontBundle;
    }

    public FontBundle getFont09() {
        return font09;
    }

    public void setFont09(FontBundle fontBundle) {
        this.font09 = fontBundle;
    }

    public FontBundle getFont10() {
        return font10;
    }

    public void setFont10(FontBundle fontBundle) {
        this.font10 = fontBundle;
    }
}
