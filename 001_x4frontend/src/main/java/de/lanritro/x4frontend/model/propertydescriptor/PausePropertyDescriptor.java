/*
 * Shows and edits a pause setting held as PauseData on a flow component. The label reads either
 * the duration text or, for schedule-based pauses, the scheduled date-time in ISO format. When the
 * descriptor is built with the dynamic process configuration flag set, no cell editor is created
 * and the property cannot be edited. Otherwise a dialog cell editor opens a PauseDialog seeded
 * from the component's "Duration" property and returns its result on OK.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.ui.dialog.PauseDialog;

import java.time.format.DateTimeFormatter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class PausePropertyDescriptor extends PropertyDescriptor {

	/**
	 * Key under which the component stores the PauseData that the dialog edits.
	 */
	public static final String DURATION_PROP = "Duration"; //$NON-NLS-1$
	private final FlowComponentModel component;
	/**
	 * When true, createPropertyEditor returns null, which makes the property read-only in the
	 * sheet.
	 */
	private boolean showDynamicProcessConfig;
	
	public PausePropertyDescriptor(Object id, String displayName, FlowComponentModel component, boolean dynamicPrcoessConfig) {
		super(id, displayName);
		this.component = component;
		this.showDynamicProcessConfig = dynamicPrcoessConfig;
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof PauseData) {

					PauseData pauseData = (PauseData) element;
					String text = ""; //$NON-NLS-1$
					if (pauseData.isDurationBased()) {
						text = pauseData.getDisplayDurationTime();
					} else { // schedule-based
						text = DateTimeFormatter.ISO_DATE_TIME.format(pauseData.getScheduleDateTime());

					}
					return text;
				}
				// Values that are not PauseData fall back to the default LabelProvider text.
				return super.getText(element);
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		if(showDynamicProcessConfig) {
			return null;
		}
		CellEditor editor = new DialogCellEditor(parent) {
			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				// The dialog is seeded from the component's stored value, not from the cell's
				// current value.
				PauseData pauseData = (PauseData) component.getPropertyValue(PausePropertyDescriptor.DURATION_PROP);
				PauseDialog schDialog = new PauseDialog(cellEditorWindow.getShell(), pauseData, showDynamicProcessConfig);
				schDialog.open();

				if (schDialog.getReturnCode() == PauseDialog.OK) {
					return schDialog.getResult();
				}
				// Returning null on cancel leaves the cell value unchanged.
				return null;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected void updateContents(Object value) {
				if (getDefaultLabel() == null)
					return;
				String text = ""; //$NON-NLS-1$
				if(value instanceof PauseData) {
					// Reuses the descriptor's label provider so the cell text matches the property
					// sheet's own display.
					text = getLabelProvider().getText(value);
				}
				getDefaultLabel().setText(text);
			}
		};

		// Passes on any validator set on the descriptor so the dialog result is checked before it
		// is applied.
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}

		return editor;

	}
}
