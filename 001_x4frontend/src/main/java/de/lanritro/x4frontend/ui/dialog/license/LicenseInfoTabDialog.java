/*
 * Builds the license tab: a "New License" button, a "Details" group and a "Customer" group of
 * caption/value label pairs filled from the server's license information. On construction,
 * createUI fetches the data through updateLicenseService, lays out all widgets and then fills the
 * value labels. Pressing the button schedules a license install job whose callback,
 * onLicenseInstalled, fetches the data again, refills the labels, relayouts and asks the owning
 * MainPreferencePage to refresh its feature tab. The licenseInfo field is the state shared between
 * fetching and filling, so a fetch must come before every fill.
 */
package de.lanritro.x4frontend.ui.dialog.license;

import de.lanritro.x4.server.shared.license.beans.LicenseCustomerInformation;
import de.lanritro.x4.server.shared.license.beans.LicenseDetail;
import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.command.handler.connect.InstallLicenseJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.license.LicenseService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;

public class LicenseInfoTabDialog extends Composite {

	/**
	 * Lookup keys passed to getLicenseDetails and getCustomerInformation to choose which value to
	 * return; INFO_DEFAULT "-" is the text shown when a value is absent, a date is null, the list
	 * is empty or the key is unknown.
	 */
	private static final String INFO_VERSION = "version";
	private static final String INFO_TYPE = "type";
	private static final String INFO_VALID_UNTIL = "validUntil";
	private static final String INFO_UPDATE_BY = "updateBy";
	private static final String INFO_SUPPORT_UNTIL = "supportUntil";
	private static final String INFO_CREATED_ON = "createdOn";
	private static final String INFO_PROCESSES_IN_USE = "processesInUse";
	private static final String INFO_PROCESSES_LICENSED = "processesLicensed";
	private static final String INFO_CUSTOMER_NAME = "customerName";
	private static final String INFO_CUSTOMER_CONTACT = "customerContactName";
	private static final String INFO_CUSTOMER_NUMBER = "customerNumber";
	private static final String INFO_CUSTOMER_EMAIL = "customerEmail";
	private static final String INFO_DEFAULT = "-";

	/**
	 * Last result of updateLicenseService; read by fillLicenseInformationFields and replaced only
	 * on a successful fetch.
	 */
	LicenseInformation licenseInfo;
	/**
	 * Owning page, used after an install to reach the license feature tab.
	 */
	MainPreferencePage mainPreferencePage;

	public LicenseInfoTabDialog(Composite parent, int style, SWTResourceManager resourceManager,
			MainPreferencePage mainPreferencePage) {
		super(parent, style);
		this.mainPreferencePage = mainPreferencePage;
		// createUI builds the widgets on this composite; the parent argument is not used for
		// layout there.
		createUI(parent, style, resourceManager);
	}

