/*
 * Edits a list of CaseState entries: a single-selection list viewer shows them by name, and one
 * name/description form edits the selected entry. The add, delete and move buttons change the list
 * passed to the constructor and reselect through the base class, whose selection handling fills
 * the form, while the form listeners write edits back into the selected state.
 */
package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.Messages;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CaseStatesUi extends CaseDataUi<CaseState> {

  private ListViewer caseStatesListViewer;
  private Group stateGroup;

  public CaseStatesUi(List<CaseState> caseStates, CaseDataInUse<CaseState> isCaseDataInUse) {
    super(caseStates, isCaseDataInUse);
  }

  @Override
  public String getTitle() {
    return Messages.CaseState_DialogTitle;
  }


  @Override
  protected StructuredViewer getViewer(){
    return caseStatesListViewer;
  }

  @Override
  protected void createListPanel(Composite container) {
    Group caseStatesGroup = new Group(container, SWT.NONE);
    caseStatesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    caseStatesGroup.setLayout(new GridLayout(1, false));
    caseStatesGroup.setText(Messages.CaseState_GroupCaseStates);

    // SINGLE selection matches getListViewerSelection, which reads only the first selected
    // element.
    caseStatesListViewer = new ListViewer(caseStatesGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    caseStatesListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    caseStatesListViewer.setContentProvider(ArrayContentProvider.getInstance());
    caseStatesListViewer.setLabelProvider(new CaseDataLabelProvider());
    // The viewer's input is the case data list itself, so each refresh shows its current contents
    // and order.
    caseStatesListViewer.setInput(getCaseData());
  }

  @Override
  protected void createFormPanel(Composite container) {
    stateGroup = createNameAndDescriptionPanel(container, Messages.CaseState_GroupState);
  }

  @Override
  protected void createButtonListeners() {
    getAddButton().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // A new state gets the placeholder name "[new]", no description and a random UUID, and is
        // appended and then selected; adding a second before renaming the first repeats the name,
        // which disables OK.
        getCaseData().add(new CaseState("[new]",null,UUID.randomUUID())); //$NON-NLS-1$
        setListSelectionAndRefresh(new StructuredSelection(getCaseData().get(getCaseData().size()-1)));
      }
    });
    getDeleteButton().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Each of these buttons acts only when an element is selected; with none selected a click
        // does nothing.
        getListViewerSelection().ifPresent(s -> handleDeleteCaseData(s));
      }
    });
    getMoveDownButton().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        getListViewerSelection().ifPresent(s -> handleMoveDown(getCaseData(), s));
      }
    });
    getMoveUpButton().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        getListViewerSelection().ifPresent(s -> handleMoveUp(getCaseData(), s));
      }
    });
  }

  @Override
  protected void handleListViewerSelection(CaseState caseState) {
    enableButtonsAndSetValues(getCaseData(), caseState, stateGroup);
  }

  @Override
  protected void handleListViewerDeselection() {
    super.handleListViewerDeselection();
    // Clearing the fields fires the modify listeners, but with no selection their ifPresent skips,
    // so no entry changes.
    getNameTextfield(stateGroup).setText(""); //$NON-NLS-1$
    getDescriptionTextfield(stateGroup).setText(""); //$NON-NLS-1$
  }

  @Override
  protected void createFormListeners() {
    // Each keystroke in the name field renames the selected state and rechecks all names, while
    // description edits are copied without checks.
    getNameTextfield(stateGroup).addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseDataName(getCaseData(), s, stateGroup)));
    getDescriptionTextfield(stateGroup).addModifyListener(es -> getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, stateGroup)));
  }
}
