/*
 * Edits a list of CaseData items in a property cell by showing a MayCloseDialog around a
 * CaseDataUi that a provider builds. The dialog works on deep clones of the current list, so
 * cancelling leaves the original objects untouched. OK returns the UI's case data, and cancel
 * returns the current value. The label shows the item names, for example "[A, B]". Clicking the
 * label fires a selection on the dialog button, so both routes go through openDialogBox.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import com.rits.cloning.Cloner;

import de.lanritro.common.Utils;
import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4frontend.ui.dialog.cases.CaseDataInUse;
import de.lanritro.x4frontend.ui.dialog.cases.CaseDataUi;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class CaseDialogCellEditor<T extends CaseData> extends DialogCellEditor
{
   /**
    * Shared by every editor instance; it deep-copies each list element before the dialog sees it.
    */
   private static final Cloner CLONER = Cloner.standard();

   /**
    * Binds a CaseDataInUse to the UI factory once, so callers of getCaseDataUi pass only the data;
    * subclasses implement only createCaseDataUi.
    */
   public static abstract class CaseDataUiProvider<T extends CaseData>
   {
      private final CaseDataInUse<T> caseDataInUse;

      public CaseDataUiProvider(CaseDataInUse<T> caseDataInUse)
      {
         this.caseDataInUse = caseDataInUse;
      }

      public final CaseDataUi<T> getCaseDataUi(List<T> data)
      {
         return createCaseDataUi(data, caseDataInUse);
      }

      protected abstract CaseDataUi<T> createCaseDataUi(List<T> data, CaseDataInUse<T> caseDataInUse);
   }

   /**
    * Captured in createButton while the control is built, so the label's listener can trigger it
    * on later clicks.
    */
   private Button button;
   private final CaseDataUiProvider<T> uiProvider;

   /**
    * <p>Constructor for CaseDialogCellEditor.</p>
    *
    * @param parent a {@link org.eclipse.swt.widgets.Composite} object.
    */
   public CaseDialogCellEditor(Composite parent, CaseDataUiProvider<T> uiProvider)
   {
      super(parent);
      this.uiProvider = uiProvider;
   }

   /**
    * {@inheritDoc}
    *
    * Creates the contents of the cell editor and adds a mouse listener that triggers the dialog button on mouse up
    */
   @Override
   protected Control createContents(final Composite cell)
   {
      Label label = (Label) super.createContents(cell);
      label.addMouseListener(new MouseAdapter()
      {

         @Override
         public void mouseUp(MouseEvent e)
         {
            // A synthetic Selection event runs the button's own listener, which opens the dialog
            // exactly as a button press would.
            button.notifyListeners(SWT.Selection, new Event());
         }
      });
      return label;
   }

   /** {@inheritDoc} */
   @Override
   protected void updateContents(Object value)
   {
      // The early return happens only when both the label and the value are null.
      if (getDefaultLabel() == null && value == null)
      {
         return;
      }
      String text = "";
      if (value != null)
      {
         // Names are joined as "[A, B]"; an empty list gives "[]", while a null value leaves the
         // text as "".
         text = Utils.castList(CaseData.class, (List<?>) getValue()).stream().map(e -> e.getName()).collect(Collectors.joining(", ", "[", "]"));
      }
      getDefaultLabel().setText(text);
   }

   @Override
   protected Button createButton(Composite parent)
   {
      return button = super.createButton(parent);
   }

   @Override
   protected Object openDialogBox(Control cellEditorWindow)
   {
      // The unchecked cast assumes the value is a List of T; the UI gets deep clones, so edits
      // reach the model only through the returned list.
      CaseDataUi<?> ui = uiProvider.getCaseDataUi(clone((List<T>) getValue()));
      MayCloseDialog caseDialog = new MayCloseDialog(cellEditorWindow.getShell(), ui);
      if (caseDialog.open() == Window.OK)
      {
         return ui.getCaseData();
      }
      // On cancel the unchanged current value is returned instead of null.
      return getValue();
   }

   private List<T> clone(List<T> data)
   {
      return data.stream().map(CLONER::deepClone).collect(Collectors.toList());
   }
}
