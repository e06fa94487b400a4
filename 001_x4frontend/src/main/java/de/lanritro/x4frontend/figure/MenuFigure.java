/*
 * Draws a horizontal strip of clickable icons beside a process component and turns clicks on them
 * into editor actions on that component's edit part. The constructor picks the items from the
 * model's type and lays them out left to right in an XYLayout. The strip stays hidden until the
 * component or the strip is hovered, or the component is selected. Mouse movement swaps icons
 * between normal and hover images, relays out the strip and notifies HoverListeners. A press
 * dispatches on the item's name to edit, remove, add, or toggle a resource component's type or
 * operation, and a model listener keeps the toggle icons in step with the model.
 */
package de.lanritro.x4frontend.figure;

import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_ADD;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_ADD_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_BUFFER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_BUFFER_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_EDIT;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_EDIT_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_READ;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_READ_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_REMOVE;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_REMOVE_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_RESOURCE;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_RESOURCE_HOVER;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_WRITE;
import static de.lanritro.x4frontend.ui.Icons.PROCESSEDITOR_MENU_WRITE_HOVER;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.gef.command.DeleteComponentFromTransitionCommand;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.ResourceComponent;
import de.lanritro.x4frontend.model.component.wrf.ResourceComponent.ResourceComponentListener;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.menumanager.CreateBpmComponentMenuManager;
import de.lanritro.x4frontend.ui.menumanager.CreateWrfComponentMenuManager;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.progress.UIJob;

public class MenuFigure extends Figure implements MouseMotionListener, MouseListener {

	/**
	 * Called after an item's icon is swapped and the strip is relaid out, since the icon widths
	 * and so the item positions can change.
	 */
	public interface HoverListener {
		public void hoverChanged();
	}

	/**
	 * One icon-only Label in the strip, bound to the HoverMenuItem that supplies its images,
	 * tooltip text and name; as an inner class it reads the outer menuItems and listeners.
	 */
	public class MenuItemFigure extends Label {

		private HoverMenuItem menuItem;

		public MenuItemFigure(HoverMenuItem item) {
			menuItem = item;
		}

		public HoverMenuItem getMenuItem() {
			return menuItem;
		}

		/**
		 * Swapping the icon can change its width, so every item's position is recomputed before
		 * the listeners hear of the change.
		 */
		public void setHovered(boolean hovered) {
			setIcon(getImageToUse(hovered));
			refreshConstraints();
			listeners.forEach(HoverListener::hoverChanged);
		}

		private Image getImageToUse(boolean hovered) {
			if (hovered)
				return menuItem.getHoverImage();
			else
				return menuItem.getNormalImage();
		}

		/**
		 * Places each item right after the real icons to its left: x is the sum of the earlier
		 * items' icon widths plus SPACE per earlier item, and y is 0. With three 16-pixel icons
		 * the third item lands at 16 + 16 + 2 * 2 = 36. Because widths are read from the image
		 * data, a wider hover image pushes the later items along.
		 */
		private void refreshConstraints() {
			for (int i = 0; i < menuItems.size(); i++) {
				MenuItemFigure childFigure = menuItems.get(i);
				final int pos = i;
				int iconsTotalWidth = menuItems.stream().filter(c -> menuItems.indexOf(c) < pos).map(Label.class::cast)
						.map(Label::getIcon).map(Image::getImageData).mapToInt(d -> d.width).sum();
				setContraintWithPosition(childFigure, iconsTotalWidth + i * SPACE, 0);
			}
		}
	}

	/**
	 * Item names; mousePressed switches on them and the resource listener finds the toggle items
	 * by them.
	 */
	private static final String RESOURCE = "RESOURCE";
	private static final String OPERATION = "OPERATION";
	private static final String EDIT = "EDIT";
	private static final String REMOVE = "REMOVE";
	private static final String ADD = "ADD";

	/**
	 * A fixed order number for each item kind, handed to every HoverMenuItem of that kind together
	 * with its name.
	 */
	private static final int REMOVE_MENU_ORDER = 1;
	private static final int RESOURCE_MENU_ORDER = 2;
	private static final int EDIT_MENU_ORDER = 3;
	private static final int OPERATION_MENU_ORDER = 4;
	private static final int ADD_MENU_ORDER = 5;

	/**
	 * Gap in pixels between neighbouring icons, also added once to the strip's height.
	 */
	private static final int SPACE = 2;
	/**
	 * Assumed icon width, used only for the first layout in createMenu; later layouts read the
	 * real icon widths.
	 */
	private static final int ICON_SIZE = 16;

