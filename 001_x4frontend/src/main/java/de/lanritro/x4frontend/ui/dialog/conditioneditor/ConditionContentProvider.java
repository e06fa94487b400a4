/*
 * Adapts a Condition tree to a JFace tree viewer. The input is a root Condition whose children are
 * the top-level rows. Children, parents and expandability come straight from the Condition
 * methods, and any element that is not a Condition yields null or false.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This is a simple content provider for condition tree model
 * 
 */
public class ConditionContentProvider implements ITreeContentProvider {
  /**
   *  {@inheritDoc}
   */
  public void dispose() {
    // no action
  }

  /**
   *  {@inheritDoc}
   */
  public Object[] getChildren(Object parentElement) {
    if(parentElement instanceof Condition){
      List<Condition> children = ((Condition)parentElement).getChildren();
      // Children are copied into a typed array, which the JFace interface requires.
      return children.toArray(new Condition[children.size()]);
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getElements(Object inputElement) {
    // Delegating here means the root input is never shown, only its children.
    return getChildren(inputElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getParent(Object element) {
    if(element instanceof Condition){
      return ((Condition)element).getParent();
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasChildren(Object element) {
    if(element instanceof Condition){
      return ((Condition)element).hasChildren();
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // no action
  }
}
