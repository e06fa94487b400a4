/*
 * Labels the database structure tree, where schemas and tables get their icons and names come from
 * IDatabaseNode. Column keys are marked twice: primary-and-foreign, primary only and foreign only
 * each have their own icon and their own font, bold italic, bold or italic. The combined case is
 * tested first so the single-key branches do not catch it. Column tooltips show data type and
 * size.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.IDatabaseNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Schema;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class DatabaseTreeLabelProvider extends ColumnLabelProvider{
	/**
	 * These fonts are built once, when the class loads, from the workbench display, so the
	 * workbench must already be running by then.
	 */
	private static final Font normalFont = PlatformUI.getWorkbench().getDisplay().getSystemFont();
	private static final Font boldFont = FontDescriptor.createFrom(normalFont).setStyle(SWT.BOLD).createFont(PlatformUI.getWorkbench().getDisplay());
	private static final Font italicFont = FontDescriptor.createFrom(normalFont).setStyle(SWT.ITALIC).createFont(PlatformUI.getWorkbench().getDisplay());
	/**
	 * Both style bits are set, so a column that is primary and foreign key is drawn bold and
	 * italic.
	 */
	private static final Font boldItalicFont = FontDescriptor.createFrom(normalFont).setStyle(SWT.ITALIC + SWT.BOLD).createFont(PlatformUI.getWorkbench().getDisplay());

	@Override
	public Image getImage(Object element) {
		
		if (element instanceof Schema) {
			return Icons.DBEDITOR_SCHEMA.getImage();

		} else if (element instanceof Table) {
			return Icons.DBEDITOR_TABLE.getImage();

		} else if (element instanceof Column) {
			Column column = (Column) element;

			if (column.isPrimaryKey() && column.isForeigenKey()) {
				return Icons.DBEDITOR_PRIMARYFOREIGEN_KEY.getImage();
			}else if (column.isPrimaryKey()) {
				return Icons.DBEDITOR_PRIMARY_KEY.getImage();
			} else if (column.isForeigenKey()) {
				return Icons.DBEDITOR_FOREIGEN_KEY.getImage();
			}
		} 
		// Columns with neither key flag, and elements of any other type, get null, so no image is
		// shown.
		return null;
	}
	
	@Override
	public String getText(Object element) {
		// An element that is not an IDatabaseNode gets null text.
		return Utils.castedOptionalOfNullable(IDatabaseNode.class, element).map(IDatabaseNode::getName).orElse(null);
	}
	
	@Override
	public Font getFont(Object element) {
		if(element instanceof Column) {
			Column column = (Column) element;
			
			if (column.isPrimaryKey() && column.isForeigenKey()) {
				return boldItalicFont;
			}else if (column.isPrimaryKey()) {
				return boldFont;
			} else if (column.isForeigenKey()) {
				return italicFont;
			}
		}
		
		return normalFont;
	}
	
	@Override
	public String getToolTipText(Object element) {
		if (element instanceof Column) {
			// A column of type VARCHAR with size 50 yields "Data Type: VARCHAR" and "Size: 50" on
			// two lines.
			return new StringBuilder("Data Type: ")
				.append(((Column) element).getType().getName())
				.append('\n')
				.append("Size: ")
				.append(((Column) element).getSize())
				.toString();
		}
		
		return null;
	}
}
