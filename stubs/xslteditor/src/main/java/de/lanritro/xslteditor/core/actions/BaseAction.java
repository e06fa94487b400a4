// Stand-in for the mapping editor library's action base (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions;

import org.eclipse.jface.action.Action;

public abstract class BaseAction extends Action {
}
