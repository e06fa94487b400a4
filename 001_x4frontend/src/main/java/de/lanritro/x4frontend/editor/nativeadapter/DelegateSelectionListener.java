/*
 * Adapts a Consumer of SelectionEvent to SWT selection events and forwards only widgetSelected;
 * default selection falls to SelectionAdapter's empty handling.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DelegateSelectionListener extends SelectionAdapter {

  private final Consumer<SelectionEvent> eventHandler;

  public DelegateSelectionListener(Consumer<SelectionEvent> eventHandler) {
    this.eventHandler = eventHandler;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.eventHandler.accept(event);
  }
}
