/*
 * Property descriptor for picking a case state, placed in the case-management category. Its label
 * shows the case state's name, and editing goes through a combo box cell editor that receives the
 * model supplier.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.ui.widget.CaseStateComboBoxCellEditor;

import java.util.function.Supplier;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

@SuppressWarnings("restriction")
public class CaseStateComboBoxPropertyDescriptor extends PropertyDescriptor {

	private static final String CASE_STATE_DISPLAY_NAME = Messages.CaseState;
	/**
	 * The descriptor never calls this supplier itself; it only passes it on to each cell editor it
	 * creates.
	 */
	private final Supplier<BpmProcessModel> modelProvider;

	public CaseStateComboBoxPropertyDescriptor(String id, Supplier<BpmProcessModel> modelProvider) {
		super(id, CASE_STATE_DISPLAY_NAME);
		this.modelProvider = modelProvider;
		setCategory(PropertyCategory.CASE_MANAGEMENT.toString());
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof CaseState) {
					return ((CaseState) element).getName();
				}
				// Any value that is not a CaseState, including null, gets null as its text.
				return null;
			}
		});
	}

	public CellEditor createPropertyEditor(Composite parent) {
		return new CaseStateComboBoxCellEditor(parent, modelProvider);
	}

}
