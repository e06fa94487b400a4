/*
 * Maps each line-routing choice to a display name, an icon and a Draw2D ConnectionRouter. The
 * static helpers keep declaration order, so index i of getNameList matches index i of
 * getImageArray.
 */
package de.lanritro.x4frontend.part.connection;

import de.lanritro.x4frontend.ui.Icons;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.swt.graphics.Image;

public enum LineRouter
{
  ANGLED("Angled", Icons.LINE_ROUTER_ANGLED.getImage())
    {             
      @Override
      public ConnectionRouter getRouter()
      {
        // Every call returns the same shared router, which is read at call time, so declaring the
        // static field after the constants is fine.
        return MANHATTAN_ROUTER;
      }},
  
  STRAIGHT("Straight", Icons.LINE_ROUTER_STRAIGHT.getImage())
    {
      @Override
      public ConnectionRouter getRouter()
      {
        // The NULL router draws a direct line between the two endpoints.
        return ConnectionRouter.NULL;
      }};
  
  private final static ManhattanConnectionRouter MANHATTAN_ROUTER = new ManhattanConnectionRouter();
      
  private String name;
  private Image image;
  
  LineRouter(String name, Image image)
  {
    this.name = name;
    this.image = image;
  }
  
  public abstract ConnectionRouter getRouter();
  
  public String getName()
  {
    return name;
  }
  
  public Image getImage()
  {
    return this.image;
  }
  
  /**
   * Matching is exact and case-sensitive; an unknown or null name yields null.
   */
  public static LineRouter getTypeForName(String name)
  {
    return Stream.of(LineRouter.values())
      .filter(v -> v.getName().equals(name))
      .findFirst()
      .orElse(null);
  }
  
  public static List<String> getNameList()
  {
    return Stream.of(LineRouter.values())
      .map(LineRouter::getName)
      .collect(Collectors.toList());
  }
  
  public static Image[] getImageArray()
  {
    return Stream.of(LineRouter.values())
      .map(LineRouter::getImage)
      .toArray(Image[]::new); 
  }
}
