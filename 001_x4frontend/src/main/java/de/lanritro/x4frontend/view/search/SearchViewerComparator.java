/*
 * Sorts the search tree's labels with the English collation comparator, which ignores case and
 * accents.
 */
package de.lanritro.x4frontend.view.search;

import org.eclipse.jface.viewers.ViewerComparator;

public class SearchViewerComparator extends ViewerComparator
{
    public SearchViewerComparator()
    {
       super(new CollationBasedComparator());
    }
}
