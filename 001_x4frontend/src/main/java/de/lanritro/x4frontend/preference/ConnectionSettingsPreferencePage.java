/*
 * Lets the user edit a working list of server connection profiles through a table and a form, and
 * writes that list back to ConnectionRepository only when performOk runs. The constructor fills
 * connectionsInitial with copies of the repository's connections; the table shows that list, and
 * each form field's listener writes straight into whichever entry is selected. selectionChanged
 * keeps the repository's selected connection in step with the table and records renames, and
 * removals and renames are queued as old-name/new-name pairs in breakpointFromToMovePaths.
 * performOk replaces the repository's contents with the working list, serializes it, hands the
 * queued pairs to BreakpointRepository and then empties the queue. A context menu offers copy, cut
 * and paste of whole profiles through the clipboard.
 */
package de.lanritro.x4frontend.preference;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.ToogleButtonGroup;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.StatusLineAddListener;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Queue;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;

/**
 * Preference page for managing the server connection profiles.
 */
public class ConnectionSettingsPreferencePage extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage, ISelectionChangedListener, TraverseListener {

  /**
   * Labels table rows with the profile name, adding " (Default)" for the default profile; rows get
   * no icon, and elements that are not a Connection get a null label.
   */
  private final class ConnectionLabelProvider extends LabelProvider {

    @Override
    public Image getImage(final Object element) {
      return null;
    }

    @Override
    public String getText(final Object element) {
      if (element instanceof Connection) {
        if (((Connection) element).isDefaultConnection()){
          return ((Connection) element).getName() + " (Default)";
        } else {
          return ((Connection) element).getName();
        }
      }
      return null;
    }
  }

  /**
   * Puts the result of copy() on the selected profile onto the GEF clipboard; enabled only while a
   * row is selected, because run casts and dereferences the first selected element.
   */
  private class CopyTextAction extends Action {
    @Override
    public void run() {
      Connection cd = (Connection) ((StructuredSelection) tableViewer.getSelection()).getFirstElement();
      Connection copy = cd.copy();
      org.eclipse.gef.ui.actions.Clipboard.getDefault().setContents(copy);
    }
    @Override
    public boolean isEnabled() {
      if (((StructuredSelection) tableViewer.getSelection()).getFirstElement() != null)
        return true;
      else
        return false;
    }
  }

  /**
   * Places a copy of the selected profile on the clipboard, then deletes the row through
   * removeConnection, which also queues the name for breakpoint removal. Disabled for the profile
   * that isConnectedConnection reports as the live server connection.
   */
  private class CutTextAction extends Action {
    @Override
    public void run() {
      Connection cd = (Connection) ((StructuredSelection) tableViewer.getSelection()).getFirstElement();
      org.eclipse.gef.ui.actions.Clipboard.getDefault().setContents(cd.copy());
      removeConnection();
    }
    @Override
    public boolean isEnabled() {
      Object element = ((StructuredSelection) tableViewer.getSelection()).getFirstElement();
      if (element != null && !isConnectedConnection((Connection) element))
        return true;
      else
        return false;
    }
  }

  /**
   * Adds the clipboard's Connection as a new row, renamed through getBaseName if its name is
   * taken, then replaces the clipboard contents with an empty string; enabled only while the
   * clipboard holds a Connection.
   */
  private class PasteTextAction extends Action {
    @Override
    public void run() {
      Connection cd = (Connection) Utils.getClipboardContents();
      addConnection(cd);
      org.eclipse.gef.ui.actions.Clipboard.getDefault().setContents("");
    }
    @Override
    public boolean isEnabled() {
      if (Utils.getClipboardContents() instanceof Connection)
        return true;
      else
        return false;
    }
  }

  /**
   * Id under which this preference page is registered.
   */
  public static final String ID = "de.lanritro.x4frontend.preferences.connectionPreferencePage";

  /**
   * Standard Java networking system-property keys, readable through getSystemPropertyValue.
   */
  public static final String HTTP_PROXY_HOST = "http.proxyHost";
  public static final String HTTP_PROXY_PORT = "http.proxyPort";
  public static final String HTTPS_PROXY_HOST = "https.proxyHost";
  public static final String HTTPS_PROXY_PORT = "https.proxyPort";
  public static final String PROXY_ENABLED = "http.proxySet";
  public static final String PROXY_PASSWORD = "http.proxyPassword";
  /**
   * Id of the workbench network preference page that the proxy button opens.
   */
  public static final String PROXY_PREFERENCE = "org.eclipse.ui.net.NetPreferences";
  public static final String PROXY_USER = "http.proxyUser";
  public static final String SOCKS_PROXY_HOST = "socksProxyHost";
  public static final String SOCKS_PROXY_PORT = "socksProxyPort";

