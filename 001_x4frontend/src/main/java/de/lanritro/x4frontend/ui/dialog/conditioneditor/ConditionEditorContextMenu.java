/*
 * Builds the right-click menu for a tree of conditions. Its entries either run a GEF command on
 * the shared command stack or move a cloned condition through the GEF clipboard. Whether each
 * entry is enabled is decided once, from the selection at the moment the menu is built. Each click
 * handler instead reads the viewer's selection again when it fires. Adding, wrapping, deleting,
 * cutting and pasting go through AddOperationCommand, WrapIntoOperationCommand, DeleteItemCommand
 * and AddItemCommand, so those edits take part in the stack's undo and redo.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ConditionEditorContextMenu
{
   /**
    * Tree whose selection drives both the enabled states and the handlers; it is also passed on to
    * every command so the command can refresh it.
    */
   private final TreeViewer     condViewer;
   /**
    * Stack that executes every editing command and backs the Undo and Redo entries.
    */
   private final CommandStack   commandStack;
   /**
    * Initialised when the class is first loaded, so the workbench must already exist at that
    * point.
    */
   private static ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();

   public ConditionEditorContextMenu(CommandStack commandStack, TreeViewer condViewer)
   {
      this.commandStack = commandStack;
      this.condViewer = condViewer;
   }


   /**
    * Puts content into the slot held by item through an AddItemCommand. If building the command
    * throws CloneNotSupportedException, the error is logged and nothing is pushed onto the stack.
    */
   private void addItem(Condition item, Condition content)
   {
      try
      {
         commandStack.execute(new AddItemCommand(condViewer, item, content));
      }
      catch(CloneNotSupportedException e)
      {
         FrontEnd.getDefault().logException(e);
      }
   }

   private MenuItem addSeparator(Menu parent)
   {
      return new MenuItem(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
   }

   /**
    * Inserts a new logical operation of the given kind ("and", "or" or "not") under item as an
    * undoable command.
    */
   private void addOperation(Condition item, String operation)
   {
      commandStack.execute(new AddOperationCommand(condViewer, item, operation));
   }

   public Menu createContextMenu(Control control)
   {
      // Both the viewer and the selection may be missing, in which case item stays null and every
      // selection-dependent entry below is computed for "nothing selected".
      ITreeSelection selection = condViewer == null ? null : (ITreeSelection)condViewer.getSelection();
      Condition item = selection == null ? null : (Condition)selection.getFirstElement();
      Menu menu = new Menu(control);

      MenuItem addItem = new MenuItem(menu, SWT.CASCADE);
      addItem.setText(Messages.ADD);

      Menu addMenu = new Menu(menu);
      addItem.setMenu(addMenu);

      MenuItem addAnd = new MenuItem(addMenu, SWT.PUSH);
      addAnd.setText(Messages.ConditionEditorDialog_addAnd_text);
      addAnd.setImage(Icons.LOGICAL_AND_ICON.getImage());

      // A "not" operation accepts a new operand only while its first child is still an
      // EmptyCondition. For example, not(EmptyCondition) keeps the flag true, but
      // not(SimpleCondition) sets it false and greys out all three Add entries. Other operations
      // leave the flag true. The get(0) call relies on a "not" having at least one child.
      boolean forNotCondition = true;
      if (item instanceof LogicalOperation && ( (LogicalOperation) item).getOperation().equals("not"))
      {
         Condition child = item.getChildren().get(0);
         forNotCondition = (child instanceof EmptyCondition);
      }
      // Add entries are only offered when a LogicalOperation is selected, since only such nodes
      // take new operands.
      addAnd.setEnabled(item instanceof LogicalOperation && forNotCondition);
      addAnd.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            // The current selection is read again here rather than reusing item, so the action
            // targets whatever is selected at click time.
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            addOperation((Condition)currentSelection.getFirstElement(), "and");
         }});
      MenuItem addOr =new MenuItem(addMenu, SWT.PUSH);
      addOr.setText(Messages.ConditionEditorDialog_addOr_text);
      addOr.setImage(Icons.LOGICAL_OR_ICON.getImage());
      addOr.setEnabled(item instanceof LogicalOperation && forNotCondition);
      addOr.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            addOperation((Condition)currentSelection.getFirstElement(), "or");
         }});

      MenuItem addNot =new MenuItem(addMenu, SWT.PUSH);
      addNot.setText(Messages.ConditionEditorDialog_addNot_text);
      addNot.setImage(Icons.LOGICAL_NOT_ICON.getImage());
      addNot.setEnabled(item instanceof LogicalOperation && forNotCondition);
      addNot.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            addOperation((Condition)currentSelection.getFirstElement(), "not");
         }});

      MenuItem wrapItem = new MenuItem(menu, SWT.CASCADE);
      wrapItem.setText(Messages.ConditionEditorDialog_wrapItem_text);
      Menu wrapMenu = new Menu(menu);
      wrapItem.setMenu(wrapMenu);

      MenuItem wrapIntoAnd =new MenuItem(wrapMenu, SWT.PUSH);
      wrapIntoAnd.setText(Messages.ConditionEditorDialog_wrapIntoAnd_text);
      wrapIntoAnd.setImage(Icons.LOGICAL_AND_ICON.getImage());
      // setWrapOperationEnable returns true for a null item, so the separate item != null check is
      // what disables wrapping when nothing is selected.
      boolean wrapAndEnabled = setWrapOperationEnable(item, "and");
      wrapIntoAnd.setEnabled(item != null && wrapAndEnabled);
      wrapIntoAnd.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            wrapItem((Condition)currentSelection.getFirstElement(), "and");
         }});

      MenuItem wrapIntoOr =new MenuItem(wrapMenu, SWT.PUSH);
      wrapIntoOr.setText(Messages.ConditionEditorDialog_wrapIntoOr_text);
      wrapIntoOr.setImage(Icons.LOGICAL_OR_ICON.getImage());
      boolean wrapOrEnabled = setWrapOperationEnable(item, "or");
      wrapIntoOr.setEnabled(item != null && wrapOrEnabled);
      wrapIntoOr.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            wrapItem((Condition)currentSelection.getFirstElement(), "or");
         }});

      MenuItem wrapIntoNot =new MenuItem(wrapMenu, SWT.PUSH);
      wrapIntoNot.setText(Messages.ConditionEditorDialog_wrapIntoNot_text);
      wrapIntoNot.setImage(Icons.LOGICAL_NOT_ICON.getImage());
      boolean wrapNotEnabled = setWrapOperationEnable(item, "not");
      wrapIntoNot.setEnabled(item != null && wrapNotEnabled);
      wrapIntoNot.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            wrapItem((Condition)currentSelection.getFirstElement(), "not");
         }});

      addSeparator(menu);

      MenuItem undo = new MenuItem(menu, SWT.PUSH);
      undo.setText(Messages.ConditionEditorDialog_undo_text);
      undo.setImage(sharedImages.getImage("IMG_TOOL_UNDO"));
      // Undo and Redo mirror the stack's own canUndo and canRedo, and are disabled when there is
      // no stack.
      undo.setEnabled(commandStack != null && commandStack.canUndo());
      undo.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            commandStack.undo();
         }});

      MenuItem redo = new MenuItem(menu, SWT.PUSH);
      redo.setText(Messages.ConditionEditorDialog_redo_text);
      redo.setImage(sharedImages.getImage("IMG_TOOL_REDO"));
      redo.setEnabled(commandStack != null && commandStack.canRedo());
      redo.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            commandStack.redo();
         }});

      addSeparator(menu);

      MenuItem cut = new MenuItem(menu, SWT.PUSH);
      cut.setText(Messages.CUT);
      cut.setImage(sharedImages.getImage("IMG_TOOL_CUT"));
      // Cut and copy are disabled for empty placeholders, because those carry no content worth
      // putting on the clipboard.
      cut.setEnabled(item != null && !(item instanceof EmptyCondition));
      cut.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            try
            {
               ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
               Condition selectedItem = (Condition)currentSelection.getFirstElement();
               // A clone goes onto the clipboard, and the original is then removed through
               // DeleteItemCommand, so the cut can be undone. If cloning fails, the exception
               // skips deleteItem and the tree is left unchanged.
               Clipboard.getDefault().setContents(selectedItem.clone());
               deleteItem(selectedItem);
            }
            catch(CloneNotSupportedException e)
            {
               //Do nothing
            }
         }});

      MenuItem copy = new MenuItem(menu, SWT.PUSH);
      copy.setText(Messages.COPY);
      copy.setImage(Icons.COPY_TINY.getImage());
      copy.setEnabled(item != null && !(item instanceof EmptyCondition));
      copy.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            try
            {
               ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
               Condition selectedItem = (Condition)currentSelection.getFirstElement();
               Clipboard.getDefault().setContents(selectedItem.clone());
            }
            catch(CloneNotSupportedException e)
            {
                //Do nothing
            }
         }});

      MenuItem paste = new MenuItem(menu, SWT.PUSH);
      paste.setText(Messages.PASTE);
      paste.setImage(Icons.PASTE_TINY.getImage());
      // Paste is offered only when the clipboard holds a Condition and the target is an empty
      // placeholder; pasting fills a slot rather than inserting next to a node.
      Object contents = Utils.getClipboardContents();
      paste.setEnabled(contents instanceof Condition && item instanceof EmptyCondition);
      paste.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            Condition selectedItem = (Condition)currentSelection.getFirstElement();
            Object clipboardContents = Utils.getClipboardContents();
            // Both conditions are checked again at click time, because the clipboard or selection
            // may have changed since the menu was built.
            if (clipboardContents instanceof Condition && selectedItem instanceof EmptyCondition)
            {
               addItem(selectedItem, (Condition)clipboardContents);
            }
         }});
      
      addSeparator(menu);

      MenuItem delete = new MenuItem(menu, SWT.PUSH);
      delete.setText(Messages.ConditionEditorDialog_delete_text);
      delete.setImage(sharedImages.getImage("IMG_TOOL_DELETE"));
      // The parent is cast to LogicalOperation, so any selected item is expected to sit under a
      // logical operation.
      LogicalOperation parent = item == null ? null : (LogicalOperation)item.getParent();
      String parentOperation = parent == null ? null : parent.getOperation();
      // An empty placeholder can be deleted only from a non-"not" parent with more than two
      // children. Only then does DeleteItemCommand remove the slot instead of replacing it with
      // another empty one. For example, and(a, Empty, b) allows it, while and(a, Empty) does not.
      if (item instanceof EmptyCondition)
      {
         delete.setEnabled(parent != null && parentOperation != null && !parentOperation.equals("not") && parent.getChildren().size() > 2);
      }
      else if (item != null)
         delete.setEnabled(true);
      delete.addListener(SWT.Selection, new Listener(){
         @Override
         public void handleEvent(Event event)
         {
            ITreeSelection currentSelection = (ITreeSelection)condViewer.getSelection();
            deleteItem((Condition)currentSelection.getFirstElement());
         }});

      return menu;
   }

   /**
    * Removes or replaces item through DeleteItemCommand; both Cut and Delete use it.
    */
   private void deleteItem(Condition item)
   {
      commandStack.execute(new DeleteItemCommand(condViewer, item));
   }

   // Wrapping is pointless if the item itself or its parent already is the given operation
   private boolean setWrapOperationEnable(Condition item, String logicalOperation)
   {
      // Examples: an "and" directly under the root gives false for "and" and true for "or". A
      // SimpleCondition under an "or" gives false for "or". An "and" under an "or" gives false for
      // both "and" and "or" but true for "not". A null item gives true.
      boolean wrapOperationEnabled = true;
      if (item != null)
      {
         if (item instanceof LogicalOperation)
         {
            if (item.getParent() instanceof RootOperation)
               wrapOperationEnabled = !((LogicalOperation)item).getOperation().equals(logicalOperation);
            else
            {
               String parentOperation = ((LogicalOperation)item.getParent()).getOperation();
               wrapOperationEnabled = !((LogicalOperation)item).getOperation().equals(logicalOperation) && !parentOperation.equals(logicalOperation);
            }
         }
         else if (!(item.getParent() instanceof RootOperation))
         {
            String parentOperation = ((LogicalOperation)item.getParent()).getOperation();
            wrapOperationEnabled = !parentOperation.equals(logicalOperation);
         }

      }
      return wrapOperationEnabled;
   }

   private void wrapItem(Condition item, String operation)
   {      
      // Encloses item in a new operation of the given kind as an undoable command.
      commandStack.execute(new WrapIntoOperationCommand(condViewer, item, operation));
   }
}
