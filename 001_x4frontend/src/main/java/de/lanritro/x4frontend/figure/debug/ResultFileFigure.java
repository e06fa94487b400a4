/*
 * Draws a clickable icon for one debug result document and lets the user open or save it. A
 * right-button press shows a popup menu with open and save actions. Any other button goes straight
 * to handleOpen, which opens the document through DebugDocumentLoader, or first asks in a
 * three-button dialog when the document exceeds the preview size limit. Saving needs the project
 * found by projectId and goes through FileSaveDialog into DebugDocumentSaver. A null document
 * reference means there is no output, and opening then only shows an information message.
 */
package de.lanritro.x4frontend.figure.debug;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSaveDialog;
import de.lanritro.x4frontend.util.BytesFormat;

import java.util.Optional;
import java.util.UUID;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ResultFileFigure extends Label implements MouseListener {

  private final DebugDocumentReference documentReference;
  /**
   * Labels in button index order; openLargeIntermediateResultDialog relies on index 0 meaning open
   * and index 1 meaning save.
   */
  private static final String[] DIALOG_BUTTONS = new String[] {
    Messages.ResultFigure_Open,
    Messages.ResultFigure_Save,
    Messages.ResultFigure_Cancel
  };

  private UUID projectId;

  public ResultFileFigure(Image image, DebugDocumentReference documentReference, UUID projectId) {
    this.documentReference = documentReference;
    this.projectId = projectId;
    
    // Any icon other than the small XML icon gets a 12x12 copy of the tiny XML icon overlaid at
    // its top left, but only when a document exists; otherwise the image is used unchanged.
    if(!image.equals(Icons.XML_ICON_SMALL.getImage()) && documentReference != null) {
      ImageDescriptor scaledimagedesc = ImageDescriptor.createFromImageData(Icons.XML_ICON_TINY.getImageDescriptor().getImageData().scaledTo(12, 12));
      DecorationOverlayIcon newIcon = new DecorationOverlayIcon(image,scaledimagedesc,IDecoration.TOP_LEFT);
      setIcon(newIcon.createImage());
    } else	{
      setIcon(image);
    }
    
    LayoutManager manager = new XYLayout();
    setLayoutManager(manager);
    
    addMouseListener(this);
  }

  @Override
  public void mousePressed(MouseEvent me) {
    // SWT numbers the right mouse button 3, and every other button opens the document at once.
    if (me.button == 3) createContextMenu();
    else handleOpen(); 
  }

  @Override
  public void mouseReleased(MouseEvent me) {

  }

  @Override
  public void mouseDoubleClicked(MouseEvent me) {
  }

  /*
    creates and opens the context menu for this object
   */
  private void createContextMenu() {
    Menu menu = new Menu(FrontEnd.getDefault().getActiveWorkbenchShell(), SWT.POP_UP);
    MenuItem openMenuItem = new MenuItem(menu, SWT.PUSH);
    openMenuItem.setText(Messages.ResultFigure_Open);
    openMenuItem.addListener(SWT.Selection, event -> handleOpen());
    MenuItem saveMenuItem = new MenuItem(menu, SWT.PUSH);
    saveMenuItem.setText(Messages.ResultFigure_Save);
    saveMenuItem.addListener(SWT.Selection, event -> saveFile());

    menu.setVisible(true);
  }

  /*
    starts the process of loading and open the document with its mimetype and prompts
    a warning if it is a big file
   */
  private void handleOpen() {
    if(documentReference != null) {
      // The test is strictly greater, so a document exactly at the limit still opens directly; if
      // the limit were 10 MB, a 25 MB document would take the dialog path.
      if (documentReference.getDocumentSizeInBytes() > BytesFormat.getMaxContentPreviewByteSize()) {
        openLargeIntermediateResultDialog();
      } else {
        DebugDocumentLoader.INSTANCE.loadAndOpenEditor(documentReference);
      }
    } else {
      DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), "No output", Messages.Debugger_nooutput);
    }
  }

  /*
    creates and opens the dialog where you can choose to load the document in an editor or to save it
   */
  private void openLargeIntermediateResultDialog() {
    String dialogMessage = NLS.bind(Messages.LargeContent, Messages.ResultFigure_SelectedIntermediateResult, BytesFormat.formatToMegaBytes(documentReference.getDocumentSizeInBytes()))
      + "\n\n" + Messages.AffectPerformance + "\n" + Messages.AffectLoadData
      + "\n\n" + Messages.ResultFigure_Proceed;

    MessageDialog dialog = new MessageDialog(
      FrontEnd.getDefault().getActiveWorkbenchShell(),
      Messages.ResultFigure_OpenIntermediateResult,
      null, dialogMessage, MessageDialog.QUESTION, 0, DIALOG_BUTTONS);
    // open() blocks until the dialog closes and returns the pressed button's index; cancel (2), or
    // closing the dialog without a button, leads to no action.
    int result = dialog.open();
    if (result == 0) {
      DebugDocumentLoader.INSTANCE.loadAndOpenEditor(documentReference);
    } else if (result == 1) {
      saveFile();
    }
  }

  /*
    opens and handles the FileSaveDialog to save the data
   */
  private void saveFile() {
    // The project is looked up on every save, so an id the repository no longer knows leads to the
    // error message instead of the save dialog.
    Optional<Project> currentProjectReference = ProjectRepository.INSTANCE.getProjectById(projectId);
    if (currentProjectReference.isPresent()) {
      FileSaveDialog fileSaveDialog = new FileSaveDialog(
        FrontEnd.getDefault().getActiveWorkbenchShell(),
        currentProjectReference.get());

      // Nothing is saved unless the dialog ends with OK; the chosen repository file then supplies
      // the target path.
      if (fileSaveDialog.open() == IDialogConstants.OK_ID) {
        DebugDocumentSaver.INSTANCE.save(documentReference, fileSaveDialog.getRepositoryFile());
      }
    } else {
      MessageDialog.openError(
        FrontEnd.getDefault().getActiveWorkbenchShell(),
        Messages.ERROR,
        Messages.ProjectNotFound);
    }
  }
}
