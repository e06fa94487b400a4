/*
 * Supplies the text and icon a JFace tree viewer shows for each element, taking both straight from
 * WebserviceNode; any other element gets null for both.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.provider;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WebserviceTreeLabelProvider extends LabelProvider {

    @Override
    public Image getImage(Object element) {
        if (element instanceof WebserviceNode) {
            return ((WebserviceNode) element).getNodeIcon();
        }
        // Null tells the viewer to draw no image for a non-node element.
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof WebserviceNode) {
            return ((WebserviceNode) element).getNodeLabel();
        }
        return null;
    }
}
