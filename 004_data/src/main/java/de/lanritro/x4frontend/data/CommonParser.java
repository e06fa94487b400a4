/*
 * Static helpers that turn attribute text from dom4j elements into SWT values: an RGB colour, a
 * bold and italic style mask, and a horizontal alignment constant.
 */
package de.lanritro.x4frontend.data;

import org.dom4j.Element;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class CommonParser {

    /**
     * Only text starting with "rgb" or "color" in any case is read; the part between the
     * parentheses must hold exactly three integers, e.g. "rgb(255, 0, 10)" gives RGB(255, 0, 10).
     * Null, empty, other prefixes or any other count give null, and a non-numeric part makes
     * parseInt throw.
     */
    public static RGB parseColor(String colorString) {
        RGB rgb = null;
        String[] color = null;
        if (colorString != null && !colorString.isEmpty() && (colorString.toLowerCase().startsWith("rgb") || colorString.toLowerCase().startsWith("color"))) {
            color = colorString.substring(colorString.indexOf("(") + 1, colorString.indexOf(")")).split(",");
            if (color != null && color.length == 3) {
                int r = Integer.parseInt(color[0].trim());
                int g = Integer.parseInt(color[1].trim());
                int b = Integer.parseInt(color[2].trim());
                rgb = new RGB(r, g, b);
            }
        }

        return rgb;
    }

    public static int parseStyle(Element element) {
        int result = 0;

        if (element == null) {
            return result;
        }

        // Matching is exact and case-sensitive, and the flags are ORed, so "bold" with "italic"
        // gives SWT.BOLD | SWT.ITALIC.
        String weight = element.attributeValue("font-weight");
        String style = element.attributeValue("font-style");

        if (weight != null && weight.equals("bold"))
            result |= SWT.BOLD;
        if (style != null && style.equals("italic"))
            result |= SWT.ITALIC;

        return result;
    }

    /**
     * Null or any unknown word falls back to SWT.CENTER, the same as "middle".
     */
    public static int getSwtStyle(String alignment) {
        if ("start".equalsIgnoreCase(alignment)) {
            return SWT.LEFT;
        } else if ("middle".equalsIgnoreCase(alignment)) {
            return SWT.CENTER;
        } else if ("end".equalsIgnoreCase(alignment)) {
            return SWT.RIGHT;
        } else {
            //default
            return SWT.CENTER;
        }
    }

}
