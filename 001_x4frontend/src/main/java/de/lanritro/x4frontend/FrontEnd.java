/*
 * Acts as the plug-in's activator and shared service point. The first instance constructed becomes
 * the static singleton that getDefault returns, and start fills in the install path, preference
 * store and help system that the getters later hand out. Colors and fonts are created lazily on
 * the current or workbench display and cached by value; stop disposes all of them and clears the
 * temporary folder made at construction. The editor and view helpers open parts on a given or the
 * active workbench page. On PartInitException they show an error dialog and log instead of
 * throwing.
 */
package de.lanritro.x4frontend;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

public class FrontEnd extends AbstractUIPlugin
{

  public static FrontEnd getDefault()
  {
    return singleton;
  }

  /**
   * Maps a file extension to an encoding name. getEncodingMap returns this live map itself, so
   * entries put through it are seen by getEncoding, which looks up the extension string exactly as
   * given.
   */
  private final Map<String, String> encodingMap = new ConcurrentHashMap<>();

  /**
   * Colors cached by RGB value, so equal RGB requests share one Color instance until stop disposes
   * it.
   */
  private final Map<RGB, Color> colors = new ConcurrentHashMap<>();

  /**
   * Fonts cached under a string key built in initFont from name, height and style.
   */
  private final Map<String, Font> fonts = new ConcurrentHashMap<>();

  private IWorkbenchHelpSystem helpSystem;

  private String installPath;

  public static final String FILE_SEPARATOR = System.getProperty("file.separator");

  public static final String PLUGIN_ID = "de.lanritro.x4frontend";

  private boolean shiftPressed = false;

  private static FrontEnd singleton;

  public static final String HOME_FOLDER = System.getProperty("user.home");

  /**
   * Assigned only by the first constructor call. It stays null if temp-file creation throws, and
   * stop passes whatever it holds to the temp-directory cleanup.
   */
  public static File TMP_FOLDER;

