/*
 * Builds display text for condition sources. Placeholder sources show their ID, key type and a
 * "[Placeholder]" tag, except the system CASE_STATE key, which shows its ID alone. Other sources
 * use their own display string, and anything else gives null.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Provides the String-Representation of each Source-Element containing: display String, name, type and the Category <br/>
 * E.g. componentModel_1 (Boolean)
 */
public class SourcesCmbLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof PlaceholderSource) {
            PlaceholderSource placeholderSource = (PlaceholderSource) element;

            if (placeholderSource.getSourceItem().isSystemPlaceholder() &&
                "CASE_STATE".equals(placeholderSource.getSourceItem().getName()))
            {
                return placeholderSource.getID();
            }
            return placeholderSource.getID() + " (" + placeholderSource.getSourceItem().getType() + ")" + " [Placeholder]";
        } else if (element instanceof Source) {
            return ((Source)element).getSourceDisplayString();
        }
        return null;
    }
}
