/*
 * Provides the shared editing logic for an ordered list of case data shown inside a
 * MayCloseDialog: a button bar, a list viewer supplied by a subclass, and name/description forms.
 * createUi builds the parts in a fixed order, the subclass hooks wire listeners, and the viewer
 * listener routes each selection change to handleListViewerSelection or
 * handleListViewerDeselection. Edits go straight into the list passed to the constructor and into
 * the selected element, so the caller sees them without a separate save step. Name edits are
 * checked for duplicates and emptiness, which toggles the dialog's OK button, and deletions of
 * in-use entries are remembered so mayCloseDialog can ask for confirmation.
 */
package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class CaseDataUi<T extends CaseData> implements CaseDataInUse<T>, MayCloseDialog.DialogContent {
  private MayCloseDialog caseDialog;
  private Button addButton;
  private Button deleteButton;
  private Button moveUpButton;
  private Button moveDownButton;
  /**
   * The list shown by the viewer and edited in place by add, remove and swap, so it must be
   * mutable; its order is the order the move buttons produce.
   */
  private final List<T> caseData;
  /**
   * Maps each form group made by createNameAndDescriptionPanel to its name field, description
   * field and error decoration; the group getters look up here, so they only work for groups made
   * by that method.
   */
  private Map<Group, TextieldWrapper> groups = new HashMap<>();
  private final CaseDataInUse<T> delegate;
  /**
   * Filled by handleDeleteCaseData when the delegate reports a removed entry as in use, and read
   * by mayCloseDialog.
   */
  protected final Set<T> deletedButInUse = new HashSet<>();

  public CaseDataUi(List<T> caseData, CaseDataInUse<T> isCaseDataInUse) {
    this.caseData = caseData;
    delegate = isCaseDataInUse;
  }

  @Override
  public boolean isCaseDataInUse(T data) {
    return delegate.isCaseDataInUse(data);
  }

  @Override
  public void createUi(Composite container, MayCloseDialog caseDialog) {
    this.caseDialog = caseDialog;
    // Two equal columns: the button bar and an empty label form the first row, and the list panel
    // and form panel share the second.
    container.setLayout(new GridLayout(2, true));

    // Each listener method reads its widgets through the getters, so the buttons must exist before
    // createButtonListeners, the viewer before createViewerListener and the form before
    // createFormListeners.
    createButtonBar(container);
    createButtonListeners();
    new Label(container, SWT.NONE);

    createListPanel(container);
    createViewerListener();
    createFormPanel(container);
    createFormListeners();
  }

  public List<T> getCaseData(){
    return caseData;
  }

  @Override
  public Optional<String> mayCloseDialog() {
    // Each deleted-but-in-use entry adds its name and a newline, so entries A and B give the
    // argument "A\nB\n", in HashSet order.
    if(!deletedButInUse.isEmpty()) {
      StringBuilder message = new StringBuilder();
      deletedButInUse.forEach(data -> message.append(data.getName()).append("\n"));
      return Optional.of(NLS.bind(Messages.CaseData_Warning_Delete, message.toString()));
    }
    return Optional.empty();
  }

  protected abstract StructuredViewer getViewer();

  protected abstract void createListPanel(Composite container);

  protected abstract void createFormPanel(Composite container);

  protected abstract void createButtonListeners();

  protected abstract void createFormListeners();

  protected abstract void handleListViewerSelection(T selection);

  protected MayCloseDialog getCaseDialog() {
    return caseDialog;
  }

  protected Button getAddButton() {
    return addButton;
  }

  protected Button getDeleteButton() {
    return deleteButton;
  }

  protected Button getMoveUpButton() {
    return moveUpButton;
  }

  protected Button getMoveDownButton() {
    return moveDownButton;
  }

  /**
   * Like the two getters below, this only works for a group registered by
   * createNameAndDescriptionPanel.
   */
  protected ControlDecoration getTextfieldDecoration(Group group) {
    return groups.get(group).getTextfieldDecoration();
  }

  protected Text getNameTextfield(Group group) {
    return groups.get(group).getName();
  }

  protected Text getDescriptionTextfield(Group group) {
    return groups.get(group).getDescription();
  }

  /**
   * Yields the first selected element, or empty when nothing is selected; the element is cast
   * unchecked to T, relying on the viewer's input holding only the case data.
   */
  protected Optional<T> getListViewerSelection() {
    return Optional.of(getViewer()).map(StructuredViewer::getStructuredSelection).filter(s -> !s.isEmpty())
        .map(IStructuredSelection.class::cast).map(IStructuredSelection::getFirstElement).map(e -> (T) e);
  }

  /**
   * Refreshing first lets the viewer know a just-added element; setSelection with reveal true
   * scrolls to it and fires the selection listener, which updates the buttons and the form.
   */
  protected void setListSelectionAndRefresh(StructuredSelection selection) {
    getViewer().refresh();
    getViewer().setSelection(selection, true);
  }

  protected Group createNameAndDescriptionPanel(Composite container, String title) {
    Group group = new Group(container, SWT.NONE);
    group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    group.setLayout(new GridLayout(1, false));
    group.setText(title);

    Label nameLabel = new Label(group, SWT.NONE);
    nameLabel.setText(Messages.CaseState_LabelName);
    Text nameText = new Text(group, SWT.BORDER | SWT.SINGLE);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    // The error decoration sits at the top right of the name label and starts hidden;
    // handleCaseDataName shows it for duplicate or empty names.
    ControlDecoration textfieldDecoration = new ControlDecoration(nameLabel, SWT.TOP | SWT.RIGHT);
    textfieldDecoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration("DEC_ERROR").getImage());
    textfieldDecoration.hide();

    Label descriptionLabel = new Label(group, SWT.NONE);
    descriptionLabel.setText(Messages.CaseState_LabelDescription);
    Text descriptionText = new Text(group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
    descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    groups.put(group, new TextieldWrapper(nameText, descriptionText, textfieldDecoration));
    return group;
  }

  /**
   * Protected so a subclass can change how the add button is made; it fills the first cell of the
   * button bar.
   */
  protected void createAddButton(Composite buttonBar) {
    addButton = new Button(buttonBar, SWT.PUSH);
    addButton.setText(Messages.CaseState_ButtonAdd);
  }

  /**
   * Only the selection-dependent buttons are disabled; add stays usable with nothing selected.
   */
  protected void handleListViewerDeselection() {
    getDeleteButton().setEnabled(false);
    getMoveDownButton().setEnabled(false);
    getMoveUpButton().setEnabled(false);
  }

  protected void handleDeleteCaseData(T selection) {
    if(isCaseDataInUse(selection)) {
      deletedButInUse.add(selection);
    }
    // index ends up as the position to select after removal plus one: in [A,B,C], deleting B gives
    // 1 and selects get(0)=A, while deleting A gives 0, is bumped to 1, and selects get(0)=B, the
    // new head.
    int index = getCaseData().indexOf(selection);
    if(index == 0) {
      index++;
    }
    getCaseData().remove(selection);
    // With nothing left there is no element to select, so the buttons are reset directly.
    if(getCaseData().isEmpty()) {
      getViewer().refresh();
      handleListViewerDeselection();
    }else {
      setListSelectionAndRefresh(new StructuredSelection(getCaseData().get(index - 1)));
    }
  }

  /**
   * The move-down button is only enabled when the selection is not last, which keeps indexOf + 1
   * inside the list; the moved element stays selected at its new place.
   */
  protected void handleMoveDown(List<T> list, T selection) {
    Collections.swap(list, list.indexOf(selection), list.indexOf(selection) + 1);
    setListSelectionAndRefresh(new StructuredSelection(selection));
  }

  /**
   * Mirrors handleMoveDown; the button is only enabled when the selection is not first, so indexOf
   * - 1 is never negative.
   */
  protected void handleMoveUp(List<T> list, T selection) {
    Collections.swap(list, list.indexOf(selection), list.indexOf(selection) - 1);
    setListSelectionAndRefresh(new StructuredSelection(selection));
  }

  protected void enableButtonsAndSetValues(List<T> list, T selection, Group activeGroup) {
    // A null name or description shows as empty text. Setting the text fires the fields' modify
    // listeners, so a subclass listening there re-runs its handlers for the selected element.
    getNameTextfield(activeGroup).setText(Optional.ofNullable(selection.getName()).orElse(""));
    getDescriptionTextfield(activeGroup).setText(Optional.ofNullable(selection.getDescription()).orElse(""));
    getNameTextfield(activeGroup).setFocus();
    // Puts the caret after the last character of the name.
    getNameTextfield(activeGroup).setSelection(getNameTextfield(activeGroup).getText().length());

    getDeleteButton().setEnabled(true);
    // Move up is offered at every position but the first, move down at every position but the
    // last; a one-entry list gets neither.
    if (list.indexOf(selection) != 0) {
      getMoveUpButton().setEnabled(true);
    } else {
      getMoveUpButton().setEnabled(false);
    }
    if (list.indexOf(selection) != list.size() - 1) {
      getMoveDownButton().setEnabled(true);
    } else {
      getMoveDownButton().setEnabled(false);
    }
  }

  protected void handleCaseDataName(List<T> list, T selection, Group activeGroup) {
    // The model changes on every edit, and the refresh relabels the list before the checks below.
    selection.setName(getNameTextfield(activeGroup).getText());
    getViewer().refresh();

    // OK is blocked while any two entries share a name; the decoration shows only when the edited
    // name is one of the duplicates, so editing an unrelated entry hides it.
    Set<String> duplicates = findDuplicateNames(list);
    if (!duplicates.isEmpty()) {
      getCaseDialog().setOkButtonEnabled(false);
      if (duplicates.contains(getNameTextfield(activeGroup).getText())) {
        getTextfieldDecoration(activeGroup)
            .setDescriptionText(NLS.bind(Messages.Case_AlreadyExists, getNameTextfield(activeGroup).getText()));
        getTextfieldDecoration(activeGroup).show();
      } else {
        getTextfieldDecoration(activeGroup).hide();
      }
    } else {
      getCaseDialog().setOkButtonEnabled(true);
      getTextfieldDecoration(activeGroup).hide();
    }
    // An empty name replaces any duplicate message with the empty-name text.
    if (getNameTextfield(activeGroup).getText().isEmpty()) {
      getTextfieldDecoration(activeGroup).setDescriptionText(Messages.Case_Empty);
      getTextfieldDecoration(activeGroup).show();
    }
    // Runs last so an empty name anywhere in the list keeps OK disabled even when no duplicates
    // exist.
    list.stream().filter(cs -> cs.getName().isEmpty()).findAny().ifPresent(cs -> getCaseDialog().setOkButtonEnabled(false));
  }

  /**
   * The first occurrence of a name lands in uniques and each later one in duplicates: names [a, b,
   * a, a] give {a}.
   */
  protected Set<String> findDuplicateNames(List<T> list) {
    Set<String> duplicates = new HashSet<>();
    Set<String> uniques = new HashSet<>();
    for (T cs : list) {
      if (!uniques.add(cs.getName())) {
        duplicates.add(cs.getName());
      }
    }
    return duplicates;
  }

  protected void handleCaseDataDescription(T selection, Group activeGroup) {
    selection.setDescription(getDescriptionTextfield(activeGroup).getText());
  }

  private void createViewerListener() {
    // Every selection change, including those made by setListSelectionAndRefresh, goes either to
    // the subclass handler or to the deselection handler.
    getViewer().addSelectionChangedListener(e -> {
      if (getListViewerSelection().isPresent()) {
        handleListViewerSelection(getListViewerSelection().get());
      } else {
        handleListViewerDeselection();
      }
    });
  }
  private void createButtonBar(Composite container) {
    Composite buttonBar = new Composite(container, SWT.NONE);
    // Five columns: add, delete, a filler that takes the spare width, then the move buttons pushed
    // to the right edge.
    buttonBar.setLayout(new GridLayout(5, false));
    buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    createAddButton(buttonBar);
    deleteButton = new Button(buttonBar, SWT.PUSH);
    deleteButton.setText(Messages.CaseState_ButtonDelete);
    // Delete and the move buttons stay disabled until an element is selected.
    deleteButton.setEnabled(false);

    Label gapFiller = new Label(buttonBar, SWT.NONE);
    gapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    moveUpButton = new Button(buttonBar, SWT.PUSH);
    moveUpButton.setImage(Icons.MOVE_UP.getImage());
    moveUpButton.setEnabled(false);

    moveDownButton = new Button(buttonBar, SWT.PUSH);
    moveDownButton.setImage(Icons.MOVE_DOWN.getImage());
    moveDownButton.setEnabled(false);
  }

  /**
   * Holds the widgets of one name/description group so the group getters can reach them.
   */
  private static class TextieldWrapper {
    private Text name;
    private Text description;
    private ControlDecoration textfieldDecoration;

    public TextieldWrapper(Text name, Text description, ControlDecoration textfieldDecoration) {
      this.name = name;
      this.description = description;
      this.textfieldDecoration = textfieldDecoration;
    }

    public Text getName() {
      return name;
    }

    public Text getDescription() {
      return description;
    }

    public ControlDecoration getTextfieldDecoration() {
      return textfieldDecoration;
    }
  }
}
