/*
 * Wraps an SWT Composite and keeps the RepositoryNavigator handed to its constructor, which getRn
 * returns to callers.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import org.eclipse.swt.widgets.Composite;

public class RepositoryNavigatorButtonBar extends Composite
{
    private final RepositoryNavigator rn;

    public RepositoryNavigatorButtonBar(RepositoryNavigator rn,Composite parent, int style)
    {
        super(parent, style);
        
        this.rn = rn;
    }

    public RepositoryNavigator getRn()
    {
        return rn;
    }

}
