/*
 * Sorts the repository navigator tree by first grouping elements into categories and then
 * comparing their labels with an English collator at primary strength, so differences of case and
 * accent are ignored. Ordinary projects come before library projects, then folders, then files.
 * Files whose parent type supports virtual paths get a rank from their own file type instead, with
 * one table for files under a bpm parent and another for the rest.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.jface.viewers.ViewerComparator;

public class RepositoryNaviagtorTreeComparator extends ViewerComparator
{
    public RepositoryNaviagtorTreeComparator()
    {
        // This comparator is used for the labels of elements that share a category.
        super(new CollationBasedComparator());
    }

    @Override
    public int category(Object element)
    {
        // Ranks: ordinary project 0, library project 1, folder 2, plain file 3. Files under a
        // virtual-path parent take the per-type rank, so a wrf below a process gets 1. Other
        // elements fall back to the default category.
        if (element instanceof NavigatorProjectTreeItem)
        {
            if (((NavigatorProjectTreeItem) element).getProject().isLibrary())
            {
                return 1;
            }

            return 0;
        }
        else if (element instanceof NavigatorFolderTreeItem)
        {
            return 2;
        }
        else if (element instanceof NavigatorFileTreeItem)
        {
            NavigatorFileTreeItem file = (NavigatorFileTreeItem)element;
            if (file.getPath().getParent().getFileType().supportsVirtualPath())
            {
                if(FileType.bpm == file.getPath().getParent().getFileType())
                    return this.getOrderForFileBelowBPMProcess(file.getPath().getFileType());
                else
                    return this.getOrderForFileBelowProcess(file.getPath().getFileType());
                
            }
            return 3;
        }

        return super.category(element);
    }

    private int getOrderForFileBelowProcess(FileType fileType)
    {
        // Binary types are checked before the switch, so they rank 2 whatever their type; types
        // not listed rank 999 and sort last.
        if (fileType.isBinary())
        {
            return 2;
        }

        switch (fileType)
        {
        case wrf:
            return 1;
        case fa:
        case tra:
            return 0;
        case xsl:
        case rep:
            return 3;
        case xml:
        case txt:
        case xhtml:
        case ad:
        case stm:
        case json:
            return 2;
        default:
            return 999;
        }
    }

    private int getOrderForFileBelowBPMProcess(FileType fileType)
    {

        // Under a bpm parent the order is state 0, domainmodel 1, humantask 2, rule 3, bpm 4, wrf
        // 5, and every other type 999.
        switch (fileType)
        {
        case wrf:
            return 5;
        case bpm:
            return 4;
        case domainmodel:
            return 1;
        case rule:
            return 3;
        case humantask:
            return 2;

        case state:
            return 0;
            
        default:
            return 999;
        }
    }

    private static class CollationBasedComparator implements Comparator<String>
    {
        @Override
        public int compare(String o1, String o2)
        {
            // A new collator is made for each comparison. At primary strength "Data" and "data"
            // compare as equal.
            Collator col = Collator.getInstance(Locale.ENGLISH);
            col.setStrength(Collator.PRIMARY);
            return col.compare(o1, o2);
        }
    }
}
