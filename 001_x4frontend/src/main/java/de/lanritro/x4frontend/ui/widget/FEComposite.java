/*
 * Abstract base that owns one child Composite with a FormLayout, created in the given parent, and
 * forwards focus, enabled and visible calls to it.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

abstract class FEComposite
{
// - Member variables --------------------------------------------------------

  protected final Composite m_cmp;
  /**
   * Shared FormData whose edges are attached at 0% and 100% with no offset, so a control using it
   * fills the whole FormLayout parent.
   */
  private static final FormData FILL_ALL;

  static
  {
    FILL_ALL = new FormData();
    // One FormAttachment object serves both left and top, and another serves right and bottom.
    FILL_ALL.left = FILL_ALL.top = new FormAttachment(0, 0);
    FILL_ALL.right = FILL_ALL.bottom = new FormAttachment(100, 0);
  }


// - Constructor declaration -------------------------------------------------

  FEComposite(final Composite aParent)
  {
    m_cmp = new Composite(aParent, SWT.NONE);
    m_cmp.setLayout(new FormLayout());
  }


// - Public API --------------------------------------------------------------

  public Composite getComposite()
  {
    return m_cmp;
  }

  public void setFocus()
  {
    m_cmp.setFocus();
  }

  public boolean isEnabled()
  {
    return m_cmp.isEnabled();
  }

  public void setEnabled(final boolean aEnable)
  {
    m_cmp.setEnabled(aEnable);
  }

  public void setVisible(final boolean aVisible)
  {
    m_cmp.setVisible(aVisible);
  }
}
