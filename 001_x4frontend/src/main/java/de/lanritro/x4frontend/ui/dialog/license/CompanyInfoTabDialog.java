package de.lanritro.x4frontend.ui.dialog.license;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class CompanyInfoTabDialog extends Composite {

	public static final String NAME = "Example Corp";
	public static final String STREET = "Example Street 1";
	public static final String CITY = "Sampletown";
	public static final String ZIP_CODE = "D-00000";
	public static final String PHONE = "+49 (0)000 / 00 000-0";
	public static final String FAX = "+49 (0)000 / 00 000-1";
	public static final String EMAIL_SUPPORT = "support@example-corp.example";
	public static final String EMAIL_INFO = "info@example-corp.example";
	/**
	 * Prefix that indents each contact line under the bold heading; the link text passed in
	 * createUI writes the same three spaces literally, so changing this constant does not move the
	 * link.
	 */
	public static final String SPACE = "   ";

	public CompanyInfoTabDialog(Composite parent, int style, SWTResourceManager resourceManager) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		createUI(resourceManager);
	}

	/**
	 * Create detail area with copyright informaion
	 * 
	 * @param resourceManager
	 */
	private void createUI(SWTResourceManager resourceManager) {
		Composite addressPanel = new Composite(this, 0);
		addressPanel.setLayout(new GridLayout());
		GridDataFactory.swtDefaults().grab(false, false).applyTo(addressPanel);

		Label feedbackLabel = new Label(addressPanel, SWT.NONE);
		feedbackLabel.setText(Messages.MainPreferencePage_PleaseSendAllFeedbackTo + ":");
		// The bold font comes from the resource manager, derived from the label's current font.
		feedbackLabel.setFont(resourceManager.getBoldFont(feedbackLabel.getFont()));

		Label spNameLabel = new Label(addressPanel, SWT.NONE);
		spNameLabel.setText(SPACE + NAME);

		Label spAddressLabel = new Label(addressPanel, SWT.NONE);
		spAddressLabel.setText(SPACE + STREET);

		Label spCityLabel = new Label(addressPanel, SWT.NONE);
		spCityLabel.setText(SPACE + ZIP_CODE + " " + CITY);

		Label spPhoneLabel = new Label(addressPanel, SWT.NONE);
		spPhoneLabel.setText(SPACE + Messages.MainPreferencePage_Phone + ": " + PHONE);

		Label spFaxLabel = new Label(addressPanel, SWT.NONE);
		spFaxLabel.setText(SPACE + Messages.MainPreferencePage_Fax + ": " + FAX);

		Label spMailSupportLabel = new Label(addressPanel, SWT.NONE);
		spMailSupportLabel
				.setText(SPACE + Messages.MainPreferencePage_EmailTechnicalSupport + ": " + EMAIL_SUPPORT);

		// The returned Link is not needed because it already lives as a child of addressPanel;
		// only its click listener matters.
		createWebLink(addressPanel, "   <a>www.example-corp.example</a>", "http://www.example-corp.example");

		Label copyrightInfo = new Label(this, SWT.NONE);
		// Vertical grab plus END alignment lets this label take the remaining height and sit in
		// the bottom-left corner, below the address block.
		GridDataFactory.swtDefaults().grab(false, true).align(SWT.BEGINNING, SWT.END).applyTo(copyrightInfo);
		// The embedded \r\n sequences break the notice into three lines inside the one label.
		copyrightInfo.setText("Copyright \u00a9 2000-2021 Example Corp. All rights reserved.\r\n" +
				"Example Corp, the Example Corp logo, the X4 BPMS logo, and X4 BPMS are either registered trademarks or \r\n" + 
				"trademarks of Example Corp. All other trademarks are the property of their respective owners. ");

	}

	/**
	 * Create link which will open a new web browser
	 * 
	 * @param composite
	 *            parent composite
	 * @param text
	 *            display text
	 * @param spec
	 *            url for web browser
	 * @return web link
	 */
	private Link createWebLink(Composite composite, String text, final String spec) {
		Link link = new Link(composite, SWT.NONE);
		link.setText(text);

		// The URL is parsed on each click, so a malformed spec shows up only when the user clicks,
		// and it is then logged.
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The external browser is requested from the workbench's browser support at
					// click time; a PartInitException from getting or opening it is logged and not
					// shown to the user.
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
}