  /**
   * Width of the wide text fields in average characters, turned into a pixel width hint by
   * convertWidthInCharsToPixels.
   */
  private final static int WIDTHINCHARS = 24;

  private Text connection, server, port, user, password;
  private Button proxy, secureCheckbox, savePass, remove, setDefault;
  private final ILabelProvider labelProvider;
  private TableViewer tableViewer;

  /**
   * Working list the page edits; it is the table's input, so its order is the table's row order,
   * which getSelection and removeConnection rely on when they index it by the table's selection
   * index.
   */
  private List<Connection> connectionsInitial = new ArrayList<>();
  /**
   * Copy of the profile as it was when last selected or applied; checkConnectionNameChanged
   * compares its name with the live entry to detect a rename.
   */
  private Connection previouslySelectedConnection = null;
  /**
   * Pending old-name to new-name pairs for breakpoint storage, where an empty new name marks a
   * removed profile; performOk hands them to BreakpointRepository and clears the queue.
   */
  private Queue<Entry<String, String>> breakpointFromToMovePaths = new LinkedList<>();

  private CopyTextAction copyTextAction;
  private CutTextAction cutTextAction;
  private PasteTextAction pasteTextAction;
  private Group group;
  private ToogleButtonGroup colorButtonGroup;

  /**
   * Constructor.
   */
  public ConnectionSettingsPreferencePage() {
    // GRID is the field-editor layout style; createFieldEditors adds nothing, so the page content
    // comes from createContents.
    super(GRID);
    // Set the preference store for the preference page.
    IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
    setPreferenceStore(store);
    labelProvider = new ConnectionLabelProvider();

    // Fills the working list before any control exists, so createContents can use it as table
    // input.
    setCurrentStateConnections();
  }

  /**
   * Appends a profile with defaults localhost:8080, unencrypted, no credentials and not default,
   * named with the first free number from list size + 1: with two profiles it tries "<CONNECTION>
   * 3", then "<CONNECTION> 4" if that name exists in the repository. Selecting it fires
   * selectionChanged, which loads it into the form.
   */
  void addConnection() {
    String name = getBaseName(connectionsInitial.size() + 1);
    Connection newItem = new Connection();
    newItem.setName(name);
    newItem.setHost("localhost");
    newItem.setPort(8080);
    newItem.setEncrypted(false);
    newItem.setUsername("");
    newItem.setPassword("");
    newItem.setSavePassword(false);
    newItem.setDefaultConnection(false);
    connectionsInitial.add(newItem);

    tableViewer.refresh();
    tableViewer.setSelection(new StructuredSelection(newItem));
  }

  /**
   * Adds a pasted profile, keeping its name if free and otherwise appending the first free number
   * from 1: "Dev" taken gives "Dev 1", and "Dev 2" if that is also taken.
   */
  void addConnection(Connection cd) {
    String name = getBaseName(cd.getName(), 0);
    cd.setName(name);
    connectionsInitial.add(cd);

    tableViewer.refresh();
    tableViewer.setSelection(new StructuredSelection(cd));
  }

  /**
   * Recursive search for a free name; index 0 means the bare name. Uniqueness is checked against
   * ConnectionRepository through exists.
   */
  private String getBaseName(String initialName, int initialIndex) {
    String name = initialIndex == 0 ? initialName : initialName + " " + initialIndex;
    if (ConnectionRepository.INSTANCE.exists(name))
      name = getBaseName(initialName, initialIndex + 1);
    return name;
  }

  /**
   * Same search as the two-argument form, but always with a number suffix after
   * Messages.CONNECTION.
   */
  private String getBaseName(int initialIndex) {
    String name = Messages.CONNECTION + " " + initialIndex;
    if (ConnectionRepository.INSTANCE.exists(name))
      name = getBaseName(initialIndex + 1);
    return name;
  }

