/*
 * Builds display text for the raw items of a condition type: strings and placeholder and group
 * names are shown as they are. Keys are shown as "name (type)", and unknown elements as an empty
 * string.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.eclipse.jface.viewers.LabelProvider;

public class ItemsOfTypeLabelProvider extends LabelProvider {

    public ItemsOfTypeLabelProvider() {
        super();
    }

    @Override
    public String getText(Object element) {
        if (element instanceof String) {
            return (String) element;
        } else if (element instanceof Placeholder) {
            return ((Placeholder) element).getName();
        } else if (element instanceof Group) {
            return ((Group) element).getName();
        } else if (element instanceof Key) {
            Key placeholderKey = (Key) element;
            // The system CASE_STATE key from ItemTypes is shown without its type.
            if (placeholderKey.isSystemPlaceholder() && "CASE_STATE".equals(placeholderKey.getName())) {
                return placeholderKey.getName();
            }
            return placeholderKey.getName() + " (" + placeholderKey.getType() + ")";
        }

        return "";
    }
}
