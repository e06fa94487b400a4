package de.lanritro.x4frontend.server.service;

/**
 * Object that has a {@link ServiceResponse} and an extra parameter
 *
 */
public class ServiceResponseWithHeader extends ServiceResponse {

  private String headerParam;

  /**
   * The content type is always application/octet-stream here, and headerParam holds the header
   * value as received.
   */
  public ServiceResponseWithHeader(byte[] content, String headerParam) {
    super(content);
    this.headerParam = headerParam;

  }

  public String getHeaderParam() {
    return headerParam;
  }
}
