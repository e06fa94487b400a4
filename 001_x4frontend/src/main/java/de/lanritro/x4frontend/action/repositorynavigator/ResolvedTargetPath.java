/*
 * Pairs a repository source file with the repository path resolved for it as a target; both values
 * are set only by the constructor, since no setters exist.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

public class ResolvedTargetPath
{
  private RepositoryFile source;
  private RepositoryPath resolvedTarget;

  public ResolvedTargetPath(RepositoryFile source, RepositoryPath resolvedTarget)
  {
    this.source = source;
    this.resolvedTarget = resolvedTarget;
  }

  public RepositoryFile getSource()
  {
    return source;
  }

  public RepositoryPath getResolvedTarget()
  {
    return resolvedTarget;
  }
}
