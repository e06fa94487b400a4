/*
 * Lists activity kinds, each pairing a marker icon with a display label. Activity uses declaration
 * order as the combo index and constant names as stored parameter values, so reordering or
 * renaming changes both.
 */
package de.lanritro.x4frontend.model.component.bpm.activity;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Image;

public enum ActivityType {
  NONE (Icons.EMPTY_DUMMY, "None"),
  SEND (Icons.SEND_MARKER, "Send"),
  RECEIVE (Icons.RECEIVE_MARKER, "Receive"),
  MANUAL (Icons.MANUAL_MARKER, "Manual"),
  SERVICE(Icons.SERVICE_MARKER, "Service"),
  SCRIPT (Icons.SCRIPT_MARKER, "Script");
  
  private final Icons marker;
  private final String displayName;

  private ActivityType(Icons marker, String display) {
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
