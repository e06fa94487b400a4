/*
 * Copies the full path of the single selected repository file to the system clipboard as plain
 * text.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyFullPathAction extends NavigatorSelectionAction {
    public static final String ID = "de.lanritro.x4frontend.action.copyfullpath";
    
    public CopyFullPathAction(RepositoryNavigator part, String name) {
        super(part);
        setText(name);
        setId(ID);
    }

    @Override
    public void run() {
	// The full path object is turned into text with toString.
	String clipboardContent = getOnlySelectedFile().getFullPath().toString();
        // A new SWT clipboard is made for each run and disposed right after, freeing its native
        // handle; Display.getCurrent ties run to the UI thread.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        clipboard.setContents(new String[] { clipboardContent },
                new Transfer[] { TextTransfer.getInstance() });
        clipboard.dispose();
    }
}
