/*
 * Lets the user edit the username and password of a connection and test them against the server.
 * Dialog edits go to the object returned by `connection.copy()`, and `getConnection` hands back
 * that same object. Modify and selection listeners write each change into it as it happens. The
 * test button builds a second copy from the text fields and disconnects any live server session.
 * It then connects with the test data, reports the outcome, disconnects, and reconnects the
 * earlier session.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordDialog extends Dialog {
	private Text userText;
	private Text passwordText;
	private Button rememberPasswordCheck;

	private final Connection connection;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public PasswordDialog(Shell parentShell, Connection connection) {
		super(parentShell);
		// Every listener below writes into this object, and `getConnection` returns it, so no
		// separate copy-back step is needed.
		this.connection = connection.copy();
	}

	/**
	 * Configure the shell.
	 * 
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.AUTHENTICATION);
		shell.setImage(Icons.SP_ICON.getImage());
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(3, false);

		comp.setLayout(layout);

		Label usernameLabel = new Label(comp, SWT.NONE);
		usernameLabel.setText(Messages.USERNAME);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);

		usernameLabel.setLayoutData(gd);

		userText = new Text(comp, SWT.BORDER);
		// The username is prefilled from the connection, but the password field starts empty; the
		// connection keeps its existing password unless the user types in that field.
		userText.setText(connection.getUsername());

		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		gd.widthHint = 180;
		userText.setLayoutData(gd);

		// Runs on every keystroke, so the connection always matches the field, whether the dialog
		// closes with OK or Cancel.
		userText.addModifyListener(evt -> connection.setUsername(userText.getText()));

		Label passwordLabel = new Label(comp, SWT.NONE);
		passwordLabel.setText(Messages.PASSWORD);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		passwordLabel.setLayoutData(gd);

		passwordText = new Text(comp, SWT.BORDER | SWT.PASSWORD);

		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		passwordText.setLayoutData(gd);

		// When a username is already present, focus goes to the password field so the user can
		// type it straight away.
		if (!userText.getText().isEmpty()) {
			passwordText.setFocus();
		}
		
		passwordText.addModifyListener(evt -> connection.setPassword(passwordText.getText()));

		// Fills the first column of the three-column grid so the checkbox lines up under the text
		// fields.
		Utils.createEmptyLabel(comp, SWT.NONE);

		rememberPasswordCheck = new Button(comp, SWT.CHECK);
		rememberPasswordCheck.setText(Messages.PasswordDialog_password_remember);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		rememberPasswordCheck.setLayoutData(gd);
		rememberPasswordCheck.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = rememberPasswordCheck.getSelection();
				// Only user clicks reach this listener; the checkbox is not initialised from the
				// connection.
				connection.setSavePassword(isSelected);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		Button testConnection = new Button(comp, SWT.PUSH);
		testConnection.setText(Messages.TEST_CONNECTION + " "); //$NON-NLS-1$
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		testConnection.setLayoutData(gd);
		testConnection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				testConnection();
			}
		});

		return comp;
	}

	private void testConnection() {
		Connection previousConnection = null;
		// The test uses its own copy built from the current field texts, so the test itself does
		// not change the dialog's connection.
		var temporaryConnection = connection.copy();
		temporaryConnection.setUsername(userText.getText());
		temporaryConnection.setPassword(passwordText.getText());

		try {
			// The active session's data is saved only when one exists; `previousConnection` stays
			// null otherwise, and the finally block then skips the reconnect.
			if (FrontEnd.getDefault().isConnected()) {
				previousConnection = ServerConnection.getConnectionData();
				ServerConnection.disconnect();
			}
			ServerConnection.connect(temporaryConnection);
			// Success is reported only if the front end reports a live connection after `connect`;
			// a call that returns without error but leaves no connection shows no message.
			if (FrontEnd.getDefault().isConnected()) {
				DialogFactory.openInformation(this.getShell(), Messages.TEST_CONNECTION, Messages.PasswordDialog_testconnection_succeded);
			}
		} catch (Exception ex) {
			FrontEnd.getDefault().logException(ex);
			DialogFactory.openError(this.getShell(), Messages.TEST_CONNECTION, Messages.PasswordDialog_testconnection_failed);
		} finally {
			// Always runs, so the test session is closed even after a failure. The earlier session
			// is then restored, and a failed reconnect is only logged.
			ServerConnection.disconnect();
			if (previousConnection != null) {
				try {
					ServerConnection.connect(previousConnection);
				} catch (ServiceException e) {
					FrontEnd.getDefault().logException(e);
				}
			}
		}
	}

	/**
	 * Holds the live edits even after Cancel, because the listeners write into it directly.
	 */
	public Connection getConnection() {
		return connection;
	}
}
