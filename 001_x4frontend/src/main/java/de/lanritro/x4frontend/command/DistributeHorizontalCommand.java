/*
 * Spaces the selected components evenly along x: the leftmost and rightmost keep their places and
 * the ones between get equal gaps; old locations are saved first.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class DistributeHorizontalCommand extends AlignAndDistributeCommand  
{
  
  @Override
  public void execute()
  {
    selectedElements.stream().forEach(c -> oldPosiotions.put(c, c.getCastedModel().getBounds().getLocation()));
    
    List<BaseComponentEditPart> elementsSorted= selectedElements.stream().sorted((c1, c2)->Integer.compare(c1.getCastedModel().getBounds().x, c2.getCastedModel().getBounds().x)).collect(Collectors.toList());
    
    int x_min=elementsSorted.get(0).getCastedModel().getBounds().x+elementsSorted.get(0).getCastedModel().getBounds().width;
    int x_max=elementsSorted.get(elementsSorted.size()-1).getCastedModel().getBounds().x;
   
    List<BaseComponentEditPart> elementsBetween= new ArrayList<BaseComponentEditPart>(elementsSorted);
    elementsBetween.remove(0);
    elementsBetween.remove(elementsBetween.size()-1);
    int sumElementsWidth= elementsBetween.stream().mapToInt(c -> c.getCastedModel().getBounds().width).sum();
    
    // E.g. left at x 0 width 10, right at x 100, middle widths 20 and 30: (100-10-50)/3 = 13, so
    // the middles land at 23 and 56 and the last at 99, the dropped remainder moving it left by 1.
    int spaceBetweenElement = (x_max-x_min-sumElementsWidth)/(elementsBetween.size()+1);
    
    // Each next element goes after the previous one's right edge, which for i above 0 is the
    // position just set, so the last element moves too.
    for(int i=0; i<elementsSorted.size()-1; i++)
    {      
      Rectangle elementBounds= elementsSorted.get(i).getCastedModel().getBounds();
      int newXPosition= (elementBounds.x+elementBounds.width)+spaceBetweenElement;
      BaseComponentEditPart nextElement= elementsSorted.get(i+1);
      nextElement.getCastedModel().setLocation(new Point(newXPosition,nextElement.getCastedModel().getBounds().y));
      nextElement.refresh();
    }
    markEditorAsDirty();
  }
  
}
