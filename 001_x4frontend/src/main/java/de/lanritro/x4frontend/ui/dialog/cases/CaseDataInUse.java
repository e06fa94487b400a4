package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

/**
 * Functional so callers can pass a lambda as the in-use check that CaseDataUi delegates to.
 */
@FunctionalInterface
public interface CaseDataInUse<T extends CaseData> {

  /**
   * Checks if any work object has set this caseData.<br>
   * e.g. will be called to check if the implementor is set on any work object while deleting the case state.
   * @param data the {@link CaseData}
   * @return true if this data is set on any work object
   */
  boolean isCaseDataInUse(T data);
}
