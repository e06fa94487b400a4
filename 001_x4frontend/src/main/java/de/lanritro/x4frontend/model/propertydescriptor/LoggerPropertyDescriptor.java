/*
 * Supplies a property-sheet entry that shows a connection's logger setting as an enabled or
 * disabled text and edits it through a LoggerDialog. The descriptor's label provider and the cell
 * editor's updateContents both map the value's isEnableLogger flag to the localized enabled or
 * disabled message. Both ways of opening the dialog, clicking the label or pressing the editor
 * button, seed it from the "connection.logger" property of the held ConnectionModel rather than
 * from the cell's own value.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.ui.dialog.LoggerDialog;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class LoggerPropertyDescriptor extends PropertyDescriptor {

	/**
	 * Source of the LoggerData shown in the dialog; read each time the dialog opens, so the dialog
	 * always starts from the model's current setting.
	 */
	final ConnectionModel connection;

	public LoggerPropertyDescriptor(Object id, String displayName, final ConnectionModel connection) {
		super(id, displayName);
		this.connection = connection;
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof LoggerData) {
					LoggerData loggerData = (LoggerData) element;
					if (loggerData.isEnableLogger()) {
						return de.lanritro.x4frontend.Messages.LoggerPropertyDescriptor_enabled;
					} else {
						return de.lanritro.x4frontend.Messages.LoggerPropertyDescriptor_disabled;
					}
				}
				// Any value that is not LoggerData, including null, gets no text.
				return null;
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new DialogCellEditor(parent) {
			@Override
			protected Control createContents(final Composite cell) {
				// The label is wired to open the dialog on mouse-up, so a click anywhere on the
				// cell text edits the value without using the button.
				Label l = (Label) super.createContents(cell);
				l.addMouseListener(new MouseListener() {
					@Override
					public void mouseUp(MouseEvent e) {

						LoggerDialog dialog = new LoggerDialog(cell.getShell(), (LoggerData) connection.getPropertyValue("connection.logger")); //$NON-NLS-1$
						dialog.create();

						if (dialog.open() == Window.OK) {
							LoggerData ld = dialog.getLoggerData();
							// Setting the value and then firing apply pushes the dialog result
							// into the property sheet, just as the button path does through
							// DialogCellEditor.
							doSetValue(ld);
							fireApplyEditorValue();
						}
					}

					@Override
					public void mouseDown(MouseEvent e) {
					}

					@Override
					public void mouseDoubleClick(MouseEvent e) {
					}
				});
				return l;
			}

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				LoggerDialog loggerDialog = new LoggerDialog(cellEditorWindow.getShell(), (LoggerData) connection.getPropertyValue("connection.logger")); //$NON-NLS-1$
				loggerDialog.open();
				if (loggerDialog.getReturnCode() == Window.OK) {
					return loggerDialog.getLoggerData();
				}
				// Returning null on cancel tells DialogCellEditor to leave the current value
				// unchanged.
				return null;
			}

			@Override
			protected void updateContents(Object value) {
				if (getDefaultLabel() == null)
					return;
				// Defaults to the disabled text, so null or non-LoggerData values read as
				// disabled; the two leading spaces indent the label text.
				String text = "  " + de.lanritro.x4frontend.Messages.LoggerPropertyDescriptor_disabled; //$NON-NLS-1$
				if (value instanceof LoggerData) {
					if (((LoggerData) value).isEnableLogger()) {
						text = "  " + de.lanritro.x4frontend.Messages.LoggerPropertyDescriptor_enabled;
					}
				}
				getDefaultLabel().setText(text);
			}
		};


		return editor;
	}
}
