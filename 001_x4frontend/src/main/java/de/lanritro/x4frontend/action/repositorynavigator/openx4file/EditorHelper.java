package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * A collection of methods for the editor/file management.
 *
 */
public class EditorHelper
{
  /**
   * Caches images keyed by editor id, or by file extension for external programs. Each key is
   * created once and reused for later lookups.
   */
  private static ImageRegistry registry = new ImageRegistry(new LocalResourceManager(JFaceResources.getResources(Display.getDefault())));

  /**
   * Private default constructor.
   */
  private EditorHelper()
  {
  }

  /**
   * Determines the default editor for the given file type.
   *
   * @param name the file name for which the default editor is searched.
   * @return the editor descriptor for the name.
   */
  public static final IEditorDescriptor getDefaultEditor(String name)
  {
    IEditorRegistry editorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
    // Returns null when no editor is associated with the file name. The fallbacks below cover that
    // case.
    IEditorDescriptor editorDesc = editorRegistry.getDefaultEditor(name);

    if(editorDesc == null)
    {
      // check, if there is an external editor to open
      if(editorRegistry.isSystemExternalEditorAvailable(name))
      {
        // Used when the operating system has a program registered for this file name.
        editorDesc = editorRegistry.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
      }
      else
      {
        // Used when neither a registered editor nor a system program exists.
        editorDesc = editorRegistry.findEditor("de.lanritro.x4frontend.texteditor"); //fallback: the text editor
      }
    }

    return editorDesc;
  }

  /**
   * Determines the default file icon for the given file type.
   *
   * @param name the file name for which the icon is searched.
   * @return the image of the default editor for the name, or a generic document icon if there is none.
   */
  public static final Image getDefaultImage(String name)
  {
    IEditorDescriptor editor = getDefaultEditor(name);

    Image image;

    if(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID.equals(editor.getId()))
    {
      // The extension keeps its dot. For example, "report.pdf" gives ".pdf".
      String extension = name.substring(name.lastIndexOf('.'));

      Program externalProgram = Program.findProgram(extension);

      ImageData data = externalProgram.getImageData();
      // Keyed by extension, so all files with the same extension share one image.
      image = createImage(extension, data);
    }
    else
    {
      // Keyed by editor id, so all files opened by the same editor share one image.
      image = createImage(editor.getId(), editor.getImageDescriptor());
    }

    // If no image could be produced, a generic document icon is used.
    if(image == null)
    {
      image = Icons.DOCUMENT_ICON_DOC_TINY.getImage();
    }

    return image;
  }

  public static void overrideActionIcons(IEditorPart editor)
  {
	// Plain text editors are handled directly. In a VisualXmlEditor, only pages that are text
	// editors get the icons.
	if (editor instanceof AbstractTextEditor)
	{
		setIconsForEditorAction((AbstractTextEditor) editor);
	}
	else if (editor instanceof VisualXmlEditor)
	{
		VisualXmlEditor<?> visualXMLEditor = (VisualXmlEditor<?>) editor;
		for (int i=0; i < visualXMLEditor.getPageCount(); i++)
		{
			IEditorPart subEditor = visualXMLEditor.getEditor(i);
			if (subEditor instanceof AbstractTextEditor)
			{
				setIconsForEditorAction((AbstractTextEditor) subEditor);
			}
		}
	}
  }

  private static void setIconsForEditorAction(AbstractTextEditor textEditor)
  {
	for (EditorActionIcons editorIcon : EditorActionIcons.values())
	{
		// getAction returns null for ids the editor does not register, and those entries are
		// skipped.
		IAction action = textEditor.getAction(editorIcon.getActionId());
		if (action != null)
		{
			if (editorIcon.getIcon() != null)
				action.setImageDescriptor(editorIcon.getIcon());
			if (editorIcon.getDisabledIcon() != null)
				action.setDisabledImageDescriptor(editorIcon.getDisabledIcon());
			if (editorIcon.getText() != null)
				action.setText(editorIcon.getText());
		}
	}
  }
  
  private static Image createImage(String key, ImageData data)
  {
    // The registry builds the image from the descriptor on first get. Later calls with the same
    // key return the cached image without touching the new data.
    Image img = registry.get(key);

    if(img == null)
    {
      ImageDescriptor imageDescriptor = ImageDescriptor.createFromImageData(data);
      registry.put(key, imageDescriptor);
      img = registry.get(key);
    }

    return img;
  }

  private static Image createImage(String key, ImageDescriptor imageDescriptor)
  {
    // Same caching as above. The first descriptor stored for a key stays in effect.
    Image img = registry.get(key);

    if(img == null)
    {
      registry.put(key, imageDescriptor);
      img = registry.get(key);
    }

    return img;
  }
}
