/*
 * Provides the two text columns of the statement tree, a name in column 0 and a value in column 1.
 * IStatementNode elements answer through getNameColumn and getValueColumn, while Map.Entry
 * elements supply their key and value.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.util.Utils;

import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class StatementTreeLabelProvider implements ITableLabelProvider {

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			if (element instanceof IStatementNode) {
				// A node with no name gets "" rather than null.
				return ((IStatementNode) element).getNameColumn().orElse("");
			}else if(element instanceof Map.Entry) {
				Map.Entry<?,?> entry = (Map.Entry<?, ?>) element;
				
				if(entry.getKey() instanceof String) {
					// An entry key is shown only when it is a String.
					return (String)entry.getKey();
				}
			}
			
		case 1:
			if (element instanceof IStatementNode) {
				return ((IStatementNode) element).getValueColumn().orElse("");
			}else if(element instanceof Map.Entry) {
				Map.Entry<?,?> entry = (Map.Entry<?, ?>) element;
				
				if(entry.getValue() instanceof String) {
					return (String)entry.getValue();	
					
				}else if(entry.getValue() instanceof Optional) {
					// The content of an Optional is shown only if castedOrNull turns it into a
					// String; otherwise, or when it is empty, the cell gets "".
					return ((Optional<?>)entry.getValue()).map(Utils.castedOrNull(String.class)).orElse("");
				}
			}
		// Any column index other than 0 or 1 gets null.
		default:
			return null;
		}
	}

}