	/**
	 * These three flags are ORed by refreshVisibility, so the strip shows while any of them is
	 * true.
	 */
	private boolean menuHovered;
	private boolean componentHovered;
	private boolean componentSelected;
	private ComponentEditPart source;

	private List<HoverListener> listeners = new ArrayList<>();
	protected List<MenuItemFigure> menuItems = new ArrayList<>();
	/**
	 * Item currently drawn with its hover image, or null; mouseMoved uses it to unhover the
	 * previous item, and setMenuHovered(false) clears it.
	 */
	private MenuItemFigure lastHovered;

	/**
	 * The items are built from the parameter before the field is assigned. The field must be set
	 * before createResourceComponentListener, which reads it through isResourceComponent. The
	 * strip starts hidden and unselected.
	 */
	public MenuFigure(ComponentEditPart source) {
		LayoutManager manager = new XYLayout();
		setLayoutManager(manager);
		createMenu(determineMenuItems(source));
		this.source = source;
		addMouseMotionListener(this);
		addMouseListener(this);
		createResourceComponentListener();
		setVisible(false);
		componentSelected = false;
	}

	public void addHoverListener(HoverListener listener) {
		listeners.add(listener);
	}

	public void removeHoverListener(HoverListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Picks items by model type, and the first matching branch wins. StartComponent gets only add
	 * and StopComponent gets only remove. The listed gateway and control types get remove and add,
	 * resource components get their own set, and every other model gets remove, edit and add. The
	 * TreeSet keeps items in HoverMenuItem's natural ordering and drops any item that compares
	 * equal to one already present.
	 */
	protected Set<HoverMenuItem> determineMenuItems(ComponentEditPart source) {
		Set<HoverMenuItem> items = new TreeSet<>();
		FlowComponentModel model = source.getCastedModel();
		if (model instanceof StartComponent) {
			items.add(new HoverMenuItem(ADD_MENU_ORDER, ADD, PROCESSEDITOR_MENU_ADD, PROCESSEDITOR_MENU_ADD_HOVER,
					Messages.Add));
		} else if (model instanceof StopComponent) {
			items.add(new HoverMenuItem(REMOVE_MENU_ORDER, REMOVE, PROCESSEDITOR_MENU_REMOVE,
					PROCESSEDITOR_MENU_REMOVE_HOVER, Messages.Remove));
		} else if (Utils.instanceOf(model, ForkComponent.class, JoinComponent.class, AndForkComponent.class,
				OrJoinComponent.class, AndJoinComponent.class, XorJoinComponent.class, CounterComponent.class,
				ConnectionComponent.class, MergeComponent.class, VariableComponent.class)) {
			items.add(new HoverMenuItem(REMOVE_MENU_ORDER, REMOVE, PROCESSEDITOR_MENU_REMOVE,
					PROCESSEDITOR_MENU_REMOVE_HOVER, Messages.Remove));
			items.add(new HoverMenuItem(ADD_MENU_ORDER, ADD, PROCESSEDITOR_MENU_ADD, PROCESSEDITOR_MENU_ADD_HOVER,
					Messages.Add));
		} else if (!Utils.instanceOf(model, ResourceComponent.class)) {
			items.add(new HoverMenuItem(REMOVE_MENU_ORDER, REMOVE, PROCESSEDITOR_MENU_REMOVE,
					PROCESSEDITOR_MENU_REMOVE_HOVER, Messages.Remove));
			items.add(new HoverMenuItem(EDIT_MENU_ORDER, EDIT, PROCESSEDITOR_MENU_EDIT, PROCESSEDITOR_MENU_EDIT_HOVER,
					Messages.Edit));
			items.add(new HoverMenuItem(ADD_MENU_ORDER, ADD, PROCESSEDITOR_MENU_ADD, PROCESSEDITOR_MENU_ADD_HOVER,
					Messages.Add));
		} else if (Utils.instanceOf(model, ResourceComponent.class)) {
			determineMenuItemsForResourceComponent(items, (ResourceComponent) model);
		}
		return items;
	}

	/**
	 * Only resource components get a listener. Each callback finds the toggle item by name and
	 * stores the images and tooltip for the new model state; for example, onWriteChanged stores
	 * the read images, matching addOperationItem. The stored images reach the screen through
	 * setMenuHovered(false), which resets every item to its normal image and relays out the strip.
	 */
	private void createResourceComponentListener() {
		if (isResourceComponent()) {
			ResourceComponentListener resourceComponentListener = new ResourceComponentListener() {

				@Override
				public void onWriteChanged() {
					menuItems.stream().filter(i -> ((MenuItemFigure) i).menuItem.getName().equals(OPERATION))
							.forEach(i -> updateMenuItem(i, PROCESSEDITOR_MENU_READ, PROCESSEDITOR_MENU_READ_HOVER,
									Messages.Read));
					setMenuHovered(false);
				}

				@Override
				public void onResourceChanged() {
					menuItems.stream().filter(i -> ((MenuItemFigure) i).menuItem.getName().equals(RESOURCE))
							.forEach(i -> updateMenuItem(i, PROCESSEDITOR_MENU_BUFFER, PROCESSEDITOR_MENU_BUFFER_HOVER,
									Messages.Buffer));
					setMenuHovered(false);
				}

				@Override
				public void onReadChanged() {
					menuItems.stream().filter(i -> ((MenuItemFigure) i).menuItem.getName().equals(OPERATION))
							.forEach(i -> updateMenuItem(i, PROCESSEDITOR_MENU_WRITE, PROCESSEDITOR_MENU_WRITE_HOVER,
									Messages.Write));
					setMenuHovered(false);
				}

				@Override
				public void onBufferChanged() {
					menuItems.stream().filter(i -> ((MenuItemFigure) i).menuItem.getName().equals(RESOURCE))
							.forEach(i -> updateMenuItem(i, PROCESSEDITOR_MENU_RESOURCE,
									PROCESSEDITOR_MENU_RESOURCE_HOVER, Messages.Resource));
					setMenuHovered(false);
				}

				private void updateMenuItem(MenuItemFigure menuItem, Icons normalImage, Icons hoverImage,
						String tooltipMessage) {
					menuItem.getMenuItem().setNormalImage(normalImage);
					menuItem.getMenuItem().setHoverImage(hoverImage);
					menuItem.setToolTip(new Label(tooltipMessage));
				}
			};
			getResourceComponent().setListener(resourceComponentListener);
		}
	}

	/**
	 * A resource component always gets remove, edit and add, plus the resource and operation
	 * toggles when those apply.
	 */
	private void determineMenuItemsForResourceComponent(Set<HoverMenuItem> items, ResourceComponent resourceComponent) {
		items.add(new HoverMenuItem(REMOVE_MENU_ORDER, REMOVE, PROCESSEDITOR_MENU_REMOVE,
				PROCESSEDITOR_MENU_REMOVE_HOVER, Messages.Remove));
		addResourceItem(items, resourceComponent);
		items.add(new HoverMenuItem(EDIT_MENU_ORDER, EDIT, PROCESSEDITOR_MENU_EDIT, PROCESSEDITOR_MENU_EDIT_HOVER,
				Messages.Edit));
		addOperationItem(items, resourceComponent);
		items.add(new HoverMenuItem(ADD_MENU_ORDER, ADD, PROCESSEDITOR_MENU_ADD, PROCESSEDITOR_MENU_ADD_HOVER,
				Messages.Add));
	}

	/**
	 * Temporary files get no resource toggle. Otherwise the icon is buffer while isResource is
	 * true and resource when it is false.
	 */
	private void addResourceItem(Set<HoverMenuItem> items, ResourceComponent resourceComponent) {
		if (!resourceComponent.isTemporaryFile()) {
			if (resourceComponent.isResource()) {
				items.add(new HoverMenuItem(RESOURCE_MENU_ORDER, RESOURCE, PROCESSEDITOR_MENU_BUFFER,
						PROCESSEDITOR_MENU_BUFFER_HOVER, Messages.Buffer));
			} else {
				items.add(new HoverMenuItem(RESOURCE_MENU_ORDER, RESOURCE, PROCESSEDITOR_MENU_RESOURCE,
						PROCESSEDITOR_MENU_RESOURCE_HOVER, Messages.Resource));
			}
		}
	}

	/**
	 * SQL statement components get no operation toggle. Otherwise the icon is read while a write
	 * operation is selected and write when none is.
	 */
	private void addOperationItem(Set<HoverMenuItem> items, ResourceComponent resourceComponent) {
		if (!Utils.instanceOf(resourceComponent, SQLStatementComponent.class)) {
			if (resourceComponent.hasWriteOperationSelected()) {
				items.add(new HoverMenuItem(OPERATION_MENU_ORDER, OPERATION, PROCESSEDITOR_MENU_READ,
						PROCESSEDITOR_MENU_READ_HOVER, Messages.Read));
			} else {
				items.add(new HoverMenuItem(OPERATION_MENU_ORDER, OPERATION, PROCESSEDITOR_MENU_WRITE,
						PROCESSEDITOR_MENU_WRITE_HOVER, Messages.Write));
			}
		}
	}

	/**
	 * Adds one figure per item in set order and records it in menuItems, whose index order is the
	 * left-to-right order. The first layout assumes ICON_SIZE-wide icons, so item i sits at i *
	 * 18, for example x = 36 for the third item; refreshConstraints later uses the real widths.
	 */
	private void createMenu(Set<HoverMenuItem> items) {
		for (HoverMenuItem item : items) {
			MenuItemFigure menuItemFigure = new MenuItemFigure(item);
			menuItemFigure.setIcon(item.getNormalImage());
			menuItemFigure.setOpaque(false);
			menuItemFigure.setToolTip(new Label(item.getTooltipMessage()));
			add(menuItemFigure);
			menuItems.add(menuItemFigure);
		}
		for (int i = 0; i < menuItems.size(); i++) {
			setContraintWithPosition(menuItems.get(i), i * (ICON_SIZE + SPACE), 0);
		}
	}

	/**
	 * The constraint takes its size from the label's icon, so the label must have an icon set.
	 */
	private void setContraintWithPosition(Label label, int x, int y) {
		Rectangle imageBounds = new Rectangle(label.getIcon().getBounds());
		Rectangle constraint = new Rectangle(x, y, imageBounds.width, imageBounds.height);
		setConstraint(label, constraint);
	}

	/**
	 * Width is the sum of the icon widths plus one SPACE between each pair of icons, and height is
	 * the tallest icon plus SPACE. Three 16x16 icons give 48 + 2 * 2 = 52 by 18. With no items,
	 * Collections.max throws NoSuchElementException.
	 */
	public Dimension calulcateSize() {
		int width = menuItems.stream().map(Label::getIcon).map(Image::getImageData).mapToInt(d -> d.width).sum()
				+ (menuItems.size() - 1) * SPACE;
		List<Integer> heights = menuItems.stream().map(Label::getIcon).map(Image::getBounds).map(r -> r.height)
				.collect(Collectors.toList());
		int height = Collections.max(heights) + SPACE;
		return new Dimension(width, height);
	}

	/**
	 * Leaving the strip resets every item to its normal image and forgets lastHovered before
	 * visibility is recomputed.
	 */
	protected void setMenuHovered(boolean b) {
		menuHovered = b;
		if (!menuHovered) {
			for (MenuItemFigure item : menuItems)
				item.setHovered(false);
			lastHovered = null;
		}
		refreshVisibility();
	}

	protected void setComponentHovered(boolean b) {
		componentHovered = b;
		refreshVisibility();
	}

	/**
	 * Selection is set from outside; while selected, the strip stays visible even without hover.
	 */
	public void setMenuVisible(boolean visible) {
		componentSelected = visible;
		refreshVisibility();
	}

	private void refreshVisibility() {
		setVisible(menuHovered || componentHovered || componentSelected);
	}

	public void mouseDragged(MouseEvent me) {
		// not used
	}

	/**
	 * Receives events both for the strip itself and for the component's figure, told apart by the
	 * event source. While the component is not selected, entering either one sets the model's
	 * visible flag to false, and exiting sets it back to true.
	 */
	public void mouseEntered(MouseEvent me) {
		if (me.getSource() == this) {
			setMenuHovered(true);
		} else if (me.getSource() == source.getFigure()) {
			setComponentHovered(true);
		}
		if (!componentSelected) {
			source.getCastedModel().setVisible(false);
		}
	}

	public void mouseExited(MouseEvent me) {
		if (me.getSource() == this) {
			setMenuHovered(false);
		} else if (me.getSource() == source.getFigure()) {
			setComponentHovered(false);
		}
		if (!componentSelected) {
			source.getCastedModel().setVisible(true);
		}
	}

	public void mouseHover(MouseEvent me) {
		// not used
	}

	/**
	 * Hovers the item under the pointer only when it differs from lastHovered, so moving within
	 * one icon causes no relayout. The new item is hovered before the old one is unhovered, and
	 * moving over empty space changes nothing.
	 */
	public void mouseMoved(MouseEvent me) {
		IFigure figure = findFigureAt(me.getLocation());
		if (menuItems.contains(figure) && figure != lastHovered) {
			MenuItemFigure menuItem = (MenuItemFigure) figure;
			menuItem.setHovered(true);
			if (lastHovered != null)
				lastHovered.setHovered(false);
			lastHovered = menuItem;
		}
	}

	public void mouseReleased(MouseEvent me) {
		// not used
	}

	public void mouseDoubleClicked(MouseEvent me) {
		// not used
	}

	// undertakes the actions which the user wants to do
	public void mousePressed(MouseEvent me) {
		// Only a press on a menu item does anything; a press between icons returns at once.
		IFigure foundFigure = findFigureAt(me.getLocation());
		Optional<MenuItemFigure> menuItem = menuItems.stream().filter(k -> Objects.equals(k, foundFigure)).findAny();
		if (!menuItem.isPresent())
			return;

		switch (menuItem.get().getMenuItem().getName()) {
		case EDIT:
			// The open request is scheduled as a UIJob, so it runs on the UI thread after this
			// handler returns; it carries the press location and goes to the component's edit
			// part.
			UIJob editJob = new UIJob("Edit Component") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					SelectionRequest editRequest = new SelectionRequest();
					editRequest.setLocation(me.getLocation());
					editRequest.setType(RequestConstants.REQ_OPEN);
					source.performRequest(editRequest);
					return Status.OK_STATUS;
				}
			};
			editJob.schedule();
			break;
		case REMOVE:
			Command command;
			// A component that lacks incoming or outgoing connections is deleted through its edit
			// part's own delete command; a component with both uses
			// DeleteComponentFromTransitionCommand.
			if (source.getSourceConnections().isEmpty() || source.getTargetConnections().isEmpty()) {
				GroupRequest removeRequest = new GroupRequest(RequestConstants.REQ_DELETE);
				removeRequest.setEditParts(source);
				command = source.getCommand(removeRequest);
			} else {
				List<ComponentEditPart> selection = new ArrayList<>();
				selection.add(source);
				command = new DeleteComponentFromTransitionCommand(selection);
			}
			// A null command deletes nothing. Otherwise the command runs on the active editor's
			// command stack, which records it for undo.
			if (command != null) {
				CommandStack commandStack = (CommandStack) FrontEnd.getDefault().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor().getAdapter(CommandStack.class);
				commandStack.execute(command);
			}
			break;
		case ADD:
			// The add menu opens on the active workbench shell. Once it hides, both hover flags
			// are cleared, which hides the strip unless the component is selected, and the viewer
			// stops routing events to the edit domain.
			MenuManager contextMenu = createMenuManager(source, me.getLocation());
			Menu menu = contextMenu.createContextMenu(FrontEnd.getDefault().getActiveWorkbenchShell());
			contextMenu.update(true);
			menu.setVisible(true);
			menu.addMenuListener(new MenuAdapter() {

				@Override
				public void menuHidden(MenuEvent e) {
					setMenuHovered(false);
					setComponentHovered(false);
					source.getViewer().setRouteEventsToEditDomain(false);
				}
			});
			break;
		case RESOURCE:
			// The toggles act only on a resource component; each model switch is followed by
			// marking the editor dirty.
			if (isResourceComponent()) {
				manageChangeResourceType(getResourceComponent());
			}
			break;
		case OPERATION:
			if (isResourceComponent()) {
				manageChangeOperation(getResourceComponent());
			}
			break;
		default:
			break;
		}
	}

	private void manageChangeOperation(ResourceComponent resourceComponent) {
		resourceComponent.switchOperationType();
		markEditorAsDirty();
	}

	private void manageChangeResourceType(ResourceComponent resourceComponent) {
		resourceComponent.switchResourceType();
		markEditorAsDirty();
	}

	private boolean isResourceComponent() {
		if (source != null && source.getCastedModel() instanceof ResourceComponent)
			return true;
		return false;
	}

	/**
	 * Assumes the active editor is a ProcessDesignerEditor; any other editor makes the cast throw
	 * ClassCastException.
	 */
	private void markEditorAsDirty() {
		ProcessDesignerEditor editor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor();
		editor.markDirty();
	}

	private ResourceComponent getResourceComponent() {
		return (ResourceComponent) source.getCastedModel();
	}

	/**
	 * A parent whose model is a BpmProcessModel gets the BPM creation menu; any other parent gets
	 * the WRF one.
	 */
	private MenuManager createMenuManager(ComponentEditPart sourcePart, Point location) {
		if (sourcePart.getParent().getCastedModel() instanceof BpmProcessModel)
			return new CreateBpmComponentMenuManager(sourcePart, location);
		return new CreateWrfComponentMenuManager(sourcePart, location);
	}
}
