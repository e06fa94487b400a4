/*
 * Copies the single selected file's repository path, converted to an xstore URL, to the system
 * clipboard as plain text.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyXstorePathAction extends NavigatorSelectionAction {
    public static final String ID = "de.lanritro.x4frontend.action.copyxstorepath";
    
    public CopyXstorePathAction(RepositoryNavigator part, String name) {
        super(part);
        setText(name);
        setId(ID);
    }

    @Override
    public void run() {
	// Uses getPath().toXstoreUrl() instead of the full path that CopyFullPathAction copies.
	String clipboardContent = getOnlySelectedFile().getPath().toXstoreUrl().toString();
        // The clipboard is created and disposed within one call and needs the UI thread's display.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        clipboard.setContents(new String[] { clipboardContent },
                new Transfer[] { TextTransfer.getInstance() });
        clipboard.dispose();
    }
}
