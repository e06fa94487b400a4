package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Validates a Text or Combo on every modify event. It keeps the last status, draws it as a
 * decoration and passes it to the registered side effects.
 */
public class ControlValidationProvider {

  private static final Image ERROR_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
  private static final Image WARNING_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
  private static final Image INFORMATION_ICON = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage();

  private IValidator validator;
  private List<Consumer<IStatus>> validationSideEffects = new ArrayList<>();
  private ControlDecoration controlDecoration;
  private Control control;
  /**
   * Starts as OK and only changes when the control fires a modify event.
   */
  private IStatus lastValidationStatus = ValidationStatus.ok();


  /**
   * Validates user input in the connected SWT control using the specified validator.
   * Displays the result in an {@link ControlDecoration} and allows to register validation side effects.
   *
   * @param text The text control to validate.
   * @param validator The validator used for validation.
   */
  public ControlValidationProvider(Text text, IValidator validator) {
    this.control = text;
    this.validator = validator;

    // Created once per control and reused; refreshDecoration only swaps its image and text.
    controlDecoration = new ControlDecoration(control, SWT.LEFT | SWT.BOTTOM);

    ( (Text) control).addModifyListener(new ValidationModifyListener());
  }

  /**
   * Validates user input in the connected SWT control using the specified validator.
   * Displays the result in an {@link ControlDecoration} and allows to register validation side effects.
   *
   * @param combo The combo control to validate.
   * @param validator The validator used for validation.
   */
  public ControlValidationProvider(Combo combo, IValidator validator) {
    this.control = combo;
    this.validator = validator;

    controlDecoration = new ControlDecoration(control, SWT.LEFT | SWT.BOTTOM);

    ( (Combo) control).addModifyListener(new ValidationModifyListener());
  }

  /**
   * Access the last validation result of the connected {@link Control}.
   *
   * @return The last validation result of the connected {@link Control}.
   */
  public IStatus getLastValidationResult() {
    return lastValidationStatus;
  }

  /**
   * Checks whether last validation result was OK.
   *
   * @return {@code true} if the last validation result was OK otherwise {@code false}.
   */
  public boolean lastValidationOK() {
    return lastValidationStatus.isOK();
  }

  /**
   * Checks whether last validation result was an error.
   *
   * @return {@code true} if the last validation result was an error otherwise {@code false}.
   */
  public boolean lastValidationError() {
    // Only ERROR counts here. WARNING and INFO statuses return false.
    if (lastValidationStatus.getSeverity() == IStatus.ERROR) {
      return true;
    }
    return false;
  }

  /**
   * Adds the given side effect triggered on a validation result.
   *
   * @param validationSideEffect The given side effect triggered on a validation result.
   */
  public void addValidationSideEffect(Consumer<IStatus> validationSideEffect) {
    this.validationSideEffects.add(validationSideEffect);
  }

  /**
   * A disabled control always has its decoration hidden, whatever the last status is. Call this
   * after enabling or disabling the control so the decoration follows the new state.
   */
  public void refreshDecoration() {
    if (!control.isEnabled()) {
      controlDecoration.hide();
    } else {
      switch (lastValidationStatus.getSeverity()) {
        case IStatus.OK:
          controlDecoration.hide();
          break;
        case IStatus.INFO:
          controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
          controlDecoration.setImage(INFORMATION_ICON);
          controlDecoration.show();
          break;
        case IStatus.WARNING:
          controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
          controlDecoration.setImage(WARNING_ICON);
          controlDecoration.show();
          break;
        case IStatus.ERROR:
          controlDecoration.setDescriptionText(lastValidationStatus.getMessage());
          controlDecoration.setImage(ERROR_ICON);
          controlDecoration.show();
          break;
        // Other severities, such as CANCEL, leave the decoration as it is.
        default:
          break;
      }
    }
  }

  private class ValidationModifyListener implements ModifyListener {

    @Override
    public void modifyText(ModifyEvent e) {
      // Reset first so a control that is neither Text nor Combo ends up OK rather than keeping an
      // old status.
      lastValidationStatus = ValidationStatus.ok();
      if (control instanceof Text) {
        lastValidationStatus = validator.validate( ( (Text) control).getText());
      } else if (control instanceof Combo) {
        lastValidationStatus = validator.validate( ( (Combo) control).getText());
      }
      // The decoration is refreshed on every change, but side effects below run only while the
      // control is enabled.
      refreshDecoration();

      /*
       * Trigger the validation side effect consumers whenever the content of the control is changed
       * and the control is enabled.
       */
      if (control.isEnabled()) {
        validationSideEffects.forEach(c -> c.accept(lastValidationStatus));
      }
    }
  }
}
