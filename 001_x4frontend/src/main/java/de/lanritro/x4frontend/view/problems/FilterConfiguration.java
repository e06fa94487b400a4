/*
 * Holds the settings the problem filter dialog reads and writes, and that ProblemFilter checks
 * each problem against. The list fields are matched with contains(), so an empty list passes
 * nothing. The lists are stored and returned as the same references, so a caller that changes a
 * returned list changes the configuration.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription.Type;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.util.ArrayList;
import java.util.List;

public class FilterConfiguration
{
  /**
   * Starts true, so a new configuration lets ProblemFilter pass every element without checking the
   * other fields.
   */
  private boolean showAll = true;
  private boolean filterProjects = false;
  private List<String> projects = new ArrayList<>();
  private List<Type> errorTypes = new ArrayList<>();
  private List<FileType> fileTypes = new ArrayList<>();
  /**
   * Null by default; ProblemFilter treats null or empty as "no text filter".
   */
  private String searchFor;

  public FilterConfiguration()
  {
    super();
  }

  /**
   * The projects list stays empty here, so ProblemFilter would hide every problem unless showAll
   * is still true or setProjects is called.
   */
  public FilterConfiguration(List<Type> errorTypes, List<FileType> fileTypes)
  {
    super();
    this.errorTypes = errorTypes;
    this.fileTypes = fileTypes;
  }

  public boolean isShowAll()
  {
    return showAll;
  }

  public void setShowAll(boolean showAll)
  {
    this.showAll = showAll;
  }

  public boolean isFilterProjects()
  {
    return filterProjects;
  }

  public void setFilterProjects(boolean filterProjects)
  {
    this.filterProjects = filterProjects;
  }

  public List<String> getProjects()
  {
    return projects;
  }

  public void setProjects(List<String> projects)
  {
    this.projects = projects;
  }

  public List<Type> getErrorTypes()
  {
    return errorTypes;
  }

  public void setErrorTypes(List<Type> errorTypes)
  {
    this.errorTypes = errorTypes;
  }

  public List<FileType> getFileTypes()
  {
    return fileTypes;
  }

  public void setFileTypes(List<FileType> fileTypes)
  {
    this.fileTypes = fileTypes;
  }

  public String getSearchFor()
  {
    return searchFor;
  }

  public void setSearchFor(String searchFor)
  {
    this.searchFor = searchFor;
  }
}
