package de.lanritro.x4frontend.perspective;

/**
 * Interface for listening to perspective changes.
 *
 */
public interface PerspectiveListener {

  /**
   * Callback when the perspective changes.
   *
   * @param bpmPerspectiveActive flag if new perspective is BPM perspective (true) or not (false).
   */
  void perspectiveChanged(boolean bpmPerspectiveActive);

}
