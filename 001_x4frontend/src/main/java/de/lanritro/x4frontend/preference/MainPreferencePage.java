/*
 * Builds an information preference page: a splash image with the current version drawn on it, a
 * contact address, a web link, and buttons to send mail, show license info and install a new
 * license. createContents lays out every widget and wires their listeners. The private helpers
 * supply the address text and, for the support mail, a URL-encoded platform report built from the
 * server connection state, product versions, the Eclipse runtime version and system properties.
 * The splash image is cached in a static field, so the version text is painted into it once and
 * reused by later page instances.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.command.handler.connect.InstallLicenseJob;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.LicenseInfoDialog;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * Preference page for main information of X4 FrontEnd
 */
public class MainPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    /**
     * Public contact constants. On this page the postal and phone ones feed getAddressInfo, and
     * the two mail ones become mailto recipients.
     */
    public static final String NAME = "Sample Vendor Ltd";
    public static final String STREET = "Sample Street 1";
    public static final String CITY = "Sampletown";
    public static final String ZIP_CODE = "D-00000";
    public static final String PHONE = "+00 (0)0000 / 00 000-0"; //$NON-NLS-1$
    public static final String FAX = "+00 (0)0000 / 00 000-1"; //$NON-NLS-1$
    public static final String EMAIL_SUPPORT = "support@vendor.example"; //$NON-NLS-1$
    public static final String EMAIL_INFO = "info@vendor.example"; //$NON-NLS-1$
    /**
     * System property keys that getPlatformInfo reads for the OS name and version in the support
     * report.
     */
    private static final String OS_VERSION = "os.version"; //$NON-NLS-1$
    private static final String OS_NAME = "os.name"; //$NON-NLS-1$
    /**
     * A URL-encoded line feed, used as the line separator in the support mail body because that
     * text goes into a mailto query string, where raw newlines are not allowed.
     */
    private static final String NEXT_LINE = "%0A";

    /**
     * Static, so the image with the version text drawn into it outlives each page instance; the
     * null check in createContents skips drawing on every call after the first.
     */
    private static Image splashScreen;
    IPreferenceStore store = null;


    /**
     * Builds the page top to bottom in a one-column grid: the logo label, then a two-column panel
     * with the address on the left and the action buttons on the right.
     */
    @Override
    public Control createContents(Composite parent) {
        // Create a container to hold the contents of this page
        Composite pagePanel = new Composite(parent, SWT.NONE);
        GridLayout pageLayout = new GridLayout();
        pageLayout.marginWidth = 10;
        pagePanel.setLayout( pageLayout );

        // Display the logo
        final Label productPanel = new Label(pagePanel, SWT.NO_BACKGROUND);
        // The fixed 480 by 300 pixel hint sizes the label for its background image; the label has
        // no text of its own to give it a size.
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
        gd.widthHint = 480;
        gd.heightHint = 300;
        productPanel.setLayoutData( gd );
        Image img = splashScreen;
        final String fullVersion = Version.getCurrentVersion().toVersionString();
        // Only on the first call is the version text painted at (90, 205) into the image from the
        // icon registry. The GC is disposed right after to free its native handle.
        if (img == null){
            img =  Icons.FRONT_END_SPLASH.getImage();
            //draw version
            GC gc = new GC(img);
            gc.setForeground(ColorConstants.black);
            gc.drawText("Version: " + fullVersion, 90, 205, true);
            gc.dispose();
            splashScreen = img;
        }
        productPanel.setBackgroundImage(img);

        //add context menu to copy version
        final Menu productPanelMenu = new Menu( productPanel);
        MenuItem menuitem = new MenuItem( productPanelMenu, SWT.NONE );
        menuitem.setText( Messages.MainPreferencePage_copy_version_to_clipboard );
        menuitem.addSelectionListener(
                new SelectionAdapter() {
                    @Override
                    public void widgetSelected( SelectionEvent e ) {
                        // A new Clipboard is created for each copy and holds plain text: "Version:
                        // " plus the full version string, the same format as the painted text.
                        new Clipboard(Display.getCurrent()).setContents(new Object[] {"Version: " + fullVersion},
                    new Transfer[] {TextTransfer.getInstance()});
                    }
                }
        );
        productPanel.addMouseMoveListener(new MouseMoveListener() {

            @Override
            public void mouseMove( MouseEvent e ) {
                int x = e.x;
                int y = e.y;
                //show the context menu if and only if hover the version text
                if(x > 258 && x < 350 && y > 168 && y < 180){
                    productPanel.setMenu( productPanelMenu );
                    productPanel.setToolTipText( Messages.MainPreferencePage_right_click_copy );
                }else{
                    productPanel.setMenu(null);
                    productPanel.setToolTipText( null );
                }
            }
        });

        // Two columns: the address panel takes the left side and the button panel is aligned to
        // the right end.
        Composite feedbackPanel = new Composite(pagePanel, SWT.NONE);
        GridLayout  feedbackPanelLayout = new GridLayout(2, false);
        feedbackPanelLayout.marginWidth = 0;
        feedbackPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        feedbackPanel.setLayout(feedbackPanelLayout);

        Composite addressPanel = new Composite(feedbackPanel, SWT.NONE);
        GridLayout  addressPanelLayout = new GridLayout();
        addressPanelLayout.marginWidth = 0;
        addressPanelLayout.verticalSpacing = 0;
        addressPanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, true));
        addressPanel.setLayout(addressPanelLayout);

        Label addressInfo = new Label(addressPanel, SWT.NONE);
        addressInfo.setText(getAddressInfo());

        // The link shows the text given here, but the handler opens the separate spec string, so
        // changing one does not change the other.
        createWebLink(addressPanel, "   <a>www.vendor.example</a>", "http://www.vendor.example");

        Composite emailButtonsPanel = new Composite(feedbackPanel, SWT.NONE);
        GridLayout  emailButtonsPanelLayout = new GridLayout();
        emailButtonsPanelLayout.marginWidth = 0;
        emailButtonsPanel.setLayoutData(new GridData(SWT.END, SWT.TOP, true, true));
        emailButtonsPanel.setLayout(emailButtonsPanelLayout);

        Button emailGeneralInfo = new Button(emailButtonsPanel, SWT.PUSH);
        emailGeneralInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        emailGeneralInfo.setText(Messages.MainPreferencePage_EmailGeneralInfo);
        emailGeneralInfo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The info mail gets only a subject, unlike the support mail below, which also
                // gets the platform report as its body.
                Program.launch("mailto:" + EMAIL_INFO + "?subject=" + Messages.MainPreferencePage_X4FrontEndInfoRequest); //$NON-NLS-1$
            }
        });

        Button emailTechnicalSupport = new Button(emailButtonsPanel, SWT.PUSH);
        emailTechnicalSupport.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        emailTechnicalSupport.setText(Messages.MainPreferencePage_EmailTechnicalSupport + "   ");
        emailTechnicalSupport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The body is the getPlatformInfo output, already joined with %0A separators. The
                // second launch argument starts the mail handler with the front end's temp folder
                // as its working directory.
                Program.launch("mailto:" + EMAIL_SUPPORT + "?subject=" + Messages.MainPreferencePage_X4FrontEndInfoRequest + "&body=" + getPlatformInfo("de.lanritro.x4frontend"), FrontEnd.TMP_FOLDER.toString());
            }
        });

        Button licenseInfoButton= new Button(emailButtonsPanel, SWT.PUSH);
        licenseInfoButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        licenseInfoButton.setText(Messages.MainPreferencePage_LicenseInfo);
        // Both license buttons are enabled only if the server was connected when the page was
        // built; the state is not refreshed while the page stays open.
        licenseInfoButton.setEnabled(ServerConnection.isConnected());
        licenseInfoButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                new LicenseInfoDialog(FrontEnd.getDefault().getActiveWorkbenchShell()).open();
            }
        });

        Button newLicenseButton= new Button(emailButtonsPanel, SWT.PUSH);
        newLicenseButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        newLicenseButton.setText(Messages.MainPreferencePage_NewLicense);
        newLicenseButton.setEnabled(ServerConnection.isConnected());
        newLicenseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
               // Installing a license needs the repository navigator view. If that view is not
               // open in the active page, an error dialog asks the user to open it instead.
               IWorkbenchPage wbPage = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
               IWorkbenchPart wkbPart = wbPage.findView("de.lanritro.x4frontend.views.navigator");
               if (null != wkbPart && wkbPart instanceof RepositoryNavigator){
                   // The lambda given to the job opens the license info dialog and ignores both of
                   // its arguments; InstallLicenseJob decides when it runs.
                   InstallLicenseJob installLicense = new InstallLicenseJob((p1, p2) -> {
                       LicenseInfoDialog lD = new LicenseInfoDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
                       lD.open();
                   }, null,(RepositoryNavigator)wkbPart, Messages.MainPreferencePage_NewLicense, true);
                   installLicense.schedule();
               } else {
                   DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RepositoryNavigator_profile_error_title, "Open Repository navigator");
               }
            }
        });

        store = FrontEnd.getDefault().getPreferenceStore();

        // Hides Restore Defaults and Apply, since the page has no input fields to reset or apply.
        noDefaultAndApplyButton();

        return pagePanel;
    }

    private Link createWebLink(Composite composite, String text, final String spec) {

        Link link = new Link(composite, SWT.NONE);
        link.setText(text);
        // A failure to open the external browser or to parse spec as a URL is only logged; the
        // user sees nothing happen.
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
                    URL url = new URL(spec);
                    browser.openURL(url);
                } catch (PartInitException pie) {
                    FrontEnd.getDefault().logException(pie);
                } catch (MalformedURLException mue) {
                    FrontEnd.getDefault().logException(mue);
                }
            }
        });

        return link;
    }

    /**
     * Builds the multi-line address label with println, so each line ends with the platform line
     * separator. Closing the StringWriter declares IOException, which is only logged, and then an
     * empty string is returned.
     */
    private String getAddressInfo() {
        try(StringWriter writer = new StringWriter(250);
                PrintWriter printer = new PrintWriter(writer)){
            printer.println(Messages.MainPreferencePage_PleaseSendAllFeedbackTo + ":"); //$NON-NLS-1$
            printer.println();
            printer.println("   " + NAME); //$NON-NLS-1$
            printer.println("   " + STREET); //$NON-NLS-1$
            printer.println("   " + ZIP_CODE + " " + CITY); //$NON-NLS-1$ //$NON-NLS-2$
            printer.println("   " + Messages.MainPreferencePage_Phone + ": " + PHONE); //$NON-NLS-1$ //$NON-NLS-2$
            printer.println("   " + Messages.MainPreferencePage_Fax + ": " + FAX); //$NON-NLS-1$ //$NON-NLS-2$
            return writer.toString ();
        } catch (IOException e) {
            FrontEnd.getDefault().logException(e);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Reads the about.mappings entry of the org.eclipse.jdt bundle and returns the text after "0="
     * on the first line that starts with it. A missing bundle or entry gives the Unknown message,
     * while no matching line or a read error gives null.
     */
    private String getEclipseBuildID() {
        URL url = getURL("org.eclipse.jdt", "about.mappings"); //$NON-NLS-1$ //$NON-NLS-2$
        if (url == null){
            return Messages.MainPreferencePage_Unknown;
        }
        try (InputStream is = url.openStream (); Reader isReader = new InputStreamReader(is);LineNumberReader lnr = new LineNumberReader(isReader)){
            String line;
            while ((line = lnr.readLine()) != null){
                if (line.startsWith("0=")){ //$NON-NLS-1$
                    return line.substring(2);
                }
            }
        } catch (IOException e) {
            FrontEnd.getDefault().logException(e);
        }
        return null;
    }

    /**
     * Starts from the core runtime bundle version; if that is 3.3 and the JDT UI bundle is 3.4,
     * the JDT UI version is used instead. An empty qualifier is filled with "v" plus the build ID,
     * so 4.2.1 with build ID abc becomes 4.2.1.vabc.
     */
    private org.osgi.framework.Version getEclipseVersion() {
        org.osgi.framework.Version version = null;
        try {
            version = getVersion("org.eclipse.core.runtime"); //$NON-NLS-1$
            if ((version.getMajor() == 3) && (version.getMinor() == 3)) {
                org.osgi.framework.Version novaVersion = getVersion("org.eclipse.jdt.ui"); //$NON-NLS-1$
                if ((novaVersion.getMajor() == 3) && (novaVersion.getMinor() == 4))
                    version = novaVersion;
            }
            if (version.getQualifier().length() == 0) {
                version = new org.osgi.framework.Version(version.getMajor(), version.getMinor(),
                        version.getMicro(), "v" + getEclipseBuildID()); //$NON-NLS-1$
            }
        } catch (Exception err) {
        }

        // Falls back to 0.0.0 when no version was read at all, so callers never get null.
        if (version == null) {
            version = new org.osgi.framework.Version(0, 0, 0);
        }

        return version;
    }

    /**
     * Each line ends with NEXT_LINE instead of println, so the result can go straight into a
     * mailto body. The order is: the server product and its version (or a not-connected note),
     * then the front end version, Eclipse version, OS name, architecture and OS version.
     */
    private String getPlatformInfo(String bundle) {
        try(StringWriter writer = new StringWriter(250);
        PrintWriter printer = new PrintWriter(writer)) {

            printer.print( NEXT_LINE + Messages.MainPreferencePage_Product + ": " + Messages.MainPreferencePage_X4Server + NEXT_LINE);
            if (ServerConnection.isConnected()){
                printer.print( Messages.MainPreferencePage_ProductVersion + ": " + ServerConnection.getFullVersion() + NEXT_LINE); //$NON-NLS-1$
            } else {
                printer.print( Messages.MainPreferencePage_notconnected + NEXT_LINE);
            }
            printer.print( NEXT_LINE + Messages.MainPreferencePage_Product + ": " + Messages.X4_FRONT_END + NEXT_LINE);
            printer.print( Messages.MainPreferencePage_ProductVersion + ": " + ProductVersion.getDesignerVersion().getFullVersion() + NEXT_LINE); //$NON-NLS-1$
            printer.print( Messages.MainPreferencePage_EclipseVersion + ": " + getEclipseVersion() + NEXT_LINE); //$NON-NLS-1$
            printer.print( Messages.MainPreferencePage_OSName + ": " + System.getProperty(OS_NAME) + NEXT_LINE); //$NON-NLS-1$
            printer.print( Messages.MainPreferencePage_OSArchitecture + ": " + Platform.getOSArch() + NEXT_LINE); //$NON-NLS-1$
            printer.print( Messages.MainPreferencePage_OSVersion + ": " + System.getProperty(OS_VERSION) + NEXT_LINE); //$NON-NLS-1$
            return writer.toString();
        } catch (IOException e) {
            FrontEnd.getDefault().logException(e);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns null for a null argument, for a bundle that is not installed, or for a path the
     * bundle does not contain, since getEntry returns null then.
     */
    private URL getURL(String bundleId, String path) {
        if (bundleId == null || path == null)
            return null;
        Bundle bundle = Platform.getBundle(bundleId);
        if (bundle != null){
            return bundle.getEntry(path);
        }
        return null;
    }

    /**
     * Parses the Bundle-Version manifest header. Returns null when the bundle is not installed;
     * getEclipseVersion relies on its catch block in that case.
     */
    private org.osgi.framework.Version getVersion(String bundleId){
        Bundle bundle = Platform.getBundle(bundleId);
        if (bundle == null){
            return null;
        }
        String version = (String)bundle.getHeaders().get(Constants.BUNDLE_VERSION);
        return new org.osgi.framework.Version(version);
    }
	/**
	 * Nothing is taken from the workbench here; createContents gets everything it needs.
	 */
	@Override
	public void init(IWorkbench arg0) {
	}


}
