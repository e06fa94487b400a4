/*
 * Callback that receives the current repository breakpoint state after each change.
 */
package de.lanritro.x4frontend.server.service.debug;

import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;

public interface BreakpointsListener
{
   void breakpointsUpdated(RepositoryUiState repositoryState);
}