  /**
   * Creates the connection profile list, the edit area and the buttons.
   */
  @Override
  protected Control createContents(final Composite parent) {
    // context-sensitive help
    FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ConnectionSettingsPreferencePage");

    Composite composite = new Composite(parent, SWT.NONE);
    // Three columns: the edit group on the left spanning three rows, and the table and button row
    // to its right, each spanning two columns.
    composite.setLayout(new GridLayout(3, false));

    Label label = new Label(composite, SWT.NONE);
    label.setText(Messages.ConnectionSettingsPreferencePage_label_connectionprofiles + ":");
    GridData gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
    gridData.horizontalSpan = 2;
    label.setLayoutData(gridData);

    group = new Group(composite, SWT.NULL);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    gridData.verticalSpan = 3;
    group.setLayoutData( gridData );
    createGroupArea(group);

    // SWT.SINGLE keeps the selection to one row, which getSelection's single index depends on.
    tableViewer = new TableViewer(composite, SWT.BORDER | SWT.SINGLE);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 2;
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());
    tableViewer.setLabelProvider(labelProvider);
    // The working list itself is the input, so every add, remove or rename must be followed by
    // refresh for the table to show it.
    tableViewer.setInput(connectionsInitial);

    tableViewer.getTable().setLayoutData(gridData);
    // Shows the repository's selected connection before the listener below is attached, so the
    // form is filled directly through loadConnectionData rather than through selectionChanged.
    if (ConnectionRepository.INSTANCE.getSelectedConnection() != null) {
      tableViewer.setSelection(new StructuredSelection(ConnectionRepository.INSTANCE.getSelectedConnection()));
      loadConnectionData(ConnectionRepository.INSTANCE.getSelectedConnection());
    }

    // Registered only now, so the preselection above does not run selectionChanged's write-back
    // and visibility logic.
    tableViewer.addSelectionChangedListener(this);

    Composite buttonGroup = new Composite(composite, SWT.NONE);
    buttonGroup.setLayout(new GridLayout(3, false));

