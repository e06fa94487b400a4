/*
 * Refreshes an exclusive gateway. It recomputes the bounds and shows an empty-condition icon while
 * any outgoing condition is incomplete. It allows anchoring only below the permitted number of
 * outgoing connections, then refreshes the label, menu, tooltip, connections and transitions.
 */
package de.lanritro.x4frontend.part.component.bpm;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.component.control.ConditionEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;

public class XorEditPart extends ConditionEditPart {

    @Override
    protected void refreshVisuals() {

        // Without a parent there is no process model to read the icon size from, so nothing is
        // refreshed.
        if (getParent() == null) {
            return;
        }

        final ConditionComponent component = getCastedModel();
        @SuppressWarnings("unchecked")
        Map<ConnectionModel, Condition> conditions = (Map<ConnectionModel, Condition>) component.getPropertyValue("conditionComponent.condition"); //$NON-NLS-1$

        Iterator<Condition> iterator = conditions.values().iterator();
        boolean allConditionsSet = true;

        // A condition counts as incomplete when it is a RootOperation whose direct children
        // include an EmptyCondition. Other condition types and deeper children are not inspected.
        // The loop stops at the first incomplete condition, and an empty map leaves the flag true.
        while (iterator.hasNext() && allConditionsSet) {
            Condition compareCondition = iterator.next();

            if (compareCondition instanceof RootOperation) {

                List<Condition> conditionList = ((RootOperation) compareCondition).getChildren();

                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i) instanceof EmptyCondition) {
                        allConditionsSet = false;
                        break;
                    }
                }
            }
        }

        // get the max Source Connections
        int sourceConnection = component.getSourceConnections().size();
        int maxSourceConnection = component.getMaxSourceConnections();

        // calculate new bounds
        Rectangle bounds = refreshBounds(component, getDimension());
        redrawVisuals(bounds);

        // set the correct image
        if (!allConditionsSet) {

            WorkflowProcessModel process = (WorkflowProcessModel) getParent().getModel();
            Icons icon = null;

            // Sizes 24, 32 and 48 pick the matching icon, and any other size falls back to the
            // normal empty icon.
            switch (process.getIconSize()) {
                case 24:
                    icon = Icons.CONDITION_ICON_SMALL;
                    break;
                case 32:
                    icon = Icons.CONDITION_ICON_NORMAL_EMPTY;
                    break;
                case 48:
                    icon = Icons.CONDITION_ICON_LARGE;
                    break;

                default:
                    icon = Icons.CONDITION_ICON_NORMAL_EMPTY;
                    break;
            }
            getCastedFigure().getImage().setIcon(icon.getImage());
        }

        // With 2 of 3 source connections the figure stays anchorable, but with 3 of 3 it does not.
        getCastedFigure().setAnchorable(sourceConnection < maxSourceConnection);
        // The label is placed using the bounds that were just recomputed.
        refreshComponentLabel(component, bounds);
        refreshMenuConstraints();
        getFigure().setToolTip(createToolTip());
        refreshConnections();
        refreshTransitions();

    }


}
