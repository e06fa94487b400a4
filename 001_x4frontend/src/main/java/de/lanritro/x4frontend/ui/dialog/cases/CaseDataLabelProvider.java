/*
 * Labels each viewer element with the name of its CaseData; any other element type fails the cast.
 */
package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import org.eclipse.jface.viewers.LabelProvider;

public class CaseDataLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    return ((CaseData) element).getName();
  }
}
