/*
 * Shows a 20x20 icon label for a case file linked to a process model, along with a floating hover
 * menu. Subclasses decide which repository path it shows, which icon, the delete dialog texts, and
 * what happens when the file cannot be deleted. The constructor adds both figures to the content
 * pane and wires mouse events. showFigureAtPosition must run to place and reveal them. Right
 * clicks open an SWT popup with Open and Delete, while other clicks, double clicks and the hover
 * menu's Edit item open the file in an editor. Delete either removes the file after confirmation
 * or only resets the path, then hides the icon and invalidates the menu.
 */
package de.lanritro.x4frontend.figure.casemanagement;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.figure.HoverMenuItem;
import de.lanritro.x4frontend.figure.MenuFigure;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Editors;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public abstract class CaseFigure extends Label implements MouseListener {

    /**
     * Menu item names; the hover menu's mousePressed switches on these exact strings, so renaming
     * one breaks its dispatch.
     */
    private static final String EDIT = "EDIT";
    private static final String REMOVE = "REMOVE";

    protected BpmProcessModel bpmProcessModel;

    private HoverMenuFigure hoverMenu;

    /**
     * Order values handed to each HoverMenuItem: remove gets 1, edit gets 2.
     */
    private static final int REMOVE_MENU_ORDER = 1;
    private static final int EDIT_MENU_ORDER = 2;

    /**
     * The label listens to its own clicks, and the hover menu receives the label's motion events
     * so it can track icon hovering. The label is added before the menu, so the menu is the later
     * child of the pane.
     */
    public CaseFigure(BpmProcessModel bpmProcessModel, IFigure contentPane) {
        this.bpmProcessModel = bpmProcessModel;

        addMouseListener(this);
        hoverMenu = new HoverMenuFigure();
        addMouseMotionListener(hoverMenu);
        contentPane.add(this);
        contentPane.add(hoverMenu);
    }

    /**
     * Empty means no file is linked; the figure is then hidden and clicks do nothing.
     */
    protected abstract Optional<RepositoryPath> getCaseFilePath();

    protected abstract Image getIconImage();

    /**
     * Called by delete when the file's parent type does not support virtual paths, in place of
     * deleting anything.
     */
    protected abstract void resetGlobalCaseFilePath();

    protected abstract String getDeleteDialogTitle();

    protected abstract String getDeleteDialogMessage();

    /**
     * Visibility always follows path presence; with no path, the bounds and icon are left as they
     * were. For example, location (100,50) gives label bounds 100,50,20,20 and puts the menu's
     * top-left at (97,35), sized by the menu's own calculation.
     */
    public void showFigureAtPosition(Point location) {
        Optional<RepositoryPath> casefilePath = getCaseFilePath();
        setVisible(casefilePath.isPresent());
        if (casefilePath.isPresent()) {
            //figure
            setIcon(getIconImage());
            setToolTip(new Label(casefilePath.get().toRepositoryPathString()));
            setBounds(new Rectangle(location, new Dimension(20, 20)));

            hoverMenu.setBounds(new Rectangle(new Point(location.x - 3, location.y - 15), new Dimension(hoverMenu.calulcateSize().width, hoverMenu.calulcateSize().height)));
        }
    }

    /**
     * Any button other than 3 opens the file immediately, so a plain press opens it even before a
     * double click arrives.
     */
    @Override
    public void mousePressed(MouseEvent me) {
        // button 3 is the right mouse button
        if (me.button == 3) {
            createContextMenu();
        } else {
            handleOpen();
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
// nothing to do
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
        handleOpen();
    }

    /**
     * The popup is parented to the active workbench shell and shown at once; Open reuses
     * handleOpen and Delete reuses delete.
     */
    private void createContextMenu() {
        Menu menu = new Menu(FrontEnd.getDefault().getActiveWorkbenchShell(), SWT.POP_UP);

        final MenuItem openMenuItem = new MenuItem(menu, SWT.PUSH);
        openMenuItem.setText(Messages.DomainModel_Open);
        openMenuItem.addListener(SWT.Selection, event -> handleOpen());

        final MenuItem deleteMenuItem = new MenuItem(menu, SWT.PUSH);
        deleteMenuItem.setText(Messages.DomainModel_Delete);
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        deleteMenuItem.setImage(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE).createImage());
        deleteMenuItem.addListener(SWT.Selection, event -> delete());

        menu.setVisible(true);
    }

    /**
     * Does nothing silently when no path is set or no project matches the path's project name.
     */
    private void handleOpen() {
        Optional<RepositoryPath> casefilePath = getCaseFilePath();
        if (casefilePath.isPresent()) {
            Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(casefilePath.get().getProject());

            if (project.isPresent()) {
                new Editors().openEditor(new RepositoryFile(project.get(), casefilePath.get()));
            }
        }
    }

    /**
     * delete the case figure.
     */
    private void delete() {
        // The real file is deleted only when the parent's file type supports virtual paths and the
        // user confirms. Answering no returns early, so the figure stays visible and the menu
        // stays valid.
        Optional<RepositoryPath> casefilePath = getCaseFilePath();
        if (casefilePath.isPresent()) {
            if (casefilePath.get().getParent().getFileType().supportsVirtualPath()) {
                if (MessageDialog.openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(), getDeleteDialogTitle(), getDeleteDialogMessage())) {
                    deleteCaseSubfile(casefilePath.get());
                } else {
                    return;
                }
            } else {
                // otherwise do not delete anything, just reset global path
                resetGlobalCaseFilePath();
            }
            // Reached after either a confirmed delete or a path reset, so both hide the icon.
            setVisible(false);
            hoverMenu.setValid(false);
        }
    }

    /**
     * Editors are closed before the repository delete. Both calls share one try, so a failure in
     * closing skips the delete, and either failure shows an error dialog. An unknown project skips
     * everything.
     */
    private void deleteCaseSubfile(RepositoryPath casefilePath) {
        Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(casefilePath.getProject());
        if (project.isPresent()) {
            try {
                // close editor
                new Editors().closeEditors(new RepositoryFile(project.get(), casefilePath));

                // delete file in repository
                ProjectRepository.INSTANCE.deleteFile(casefilePath);
            } catch (ServiceException | CoreException e) {
                DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.DomainModel_DeleteDialogQuestion_ErrorTitle, e.getMessage());
            }
        }
    }

    /**
     * Hover menu shown above the icon, offering Remove and Edit; clicks on it are routed back to
     * the outer figure's delete and handleOpen.
     */
    private class HoverMenuFigure extends MenuFigure {

        public HoverMenuFigure() {
            super(null);
        }

        @Override
        protected Set<HoverMenuItem> determineMenuItems(ComponentEditPart source) {
            final Set<HoverMenuItem> menuItems = new TreeSet<>();

            menuItems.add(new HoverMenuItem(REMOVE_MENU_ORDER, REMOVE, Icons.PROCESSEDITOR_MENU_REMOVE, Icons.PROCESSEDITOR_MENU_REMOVE_HOVER, Messages.Remove));
            menuItems.add(new HoverMenuItem(EDIT_MENU_ORDER, EDIT, Icons.PROCESSEDITOR_MENU_EDIT, Icons.PROCESSEDITOR_MENU_EDIT_HOVER, Messages.Edit));

            return menuItems;
        }

        @Override
        public void mousePressed(MouseEvent me) {
            // The click is resolved to the figure under the pointer and matched by equality
            // against the inherited menuItems; a press outside every item is ignored.
            IFigure foundFigure = findFigureAt(me.getLocation());

            Optional<MenuFigure.MenuItemFigure> menuItem = menuItems.stream()//
                    .filter(k -> Objects.equals(k, foundFigure))//
                    .findAny();

            if (!menuItem.isPresent()) {
                return;
            }

            // Remove also clears both hover flags after deleting. Edit only opens the file. Any
            // other name throws IllegalArgumentException.
            switch (menuItem.get().getMenuItem().getName()) {
                case REMOVE:
                    delete();
                    setMenuHovered(false);
                    setComponentHovered(false);
                    break;

                case EDIT:
                    handleOpen();
                    break;

                default:
                    throw new IllegalArgumentException(menuItem.get().getMenuItem() + " is not a valid menu item.");
            }
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            // Events come either from the menu itself or from the CaseFigure it was registered on
            // in the constructor; the source decides which hover flag changes.
            if (me.getSource() == this) {
                // if the menuFigure has been hovered itself
                setMenuHovered(true);
            } else if (me.getSource() instanceof CaseFigure) {
                // if the caseFigure icon has been hovered
                setComponentHovered(true);
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {
            if (me.getSource() == this) {
                setMenuHovered(false);
            } else if (me.getSource() instanceof CaseFigure) {
                // if the the caseFigure icon has not been hovered
                setComponentHovered(false);
            }
        }
    }
}
