// Stand-in for the server's shared library: the main colors of a web app theme, light (50) to dark (900) and accents (A100 to A700).
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Every color is present (empty until set), so editors can edit it in place. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "color50", "color100", "color200", "color300", "color400", "color500", "color600", "color700", "color800", "color900", "colorA100", "colorA200", "colorA400", "colorA700" })
public class ColorScheme {

    private ColorType color50 = new ColorType();

    private ColorType color100 = new ColorType();

    private ColorType color200 = new ColorType();

    private ColorType color300 = new ColorType();

    private ColorType color400 = new ColorType();

    private ColorType color500 = new ColorType();

    private ColorType color600 = new ColorType();

    private ColorType color700 = new ColorType();

    private ColorType color800 = new ColorType();

    private ColorType color900 = new ColorType();

    private ColorType colorA100 = new ColorType();

    private ColorType colorA200 = new ColorType();

    private ColorType colorA400 = new ColorType();

    private ColorType colorA700 = new ColorType();

    public ColorType getColor50() {
        return color50;
    }

    public void setColor50(ColorType color) {
        this.color50 = color;
    }

    public ColorType getColor100() {
        return color100;
    }

    public void setColor100(ColorType color) {
        this.color100 = color;
    }

    public ColorType getColor200() {
        return color200;
    }

    public void setColor200(ColorType color) {
        this.color200 = color;
    }

    public ColorType getColor300() {
        return color300;
    }

    public void setColor300(ColorType color) {
        this.color300 = color;
    }

    public ColorType getColor400() {
        return color400;
    }

    public void setColor400(ColorType color) {
        this.color400 = color;
    }

    public ColorType getColor500() {
        return color500;
    }

    public void setColor500(ColorType color) {
        this.color500 = color;
    }

    public ColorType getColor600() {
        return color600;
    }

    public void setColor600(ColorType color) {
        this.color600 = color;
    }

    public ColorType getColor700() {
        return color700;
    }

    public void setColor700(ColorType color) {
        this.color700 = color;
    }

    public ColorType getColor800() {
        return color800;
    }

    public void setColor800(ColorType color) {
        this.color800 = color;
    }

    public ColorType getColor900() {
        return color900;
    }

    public void setColor900(ColorType color) {
        this.color900 = color;
    }

    public ColorType getColorA100() {
        return colorA100;
    }

    public void setColorA100(ColorType color) {
        this.colorA100 = color;
    }

    public ColorType getColorA200() {
        return colorA200;
    }

    public void setColorA200(ColorType color) {
        this.colorA200 = color;
    }

    public ColorType getColorA400() {
        return colorA400;
    }

    public void setColorA400(ColorType color) {
        this.colorA400 = color;
    }

    public ColorType getColorA700() {
        return colorA700;
    }

    public void setColorA700(ColorType color) {
        this.colorA700 = color;
    }
}
