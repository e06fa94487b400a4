package de.lanritro.x4frontend.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin class for providing icons to whole bundle.
 *
 */
public class IconsActivator extends AbstractUIPlugin {
	/** the single instance of icons activator. */
	private static IconsActivator plugin;

	/** init the activator class. */
	public IconsActivator() {
		if (plugin == null)
			plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This relies on the constructor having set the instance, because the assignment below
		// happens only after the registry is filled.
		final ImageRegistry imageRegistry = IconsActivator.getDefault().getImageRegistry();
		final String iconsPath= "icons/"; //$NON-NLS-1$
		for (Icons icon : Icons.values()) {
			// The key is the path relative to "icons/", the same key that getImage and
			// getImageDescriptor look up.
			imageRegistry.put(icon.getPath(),
					ImageDescriptor.createFromURL(getBundle().getResource(iconsPath + icon.getPath())));
		}
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared first, so getDefault returns null once stopping begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Instance access needed for image access from {@link Icons}.
	 *
	 * @return the single instance
	 */
	public static IconsActivator getDefault() {
		return plugin;
	}

	/**
	 *  Get a cached instance of the image resource. Specific access to image registry in this bundle.
	 *
	 * @param path the image file name without directory in sub directory of "icons/"
	 * @return the cached instance of an image
	 */
	Image getImage(String path) {
		return getImageRegistry().get(path);
	}

	/**
	 * Get a cached instance of the image resource. Specific access to image registry in this
	 * bundle.
	 *
	 * @param path the image file name without directory in sub directory of "icons/"
	 * @return the cached instance of an image descriptor
	 */
	ImageDescriptor getImageDescriptor(String path) {
		return getImageRegistry().getDescriptor(path);
	}
}
