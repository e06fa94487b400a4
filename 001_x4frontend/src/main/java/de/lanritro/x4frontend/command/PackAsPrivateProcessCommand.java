/*
 * After the nested-process packing of the parent class, this moves repository files referenced by
 * the packed components into the location of the new sub-process file. The steps run as one
 * stream. Keep the flow components among the cloneMap keys, map each document string to a
 * repository path through the project repository, keep only private files, and move each of them.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PackAsPrivateProcessCommand extends PackAsNestedProcessCommand
{
  /**
   * Destination file. Its path is resolved against each moved file's name.
   */
  private RepositoryFile subProcessFile;

  public PackAsPrivateProcessCommand(final ProcessEditPart processEP, final String subProcessDocument,
      final List<ConnectionEditPart> inlet, final List<ConnectionEditPart> outlet,
      final List<TransitionEditPart> connectors, final Map<BaseModel, BaseModel> cloneMap, RepositoryFile subProcessFile)
  {
    super(processEP, subProcessDocument, inlet, outlet, connectors, cloneMap);
    this.subProcessFile = subProcessFile;
  }

  @Override
  public void execute()
  {
    super.execute();
    moveFilesInsidePrivateProcess();
  }

  private void moveFilesInsidePrivateProcess()
  {
    // A null document becomes an empty Optional. So does an unresolvable project path. Both are
    // dropped by isPrivateFile before Optional::get runs.
    cloneMap.keySet().stream()
            .filter(this::hasDocument)
            .map(FlowComponentModel.class::cast)
            .map(this::getRepositoryPath)
            .filter(this::isPrivateFile)
            .map(Optional::get)
            .forEach(this::moveFile);
  }

  private boolean hasDocument(BaseModel model)
  {
    return model instanceof FlowComponentModel;
  }

  private Optional<RepositoryPath> getRepositoryPath(FlowComponentModel model)
  {
    return buildRepositoryPathFromPropertyValue(Optional.ofNullable(model.getDocumentForSerializer()));
  }

  private Optional<RepositoryPath> buildRepositoryPathFromPropertyValue(Optional<String> projectPath)
  {
    // queryProjectPath is used with flatMap, so it returns an Optional, and an unknown path ends
    // the chain empty.
    return projectPath.flatMap(ProjectRepository.INSTANCE::queryProjectPath)
                      .map(ProjectPathQueryResult::getPath);
  }

  private boolean isPrivateFile(Optional<RepositoryPath> fileToMove)
  {
    // An empty Optional counts as not private.
    if (fileToMove.isPresent() && fileToMove.get().isPrivateFile())
    {
      return true;
    }
    return false;
  }

  private void moveFile(RepositoryPath fileToMove)
  {
    try
    {
      // The destination is the sub-process file's path resolved with the moved file's name, and
      // the file's directory flag is passed along.
      ProjectRepository.INSTANCE.moveFile(fileToMove,
              subProcessFile.getPath().resolve(fileToMove.getFileName(), fileToMove.isDirectory()),
              true);
    }
    catch (ServiceException e)
    {
      // A failed move is logged and not rethrown, so the remaining files are still processed and
      // execute completes.
      FrontEnd.getDefault().logException(e);
    }
  }
}
