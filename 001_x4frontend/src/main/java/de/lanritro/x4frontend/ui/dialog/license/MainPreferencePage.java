/*
 * Preference page that shows a splash image stamped with the current version, above a tab folder.
 * The company info tab is always added; the license info and license feature tabs are added only
 * while a server connection exists. The page keeps the feature tab so the license info tab can
 * refresh it after a new license is installed.
 */
package de.lanritro.x4frontend.ui.dialog.license;

import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MainPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private LicenseFeatureTagDialog licenseFeaturePage;
	private SWTResourceManager resourceManager = SWTResourceManager.INSTANCE;
	/**
	 * Cached across all instances of the page, so the version text is drawn onto the splash image
	 * only once.
	 */
	private static Image splashScreen;

	@Override
	public Control createContents(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		// Size hints of 650 by 670 ask the preference dialog for enough room for the 650 by 300
		// image plus the tabs.
		GridDataFactory.fillDefaults().grab(true, true).hint(650, 670).applyTo(content);

		Label productPanel = new Label(content, SWT.NO_BACKGROUND);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).hint(650, 300)
				.applyTo(productPanel);

		Image img = splashScreen;
		String fullVersion = Version.getCurrentVersion().toVersionString();
		if (img == null) {

			img = Icons.LICENSE_DIALOG_SPLASH.getImage();
			// Draws white text on the image itself at pixel 220,245 with a transparent background,
			// then disposes the GC so it holds no native handle.
			GC gc = new GC(img);
			gc.setForeground(ColorConstants.white);
			gc.drawText("Version: " + fullVersion, 220, 245, true);
			gc.dispose();
			splashScreen = img;

		}
		productPanel.setBackgroundImage(img);

		CTabFolder tabFolder = new CTabFolder(content, SWT.BORDER | SWT.FLAT);
		tabFolder.setLayout(new GridLayout(1, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFolder);
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

		{

			Composite companyInfo = createTabItem(Messages.License_CompanyInfo, tabFolder);
			new CompanyInfoTabDialog(companyInfo, SWT.NONE, resourceManager);

			// The license tabs need server data, so they are built only when connected; otherwise
			// licenseFeaturePage stays null.
			if (ServerConnection.isConnected()) {
				Composite licenseInfo = createTabItem(Messages.License_LicenseInfo, tabFolder);
				new LicenseInfoTabDialog(licenseInfo, SWT.NONE, resourceManager, this);

				Composite licenseFeature = createTabItem(Messages.License_LicenseFeature, tabFolder);
				// Set in the same branch that creates the license info tab, which reads it through
				// getlicenseInfoDialog only from its install callback.
				licenseFeaturePage = new LicenseFeatureTagDialog(licenseFeature, SWT.NONE, resourceManager);
			}
		}

		tabFolder.setSelection(0);

		return content;
	}

	/**
	 * Returns the feature tab or null when the page was built without a connection.
	 */
	public LicenseFeatureTagDialog getlicenseInfoDialog() {
		return licenseFeaturePage;
	}

	/**
	 * Each tab gets a fill-layout composite as its control, so the single tab dialog placed inside
	 * fills the whole tab.
	 */
	private Composite createTabItem(String tabName, CTabFolder parent) {
		CTabItem tabItem = new CTabItem(parent, SWT.NONE);
		tabItem.setText(tabName);
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new FillLayout());
		tabItem.setControl(content);
		return content;
	}

	@Override
	public void init(IWorkbench workbench) {

	}
}