  /**
   * Evaluated when the class is initialised, from the workspace root location, giving a path such
   * as <workspace root>/.LanriTro/X4FE.
   */
  public static final IPath WORKSPACE_CONFIG_PATH = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".LanriTro/X4FE");

  private ScopedPreferenceStore preferenceStore;

  public FrontEnd()
  {
    super();

    // Only the first instance registers itself and creates the temporary folder; later instances
    // leave both untouched.
    if (singleton == null)
    {
      singleton = this;

      try
      {
        // createTempFile reserves a unique name with a -<millis> suffix. Deleting that file and
        // calling mkdirs reuses the name as a directory.
        TMP_FOLDER = File.createTempFile("X4FE", "-" + System.currentTimeMillis());
        TMP_FOLDER.delete();
        TMP_FOLDER.mkdirs();
      }
      catch (IOException e)
      {
        // Failure is only logged, and TMP_FOLDER then keeps its previous value.
        logException(e);
      }
    }

  }

  /**
   * Returns the shell of the active workbench window.
   * <p>
   * Returns null if no workbench window is active.
   * </p>
   *
   * @return the shell or <code>null</code>
   */
  public Shell getActiveWorkbenchShell()
  {
    IWorkbenchWindow workBenchWindow = getActiveWorkbenchWindow();

    if (workBenchWindow == null)
    {
      return null;
    }

    return workBenchWindow.getShell();
  }

  /**
   * Returns the active workbench window.
   *
   * @return the workbench window or <code>null</code>
   */
  public IWorkbenchWindow getActiveWorkbenchWindow()
  {
    if (singleton == null)
    {
      return null;
    }

    IWorkbench workBench = singleton.getWorkbench();

    if (workBench == null)
    {
      return null;
    }

    return workBench.getActiveWorkbenchWindow();
  }

  public Device getDisplay()
  {
    // Prefers the display bound to the calling UI thread. Other threads fall back to the running
    // workbench's display, and an invalid-thread SWT error is thrown when neither exists.
    if (Display.getCurrent() != null)
    {
      return Display.getCurrent();
    }

    if (PlatformUI.isWorkbenchRunning())
    {
      return PlatformUI.getWorkbench().getDisplay();
    }

    throw new SWTError(SWT.ERROR_THREAD_INVALID_ACCESS);
  }

  public String getEncoding(String extension)
  {
    return encodingMap.get(extension);
  }

  public Map<String, String> getEncodingMap()
  {
    return encodingMap;
  }

  public IStatus getErrorStatus(Exception e)
  {
    return new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
  }

  public IWorkbenchHelpSystem getHelpSystem()
  {
    return helpSystem;
  }

  public String getInstallPath()
  {
    return installPath;
  }

  public IStatus getOkStatus(String message)
  {
    return new Status(IStatus.OK, PLUGIN_ID, message);
  }

  @Override
  public IPersistentPreferenceStore getPreferenceStore()
  {
    if (preferenceStore == null)
    {
      // Created lazily so a store exists even if asked for before start; start then builds its own
      // store in the instance scope under the same bundle name.
      preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, getBundle().getSymbolicName());
    }
    return preferenceStore;
  }

  public Color initColor(int r, int g, int b)
  {
    return initColor(new RGB(r, g, b));
  }

  public Color initColor(RGB rgb)
  {
    // A null RGB yields null rather than a color.
    if (rgb == null)
      return null;

    // A Color is built only for an RGB not yet cached, so initColor(255, 0, 0) called twice
    // returns the same instance.
    if (!colors.containsKey(rgb))
    {
      colors.put(rgb, new Color(getDisplay(), rgb));
    }

    return colors.get(rgb);
  }

  public Font initFont(String name, int height, int style)
  {
    // For name Arial, height 10 and style 1 the key is "[Arial,10,1]", so the same triple always
    // maps to one cached Font.
    String font = "[" + name + "," + height + "," + style + "]";

    if (!fonts.containsKey(font))
    {
      fonts.put(font, new Font(getDisplay(), name, height, style));
    }

    return fonts.get(font);
  }

  public boolean isConnected()
  {
    return ServerConnection.isConnected();
  }

  public boolean isShiftPressed()
  {
    return shiftPressed;
  }

  public final void log(IStatus status)
  {
    // Logging is skipped when no instance exists yet.
    if (getDefault() != null)
    {
      getDefault().getLog().log(status);
    }
  }

  public final void logException(Throwable e)
  {
    IStatus status;

    // A CoreException already carries its own status, which is logged as is. Anything else is
    // wrapped as an ERROR status with the exception's message.
    if (e instanceof CoreException)
    {
      status = ((CoreException) e).getStatus();
    }
    else
    {
      status = new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
    }

    log(status);
  }

  public IEditorPart openEditor(IEditorInput editorInput, String editorID)
  {
    return openEditor(null, editorInput, editorID);
  }

  public IEditorPart openEditor(IWorkbenchPage workbenchPage, IEditorInput editorInput, String editorID)
  {
    // With no page given, the active page of the active workbench window is used.
    IWorkbenchPage page = workbenchPage != null ? workbenchPage : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    IEditorPart editor = null;

    try
    {
      // Matching on both input and editor id reuses an editor already open for the same input and
      // id, and activates it, instead of opening a second one.
      editor = page.openEditor(editorInput, editorID, true, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
    }
    catch (PartInitException e)
    {
      // On failure the user sees a generic error dialog, the exception is logged, and null is
      // returned.
      DialogFactory.openError(getActiveWorkbenchShell(), Messages.FrontEnd_editor_error_title, Messages.FrontEnd_editor_error_message);
      logException(e);
    }

    return editor;
  }

  public IEditorPart openEditor(IWorkbenchPage workbenchPage, IEditorInput editorInput, IEditorDescriptor editorDescriptor)
  {
    IWorkbenchPage page = workbenchPage != null ? workbenchPage : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    IEditorPart editor = null;

    try
    {
      // The system external editor is opened by its id. Every other descriptor goes through
      // WorkbenchPage's internal method, which requires the page to be that implementation class.
      if ("org.eclipse.ui.systemExternalEditor".equals(editorDescriptor.getId()))
        editor = page.openEditor(editorInput, "org.eclipse.ui.systemExternalEditor");
      else
        editor = ((WorkbenchPage) page).openEditorFromDescriptor(editorInput, editorDescriptor, true, null);
    }
    catch (PartInitException e)
    {
      DialogFactory.openError(getActiveWorkbenchShell(), Messages.FrontEnd_editor_error_title, Messages.FrontEnd_editor_error_message);
      logException(e);
    }

    return editor;
  }

  public void setShiftPressed(boolean shiftPressed)
  {
    this.shiftPressed = shiftPressed;
  }

  public IViewPart showView(String viewID, String name)
  {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    IViewPart viewPart = null;

    try
    {
      viewPart = page.showView(viewID);
    }
    catch (PartInitException e)
    {
      // Both the dialog title and the message are formatted with the given display name.
      DialogFactory.openError(getActiveWorkbenchShell(), NLS.bind(Messages.FrontEnd_view_error_title, name), NLS.bind(Messages.FrontEnd_view_error_message, name));
      logException(e);
    }

    return viewPart;
  }
  
  public Optional<IViewPart> findView(String viewID)
  {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    // Empty when the view is not open on the active page; findView does not create it.
    return Optional.ofNullable(page.findView(viewID));
  }

  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);

    // Resolves the bundle root to a file URL. A bin subfolder, when present, becomes the install
    // path; otherwise the bundle root itself does.
    URL url = getBundle().getEntry("/");
    url = FileLocator.toFileURL(url);

    File file = new File(url.getPath(), "bin");
    if (file.exists())
    {
      installPath = file.getAbsolutePath();
    }
    else
    {
      installPath = new File(url.getPath()).getAbsolutePath();
    }

    preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, getBundle().getSymbolicName());
    // The help system is read only here, so getHelpSystem returns null before start has run.
    helpSystem = getWorkbench().getHelpSystem();
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
    // Cached colors and fonts are disposed here, so none of them may be used after the plug-in
    // stops.
    super.stop(context);

    for (Color color : colors.values())
      color.dispose();

    for (Font font : fonts.values())
      font.dispose();

    Utils.clearTempDirectory(TMP_FOLDER);
  }
}