    Button addBtn = new Button(buttonGroup, SWT.NONE);
    addBtn.setText(Messages.ADD);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
    // This GridData is reused by the Remove and Default buttons, giving all three the same
    // 60-pixel width hint.
    gridData.widthHint = 60;
    addBtn.setLayoutData(gridData);
    addBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        addConnection();
      }
    });

    remove = new Button(buttonGroup, SWT.NONE);
    remove.setText(Messages.REMOVE);
    remove.setLayoutData(gridData);
    remove.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Looks up the row by selection index to show its name in the confirmation question;
        // removal happens only after the user confirms.
        int index = tableViewer.getTable().getSelectionIndex();
        Connection cd = connectionsInitial.get(index);
        boolean confirmed = DialogFactory.openConfirm(getShell(), Messages.ConnectionSettingsPreferencePage_confirm_title,
            NLS.bind(Messages.ConnectionSettingsPreferencePage_confirm_question, cd.getName()));
        if (!confirmed)
          return;
        removeConnection();
      }
    });

    setDefault = new Button(buttonGroup, SWT.NONE);
    setDefault.setText(Messages.ConnectionSettingsPreferencePage_default_text);
    setDefault.setLayoutData(gridData);
    // Disables the Default button when the shown profile is already the default and is the same
    // object the repository has selected.
    final Connection selection = getSelection();
    if (selection != null &&
        selection.isDefaultConnection() &&
        selection == ConnectionRepository.INSTANCE.getSelectedConnection()){
      setDefault.setEnabled(false);
    }
    setDefault.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Clears the flag on every profile before setting it on the selected one, so at most one
        // profile in the working list is the default.
        connectionsInitial.forEach(c -> c.setDefaultConnection(false));
        ((Connection) tableViewer.getStructuredSelection().getFirstElement()).setDefaultConnection(true);
        setDefault.setEnabled(false);
        tableViewer.refresh();
      }
    });

    // With the listener now attached, this selection runs selectionChanged, which fills the form
    // for the first row or hides the edit group when the list is empty.
    if (!connectionsInitial.isEmpty()) {
      tableViewer.setSelection(new StructuredSelection(tableViewer.getElementAt(0)));
    } else {
      tableViewer.setSelection(StructuredSelection.EMPTY);
    }
    createContextMenu();

    return parent;
  }

  /**
   * @return the context menu of the table
   */
  private Menu createContextMenu() {
    // The actions must exist before the menu listener below reads them.
    createFilterTextActions();

    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The menu is emptied and rebuilt each time it opens, so each action's isEnabled is checked at
    // that moment and disabled actions are left out instead of shown greyed.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(final IMenuManager mm) {
        mm.add(new Separator());
        addActionToMenu(mm, copyTextAction);
        mm.add(new Separator());
        addActionToMenu(mm, cutTextAction);
        mm.add(new Separator());
        addActionToMenu(mm, pasteTextAction);
      }

      private void addActionToMenu(final IMenuManager mm, final IAction action) {
        if (action.isEnabled())
          mm.add(action);
        }
      });

    // create a context menu and assign it to the table
    Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
    tableViewer.getControl().setMenu(menu);

    return menu;
  }

  /**
   * Hides Restore Defaults, since the page has no defaults to restore; Apply stays hidden until a
   * connection is selected, and selectionChanged shows or hides it afterwards.
   */
  @Override
  public void createControl(final Composite parent) {
    super.createControl(parent);
    getDefaultsButton().setVisible( false );
    if (ConnectionRepository.INSTANCE.getSelectedConnection() == null) {
      getApplyButton().setVisible(false);
    }
  }

  /**
   * Left empty because the page builds its own widgets in createContents instead of using field
   * editors.
   */
  @Override
  protected void createFieldEditors() {}

  private void createFilterTextActions() {
    copyTextAction = new CopyTextAction();
    copyTextAction.setText(Messages.COPY);
    copyTextAction.setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
    copyTextAction.setDisabledImageDescriptor(Icons.COPY_DISABLED_TINY.getImageDescriptor());

    cutTextAction = new CutTextAction();
    cutTextAction.setText(Messages.CUT);
    cutTextAction.setImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
    cutTextAction.setDisabledImageDescriptor(Icons.CUT_DISABLED_TINY.getImageDescriptor());

    pasteTextAction = new PasteTextAction();
    pasteTextAction.setText(Messages.PASTE);
    pasteTextAction.setImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
    pasteTextAction.setDisabledImageDescriptor(Icons.PASTE_DISABLED_TINY.getImageDescriptor());
  }

  /**
   * Fills one cell of a grid so the following widget moves to the next column.
   */
  private Label addEmptyLabel(final Composite group) {
    return new Label(group, SWT.NONE);
  }

  private void createGroupArea(final Group group) {
    // Five columns per row; each label sits in one column and its field spans the other four.
    group.setLayout(new GridLayout(5, false));
    group.setText(Messages.ConnectionSettingsPreferencePage_group_text);
    // name
    Label label = new Label(group, SWT.NONE);
    label.setText(Messages.ConnectionSettingsPreferencePage_label_profile + ":");
    connection = new Text(group, SWT.BORDER);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 4;
    gridData.widthHint = convertWidthInCharsToPixels(WIDTHINCHARS);
    connection.setLayoutData(gridData);
    connection.addTraverseListener(this);
    // Writes the typed name into the selected entry on every keystroke and revalidates; updateName
    // refreshes the table so the row label follows the typing.
    connection.addModifyListener(e -> {
      updateName(getSelection());
      validateContent();
    });

    label = new Label(group, SWT.NONE);
    label.setText(Messages.ConnectionSettingsPreferencePage_label_server + ":");
    server = new Text(group, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 4;
    gridData.widthHint = convertWidthInCharsToPixels(WIDTHINCHARS);
    server.setLayoutData(gridData);
    server.addTraverseListener(this);
    server.addModifyListener(e -> {
      updateServerPath(getSelection());
      validateContent();
    });

    label = new Label(group, SWT.NONE);
    label.setText(Messages.ConnectionSettingsPreferencePage_label_port + ": ");
    port = new Text(group, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
    gridData.horizontalSpan = 2;
    gridData.widthHint = 60;
    port.setLayoutData(gridData);
    // Default shown before any profile is loaded; it matches the port given to new profiles in
    // addConnection().
    port.setText("8080");
    // Vetoes any insertion containing a non-digit, so pasting "80a" is rejected whole while typing
    // "8" passes; deletions carry empty text and are never blocked, so the field can become empty,
    // which validateContent reports.
    Listener listener = new Listener() {
      @Override
      public void handleEvent(Event e) {
        String string = e.text;
        char[] chars = new char[string.length()];
        string.getChars(0, chars.length, chars, 0);
        for (int i = 0; i < chars.length; i++) {
          if (!('0' <= chars[i] && chars[i] <= '9')) {
            e.doit = false;
            return;
          }
        }
      }
    };
    port.addListener(SWT.Verify, listener);
    port.addTraverseListener(this);
    port.addModifyListener(e -> {
      updatePort(getSelection());
      validateContent();
    });

    secureCheckbox = new Button(group, SWT.CHECK);
    secureCheckbox.setText(Messages.ConnectionSettingsPreferencePage_label_ssl);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
    secureCheckbox.setLayoutData(gridData);
    // Copies the check state into the selected entry immediately.
    secureCheckbox.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        updateEncryption(getSelection());
      }
    });

    // Spacer cells keep the five-column grid aligned around the proxy button.
    Utils.createEmptyLabel(group, 0);
    addEmptyLabel(group);
    proxy = new Button(group, SWT.PUSH);
    proxy.setText(Messages.ConnectionSettingsPreferencePage_proxy_text);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
    gridData.horizontalSpan = 2;
    proxy.setLayoutData(gridData);
    addEmptyLabel(group);
    addEmptyLabel(group);

    proxy.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Opens the network preference page only when this page is hosted in the workbench
        // preference dialog; elsewhere the button does nothing.
        IPreferencePageContainer container = getContainer();
        if (container instanceof WorkbenchPreferenceDialog) {
          ((WorkbenchPreferenceDialog) container).openPage(PROXY_PREFERENCE, null);
        }
      }
    });

    label = new Label(group, SWT.NONE);
    label.setText(Messages.USER + ":");
    user = new Text(group, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 4;
    gridData.widthHint = convertWidthInCharsToPixels(WIDTHINCHARS);
    user.setLayoutData(gridData);
    user.addTraverseListener(this);
    // User name and password are not validated, since both may be empty.
    user.addModifyListener(e -> updateUserName(getSelection()));

    label = new Label(group, SWT.NONE);
    label.setText(Messages.PASSWORD);
    password = new Text(group, SWT.BORDER | SWT.PASSWORD);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 4;
    gridData.widthHint = convertWidthInCharsToPixels(WIDTHINCHARS);
    password.setLayoutData(gridData);
    password.addTraverseListener(this);
    // updatePassword stores the text only while "save password" is checked.
    password.addModifyListener(e -> updatePassword(getSelection()));

    label = new Label(group, SWT.NONE);
    label.setText("Color: ");

    // Toggle buttons built from the image and name arrays of StatusLineAddListener; the selected
    // index is stored as the profile's color, and performOk passes it to
    // StatusLineAddListener.setColor.
    colorButtonGroup = new ToogleButtonGroup(group, StatusLineAddListener.getImageArray(), 2);
    colorButtonGroup.setToolTips(StatusLineAddListener.getNameArray());
    gridData = new GridData(SWT.LEFT, SWT.FILL, true, true);
    gridData.horizontalSpan = 3;

    colorButtonGroup.setLayoutData(gridData);
    colorButtonGroup.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateColor(getSelection());
        super.widgetSelected(e);
      }
    });

    addEmptyLabel(group);
    savePass = new Button(group, SWT.CHECK);
    savePass.setText(Messages.ConnectionSettingsPreferencePage_savePass_text);
    gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
    gridData.horizontalSpan = 2;
    savePass.setLayoutData(gridData);
    // Runs updatePassword as well, so unchecking clears the stored password and checking stores
    // the current field text.
    savePass.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        updateSavePass(getSelection());
      }
    });

    addEmptyLabel(group);
    Button testConn = new Button( group, SWT.NONE );
    testConn.setText(Messages.TEST_CONNECTION);
    gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
    gridData.horizontalSpan = 1;
    testConn.setLayoutData( gridData );
    testConn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Writes the form into the selected entry, then tests a copy carrying the password field's
        // text, because the entry itself holds an empty password whenever "save password" is
        // unchecked.
        Connection selection = getSelection();
        if (selection != null) {
          updateConnectionData(selection);
          Connection temporaryConnection = selection.copy();
          temporaryConnection.setPassword(password.getText());
          boolean success = LoginService.INSTANCE.testConnection(temporaryConnection);
          if (success){
            DialogFactory.openInformation(
                FrontEnd.getDefault().getActiveWorkbenchShell(),
                Messages.TEST_CONNECTION,
                Messages.ConnectionSettingsPreferencePage_testconnection_succeeded);
          } else {
            DialogFactory.openError(
                getShell(),
                Messages.TEST_CONNECTION,
                Messages.ConnectionSettingsPreferencePage_testconnection_failed
            );
          }
        }
      }
    });

  }

  /**
   * Resets validity, then checks name, server and port in that order and reports only the first
   * failure; the duplicate check runs only when all three are filled.
   */
  private void validateContent() {
    setValid(true);
    setErrorMessage(null);
    if (Strings.isNullOrEmpty(connection.getText().trim())){
      setValid(false);
      setErrorMessage(Messages.ConnectionSettingsPreferencePage_errormessage_emptyname);
    }
    else if (Strings.isNullOrEmpty(server.getText().trim())){
      setValid(false);
      setErrorMessage(Messages.ConnectionSettingsPreferencePage_errormessage_emptyserver);
    }
    else if (Strings.isNullOrEmpty(port.getText().trim())){
      setValid(false);
      setErrorMessage(Messages.ConnectionSettingsPreferencePage_errormessage_emptyport);
    } else {
      // Reads names from the table items' data, trimmed, so "Dev" and "Dev " count as duplicates.
      List<String> connectionNames = Arrays.stream(tableViewer.getTable().getItems()).map(Widget::getData)
          .map(Connection.class::cast).map(Connection::getName).map(String::trim).collect(Collectors.toList());
      boolean hasDuplicates = connectionNames.stream().filter(n -> Collections.frequency(connectionNames, n) > 1).count() > 0;
      if (hasDuplicates) {
        setValid(false);
        setErrorMessage(Messages.ConnectionSettingsPreferencePage_errormessage_namealreadyexists);
      }
    }
  }

  /**
   * Creating contents of the page area.
   *
   * @param parent
   *          The parent element.
   * @return The <code>Control</code> of the page area.
   */
  public Control exportDialogArea(final Composite parent) {
    // Builds the same contents as the preference page into another parent.
    return createContents(parent);
  }

  /**
   * @return the selected entry of table or null
   */
  private Connection getSelection() {
    // The selection index is -1 when no row is selected; the bounds check turns that into null.
    // The returned entry is the live list element, so the update methods change it in place.
    int index = tableViewer.getTable().getSelectionIndex();
    if (index > -1 && index < connectionsInitial.size()) {
      return connectionsInitial.get(index);
    }
    return null;
  }

  /**
   * @param key
   *          The key to be associated with the system property.
   * @return The system property or "" if the property is not found.
   */
  public String getSystemPropertyValue(final String key) {

    // Returns the named JVM system property, or an empty string when it is not set.
    String value = System.getProperty(key);

    if (value == null) {
      return "";
    } else {
      return value;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  @Override
  public void init(final IWorkbench workbench) {
  }
  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.
   * events.TraverseEvent)
   */
  @Override
  public void keyTraversed(TraverseEvent e) {
    // Plain Return is blocked as a traversal and passes only with Ctrl held.
    switch (e.detail) {
    case SWT.TRAVERSE_RETURN: {
      e.doit = (e.stateMask & SWT.CONTROL) == SWT.CONTROL;
      break;
    }
    case SWT.TRAVERSE_TAB_PREVIOUS:
    // Before focus leaves a field by Tab or Shift+Tab, its value is written into the selected
    // entry through the matching update method.
    case SWT.TRAVERSE_TAB_NEXT: {
      Connection selection = getSelection();
      if (e.getSource().equals(connection)) {
        updateName(selection);
      } else if (e.getSource().equals(server)) {
        updateServerPath(selection);
      } else if (e.getSource().equals(port)) {
        updatePort(selection);
      } else if (e.getSource().equals(user)) {
        updateUserName(selection);
      } else if (e.getSource().equals(password)) {
        updatePassword(selection);
      }
      break;
    }
    }
  }

  /**
   * Each setText fires that field's modify listener, which writes the value back into the table's
   * selected entry. savePass is set before password so that updatePassword already sees the loaded
   * checkbox state and keeps the stored password.
   */
  private void loadConnectionData(final Connection item) {
    connection.setText(item.getName());
    server.setText(item.getHost());
    port.setText(String.valueOf(item.getPort()));
    secureCheckbox.setSelection(item.isEncrypted());
    user.setText(item.getUsername());
    colorButtonGroup.select(item.getColor());
    savePass.setSelection(item.isSavePassword());
    password.setText(item.getPassword());
  }


  @Override
  public boolean performOk() {
    // Replaces the repository's contents with the working list in place, then writes it out.
    ConnectionRepository.INSTANCE.getConnections().clear();
    ConnectionRepository.INSTANCE.getConnections().addAll(connectionsInitial);
    ConnectionRepository.INSTANCE.serializeConnections();

    // Runs before the snapshot below is refreshed, so a rename of the selected profile is still
    // queued.
    checkConnectionNameChanged();
    Connection appliedSelection = ConnectionRepository.INSTANCE.getSelectedConnection();
    if (appliedSelection != null)
      previouslySelectedConnection = appliedSelection.copy();
    // When the live connection's profile was renamed, its connection data takes the new name, so
    // later name comparisons with the connected profile still match.
    Optional<String> connectedConnectionRenamed = checkConnectedConnectionChanged();
    if (connectedConnectionRenamed.isPresent())
      ServerConnection.getConnectionData().setName(connectedConnectionRenamed.get());

    // Applies the queued renames and removals of breakpoint storage.
    BreakpointRepository.INSTANCE.renameOrRemoveBreakpointsOnDisk(breakpointFromToMovePaths);

    Connection selection = getSelection();
    // Pushes the selected profile's color to the status line only when that profile is the one
    // currently connected.
    if (ServerConnection.isConnected() &&
        selection != null &&
        ServerConnection.getConnectionData().getName().equals(selection.getName())){
      StatusLineAddListener.setColor(selection.getColor());
    }
    // Emptied after use so the same pairs are not applied again on a later Apply.
    breakpointFromToMovePaths.clear();

    return true;
  }

  /**
   * Queues a rename when the selected profile's name differs from the snapshot: snapshot "Dev" and
   * current "Dev2" add the pair ("Dev", "Dev2"). Does nothing if either side is null.
   */
  private void checkConnectionNameChanged() {
    Connection currentlySelectedConnection = ConnectionRepository.INSTANCE.getSelectedConnection();
    if (previouslySelectedConnection != null && currentlySelectedConnection != null) {
      boolean nameChanged = !previouslySelectedConnection.getName().equals(currentlySelectedConnection.getName());
      if (nameChanged) {
        breakpointFromToMovePaths.add(new SimpleEntry<>(previouslySelectedConnection.getName(), currentlySelectedConnection.getName()));
      }
    }
  }

  /**
   * Finds the first queued pair whose old name is the connected profile's name and whose new name
   * is non-empty; removal pairs, with empty new names, are skipped. Returns empty when not
   * connected.
   */
  private Optional<String> checkConnectedConnectionChanged() {
    if (ServerConnection.isConnected()){
      return breakpointFromToMovePaths.stream()
          .filter(e -> e.getKey().equals(ServerConnection.getConnectionData().getName()) && !Strings.isNullOrEmpty(e.getValue()))
          .map(Entry::getValue).findFirst();
    } else {
      return Optional.empty();
    }
  }

  /**
   * Reloads the repository and fills the working list with copy() of each of its connections;
   * performOk later replaces the repository's list with these.
   */
  private void setCurrentStateConnections() {
    ConnectionRepository.INSTANCE.refreshConnections();
    ConnectionRepository.INSTANCE.getConnections().forEach(c -> connectionsInitial.add(c.copy()));
  }

  /**
   * Removes the selected row and queues (name, "") so its breakpoint storage is removed on apply.
   * The previous row is then selected: removing index 2 of 4 selects index 1, removing index 0 of
   * 3 selects the new index 0, and removing the last row clears the selection.
   */
  void removeConnection() {
    int index = tableViewer.getTable().getSelectionIndex();
    if (index >= 0) {
      Connection toRemove = connectionsInitial.remove(index);
      tableViewer.refresh();
      breakpointFromToMovePaths.add(new SimpleEntry<>(toRemove.getName(), ""));

      if (index > 0) {
        tableViewer.setSelection(new StructuredSelection(connectionsInitial.get(index - 1)));
      } else if (connectionsInitial.isEmpty()){
        tableViewer.setSelection(StructuredSelection.EMPTY);
      } else {
        tableViewer.setSelection(new StructuredSelection(connectionsInitial.get(0)));
      }
      tableViewer.refresh();
    }
  }

  /**
   * The form still holds the outgoing profile's values here, so they are written into the
   * repository's selected connection, the one selected by the last call, before the new profile is
   * loaded.
   */
  @Override
  public void selectionChanged(final SelectionChangedEvent event) {
    IStructuredSelection selection = (IStructuredSelection) event.getSelection();
    Connection newlySelectedConnection = (Connection) selection.getFirstElement();
    Connection currentlySelectedConnection = ConnectionRepository.INSTANCE.getSelectedConnection();

    checkConnectionNameChanged();
    if (currentlySelectedConnection != null){
      updateConnectionData(currentlySelectedConnection);
    }

    // With nothing selected, the form is cleared and hidden, validation errors are reset, and
    // Remove and Apply are disabled or hidden.
    if (newlySelectedConnection == null) {
      connection.setText("");
      server.setText("");
      port.setText("");
      secureCheckbox.setSelection(false);
      user.setText("");
      colorButtonGroup.select(0);
      password.setText("");
      savePass.setSelection(false);

      setValid(true);
      setErrorMessage(null);

      remove.setEnabled(false);
      if (getApplyButton() != null) {
        getApplyButton().setVisible(false);
      }
      group.setVisible(false);
      group.getParent().layout();

    } else {

      // Remove is disabled for the profile that is currently connected, including one renamed from
      // it.
      loadConnectionData(newlySelectedConnection);
      remove.setEnabled(!isConnectedConnection(newlySelectedConnection));
      if (getApplyButton() != null) {
        getApplyButton().setVisible(true);
      }
      group.setVisible(true);
      group.getParent().layout();
    }

    // Stored so the next selection change knows which entry to write the form back into.
    ConnectionRepository.INSTANCE.setSelectedConnection(newlySelectedConnection);

    if (newlySelectedConnection != null) {
      // Snapshot for checkConnectionNameChanged to compare against later.
      previouslySelectedConnection = newlySelectedConnection.copy();
    }

    // Default can be pressed only for a selected profile that is not already the default.
    setDefault.setEnabled(newlySelectedConnection != null && !newlySelectedConnection.isDefaultConnection());
  }

  /**
   * @param selectedConnection
   * @return whether the connection is the connected one, possibly renamed
   */
  private boolean isConnectedConnection(final Connection selectedConnection) {
    if (      ServerConnection.isConnected() &&
              ServerConnection.getConnectionData().getName().equals( selectedConnection.getName()) ||
              isConnectedConnectionRenamed( selectedConnection ) )
      return true;
    else
      return false;
  }

  /**
   * Matches a pending pair renaming the connected profile to this profile's name: connected as
   * "Dev" with ("Dev", "Prod") queued makes the "Prod" row count as connected.
   */
  private boolean isConnectedConnectionRenamed(final Connection selectedConnection) {
    return breakpointFromToMovePaths.stream().anyMatch(e -> {
            return e.getValue().equals(selectedConnection.getName()) && ServerConnection.getConnectionData().getName().equals(e.getKey());
          });
  }

  /**
   * Copies every form field into the given profile in one pass; each update method does nothing
   * for null.
   */
  void updateConnectionData(final Connection item) {
    updateName(item);
    updateServerPath(item);
    updatePort(item);
    updateEncryption(item);
    updateUserName(item);
    updateColor(item);
    updatePassword(item);
    updateSavePass(item);
  }

  void updateEncryption(final Connection item) {
    if (item != null) {
      item.setEncrypted(secureCheckbox.getSelection());
    }
  }

  /**
   * An empty field is stored as port 0 rather than left unchanged; the Verify listener keeps the
   * text to digits for parseInt.
   */
  void updatePort(final Connection item) {
    if (item != null) {
      String port = this.port.getText();
      port = port.isEmpty() ? "0" : port;
      item.setPort(Integer.parseInt(port));
    }
  }

  /**
   * Refreshes the table so the row label shows the new name.
   */
  void updateName(final Connection item) {
    if (item != null) {
      item.setName(connection.getText());
      tableViewer.refresh();
    }
  }

  /**
   * Stores an empty password unless "save password" is checked.
   */
  void updatePassword(final Connection item) {
    if (item != null) {
      item.setPassword(savePass.getSelection() ? password.getText() : "");
    }
  }

  void updateSavePass(final Connection item) {
    if (item != null) {
      item.setSavePassword(savePass.getSelection());
      updatePassword(item);
    }
  }

  void updateServerPath(final Connection item) {
    if (item != null) {
      item.setHost(server.getText());
    }
  }

  void updateUserName(final Connection item) {
    if ( item != null ) {
      item.setUsername(user.getText());
    }
  }

  /**
   * Stores the selected toggle index from the color button group as the profile's color.
   */
  void updateColor(final Connection item) {
    if ( item != null ) {
      item.setColor(colorButtonGroup.getSelection());
    }
  }

}
