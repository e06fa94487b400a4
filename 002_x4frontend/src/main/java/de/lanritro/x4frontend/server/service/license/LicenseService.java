package de.lanritro.x4frontend.server.service.license;

import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.io.InputStream;

/**
 * Service to retrieve license info from an x4 server.
 *
 */
public class LicenseService extends RestServiceWithLogin {

  public static final LicenseService INSTANCE = new LicenseService();

  private static final String LICENSE_PATH = "license";

  /**
   * Only reachable through INSTANCE.
   */
  private LicenseService() {

  }

  public LicenseInformation getLicenseInformation() throws ServiceException {
    return executeGetRequest(LICENSE_PATH, LicenseInformation.class);
  }

  public String getLicenseInformationHtml() throws ServiceException {
    // Returns the server's HTML text from "license/info" unparsed.
    return executeGetHtmlRequest(LICENSE_PATH + "/info");
  }

  /**
   * Uploads a new License key to the addressed X4 server.
   *
   * @param licenseInputStream the license key file as stream
   * @return license information of newly imported key
   * @throws ServiceException when an error occured.
   */
  public LicenseInformation uploadLicense(final InputStream licenseInputStream) throws ServiceException {
    // Uploading posts to the same "license" path that getLicenseInformation reads. The server's
    // reply is parsed as the newly active LicenseInformation.
    return executePostRequest(LICENSE_PATH, licenseInputStream, LicenseInformation.class);
  }

}
