package de.lanritro.x4frontend.editor.databaseeditor.ui;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.databaseeditor.DatabaseEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.io.IOException;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Accepts a repository .fa file dragged from the navigator and loads its database structure into
 * the editor.
 */
public class DatabaseTreeViewerDropAdapter extends DatabaseEditorDropAdapter{
	
	/**
	 * Constructor to create a new {@link DatabaseTreeViewerDropAdapter} for the
	 * given {@link Viewer}.
	 * 
	 * @param viewer the {@link Viewer} the new drop adapter will be based on
	 * @param editor the editor, the dropped-upon viewer is part of
	 */
	public DatabaseTreeViewerDropAdapter(Viewer viewer, DatabaseEditor editor) {
		super(viewer, editor);
	}

	@Override
	public boolean performDrop(Object data) {
		
		// A selection that is not a navigator file loads nothing.
		getCastedSelection(NavigatorFileTreeItem.class)
			.map(NavigatorFileTreeItem::getFile)
			.ifPresent(editor::loadDBStructure);
		
		// Every performed drop marks the editor dirty.
		editor.markDirty(true);
		
		return true;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		/* Check if Drop Operation is supported */
		if (LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
			
			/* Check if the File is of right type */
			if (getCastedSelection(NavigatorFileTreeItem.class)
					.map(NavigatorFileTreeItem::getFile)
					.map(RepositoryFile::getExtension)
					.filter("fa"::equals)
					.isPresent()) { //choose only fa files
				
				// validateDrop opens and parses the file on every call. The file is accepted only
				// if its root element has a code attribute equal to the JDBC adapter class name; a
				// missing attribute rejects it.
				try (RepositoryInputStream ris = new RepositoryInputStream(
				getCastedSelection(NavigatorFileTreeItem.class).map(NavigatorFileTreeItem::getFile).get())) {
					
					Document document = Utils.readXML(ris);
					Element el = document.getRootElement();

					return Optional.ofNullable(el.attribute("code"))
										.map(a-> a.getValue())
										.filter("de.lanritro.integration.adapter.jdbc.DB"::equals)
										.isPresent(); 
				} catch (DocumentException | IOException e) {
					// A file that cannot be read or parsed is logged, and the drop is rejected.
					FrontEnd.getDefault().logException(e);
				}
			}
		}
		return false;
		
	}
}
