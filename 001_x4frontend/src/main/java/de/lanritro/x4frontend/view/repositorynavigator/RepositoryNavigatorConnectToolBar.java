/*
 * Builds the repository connect control, a tool bar holding one drop-down tool item whose pop-up
 * menu has a connect entry and a connection-settings entry, and handles all of their clicks.
 * createConnectButton must run first: it creates the widgets, records the parent and registers
 * this object as the selection listener on all three items. widgetSelected tells the sources apart
 * by identity. The button body and the connect entry toggle the connection, the arrow opens the
 * menu below the button, and the settings entry opens the connection preference page. If any proxy
 * system property differs after that page is confirmed, the user is offered a workbench restart.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.connect.ConnectHandler;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.preference.ConnectionSettingsPreferencePage;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class RepositoryNavigatorConnectToolBar implements SelectionListener
{

    static final Image IMG_DISCONNECT = Icons.REPOSITORY_DISCONNECT_LARGE.getImage();
    private static final Image IMG_CONNECT = Icons.REPOSITORY_CONNECT_LARGE.getImage();
    
    private ToolItem connectToolItem;

    /**
     * Set only by createConnectButton and stays null before it runs; its shell is passed to the
     * connect and settings handlers.
     */
    private Composite p; // parent
    private Menu connectMenu;
    private MenuItem connectMenuItem;
    private MenuItem confConnectMenuItem;

    private ToolBar connectToolBar;
 

    public RepositoryNavigatorConnectToolBar()
    {
        super();
    }

  
    public ToolBar createConnectButton(Composite parent)
    {

        p = parent;
        // connect/disconnect container
        connectToolBar = new ToolBar(parent, 512);
        // Fills its cell in both directions without grabbing extra space; this only takes effect
        // when the parent uses a GridLayout.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        connectToolBar.setLayoutData(gd);

        // DROP_DOWN adds an arrow part to the item; clicks on the arrow arrive with detail
        // SWT.ARROW, which widgetSelected handles separately.
        connectToolItem = new ToolItem(connectToolBar, SWT.DROP_DOWN);
        connectToolItem.setImage(IMG_CONNECT);
        connectToolItem.setToolTipText(Messages.RepositoryNavigator_connectToolItem_tooltip);

        // Created on the tool bar's shell and not attached to the item, so widgetSelected
        // positions and shows it by hand.
        connectMenu = new Menu(connectToolItem.getParent().getShell());

        connectMenuItem = new MenuItem(connectMenu, 0);
        connectMenuItem.setText(Messages.RepositoryNavigator_connectMenuItem_text);
        connectMenuItem.addSelectionListener(this);

        confConnectMenuItem = new MenuItem(connectMenu, 0);
        confConnectMenuItem.setText(Messages.RepositoryNavigator_confConnectMenuItem_name);
        confConnectMenuItem.addSelectionListener(this);

        // The same listener serves both menu items and the tool item.
        connectToolItem.addSelectionListener(this);
        
        return connectToolBar;
    }
    
    public MenuItem getConfConnectMenuItem()
    {
        return confConnectMenuItem;
    }

    public Menu getConnectMenu()
    {
        return connectMenu;
    }

    public MenuItem getConnectMenuItem()
    {
        return connectMenuItem;
    }


    public ToolBar getConnectToolBar()
    {
        return connectToolBar;
    }

    public ToolItem getConnectToolItem()
    {
        return connectToolItem;
    }

    /**
     * Reads the connection state from FrontEnd at click time, so one control both connects and
     * disconnects.
     */
    private void handleConnectButtonPressed(Shell shell)
    {
        if (!(FrontEnd.getDefault().isConnected()))
        {
            ConnectHandler.handleConnect();

        }
        else
        // is connected, disconnect
        {
            DisconnectHandler.handleDisconnect();
        }
    }

    /**
     * oldValue must be non-null, or equals throws NullPointerException; a null newValue counts as
     * changed.
     */
    private boolean isSettingChanged(String oldValue, String newValue)
    {
        return !oldValue.equals(newValue);
    }

    /**
     * Snapshots nine proxy-related system property values, opens the preference dialog, and on OK
     * reads them again and compares each pair.
     */
    private void openConnectionConfig(Shell shell)
    {
        // save old values
        ConnectionSettingsPreferencePage connPrefPage = new ConnectionSettingsPreferencePage();

        String oldProxySet = connPrefPage.getSystemPropertyValue("http.proxySet");
        String oldHttpProxyHost = connPrefPage.getSystemPropertyValue("http.proxyHost");
        String oldHttpProxyPort = connPrefPage.getSystemPropertyValue("http.proxyPort");
        String oldHttpsProxyHost = connPrefPage.getSystemPropertyValue("https.proxyHost");
        String oldHttpsProxyPort = connPrefPage.getSystemPropertyValue("https.proxyPort");
        String oldSocksProxyHost = connPrefPage.getSystemPropertyValue("socksProxyHost");
        String oldSocksProxyPort = connPrefPage.getSystemPropertyValue("socksProxyPort");
        String oldProxyUser = connPrefPage.getSystemPropertyValue("http.proxyUser");
        String oldProxyPassword = connPrefPage.getSystemPropertyValue("http.proxyPassword");

        // open config
        PreferenceDialog prefDialog;
        prefDialog = PreferencesUtil.createPreferenceDialogOn(shell,
                "de.lanritro.x4frontend.preferences.connectionPreferencePage",
                null, null);
        // Returns once the dialog is closed; the comparison runs only when it returned Window.OK,
        // so cancelling never prompts.
        int returnCode = prefDialog.open();

        // save new Values
        if (returnCode == Window.OK)
        {
            // Reads the values again with a new page instance, after the dialog has applied its
            // changes.
            connPrefPage = new ConnectionSettingsPreferencePage();
 

            String newProxySet = connPrefPage.getSystemPropertyValue("http.proxySet");
            String newHttpProxyHost = connPrefPage.getSystemPropertyValue("http.proxyHost");
            String newHttpProxyPort = connPrefPage.getSystemPropertyValue("http.proxyPort");
            String newHttpsProxyHost = connPrefPage.getSystemPropertyValue("https.proxyHost");
            String newHttpsProxyPort = connPrefPage.getSystemPropertyValue("https.proxyPort");
            String newSocksProxyHost = connPrefPage.getSystemPropertyValue("socksProxyHost");
            String newSocksProxyPort = connPrefPage.getSystemPropertyValue("socksProxyPort");
            String newProxyUser = connPrefPage.getSystemPropertyValue("http.proxyUser");
            String newProxyPassword = connPrefPage.getSystemPropertyValue("http.proxyPassword");

            // compare old and new values
            boolean isProxySettingChanged = isSettingChanged(oldProxySet, newProxySet)
                    || isSettingChanged(oldHttpProxyHost, newHttpProxyHost) || isSettingChanged(oldHttpProxyPort, newHttpProxyPort)
                    || isSettingChanged(oldHttpsProxyHost, newHttpsProxyHost) || isSettingChanged(oldHttpsProxyPort, newHttpsProxyPort)
                    || isSettingChanged(oldSocksProxyHost, newSocksProxyHost) || isSettingChanged(oldSocksProxyPort, newSocksProxyPort)
                    || isSettingChanged(oldProxyUser, newProxyUser) || isSettingChanged(oldProxyPassword, newProxyPassword);

            // if setting changed, offer a restart
            if (isProxySettingChanged)
            {

                String title = Messages.ConnectionSettingsPreferencePage_question_title;
                // The three message parts are joined with a newline followed by a space.
                String msg = Messages.ConnectionSettingsPreferencePage_question_message_settingschanged + "\n "
                        + Messages.ConnectionSettingsPreferencePage_question_message_restart + "\n "
                        + Messages.ConnectionSettingsPreferencePage_question_message_question;

                int isRestartNow = DialogFactory.openQuestion(shell, title, msg);

                // A return of 0 is taken as the answer to restart now; any other value leaves the
                // new settings in place without restarting.
                if (isRestartNow == 0)
                {
                    // asyncExec runs the restart later on the UI thread, so this listener and the
                    // closing dialog finish before the workbench shuts down.
                    Display.getDefault().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            PlatformUI.getWorkbench().restart();
                        }
                    });
                }
            }

        }

    }

    /**
     * The setters only replace the field and register no listener; because widgetSelected matches
     * events against these fields by identity, a replacement item is handled only if this object
     * is added to it as a selection listener.
     */
    public void setConfConnectMenuItem(MenuItem confConnectMenuItem)
    {
        this.confConnectMenuItem = confConnectMenuItem;
    }
    public void setConnectMenu(Menu connectMenu)
    {
        this.connectMenu = connectMenu;
    }

    public void setConnectMenuItem(MenuItem connectMenuItem)
    {
        this.connectMenuItem = connectMenuItem;
    }

    public void setConnectToolBar(ToolBar connectToolBar)
    {
        this.connectToolBar = connectToolBar;
    }

    public void setConnectToolItem(ToolItem connectToolItem)
    {
        this.connectToolItem = connectToolItem;
    }

    /**
     * Default selection is ignored; all handling happens in widgetSelected.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {

    }

    /**
     * Handles the connect menu items and the connect tool item: connects or
     * disconnects, opens the connection settings or shows the drop-down menu
     * 
     * @param e The selection event
     */
    public void widgetSelected(SelectionEvent e)
    {
        // The source is compared by reference against the stored widgets, so only the items
        // created in createConnectButton, or set through the setters, are handled.
        Widget w = e.widget;
        int detail = e.detail;

        if (w == connectMenuItem)
        {
            handleConnectButtonPressed(p.getShell());
        }
        else if (w == confConnectMenuItem)
        {
            openConnectionConfig(p.getShell());
        }

        else if (w == connectToolItem)
        {
            // A click on the arrow part only opens the menu and never connects or disconnects.
            if (detail == SWT.ARROW)
            {
                Rectangle rect = connectToolItem.getBounds();
                // Bottom-left corner of the item in tool-bar coordinates; bounds with x=0, y=0 and
                // height=24 give (0, 24), which is then converted because Menu.setLocation expects
                // display coordinates.
                Point pt = new Point(rect.x, rect.y + rect.height);
                pt = connectToolBar.toDisplay(pt);
                connectMenu.setLocation(pt.x, pt.y);
                connectMenu.setVisible(true);
            }
            else
            {
                // A click on the button body behaves like the connect menu entry.
                handleConnectButtonPressed(p.getShell());
            }

        }

  
    }



}
