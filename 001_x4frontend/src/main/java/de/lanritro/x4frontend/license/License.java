/*
 * Keeps the client-side license state in a singleton created on first use.
 * getAndCheckLicenseFromServer fetches license information from the license service, resets the
 * state, fills in status, expiry date, adapter codes and feature set, and reports whether the
 * status is OK. The query methods read this cached state, so before the first fetch they see
 * NOT_INITIALIZED, no expiry and only the ESB feature.
 */
package de.lanritro.x4frontend.license;

import de.lanritro.x4.server.shared.license.beans.LicenseFeature;
import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4.server.shared.license.beans.LicensedAdapter;
import de.lanritro.x4frontend.server.LicenseReturnCode;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.license.LicenseService;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class License {

	private static License instance;

	protected LicenseReturnCode status = LicenseReturnCode.NOT_INITIALIZED;
	private Date validUntil = null;
	private Set<String> allLicensedAdapters = new HashSet<>();

	/**
	 * ESB counts as licensed by default, after a clear and after every fetch.
	 */
	private Set<LicenseFeature> licensedFeatures = EnumSet.of(LicenseFeature.ESB);

	private License() {

	}

	public static License getInstance() {
		if (instance == null) {
			instance = new License();
		}
		return instance;
	}

	public boolean getAndCheckLicenseFromServer() throws ServiceException {
		LicenseInformation info = LicenseService.INSTANCE.getLicenseInformation();
		// The service is called before clearing, so a ServiceException leaves the previous state
		// intact; clearing then stops adapter codes from an earlier fetch from piling up.
		clearLicenseInformation();
		status = LicenseReturnCode.fromServer(info.getStatus());
		if (info.getValidUntil() != null) {
			this.validUntil = Date.from(info.getValidUntil().toGregorianCalendar().toInstant());
		}

		info.getAdapters().stream().map(LicensedAdapter::getCode).forEach(allLicensedAdapters::add);

		// The server's features are added to ESB, and duplicates collapse in the EnumSet.
		licensedFeatures = EnumSet.of(LicenseFeature.ESB, info.getFeatures().toArray(new LicenseFeature[] {}));

		return isLicenseOk();
	}

	/**
	 * True if any one of the given features is licensed; an empty set gives false.
	 */
	public boolean areFeaturesLicensed(EnumSet<LicenseFeature> features) {
		boolean result = false;
		for (LicenseFeature feature : features) {
			result |= isFeatureLicensed(feature);
		}
		return result;
	}

	protected boolean isFeatureLicensed(LicenseFeature feature) {
		return licensedFeatures.contains(feature);
	}

	/**
	 * Without an expiry date the result is Integer.MAX_VALUE; otherwise integer division truncates
	 * toward zero, so 36 hours left gives 1 and 12 hours past expiry gives 0.
	 */
	public long calculateRemainingDays() {
		if (validUntil == null) {
			return Integer.MAX_VALUE;
		}
		Date now = new Date();
		long msOfDay = 1000 * 60 * 60 * 24;
		long days = (validUntil.getTime() - now.getTime()) / (msOfDay);
		return days;
	}

	public void clearLicenseInformation() {
		status = LicenseReturnCode.NOT_INITIALIZED;
		validUntil = null;
		licensedFeatures = EnumSet.of(LicenseFeature.ESB);
		allLicensedAdapters.clear();
	}

	public boolean isLicenseOk() {
		if (status == null) {
			return false;
		} else {
			if (status == LicenseReturnCode.OK) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isAdapterCodeLicensed(String code) {
		// A null or empty code counts as licensed.
		if (code == null || code.isEmpty()) {
			return true;
		}
		return allLicensedAdapters.contains(code);
	}

	public String getStatusMessage() {
		return status.getMessage();
	}
}
