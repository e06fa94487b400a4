/*
 * Manages the plug-in life cycle. The first constructed instance becomes the shared singleton and
 * creates a per-run debug temp directory. start registers a URL stream handler for the "xstore"
 * and "x4db" protocols, and stop deletes that directory recursively. Logging helpers turn any
 * throwable into a status and write it to the singleton's log.
 */
package de.lanritro.x4frontend;

import de.lanritro.x4frontend.server.protocol.X4ProtocolHandler;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

/**
 * The activator class controls the plug-in life cycle
 */
public class ServerActivator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "de.lanritro.x4frontend.serverconnection"; //$NON-NLS-1$

	
	private static ServerActivator singleton;

	public static File DEBUG_TMP_FOLDER;
	
	public static ServerActivator getDefault() {
		return singleton;
	}

	
	public ServerActivator() {
		// Only the first instance becomes the singleton and creates the folder; later instances
		// leave both unchanged.
		if (singleton == null) {
			singleton = this;
			try {
				// createTempFile reserves a unique name as a file; deleting it and calling mkdirs
				// turns that name into a directory.
				DEBUG_TMP_FOLDER = File.createTempFile("X4FEDEBUG","-"+System.currentTimeMillis()); //$NON-NLS-1$ //$NON-NLS-2$
				DEBUG_TMP_FOLDER.delete();
				DEBUG_TMP_FOLDER.mkdirs();
			} catch (IOException e) {
				// The singleton is already set here, so this reaches the plug-in log.
				logException(e);
			}
		}
	}

	/**
	 * Deletes files, recurses into subdirectories, then deletes path itself; only that last delete
	 * decides the result.
	 */
	private boolean clearTempDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearTempDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	public Status getWarning(Exception e) {
		return new Status(IStatus.WARNING, PLUGIN_ID, e.getMessage(), e);
	}

	public void log(IStatus status) {
		if(getDefault() != null) {
			ILog logger =  getDefault().getLog();
			logger.log(status);
		}
	}

	public void logException(Throwable e) {
		CoreException ce = wrapException(e);
		log(ce.getStatus());
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		//register handler
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String [] {"xstore", "x4db"}); //$NON-NLS-1$ //$NON-NLS-2$
		context.registerService(URLStreamHandlerService.class.getName(), new X4ProtocolHandler(), properties);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);

		clearTempDirectory(DEBUG_TMP_FOLDER);
	}
	
	
	private CoreException wrapException(Throwable e) {
		// A CoreException keeps its own status; anything else is wrapped with ERROR severity.
		if (e instanceof CoreException) {
			return (CoreException) e;
		}
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
		return new CoreException(status);
	}

}
