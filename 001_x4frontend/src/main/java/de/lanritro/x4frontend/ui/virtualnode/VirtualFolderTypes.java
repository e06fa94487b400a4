/*
 * Fixed set of virtual folder categories, each with a localized display name, an icon and one or
 * more file extensions listed without a leading dot. Every category uses the same folder icon, and
 * the extension lists are not disjoint.
 */
package de.lanritro.x4frontend.ui.virtualnode;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

public enum VirtualFolderTypes
{
  TECHNICAL_TASK(Messages.VirtualFolderTypes_technicalprocess, Icons.FOLDER_ICON, "wrf"), //$NON-NLS-1$
  BUSINESS_TASK(Messages.VirtualFolderTypes_businessworkflow, Icons.FOLDER_ICON, "bpm"), //$NON-NLS-1$
  HUMAN_TASK(Messages.VirtualFolderTypes_humantask, Icons.FOLDER_ICON, "task"), //$NON-NLS-1$
  /**
   * Shares "wrf" with TECHNICAL_TASK, so an extension alone does not pick out one category.
   */
  EVENT(Messages.VirtualFolderTypes_event, Icons.FOLDER_ICON, "wrf"), //$NON-NLS-1$
  MAPPING(Messages.VirtualFolderTypes_mapping, Icons.FOLDER_ICON, "xsl"), //$NON-NLS-1$
  ADAPTER(Messages.VirtualFolderTypes_adapter, Icons.FOLDER_ICON, "fa", "tra", "cs"), //$NON-NLS-1$
  OTHER(Messages.VirtualFolderTypes_others, Icons.FOLDER_ICON, "pdf", "xml", "doc", "txt"); //$NON-NLS-1$

  private final String name;
  private final String[] extension;
  private final Icons icon;

  /**
   * The varargs parameter comes last so each constant can list any number of extensions after the
   * icon.
   */
  private VirtualFolderTypes(final String name, final Icons icon, final String... extension)
  {
    this.name = name;
    this.extension = extension;
    this.icon = icon;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Returns the array held by the constant, not a copy.
   */
  public String[] getExtension()
  {
    return extension;
  }

  public Icons getIcon()
  {
    return icon;
  }
}
