// Stand-in for the server's shared library: the chart colors of a web app theme.
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Every color is present (empty until set), so editors can edit it in place. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "color01", "color02", "color03", "color04", "color05", "color06", "color07", "color08", "color09", "color10", "color11", "color12", "colorGaugeAxisMin", "colorGaugeAxisMiddle", "colorGaugeAxisMax" })
public class ChartScheme {

    private ColorType color01 = new ColorType();

    private ColorType color02 = new ColorType();

    private ColorType color03 = new ColorType();

    private ColorType color04 = new ColorType();

    private ColorType color05 = new ColorType();

    private ColorType color06 = new ColorType();

    private ColorType color07 = new ColorType();

    private ColorType color08 = new ColorType();

    private ColorType color09 = new ColorType();

    private ColorType color10 = new ColorType();

    private ColorType color11 = new ColorType();

    private ColorType color12 = new ColorType();

    private ColorType colorGaugeAxisMin = new ColorType();

    private ColorType colorGaugeAxisMiddle = new ColorType();

    private ColorType colorGaugeAxisMax = new ColorType();

    public ColorType getColor01() {
        return color01;
    }

    public void setColor01(ColorType color) {
        this.color01 = color;
    }

    public ColorType getColor02() {
        return color02;
    }

    public void setColor02(ColorType color) {
        this.color02 = color;
    }

    public ColorType getColor03() {
        return color03;
    }

    public void setColor03(ColorType color) {
        this.color03 = color;
    }

    public ColorType getColor04() {
        return color04;
    }

    public void setColor04(ColorType color) {
        this.color04 = color;
    }

    public ColorType getColor05() {
        return color05;
    }

    public void setColor05(ColorType color) {
        this.color05 = color;
    }

    public ColorType getColor06() {
        return color06;
    }

    public void setColor06(ColorType color) {
        this.color06 = color;
    }

    public ColorType getColor07() {
        return color07;
    }

    public void setColor07(ColorType color) {
        this.color07 = color;
    }

    public ColorType getColor08() {
        return color08;
    }

    public void setColor08(ColorType color) {
        this.color08 = color;
    }

    public ColorType getColor09() {
        return color09;
    }

    public void setColor09(ColorType color) {
        this.color09 = color;
    }

    public ColorType getColor10() {
        return color10;
    }

    public void setColor10(ColorType color) {
        this.color10 = color;
    }

    public ColorType getColor11() {
        return color11;
    }

    public void setColor11(ColorType color) {
        this.color11 = color;
    }

    public ColorType getColor12() {
        return color12;
    }

    public void setColor12(ColorType color) {
        this.color12 = color;
    }

    public ColorType getColorGaugeAxisMin() {
        return colorGaugeAxisMin;
    }

    public void setColorGaugeAxisMin(ColorType color) {
        this.colorGaugeAxisMin = color;
    }

    public ColorType getColorGaugeAxisMiddle() {
        return colorGaugeAxisMiddle;
    }

    public void setColorGaugeAxisMiddle(ColorType color) {
        this.colorGaugeAxisMiddle = color;
    }

    public ColorType getColorGaugeAxisMax() {
        return colorGaugeAxisMax;
    }

    public void setColorGaugeAxisMax(ColorType color) {
        this.colorGaugeAxisMax = color;
    }
}
