/*
 * Copies a web application URL to the system clipboard as plain text; handleWebAppPath overrides
 * the DesignerWebAppAction hook, and the path it receives is turned into a URL by the inherited
 * getWebAppUrl.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyWebAppUrlToClipboardAction extends DesignerWebAppAction {
    public static final String NAME = Messages.CopyWebAppUrlToClipboardAction_name;
    public static final String ID = "de.lanritro.x4frontend.action.copywebappurltoclipboard";

    public CopyWebAppUrlToClipboardAction(RepositoryNavigator repositoryNavigator) {
        // The label comes from the NAME constant through the base constructor.
        super(repositoryNavigator, NAME);
        setId(ID);
        setImageDescriptor(Icons.WEBAPP_COPY_URL_TINY.getImageDescriptor());
    }

    @Override
    protected void handleWebAppPath(String path) {
	// The clipboard lives only for this call and is disposed after setting its contents;
	// Display.getCurrent needs the UI thread.
	Clipboard clipboard = new Clipboard(Display.getCurrent());
	clipboard.setContents(new String[] { getWebAppUrl(path) }, new Transfer[] { TextTransfer.getInstance() });
	clipboard.dispose();
    }
}
