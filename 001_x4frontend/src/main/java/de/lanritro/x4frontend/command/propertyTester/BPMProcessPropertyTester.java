/*
 * Compares one model property of a process-designer editor with the value expected by the calling
 * expression; other receivers yield false.
 */
package de.lanritro.x4frontend.command.propertyTester;

import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.util.properties.BpmProcessProperty;

import java.util.Objects;

import org.eclipse.core.expressions.PropertyTester;

public class BPMProcessPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ProcessDesignerEditor) {
			ProcessDesignerEditor bpmEditor = (ProcessDesignerEditor) receiver;
			WorkflowProcessModel model = bpmEditor.getModel();
			// The property name must match a BpmProcessProperty constant exactly, or valueOf
			// throws IllegalArgumentException.
			Object modelValue = model.getPropertyValue(BpmProcessProperty.valueOf(property).getId());
			// Objects.equals lets a null expected value match a null model value.
			return Objects.equals(expectedValue, modelValue);
		}
		return false;
	}

}
