/*
 * Lists how an activity runs, each pairing a marker icon with a label; SINGLE shows the empty
 * dummy marker. Activity uses declaration order as the combo index and constant names as parameter
 * values.
 */
package de.lanritro.x4frontend.model.component.bpm.activity;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Image;

public enum ExecutionType {
  SINGLE (Icons.EMPTY_DUMMY, "Single"),
  LOOP (Icons.LOOP_MARKER, "Loop"),
  PARALLEL_MULTIINSTANCE (Icons.PARALLEL_MARKER, "Parallel Multi-Instance"),
  SEQUENTIAL_MULTIINSTANCE (Icons.SEQUENTIAL_MARKER, "Sequential Multi-Instance");
  
  private final Icons marker;
  private final String displayName;

  private ExecutionType(Icons marker, String display) {
    this.marker = marker;
    this.displayName = display;
  }
  
  public Image getMarkerImage() {
    return this.marker.getImage();
  }

  public String getDisplayName() {
    return displayName;
  }
  
}
