/*
 * Selects everything in the viewer's top-level contents together with the connections attached to
 * components among them. run first takes all children of the contents edit part, then adds each
 * source and target connection of each ComponentEditPart child. Finally it replaces the viewer
 * selection with the combined list.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.part.component.ComponentEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class SelectAllComponentsAction extends SelectAllAction {

	IWorkbenchPart part;
	
	/**
	 * Creates a new SelectAllAction.
	 * 
	 * @param part
	 *            The part with which this Action is associated.
	 */
	
	
	public SelectAllComponentsAction(IWorkbenchPart part) 
	{
		super(part);
		// The part is kept because run needs it to look up the GraphicalViewer adapter.
		this.part=part;
	}
	
	@Override
	public void run()
	{
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		List<EditPart> elements = new ArrayList<EditPart>();
		elements.addAll(viewer.getContents().getChildren());
		
		for (Object o : viewer.getContents().getChildren())
		{
			if (o instanceof ComponentEditPart)
			{
				ComponentEditPart c = (ComponentEditPart) o;
				List<?> sourceConnection=c.getSourceConnections();
				List<?> targetConnection=c.getTargetConnections();
				// The contains checks keep each connection in the list once; for example, a
				// connection between two components is found as a source of one and as a target of
				// the other.
				for (Object conn: sourceConnection)
				{
					if (!elements.contains(conn))
						elements.add((EditPart) conn);
				}
				for (Object conn: targetConnection)
				{
					if (!elements.contains(conn))
						elements.add((EditPart) conn);
				}
			}
		}
		viewer.setSelection(new StructuredSelection(elements));
	}
}