	private void createUI(Composite parent, int style, SWTResourceManager resourceManager) {
		setLayout(new GridLayout(1, true));

		// The button sits alone in the one-column grid, pushed to the right because its cell grabs
		// the horizontal space.
		Button openSupportCenter = new Button(this, SWT.PUSH);
		openSupportCenter.setText("New License");
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.RIGHT, SWT.CENTER).applyTo(openSupportCenter);
		openSupportCenter.setSize(120, 30);
		openSupportCenter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// findView returns null when the navigator view is not open, and instanceof is
				// false on null, so that case falls through to the error dialog.
				IWorkbenchPart part = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
						.findView("de.lanritro.x4frontend.views.navigator");
				if (part instanceof RepositoryNavigator) {
					// The job gets a callback that refreshes this tab once a license has been
					// installed; its connection and navigator arguments are not used by the
					// refresh.
					new InstallLicenseJob((selectedConnection, navigator) -> onLicenseInstalled(selectedConnection, navigator), null,
							(RepositoryNavigator) part, Messages.MainPreferencePage_NewLicense, true)
							.schedule();
				} else {
					DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
							Messages.RepositoryNavigator_profile_error_title, "Open Repository navigator");
				}
			}

		});

		// Must run before fillLicenseInformationFields at the end of createUI, which reads
		// licenseInfo.
		updateLicenseService();

		Group details = new Group(this, style);
		details.setText("Details");
		details.setLayout(new GridLayout(1, false));
		details.setFont(resourceManager.getBoldFont(details.getFont()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(details);

		{ // main panel
			// Two columns, so each bold caption label and the value label created right after it
			// share one row; creation order therefore decides row order.
			Composite detailContent = new Composite(details, details.getStyle());
			GridDataFactory.fillDefaults().grab(true, true).applyTo(detailContent);
			detailContent.setLayout(new GridLayout(2, false));

			Label versionLabel = new Label(detailContent, SWT.DRAG);
			versionLabel.setText("Version");
			versionLabel.setFont(resourceManager.getBoldFont(versionLabel.getFont()));
			// Value labels start empty and get their text only in fillLicenseInformationFields.
			versionField = new Label(detailContent, SWT.NONE);

			Label typeLabel = new Label(detailContent, SWT.NONE);
			typeLabel.setText("Type");
			typeLabel.setFont(resourceManager.getBoldFont(typeLabel.getFont()));
			typeField = new Label(detailContent, SWT.NONE);

			Label validUntilLabel = new Label(detailContent, SWT.NONE);
			validUntilLabel.setText("Valid until");
			validUntilLabel.setFont(resourceManager.getBoldFont(validUntilLabel.getFont()));
			validUntilField = new Label(detailContent, SWT.NONE);

			Label updateByLabel = new Label(detailContent, SWT.NONE);
			updateByLabel.setText("Update by");
			updateByLabel.setFont(resourceManager.getBoldFont(updateByLabel.getFont()));
			updateByField = new Label(detailContent, SWT.NONE);

			Label supportUntilLabel = new Label(detailContent, SWT.NONE);
			supportUntilLabel.setText("Support until");
			supportUntilLabel.setFont(resourceManager.getBoldFont(supportUntilLabel.getFont()));
			supportUntilField = new Label(detailContent, SWT.NONE);

			Label createdOnLabel = new Label(detailContent, SWT.NONE);
			createdOnLabel.setText("Created on");
			createdOnLabel.setFont(resourceManager.getBoldFont(createdOnLabel.getFont()));
			createdOnField = new Label(detailContent, SWT.NONE);

			Label processesInUseLabel = new Label(detailContent, SWT.NONE);
			processesInUseLabel.setText("Processes in use");
			processesInUseLabel.setFont(resourceManager.getBoldFont(processesInUseLabel.getFont()));
			processesInUseField = new Label(detailContent, SWT.NONE);

			Label processesLicensedLabel = new Label(detailContent, SWT.NONE);
			processesLicensedLabel.setText("Processes Licensed");
			processesLicensedLabel.setFont(resourceManager.getBoldFont(processesLicensedLabel.getFont()));
			processesLicensedField = new Label(detailContent, SWT.NONE);
		}

		Group customerDetails = new Group(this, style);
		customerDetails.setText("Customer");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(customerDetails);
		// The customer group uses the same two-column caption/value pairing directly, without an
		// inner composite.
		customerDetails.setLayout(new GridLayout(2, false));
		customerDetails.setFont(resourceManager.getBoldFont(customerDetails.getFont()));

		{ // bottom panel
			Label numberLabel = new Label(customerDetails, SWT.NONE);
			numberLabel.setText("Number");
			numberLabel.setFont(resourceManager.getBoldFont(numberLabel.getFont()));
			numberField = new Label(customerDetails, SWT.NONE);

			Label companyLabel = new Label(customerDetails, SWT.NONE);
			companyLabel.setText("Company");
			companyLabel.setFont(resourceManager.getBoldFont(companyLabel.getFont()));
			companyField = new Label(customerDetails, SWT.NONE);

			Label contactLabel = new Label(customerDetails, SWT.NONE);
			contactLabel.setText("Contact");
			contactLabel.setFont(resourceManager.getBoldFont(contactLabel.getFont()));
			contactField = new Label(customerDetails, SWT.NONE);

		}

		// Runs last, because it writes into value labels that must already exist.
		fillLicenseInformationFields();
	}

	/**
	 * Looks up one license value by key. The loop returns during its first iteration, so only the
	 * first LicenseDetail is ever read and an empty list yields "-". Date values become "-" when
	 * null and are otherwise formatted; process counts are turned into decimal strings, so a count
	 * of 5 shows as "5".
	 */
	private String getLicenseDetails(List<LicenseDetail> licenseDetails, String search) {
		for (Iterator<LicenseDetail> iterator = licenseDetails.iterator(); iterator.hasNext();) {
			LicenseDetail entry = iterator.next();
			switch (search) {
				case INFO_VERSION:
					return entry.getServerVersion();
				case INFO_TYPE:
					return entry.getLicenseType();
				case INFO_VALID_UNTIL:
					return dateIsNull(entry.getValidUntil()) ? INFO_DEFAULT : dateToString(entry.getValidUntil());
				case INFO_UPDATE_BY:
					return dateIsNull(entry.getUpdateUntil()) ? INFO_DEFAULT : dateToString(entry.getUpdateUntil());
				case INFO_SUPPORT_UNTIL:
					return dateIsNull(entry.getSupportUntil()) ? INFO_DEFAULT : dateToString(entry.getSupportUntil());
				case INFO_CREATED_ON:
					return dateIsNull(entry.getCreatedOn()) ? INFO_DEFAULT : dateToString(entry.getCreatedOn());
				case INFO_PROCESSES_IN_USE:
					return Long.toString(entry.getProcessesInUse());
				case INFO_PROCESSES_LICENSED:
					return Long.toString(entry.getProcessCountLimit());
				default:
					return INFO_DEFAULT;
			}
		}
		return INFO_DEFAULT;
	}

	/**
	 * Always uses the short German date style, whatever the user's locale is.
	 */
	private String dateToString(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT, new Locale("de")).format(date);
	}

	private boolean dateIsNull(Date date) {
		if (date == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Works like getLicenseDetails: reads only the first customer entry, returns "-" for an empty
	 * list or an unknown key, and returns the entry's value as it is.
	 */
	private String getCustomerInformation(List<LicenseCustomerInformation> customerInfo, String search) {
		for (Iterator<LicenseCustomerInformation> iterator = customerInfo.iterator(); iterator.hasNext();) {
			LicenseCustomerInformation entry = iterator.next();
			switch (search) {
				case INFO_CUSTOMER_NAME:
					return entry.getCustomerName();
				case INFO_CUSTOMER_CONTACT:
					return entry.getCustomerContactName();
				case INFO_CUSTOMER_NUMBER:
					return entry.getCustomerNumber();
				case INFO_CUSTOMER_EMAIL:
					return entry.getCustomerEmail();
				default:
					return INFO_DEFAULT;
			}
		}
		return INFO_DEFAULT;
	}

	/**
	 * Order matters: fetch first so the fill sees new data, then layout() so labels whose text
	 * length changed are resized, then refresh the feature tab on the owning page.
	 */
	final void onLicenseInstalled(final Connection connection, final RepositoryNavigator navigator) {
		updateLicenseService();
		fillLicenseInformationFields();
		layout();
		mainPreferencePage.getlicenseInfoDialog().updateUI();
	}

	private void updateLicenseService() {
		try {
			// On a ServiceException the error is only logged and licenseInfo keeps its previous
			// value.
			licenseInfo = LicenseService.INSTANCE.getLicenseInformation();
		} catch (ServiceException e1) {
			FrontEnd.getDefault().logException(e1);
		}
	}

	private void fillLicenseInformationFields() {
		// Each call goes through the whole license details list again; only the first entry
		// decides the text.
		versionField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_VERSION));
		typeField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_TYPE));
		validUntilField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_VALID_UNTIL));
		updateByField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_UPDATE_BY));
		supportUntilField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_SUPPORT_UNTIL));
		createdOnField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_CREATED_ON));
		processesInUseField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_PROCESSES_IN_USE));
		processesLicensedField.setText(getLicenseDetails(licenseInfo.getLicenseDetails(), INFO_PROCESSES_LICENSED));

		// The "Contact" row is filled with the customer email key, and the contact name key is not
		// used here.
		numberField.setText(getCustomerInformation(licenseInfo.getCustomerInformation(), INFO_CUSTOMER_NUMBER));
		companyField.setText(getCustomerInformation(licenseInfo.getCustomerInformation(), INFO_CUSTOMER_NAME));
		contactField.setText(getCustomerInformation(licenseInfo.getCustomerInformation(), INFO_CUSTOMER_EMAIL));
	}

	/**
	 * Value labels created in createUI and rewritten on each refill.
	 */
	private Label versionField;
	private Label typeField;
	private Label validUntilField;
	private Label updateByField;
	private Label supportUntilField;
	private Label createdOnField;
	private Label processesInUseField;
	private Label processesLicensedField;

	private Label numberField;
	private Label companyField;
	private Label contactField;

}
