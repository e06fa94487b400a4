/*
 * Spaces the selected components evenly along y: the topmost and bottommost keep their places and
 * the ones between get equal gaps; old locations are saved first.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class DistributeVerticalCommand extends AlignAndDistributeCommand
{

  @Override
  public void execute()
  {
    selectedElements.stream().forEach(c -> oldPosiotions.put(c, c.getCastedModel().getBounds().getLocation()));
    
    List<BaseComponentEditPart> elementsSorted= selectedElements.stream().sorted((c1, c2)->Integer.compare(c1.getCastedModel().getBounds().y, c2.getCastedModel().getBounds().y)).collect(Collectors.toList());
    
    int y_min=elementsSorted.get(0).getCastedModel().getBounds().y+elementsSorted.get(0).getCastedModel().getBounds().height;
    int y_max=elementsSorted.get(elementsSorted.size()-1).getCastedModel().getBounds().y;
   
    List<BaseComponentEditPart> elementsBetween= new ArrayList<BaseComponentEditPart>(elementsSorted);
    elementsBetween.remove(0);
    elementsBetween.remove(elementsBetween.size()-1);
    int sumElementsHeight= elementsBetween.stream().mapToInt(c -> c.getCastedModel().getBounds().height).sum();
    
    // E.g. top at y 0 height 20, bottom at y 200, middle heights 40 and 60: (200-20-100)/3 = 26,
    // so the middles land at 46 and 112 and the bottom at 198, the dropped remainder moving it up
    // by 2.
    int spaceBetweenElement = (y_max-y_min-sumElementsHeight)/(elementsBetween.size()+1);
    
    // Each next element goes below the previous one's bottom edge, which for i above 0 is the
    // position just set, so the bottom element moves too.
    for(int i=0; i<elementsSorted.size()-1; i++)
    {      
      Rectangle elementBounds= elementsSorted.get(i).getCastedModel().getBounds();
      int newYPosition= (elementBounds.y+elementBounds.height)+spaceBetweenElement;
      BaseComponentEditPart nextElement= elementsSorted.get(i+1);
      nextElement.getCastedModel().setLocation(new Point(nextElement.getCastedModel().getBounds().x, newYPosition));
      nextElement.refresh();
    }
    markEditorAsDirty();
  }
}
