/*
 * Copy action for the repository navigator: it wraps the navigator's current selection in an
 * X4ServerClipboardContents marked as a copy and places it on the GEF in-application clipboard
 * rather than the system clipboard.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.gef.ui.actions.Clipboard;

public class CopyX4FileAction extends X4FileClipboardAction {
    private final RepositoryNavigator view;

    public static final String NAME = Messages.COPY;
    public static final String ID = "de.lanritro.x4frontend.action.copyx4file";

    public CopyX4FileAction(RepositoryNavigator view) {
        super(view);
        setId(ID);
        // Bound to the platform's standard copy command id, so the workbench's copy command can be
        // routed to it.
        setActionDefinitionId("org.eclipse.ui.edit.copy");
        this.view = view;
        setText(NAME);
	setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
	setDisabledImageDescriptor(Icons.COPY_DISABLED_TINY.getImageDescriptor());
    }

    @Override
    public void run() {
	// false marks a copy; CutX4FileAction passes true for the same contents type.
	Clipboard.getDefault().setContents(new X4ServerClipboardContents(view.getSelection(), false));
    }
}
