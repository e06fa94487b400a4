/*
 * Publishes the connection state as one workbench source whose value is "loggedIn" or "loggedOut".
 * The value is read from FrontEnd.isConnected whenever it is needed rather than stored. getDefault
 * finds the registered instance through the active window's source provider service.
 */
package de.lanritro.x4frontend.command.sourceprovider;

import de.lanritro.x4frontend.FrontEnd;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.services.ISourceProviderService;

public class SessionStateProvider extends AbstractSourceProvider {
	public static final String SESSION_STATE = "de.lanritro.x4frontend.sessionState"; //$NON-NLS-N$
	private static final String LOGGED_IN = "loggedIn"; //$NON-NLS-N$
	private static final String LOGGED_OUT = "loggedOut"; //$NON-NLS-N$

	@Override
	public void dispose() {
	}

	/**
	 * This needs an active workbench window. The cast assumes the provider registered under
	 * SESSION_STATE is this class.
	 */
	public static SessionStateProvider getDefault() {
		IWorkbenchWindow window = FrontEnd.getDefault().getActiveWorkbenchWindow();

		ISourceProviderService service = window.getService(ISourceProviderService.class);

		return (SessionStateProvider) service.getSourceProvider(SESSION_STATE);
	}

	@Override
	public Map<String, String> getCurrentState() {
		// The capacity is 1 because the map only ever holds the single SESSION_STATE entry.
		Map<String, String> currentState = new HashMap<>(1);

		String connectionState = FrontEnd.getDefault().isConnected() ? LOGGED_IN : LOGGED_OUT;
		currentState.put(SESSION_STATE, connectionState);

		return currentState;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { SESSION_STATE };
	}

	public void setLoggedIn(final boolean loggedIn) {
		final String connectionState = FrontEnd.getDefault().isConnected() ? LOGGED_IN : LOGGED_OUT;
		// The event fires synchronously on the caller's thread; nothing here moves it to the UI
		// thread.
		fireSourceChanged(ISources.WORKBENCH, SESSION_STATE, connectionState);
	}
}
