/*
 * Holds the connected user's debug breakpoints, keeps the debug server in step, stores them in a
 * workspace XML file and tells listeners after each change. connectionBreakpoints is the whole
 * file content, one RepositoryUiState per user id; after parseBreakpoints, repositoryBreakpoints
 * is the current user's entry inside that list, so changing it and then writing
 * connectionBreakpoints persists the change. The add, remove, activate, deactivate and skip
 * methods first call DebugService, then change local state, write the file and fire listeners, so
 * a ServiceException from the server leaves local state and file as they were. Path helpers
 * rewrite stored process paths when repository items move or are removed.
 */
package de.lanritro.x4frontend.server.service.debug;

import com.google.common.base.Strings;

import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoint;
import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoints;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.server.ConnectionListener;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointsJaxbModel;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointsUiState;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public class BreakpointRepository implements ConnectionListener
{

   /**
    * Built eagerly when the class loads, which runs the constructor's listener registration and
    * possible file read.
    */
   public static final BreakpointRepository INSTANCE = new BreakpointRepository();

   private static final String XML_FILE_ENDING = ".xml";

   /**
    * A HashSet, so the same listener object added twice is kept once and call order is
    * unspecified.
    */
   private Set<BreakpointsListener> breakpointListeners = new HashSet<>();

   /**
    * Whole breakpoint file content for the current connection, one entry per user id; replaced by
    * each parse and written whole by serializeBreakpoints.
    */
   private BreakpointsUiState connectionBreakpoints = new BreakpointsUiState();

   /**
    * Current user's entry; after a parse it is an element of connectionBreakpoints' repository
    * list, so edits here reach the file on the next write.
    */
   private RepositoryUiState repositoryBreakpoints = new RepositoryUiState();

   /**
    * The class loads on first use, often after the connect: then the connection's breakpoints are
    * read at once.
    */
   private BreakpointRepository()
   {
      // Registering before the connected check means a connect that comes later is still seen
      // through onConnectStateChange.
      ServerConnection.addConnectionListener(this);
      if (ServerConnection.isConnected())
         parseBreakpoints();
   }

   public List<BreakpointUiState> getBreakpoints()
   {
      // Includes inactive entries and ignores the skipped flag; getActiveBreakpoints applies both.
      return repositoryBreakpoints.getBreakpoints();
   }

   public List<Breakpoint> getActiveBreakpoints()
   {
      // The skipped check sits inside the filter, so while skipped the result is empty; otherwise
      // each active entry is reduced to its process path and action id.
      return repositoryBreakpoints.getBreakpoints().stream().filter(b -> b.isActive() && !repositoryBreakpoints.isSkipped())
            .map(this::mapDesignerBreakpointToServer).collect(Collectors.toList());
   }

   public void addBreakpoint(BreakpointUiState breakpoint) throws ServiceException
   {
      // The server call comes first: if it throws, the entry is neither stored nor written. No
      // duplicate check is made here; breakpointExists can be asked first.
      DebugService.INSTANCE.addBreakpoint(mapDesignerBreakpointToServer(breakpoint));
      repositoryBreakpoints.addBreakpoint(breakpoint);
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   public void removeBreakpoint(BreakpointUiState breakpoint) throws ServiceException
   {
      DebugService.INSTANCE.removeBreakpoint(mapDesignerBreakpointToServer(breakpoint));
      // List.remove goes by the entry's equals and drops only the first match, unlike activate and
      // deactivate, which change every entry with the same process path and action id.
      repositoryBreakpoints.getBreakpoints().remove(breakpoint);
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   public void removeBreakpoints(List<BreakpointUiState> breakpointsUiState) throws ServiceException
   {
      DebugService.INSTANCE.removeBreakpoints(mapDesignerBreakpointsToServer(breakpointsUiState));
      // removeAll drops every entry equal to any given one; an empty list still sends a bulk
      // remove carrying no breakpoints.
      repositoryBreakpoints.getBreakpoints().removeAll(breakpointsUiState);
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   public void deactivateBreakpoint(BreakpointUiState breakpoint) throws ServiceException
   {
      // Deactivation removes the breakpoint on the server but keeps the entry locally with active
      // false, so activateBreakpoint can add it back.
      DebugService.INSTANCE.removeBreakpoint(mapDesignerBreakpointToServer(breakpoint));
      // Matching is by process path and action id, so duplicate entries are flipped too.
      repositoryBreakpoints.getBreakpoints().stream()
            .filter(b -> b.getProcessPath().equals(breakpoint.getProcessPath()) && b.getActionId().equals(breakpoint.getActionId())).forEach(b -> b.setActive(false));
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   public void activateBreakpoint(BreakpointUiState breakpoint) throws ServiceException
   {
      // Adds the breakpoint on the server again, then marks every matching entry active.
      DebugService.INSTANCE.addBreakpoint(mapDesignerBreakpointToServer(breakpoint));
      repositoryBreakpoints.getBreakpoints().stream()
            .filter(b -> b.getProcessPath().equals(breakpoint.getProcessPath()) && b.getActionId().equals(breakpoint.getActionId())).forEach(b -> b.setActive(true));
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   /**
    * The skipped flag is only stored locally and in the file. On skip, the server gets a bulk
    * remove of every stored breakpoint; on unskip, the active breakpoints are added again.
    */
   public void skipAllBreakpoints(boolean skipped) throws ServiceException
   {
      if (skipped)
      {
         DebugService.INSTANCE.removeBreakpoints(mapDesignerBreakpointsToServer(getBreakpoints()));
      }
      else
      {
         DebugService.INSTANCE.addBreakpoints(mapDesignerBreakpointsToServer(
               getBreakpoints().stream().filter(BreakpointUiState::isActive).collect(Collectors.toList())));
      }
      // The flag is set only after the server call, so a failed call keeps the previous skip
      // state.
      repositoryBreakpoints.setSkipped(skipped);
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   public Optional<BreakpointUiState> breakpointExists(BreakpointUiState breakpoint)
   {
      // Label and active flag are ignored; with duplicates, findAny returns one of them.
      return repositoryBreakpoints.getBreakpoints().stream()
            .filter(b -> b.getProcessPath().equals(breakpoint.getProcessPath()) && b.getActionId().equals(breakpoint.getActionId())).findAny();
   }

   public boolean breakpointExistsAndIsActive(BreakpointUiState breakpoint)
   {
      // Same match as breakpointExists, plus active and not skipped; while skipped it is false for
      // every breakpoint.
      return repositoryBreakpoints.getBreakpoints().stream().anyMatch(b -> b.getProcessPath().equals(breakpoint.getProcessPath())
            && b.getActionId().equals(breakpoint.getActionId()) && b.isActive() && !repositoryBreakpoints.isSkipped());
   }

   public boolean isSkipped()
   {
      return repositoryBreakpoints.isSkipped();
   }

   public void renameBreakpoint(BreakpointUiState breakpoint, String newLabel)
   {
      // Local only: the server sees breakpoints by process path and action id, so the label needs
      // no call. With no match nothing is written or fired.
      Optional<BreakpointUiState> hasBreakpoint = breakpointExists(breakpoint);
      if (hasBreakpoint.isPresent())
      {
         hasBreakpoint.get().setLabel(newLabel);
         serializeBreakpoints();
         fireBreakpointsChanged();
      }
   }

   /**
    * Rewrites stored process paths after a repository item moves from oldPath to newPath; the
    * server is not updated here. Example with moveFile false: old P/a, new P/b, stored P/a/proc
    * matches as a prefix and becomes P/b/proc. With moveFile true, old P/a and new P/b/a, stored
    * P/a/proc becomes P/b/a/proc.
    */
   public void updateProcessPathOnChange(RepositoryPath oldPath, RepositoryPath newPath, boolean moveFile)
   {
      for (BreakpointUiState breakpoint : repositoryBreakpoints.getBreakpoints())
      {
         // Split on '/' to compare with the form built by getPathSegments: project first, then its
         // segments.
         List<String> breakpointPathSegments = Arrays.asList(breakpoint.getProcessPath().split("/"));
         if (containsPath(getPathSegments(oldPath), breakpointPathSegments, moveFile))
         {
            breakpoint.setProcessPath(createNewPath(breakpointPathSegments, getPathSegments(newPath), moveFile));
         }
      }

      // Writes and notifies whenever any breakpoint exists, even if none matched.
      if (!repositoryBreakpoints.getBreakpoints().isEmpty())
      {
         serializeBreakpoints();
         fireBreakpointsChanged();
      }
   }

   /**
    * Deletes every breakpoint whose process path is at or below projectPath. Example: projectPath
    * P/a removes P/a and P/a/proc, keeps P/b/proc and the shorter P.
    */
   public void removeBreakpointsOnContainerRemoval(RepositoryPath projectPath) throws ServiceException
   {
      List<BreakpointUiState> toDeleteBreakpoints = new ArrayList<>();
      for (BreakpointUiState breakpoint : repositoryBreakpoints.getBreakpoints())
      {
         List<String> breakpointPathSegments = Arrays.asList(breakpoint.getProcessPath().split("/"));

         if (shouldDeleteBreakpoint(getPathSegments(projectPath), breakpointPathSegments))
         {
            toDeleteBreakpoints.add(breakpoint);
         }
      }
      // removeBreakpoints calls the server, writes and fires itself; if it throws, nothing is
      // removed locally and the lines below are skipped.
      removeBreakpoints(toDeleteBreakpoints);
      serializeBreakpoints();
      fireBreakpointsChanged();
   }

   @Override
   public void onConnectStateChange(boolean isConnect)
   {
      if (isConnect)
      {
         parseBreakpoints();
      }
      else
      {
         // On disconnect the list is emptied in memory only; no write follows, so the file keeps
         // the breakpoints, and the next connect's parse replaces both state fields.
         repositoryBreakpoints.getBreakpoints().clear();
         repositoryBreakpoints.setSkipped(false);
      }
      // Fired in both cases so listeners follow the connection state.
      fireBreakpointsChanged();
   }

   public void addBreakpointListener(BreakpointsListener listener)
   {
      breakpointListeners.add(listener);
   }

   /**
    * Applies file renames queued as from/to pairs of paths relative to the breakpoints directory,
    * without .xml; a null or empty target deletes the source file. The queue is drained by poll,
    * but when the directory is absent the method returns at once and leaves the queue untouched.
    */
   public void renameOrRemoveBreakpointsOnDisk(Queue<Map.Entry<String, String>> breakpointFromToMovePaths)
   {
      IPath breakpointsDirectoryPath = getWorkspaceBreakpointsDirectoryPath();
      if (!breakpointsDirectoryPath.toFile().exists())
         return;

      while (!breakpointFromToMovePaths.isEmpty())
      {
         final Map.Entry<String, String> entry = breakpointFromToMovePaths.poll();
         // Each entry is handled alone: an IOException is logged and the loop goes on with the
         // next.
         renameOrRemoveBreakpointOnDisk(breakpointsDirectoryPath, entry.getKey(), entry.getValue());
      }
   }

   private void renameOrRemoveBreakpointOnDisk(IPath breakpointsDirectoryPath, String moveFromPath, String moveToPath)
   {
      try
      {
         if (Strings.isNullOrEmpty(moveToPath))
         {
            removeBreakpointOnDisk(breakpointsDirectoryPath, moveFromPath);
         }
         else
         {
            renameBreakPointOnDisk(breakpointsDirectoryPath, moveFromPath, moveToPath);
         }
      }
      catch (IOException e)
      {
         ServerActivator.getDefault().logException(e);
      }
   }

   private void renameBreakPointOnDisk(IPath breakpointsDirectoryPath, String moveFromPath, String moveToPath) throws IOException
   {
      Path moveFrom = breakpointsDirectoryPath.append(moveFromPath + XML_FILE_ENDING).toFile().toPath();
      Path moveTo = breakpointsDirectoryPath.append(moveToPath + XML_FILE_ENDING).toFile().toPath();
      // A missing source is skipped quietly; NOFOLLOW_LINKS counts a symbolic link itself as
      // present.
      if (Files.exists(moveFrom, LinkOption.NOFOLLOW_LINKS))
      {
         // If the file system cannot move atomically, AtomicMoveNotSupportedException, an
         // IOException, is logged by the caller; the target's parent directory is not created
         // here.
         Files.move(moveFrom, moveTo, StandardCopyOption.ATOMIC_MOVE);
      }
   }

   private void removeBreakpointOnDisk(IPath breakpointsDirectoryPath, String toRemove) throws IOException
   {
      // deleteIfExists makes a missing file no error.
      Files.deleteIfExists(breakpointsDirectoryPath.append(toRemove + XML_FILE_ENDING).toFile().toPath());
   }

   private void fireBreakpointsChanged()
   {
      // Every listener gets the same mutable RepositoryUiState object; a runtime exception in one
      // stops the rest.
      breakpointListeners.forEach(e -> e.breakpointsUpdated(repositoryBreakpoints));
   }

   @SneakyThrows
   private void parseBreakpoints()
   {
      // Example: connection c1 and user u1 read c1.xml and pick the repository entry named u1,
      // creating it if absent.
      String connectedRepository = ServerConnection.getUserId();
      IPath workspaceBreakpointsPath = getWorkspaceBreakpointsPath();
      if (workspaceBreakpointsPath.toFile().exists())
      {
         try (InputStream inputStream = new FileInputStream(workspaceBreakpointsPath.toFile()))
         {
            Optional<BreakpointsUiState> breakpointsUiState = BreakpointsJaxbModel.INSTANCE.unmarshal(inputStream);
            // An empty unmarshal result keeps both state fields as they were.
            if (breakpointsUiState.isPresent())
            {
               connectionBreakpoints = breakpointsUiState.get();
               Optional<RepositoryUiState> currentRepo = connectionBreakpoints.getRepositoryList().stream().filter(r -> r.getName().equals(connectedRepository))
                     .findFirst();
               if (currentRepo.isPresent())
               {
                  repositoryBreakpoints = currentRepo.get();
               }
               else
               {
                  RepositoryUiState newRepository = new RepositoryUiState(connectedRepository);
                  // Added to the list so the next write persists the new entry.
                  connectionBreakpoints.getRepositoryList().add(newRepository);
                  repositoryBreakpoints = newRepository;
               }
            }
         }
         catch (IOException e)
         {
            ServerActivator.getDefault().logException(e);
         }
      }
      else
      {
         // Without a file, the new repository is added to a fresh connection state.
         connectionBreakpoints = new BreakpointsUiState();
         RepositoryUiState newRepository = new RepositoryUiState(connectedRepository);
         connectionBreakpoints.getRepositoryList().add(newRepository);
         repositoryBreakpoints = newRepository;
      }
   }

   private void serializeBreakpoints()
   {
      IPath workspaceBreakpointsPath = getWorkspaceBreakpointsPath();
      // Marshals the whole connection state, every user's entry, so one user's change rewrites the
      // file for all.
      byte[] out = BreakpointsJaxbModel.INSTANCE.marshalToBytes(connectionBreakpoints);

      try
      {
         IPath directory = workspaceBreakpointsPath.removeLastSegments(1);
         if (!directory.toFile().exists())
         {
            // The mkdirs result is ignored; a failed creation shows up as an IOException from the
            // write and is logged.
            directory.toFile().mkdirs();
         }
         // TRUNCATE_EXISTING with CREATE replaces the old content entirely, so a shorter document
         // leaves no stale tail.
         Files.write(workspaceBreakpointsPath.toFile().toPath(), out, StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
      }
      catch (IOException e)
      {
         ServerActivator.getDefault().logException(e);
      }
   }

   private IPath getWorkspaceBreakpointsDirectoryPath()
   {
      // Fixed folder under the workspace root's location on disk.
      return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".LanriTro/X4FE/Breakpoints");
   }

   private IPath getWorkspaceBreakpointsPath()
   {
      // One file per connection name, so two connections with the same name share a file.
      return getWorkspaceBreakpointsDirectoryPath().append(ServerConnection.getConnectionData().getName() + XML_FILE_ENDING);
   }

   private Breakpoint mapDesignerBreakpointToServer(BreakpointUiState breakpointUiState)
   {
      // Only process path and action id reach the server; label and active flag stay local.
      return new Breakpoint(breakpointUiState.getProcessPath(), breakpointUiState.getActionId());
   }

   private Breakpoints mapDesignerBreakpointsToServer(List<BreakpointUiState> breakpointsUiState)
   {
      Breakpoints mappedBreakpoints = new Breakpoints();
      mappedBreakpoints.setBreakpoints(breakpointsUiState.stream().map(this::mapDesignerBreakpointToServer).collect(Collectors.toList()));
      return mappedBreakpoints;
   }

   private boolean shouldDeleteBreakpoint(List<String> projectPathSegments, List<String> breakpointPathSegments)
   {
      // moveFile is false, since it plays no part in deletion.
      if (containsPath(projectPathSegments, breakpointPathSegments, false))
      {
         // Rejects breakpoint paths shorter than projectPath, which containsPath matched only over
         // their own length.
         if (breakpointPathSegments.size() >= projectPathSegments.size())
            return true;
      }
      return false;
   }

   /**
    * Prefix test of the old item path against a breakpoint path. Normally the first old-size
    * segments must be equal; if the breakpoint path is shorter, only its own length is compared,
    * or false is returned when moveFile is set. Example: old P/a/b, current P/a, moveFile false
    * compares P and a and returns true.
    */
   private boolean containsPath(List<String> oldPathSegments, List<String> currentPathSegments, boolean moveFile)
   {
      int changeablePathSegments;
      if (processIsMovedUp(oldPathSegments.size(), currentPathSegments.size()))
      {
         if (moveFile)
            return false;

         changeablePathSegments = currentPathSegments.size();
      }
      else
      {
         changeablePathSegments = oldPathSegments.size();
      }
      for (int i = 0; i < changeablePathSegments; i++)
      {
         if (!oldPathSegments.get(i).equals(currentPathSegments.get(i)))
         {
            return false;
         }
      }

      return true;
   }

   /**
    * True when the old path has more segments than the current one.
    */
   private boolean processIsMovedUp(int oldSegmentCount, int currentSegmentCount)
   {
      if (oldSegmentCount > currentSegmentCount)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Builds the rewritten path from newPathSegments. Without moveFile the current path's length is
    * kept: extra trailing current segments are copied over, or surplus new segments are dropped.
    * Example: current P/a, new P/c/d removes index 2 and gives P/c.
    */
   private String createNewPath(List<String> currentPathSegments, List<String> newPathSegments, boolean moveFile)
   {
      List<String> newPath = new ArrayList<>();
      newPath.addAll(newPathSegments);

      if (moveFile)
      {
         newPath.addAll(missingPathSegments(currentPathSegments, newPathSegments));
      }
      else if (currentPathHasMoreSegments(currentPathSegments.size(), newPathSegments.size()))
      {
         // Example: current P/a/proc, new P/b copies index 2 and gives P/b/proc.
         for (int i = newPathSegments.size(); i < currentPathSegments.size(); i++)
         {
            newPath.add(currentPathSegments.get(i));
         }
      }
      else if (currentPathHasLessSegments(currentPathSegments.size(), newPathSegments.size()))
      {
         // Counts down so each remove(i - 1) takes the present last element until the size equals
         // the current path's length.
         for (int i = newPathSegments.size(); i > currentPathSegments.size(); i--)
         {
            newPath.remove(i - 1);
         }
      }

      return String.join("/", newPath);
   }

   private boolean currentPathHasMoreSegments(int currentPathSize, int newPathSize)
   {
      if (currentPathSize > newPathSize)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean currentPathHasLessSegments(int currentPathSize, int newPathSize)
   {
      if (currentPathSize < newPathSize)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Walks the current path from its end, collecting segments until one equals the last new
    * segment, then reverses them into order. Example: current P/a/proc, new ending in a collects
    * proc and stops at a; with no match the whole current path is collected. getPathSegments
    * always supplies at least one new segment for the get.
    */
   private List<String> missingPathSegments(List<String> currentPathSegments, List<String> newPathSegments)
   {
      List<String> toAdd = new ArrayList<>();
      for (int i = 1; i <= currentPathSegments.size(); i++)
      {
         if (newPathSegments.get(newPathSegments.size() - 1).equals(currentPathSegments.get(currentPathSegments.size() - i)))
            break;
         toAdd.add(currentPathSegments.get(currentPathSegments.size() - i));
      }
      Collections.reverse(toAdd);
      return toAdd;
   }

   private List<String> getPathSegments(RepositoryPath filePath)
   {
      // Project first, then its segments, the same order as a process path split on '/': project P
      // with segments a and proc gives [P, a, proc].
      List<String> pathList = new ArrayList<>();
      pathList.add(filePath.getProject());
      pathList.addAll(filePath.getProjectSegments());
      return pathList;
   }

}
