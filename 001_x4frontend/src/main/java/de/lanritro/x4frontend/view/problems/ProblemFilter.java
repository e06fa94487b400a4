/*
 * Viewer filter that decides which problems the problem table shows, based on a
 * FilterConfiguration. When showAll is set, every element passes. Otherwise a problem must match
 * the selected types, projects and file types, and must contain the search text if one is set.
 * File types that are unknown in web application projects are mapped first.
 */
package de.lanritro.x4frontend.view.problems;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProblemFilter extends ViewerFilter
{

  /**
   * Replaced by the constructor argument; the setter can swap it later without creating a new
   * filter.
   */
  private FilterConfiguration filterConfiguration = new FilterConfiguration();

  public ProblemFilter(FilterConfiguration filterConfiguration)
  {
    super();

    this.filterConfiguration = filterConfiguration;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if (filterConfiguration.isShowAll())
    {
      // Checked before the type test, so with showAll even elements that are not Problems pass.
      return true;
    }

    if (element instanceof Problem)
    {
      return filter((Problem) element);
    }
    // Any other element is hidden whenever filtering is active.
    return false;
  }

  public FilterConfiguration getFilterConfiguration()
  {
    return filterConfiguration;
  }

  public void setFilterConfiguration(FilterConfiguration filterConfiguration)
  {
    this.filterConfiguration = filterConfiguration;
  }

  public FileType getFileType(Problem problem)
  {
    // A problem whose file type is unknown (spelled unkown in the enum) in a WEBAPP project is
    // counted as wad, so it only passes the file type filter if wad is selected.
    if (problem.getPath().getFileType() == FileType.unkown && isWebappProjectType(problem))
    {
      return FileType.wad;
    }

    return problem.getPath().getFileType();
  }

  private boolean filter(Problem problem)
  {
    // All four checks must pass; they stop at the first one that fails, so the project lookup for
    // file types only runs for problems that pass the type and project checks.
    if (filterProblemTypes(problem) && filterProjects(problem) && filterFileTypes(problem) && filterDescription(problem))
    {
      return true;
    }

    return false;
  }

  private boolean filterProblemTypes(Problem problem)
  {
    return filterConfiguration.getErrorTypes().contains(problem.getProblemDescription().getType());
  }

  private boolean filterProjects(Problem problem)
  {
    // The project name must be in the list exactly, so an empty list hides every problem.
    return filterConfiguration.getProjects().contains(problem.getPath().getProject());
  }

  private boolean filterFileTypes(Problem problem)
  {
    return filterConfiguration.getFileTypes().contains(getFileType(problem));
  }

  private boolean isWebappProjectType(Problem problem)
  {
    // A project that cannot be found by name counts as not WEBAPP.
    return ProjectRepository.INSTANCE.getProjectByName(problem.getPath().getProject()).map(p -> p.getProjectType() == ProjectType.WEBAPP).orElse(false);
  }

  private boolean filterDescription(Problem problem)
  {
    // The match is case-sensitive: searching "null" does not match a description that only
    // contains "Null".
    if (Strings.isNullOrEmpty(filterConfiguration.getSearchFor()) == false && problem.getProblemDescription().getDescription().contains(filterConfiguration.getSearchFor()) == false)
    {
      return false;
    }

    return true;
  }
}
