/*
 * Builds the initial layout of the plug-in's perspective: a navigator folder left of the editor
 * area, the property sheet below the navigator, a tabbed folder of problem, debug and server views
 * under the editor area, and an outline folder to the right of that bottom folder. Placeholders
 * reserve positions for the listed views, which appear there when opened later rather than at
 * startup.
 */
package de.lanritro.x4frontend;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class X4PerspectiveFactory implements IPerspectiveFactory
{
  private static final float RATIO_25_PERCENT = 0.25F;

  private static final float RATIO_75_PERCENT = 0.75F;

  private static final float RATIO_65_PERCENT = 0.65F;

  @Override
  public void createInitialLayout(IPageLayout layout)
  {
    // Each split is placed relative to the editor area or to a part id created earlier, so a
    // folder must exist before anything refers to its id. The ratio is the share kept by the top
    // or left part: 0.25 gives the navigator a quarter of the width, and 0.75 keeps three quarters
    // of the height for the part above.
    String editorArea = layout.getEditorArea();

    // The Navigator
    IFolderLayout navigatorFolder = layout.createFolder("folder_area_navigator", // $NON-NLS-1$
        IPageLayout.LEFT, RATIO_25_PERCENT, editorArea);
    navigatorFolder.addView("de.lanritro.x4frontend.views.navigator");
    navigatorFolder.addView("de.lanritro.designer.platform.x4app.navigator.x4AppsNavigator");

    // Properties
    layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, RATIO_75_PERCENT, "de.lanritro.x4frontend.views.navigator");

    // Server & debug view
    IFolderLayout folder = layout.createFolder("folder_area_debug_x4server_view", // $NON-NLS-1$
        IPageLayout.BOTTOM, RATIO_75_PERCENT, editorArea);
    // These three views are open as tabs at startup; the placeholders below stay hidden until
    // opened.
    folder.addView("de.lanritro.x4frontend.views.problems");
    folder.addView("de.lanritro.x4frontend.views.debug");
    folder.addView("de.lanritro.x4frontend.views.x4serverlog");
    folder.addPlaceholder("de.lanritro.x4frontend.views.repositoryCallHierarchyView");
    folder.addPlaceholder("de.lanritro.x4frontend.views.search");
    folder.addPlaceholder("de.lanritro.x4frontend.views.tools.base64");
    folder.addPlaceholder("de.lanritro.x4frontend.views.tools.digest");
    folder.addPlaceholder("de.lanritro.x4frontend.views.tools.regex");
    folder.addPlaceholder("de.lanritro.x4frontend.views.tools.urlcodec");
    folder.addPlaceholder("de.lanritro.x4frontend.views.tools.socketclient");
    folder.addPlaceholder("org.eclipse.pde.runtime.LogView");
    folder.addPlaceholder("de.lanritro.x4frontend.ValidationResultView");
    folder.addPlaceholder("org.eclipse.ui.views.ProgressView");
    
    // Splits the bottom folder, found by its id: the debug folder keeps 65 percent on the left,
    // and the outline folder gets the remaining 35 percent on the right.
    IFolderLayout folderRight = layout.createFolder("folder_right_area_debug_x4server_view", // $NON-NLS-1$
        IPageLayout.RIGHT, RATIO_65_PERCENT, "folder_area_debug_x4server_view");
    folderRight.addView(IPageLayout.ID_OUTLINE);
    folderRight.addPlaceholder("de.lanritro.x4frontend.views.processMiniViewer");

    // Add new Wizard shortcut(s)
    layout.addActionSet("de.lanritro.x4frontend.wizardActionSet");
  }
}
