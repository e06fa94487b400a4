/*
 * Lists the license results, each carrying its display text from Messages, and converts a server
 * LicenseStatus by matching constant names.
 */
package de.lanritro.x4frontend.server;

import de.lanritro.x4.server.shared.license.beans.LicenseStatus;
import de.lanritro.x4frontend.Messages;

public enum LicenseReturnCode
{
  OK(Messages.InstallLicenseResponseCode_OK),
  RESTART(Messages.InstallLicenseResponseCode_RESTART),
  INCOMPATIBLE(Messages.InstallLicenseResponseCode_INCOMPATIBLE),
  WRONG_VERSION(Messages.InstallLicenseResponseCode_WRONG_VERSION),
  NO_WRITE(Messages.InstallLicenseResponseCode_NO_WRITE),
  TOO_YOUNG(Messages.InstallLicenseResponseCode_TOO_YOUNG),
  /**
   * NO_LICENSE, INVALID_LICENSE and EXPIRED take their texts from the LicenseStatus message keys,
   * not the install response keys.
   */
  NO_LICENSE(Messages.LicenseStatus_NO_LICENSE),
  INVALID_LICENSE(Messages.LicenseStatus_INVALID_LICENSE),
  EXPIRED(Messages.LicenseStatus_EXPIRED),
  ERROR(Messages.InstallLicenseResponseCode_ERROR),
  NOT_INITIALIZED(Messages.LicenseReturnCode_NOT_INITIALIZED)
  ;
  
  private final String message;
  
  private LicenseReturnCode(String message)
  {
    this.message = message;
  }

  public String getMessage()
  {
    return message;
  }
  
  public static LicenseReturnCode fromServer(LicenseStatus status)
  {
    // valueOf matches the exact name, so a status with no equally named constant here throws
    // IllegalArgumentException.
    return LicenseReturnCode.valueOf(status.name());
  }
}
