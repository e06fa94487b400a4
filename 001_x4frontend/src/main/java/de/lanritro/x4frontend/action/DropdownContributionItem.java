package de.lanritro.x4frontend.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;

/**
 * Adds a split button to a toolbar that shows the given actions in a dropdown menu.
 */
public class DropdownContributionItem extends ActionContributionItem implements
		Listener, SelectionListener {

	/**
	 * Key under which each menu item stores the id of its action; widgetSelected reads it back to
	 * find the action to run.
	 */
	private static final String ID_ID = "id";

	private final IPartService service;

	/**
	 * The listener on the active part of a IPartService.
	 */
	private IPartListener partListener;

	/**
	 * The toolItem where this class is contained.
	 */
	private ToolItem item;

	/**
	 * The menu to be shown at the dropdown of the ToolItem.
	 */
	private Menu menu;

	/**
	 * The parent toolbar of the ToolItem.
	 */
	private ToolBar parent;

	/**
	 * The actions shown in the dropdown menu.
	 */
	IAction[] actions;

	/**
	 * Creates a new DropdownContributionItem.
	 *
	 * @param id			The id of the contribution item.
	 * @param partService	The service to check for the active part.
	 * @param actions		The actions to add to the contribution item.
	 */
	public DropdownContributionItem(final String id, final IPartService partService, final IAction... actions) {
		// The first action is the one the button itself runs, so at least one action is required;
		// an empty array throws here.
		super(actions[0]);
		this.service = partService;
		this.actions = actions;
		setId(id);
	}

	/*************************************************************************
	*                                                                        *
	*                                                                        *
	* ___________________________________ < METHODS > ______________________ *
	*                                                                        *
	*                                                                        *
	**************************************************************************/

	public IAction[] getActions() {
		return this.actions;
	}

	/**
	 * The menu is built from the actions in fill, so a later call leaves existing menu items
	 * unchanged; their stored ids are then looked up in the new array.
	 */
	public void setActions(final IAction... actions) {
		this.actions = actions;
	}

	@SuppressWarnings("boxing")
	private MenuItem createMenuItem(final Menu parent, final IAction action) {
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
		menuItem.setText(action.getText());
		if (action.getImageDescriptor() != null) {
			// The image is created here for this menu item alone, and dispose releases it.
			menuItem.setImage(action.getImageDescriptor().createImage());
		}
		menuItem.setData(ID_ID, action.getId());
		menuItem.addSelectionListener(this);
		return menuItem;
	}

	@Override
	public void dispose() {
		if (this.partListener != null) {
			this.service.removePartListener(this.partListener);
			this.partListener = null;
		}

		// Item images are disposed before the menu because SWT does not free them with the items.
		if (this.menu != null) {
			if (this.menu.getItems().length > 0) {
				for (MenuItem item : this.menu.getItems()) {
					if (item.getImage() != null) {
						item.getImage().dispose();
					}
				}
			}
			this.menu.dispose();
		}
	}


	@SuppressWarnings("boxing")
	@Override
	public void fill(final ToolBar parent, final int index) {
		super.fill(parent, index);
		this.parent = parent;

		this.menu = new Menu(parent.getParent().getShell(), SWT.POP_UP);
		for (IAction action : this.actions) {
			createMenuItem(this.menu, action);
		}

		this.item = (ToolItem) super.getWidget();
		//do not send some events from this item but handle them by yourself
		this.item.removeListener(SWT.Selection, this.item.getListeners(SWT.Selection)[0]);
		this.item.addSelectionListener(this);

	}

	/*************************************************************************
	*                                                                        *
	*                                                                        *
	* _________________________ < LISTENER METHODS > _____________________ *
	*                                                                        *
	*                                                                        *
	**************************************************************************/

	@Override
	public void handleEvent(final Event event) {
		if (event.detail == SWT.ARROW) {

			Rectangle rect = this.item.getBounds();
			// Bottom-left corner of the tool item in toolbar coordinates. For example, bounds
			// x=40, y=0, height=22 give (40, 22) before conversion to display coordinates.
			Point pt = new Point(rect.x, rect.y + rect.height);
			// If the toolbar is already disposed, the point stays in toolbar coordinates.
			if (!parent.isDisposed()) {
				pt = parent.toDisplay(pt);
			}

			this.menu.setLocation(pt.x, pt.y);
			this.menu.setVisible(true);
		} else {
			getAction().run();
		}
	}

	private void  runAction(final String id) {
		// Only the first action with a matching id runs; if none matches, nothing happens.
		for (IAction action : this.actions) {
			if (action.getId().equals(id)) {
				action.run();
				return;
			}
		}
	}


	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		//do nothing, but we have to implement it
	}


	@Override
	public void widgetSelected(final SelectionEvent e) {
		Widget w = e.widget;
		// Menu entries run the action stored under their id. The tool item either opens the menu
		// (arrow) or runs the main action.
		if (w instanceof MenuItem) {
			MenuItem item = (MenuItem) w;
			String id = (String) item.getData(ID_ID);
			runAction(id);

		} else if (w == this.item) {
			if (e.detail == SWT.ARROW) {

				Rectangle rect = this.item.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				if (!parent.isDisposed()) {
					pt = parent.toDisplay(pt);
				}

				this.menu.setLocation(pt.x, pt.y);
				this.menu.setVisible(true);
			} else {
				getAction().run();
			}
		}
	}

}
