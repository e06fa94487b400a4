/*
 * Finishes a creation request for one or more components: when a single component is dropped onto
 * an existing component edit part, execute copies the new component's document into it if both
 * share a type, and otherwise selects the components in the viewer. The components are not added
 * here; undo removes them by running the delete commands their edit parts return, and redo reverts
 * those commands in reverse order. A document copy is undone by writing back the previous document
 * and redone by running execute again.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.viewers.StructuredSelection;

public class DrawComponentCreateCommand extends Command
{
  private Command crc;
  private List<Command> deleteCommands;  
  private final ComponentModel[] components;
  private boolean isEventSubstituted;
  private boolean isComponentSubstituted;
  private boolean isConnectionBroken;
  private ComponentModel previousComponent;
  private String previousDocument;
  private String previousEvent;
  private final BaseModel process;
  private final boolean select;
  private final GraphicalViewer viewer;
  final private CreateRequest request;
  private String eventProperty;
  
  
  public DrawComponentCreateCommand(GraphicalViewer viewer,boolean select,CreateRequest req, ComponentModel previousSelectedComponent,BaseModel process,ComponentModel... comp)
  {        
    this.components=comp;        
    this.select=select;    
    this.process=process;
    this.viewer=viewer;
    this.request=req;
    setLabel(Messages.ComponentCreateCommand_label);
  }

  @Override
  public boolean canExecute()
  {
    // The request may be null; it only decides whether an insert on an existing component is
    // tried.
    boolean notNull=(components!=null)&&(process!=null)&&(viewer!=null); 
    if(!notNull)
      return false;
    return true;
  }
    
  @Override
  public void execute()
  {
    // Reset so that an execute run again from redo starts from the plain case.
    isConnectionBroken=false;
    isComponentSubstituted=false;
    if(request!=null && request.getLocation()!=null)
    {
      Object objectAtLocation=viewer.findObjectAt(request.getLocation());
      // components[0] has the array's element type, so its instanceof check only fails for null.
      if(components.length==1 && objectAtLocation!=null && components[0] instanceof ComponentModel )
      {
        // True for any BaseComponentEditPart under the drop point, even when no document was
        // copied, so execute then skips the selection and only clears the shift flag.
        boolean isInterted=insertComponent(objectAtLocation);
        if(isInterted)
        {
          FrontEnd.getDefault().setShiftPressed(false);
          return;
        }
      }      
    }        
    if(select)
      selectAddedObject(components);        
  }
  
  
  private boolean insertComponent(Object objectAtLocation)
  {
   if(objectAtLocation instanceof BaseComponentEditPart)
   {
     insertOnComponent((BaseComponentEditPart) objectAtLocation);
     return true;
   }
   else return false;
  }
  
  private void insertOnComponent(BaseComponentEditPart componentEP)
  {
    ComponentModel newComponent= components[0];
    previousComponent= componentEP.getCastedModel();
    
    // Only a component of the same type with a non-empty document takes part; the replaced
    // document is kept for undo.
    if (newComponent.getType().equals(previousComponent.getType()))
    {
      String newComponentDoc= (String)newComponent.getPropertyValue("component.document");
      if(newComponentDoc!=null && !newComponentDoc.isEmpty())
      {
        previousDocument= (String)previousComponent.getPropertyValue("component.document");  
        previousComponent.setPropertyValue("component.document", newComponentDoc);
        setLabel(Messages.ComponentCreateCommand_alternative_label);
        isComponentSubstituted=true;
      }
    }      
  }
  
  private void selectAddedObject(ComponentModel[] components)
  {
    Object o;
    List<org.eclipse.gef.EditPart> editParts= new ArrayList<org.eclipse.gef.EditPart>();
    for(int i=0;i<components.length;i++)
    {
      o= viewer.getEditPartRegistry().get(components[i]);
      if(o instanceof EditPart)
        editParts.add((EditPart) o);
    }
    viewer.setSelection(new StructuredSelection(editParts));
  }

  @Override
  public void redo()
  {
    // A normal creation is redone by reverting the delete commands run on undo.
    if(isComponentSubstituted || isEventSubstituted || deleteCommands==null)
    {
      execute();
      return;
    }
    // Reverse order undoes the deletions as a stack, last deleted first.
    for(int i=deleteCommands.size()-1;i>=0;i--)
      deleteCommands.get(i).undo();
    if(isConnectionBroken)
      crc.redo();
    if(select)
      selectAddedObject(components);
  }

  @Override
  public void undo() {   
    if(isComponentSubstituted)
    {
      previousComponent.setPropertyValue("component.document", previousDocument);
      return;
    }
    if(isEventSubstituted)
    {
      previousComponent.setPropertyValue(eventProperty, previousEvent);
      return;
    }
    
    if(isConnectionBroken)
      crc.undo();
    // A new list on each undo means redo reverts only the latest deletions.
    deleteCommands=new ArrayList<Command>();
    for (ComponentModel comp : components)
    {
      // Components without an edit part are skipped and get no delete command.
      Object o=viewer.getEditPartRegistry().get(comp);
      
      if(o instanceof EditPart)
      {
        EditPart ep=(EditPart) o;
        GroupRequest deleteRequest= new GroupRequest(RequestConstants.REQ_DELETE);
        deleteRequest.setEditParts(ep);
        // The delete command comes from the component's own edit part and runs at once; it is kept
        // so redo can undo it.
        Command deleteCommand=ep.getCommand(deleteRequest);
        
        deleteCommands.add(deleteCommand);
        deleteCommand.execute();
      }
    }
       
    
  }
}
