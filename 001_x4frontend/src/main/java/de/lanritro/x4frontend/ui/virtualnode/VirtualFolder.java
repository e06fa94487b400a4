/*
 * Holds a repository file together with a virtual folder category; the pair is fixed at
 * construction and read back through getters, with no behaviour of its own.
 */
package de.lanritro.x4frontend.ui.virtualnode;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

public class VirtualFolder
{
  private final RepositoryFile m_parent;
  private final VirtualFolderTypes m_virtualFolderTypesEnum;

  public VirtualFolder(final RepositoryFile aParent, final VirtualFolderTypes aVirtualFolderTypesEnum)
  {
    m_parent = aParent;
    m_virtualFolderTypesEnum = aVirtualFolderTypesEnum;
  }

  public RepositoryFile getParent()
  {
    return m_parent;
  }

  public VirtualFolderTypes getVirtualFolderTypesEnum()
  {
    return m_virtualFolderTypesEnum;
  }
}
