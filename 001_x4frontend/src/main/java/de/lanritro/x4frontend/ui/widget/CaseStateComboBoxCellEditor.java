/*
 * Table cell editor that lets a user pick a case state of the current process model from a combo
 * box, with a "..." button beside it that opens the model's case state file. Combo items are the
 * state names prefixed by one blank entry, so combo index i stands for state i-1. doSetValue and
 * doGetValue translate between CaseState objects and those indices, reading the states through the
 * supplier each time. A focus flag, kept current by this class's own focus listeners, decides
 * whether losing focus closes the editor, which keeps it open while the button click is handled.
 */
package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Editors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CaseStateComboBoxCellEditor extends ComboBoxCellEditor implements SelectionListener, FocusListener
{
   /**
    * Starts the superclass with no items; the real list is set at the end of the constructor, once
    * modelProvider is assigned.
    */
   private static final String NO_ITEMS[] = {};
   /**
    * Sentinel matching the combo's "no selection" index -1, kept apart from null, which maps to
    * the blank entry at index 0.
    */
   private static final CaseState EMPTY_STATE = new CaseState("", "", null); //$NON-NLS-1$ //$NON-NLS-2$
   private final Supplier<BpmProcessModel> modelProvider;
   private boolean hasFocus = false;

   public CaseStateComboBoxCellEditor(final Composite aParent, final Supplier<BpmProcessModel> aProvider)
   {
      super(aParent, NO_ITEMS);
      modelProvider = aProvider;
      // Items are read from the model once, here; later calls only translate indices.
      setItems(getCaseStateNamesAsArray());
   }

   @Override
   protected CaseState doGetValue()
   {
      // The superclass value is the selected combo index.
      return caseStateNameOfIndex((Integer) super.doGetValue());
   }

   @Override
   protected void doSetValue(final Object aValue)
   {
      // Example: states [A, B] with B as the value; B's uuid sits at list index 1, so the combo
      // index is 2, the position of "B" after the blank entry. A uuid that is not in the list
      // gives indexOf -1, plus 1 = 0, so the blank entry is shown.
      super.doSetValue(indexOfCaseStateName((CaseState) aValue));
   }

   @Override
   protected void focusLost()
   {
      // hack to prevent early dispose of the control before the 'open
      // dialog' button press has been processed
	   if (!hasFocus) {
		   // Runs the normal focus-loss handling only while hasFocus is false.
		   super.focusLost();
	   }
   }

   @Override
   protected Control createControl(final Composite aParent)
   {
     /*
       the CaseStateCombobox contains a button to open the associated Casestate-Editor
       therefore we need a Composite to place to the Combo and the Button side by side
     */
     final Composite composite = new Composite(aParent, getStyle());
     GridLayout gridLayout = GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).create();
     composite.setLayout(gridLayout);
     composite.addFocusListener(this);

     // The superclass builds the combo inside the composite, so the editor's control is the
     // composite and not the combo.
     final Control comboBox = super.createControl(composite);
     comboBox.addFocusListener(this);
     comboBox.setLayoutData((GridDataFactory.fillDefaults().grab(true, true).create()));

     // Second grid column: a fixed-width button pinned right, while the combo grabs the remaining
     // space.
     final Button result = new Button(composite, SWT.DOWN);
     result.addSelectionListener(this);
     result.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
     result.setText("..."); //$NON-NLS-1$

     return composite;
   }

   public void widgetSelected(final SelectionEvent aE)
   {
     // Does nothing when the model has no case state path or its project cannot be found by name.
     final Optional<RepositoryPath> casefilePath = modelProvider.get().getCaseStatePath();
     if (casefilePath.isPresent())
     {
       final Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(casefilePath.get().getProject());
       if (project.isPresent())
       {
         new Editors().openEditor(new RepositoryFile(project.get(), casefilePath.get()));
       }
     }
   }

   @Override
   public void widgetDefaultSelected(final SelectionEvent aE)
   {
     // do nothing
   }

   @Override
  public void focusLost(final FocusEvent aE)
  {
    hasFocus = false;
  }

   @Override
  public void focusGained(final FocusEvent aE)
  {
    hasFocus = true;
  }

   private List<CaseState> getCaseStates()
   {
      return modelProvider.get().getCaseStates();
   }

   private List<String> getCaseStateNamesAsList()
   {
      return getCaseStates().stream().map(CaseData::getName).collect(Collectors.toList());
   }

   private int indexOfCaseStateName(final CaseState aCaseState)
   {
      if (EMPTY_STATE.equals(aCaseState))
      {
         return -1;
      }
      else if (aCaseState == null)
      {
         // A null value selects the blank entry at index 0.
         return 0;
      }
      else
      {
         return getCaseStates().stream().map(CaseData::getUuid).collect(Collectors.toList()).indexOf(aCaseState.getUuid()) + 1;
      }
   }

   private CaseState caseStateNameOfIndex(final int aIndex)
   {
      if (aIndex < 0)
      {
         return EMPTY_STATE;
      }
      else if (aIndex != 0 && aIndex <= getCaseStates().size())
      {
         // Undoes the +1 offset of the blank first item.
         return getCaseStates().get(aIndex - 1);
      }
      else
      {
         return  null;
      }
   }

   private String[] getCaseStateNamesAsArray()
   {
      // The leading "" puts the blank entry at index 0, which the index mapping methods rely on.
      final List<String> buStrings = new ArrayList<>(Arrays.asList("")); //$NON-NLS-1$
      buStrings.addAll(getCaseStateNamesAsList());
      return buStrings.toArray(new String[0]);
   }
}
