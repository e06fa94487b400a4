/*
 * Eclipse view that lists find-in-files results: a label with the hit count above a
 * single-selection tree of projects and their matching repository paths. fillSearchHits replaces
 * the tree input and updates the count. Double-clicking a path schedules a job that opens that
 * file in its project. createPartControl must run before fillSearchHits or setFocus, since both
 * use the widgets it creates.
 */
package de.lanritro.x4frontend.view.search;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class SearchView extends ViewPart
{

    public static final String ID = "de.lanritro.x4frontend.views.search"; //$NON-NLS-1$
    public static final String NAME = "Find in Files";
    private TreeViewer viewer;
    private Label numberOfHits;
    
    public void createPartControl(final Composite parent)
    {
        
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        
        numberOfHits = new Label(composite, SWT.NONE);
        GridDataFactory.defaultsFor(numberOfHits).grab(true, false).applyTo(numberOfHits);
        
        viewer = new TreeViewer(composite, SWT.BORDER | SWT.SINGLE);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 2;
        viewer.setContentProvider(new SerachContentProvider());
        viewer.setLabelProvider(new SearchLabelProvider());
        viewer.setComparator(new SearchViewerComparator());
        // The tree starts empty; fillSearchHits supplies the project list later.
        viewer.setInput(null);
        viewer.addDoubleClickListener(e -> 
        {            
            // Project nodes are ignored. Only a path hit opens a file, and only if its project
            // name still resolves in ProjectRepository.
            if (viewer.getStructuredSelection().getFirstElement() instanceof RepositoryPath)
            {
                var selectedPath = (RepositoryPath)viewer.getStructuredSelection().getFirstElement();
               
                var project = ProjectRepository.INSTANCE.getProjectByName(selectedPath.getProject());
                if (project.isPresent())
                {
                    new OpenX4FileJob(new RepositoryFile(project.get(), selectedPath)).schedule();
                }
            }
        });
       
        // The GridData fills and grabs space in both directions, so the tree takes up the room
        // left under the label.
        viewer.getControl().setLayoutData(gridData);
    }

    @Override
    public void setFocus()
    {
        viewer.getControl().setFocus();
    }

    public void fillSearchHits(List<Project> searchResult, String searchString)
    {   
        viewer.setInput(searchResult);    
        
        // With a single project, every hit is visible at once; with several, the projects stay
        // collapsed.
        if (searchResult.size() == 1)
        {
            viewer.expandAll();
        }
        
        // Counts every file and empty directory in each result project. For example, projects with
        // 3 and 4 such entries give 7.
        long hits = searchResult.stream().flatMap(p -> p.getAllFilesAndEmptyDirectories().stream()).count();  
        
        // For example, a search for foo with 7 hits shows: 'foo' - 7 matches in repository.
        numberOfHits.setText("'" + searchString + "'" + " - " + hits + " matches in repository");
    }

}
