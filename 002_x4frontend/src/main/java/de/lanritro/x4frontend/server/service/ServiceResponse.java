/*
 * Holds a response body as bytes together with its content type, which falls back to
 * application/octet-stream when only bytes are given; binary POST calls return it.
 */
package de.lanritro.x4frontend.server.service;

import org.apache.http.entity.ContentType;

public class ServiceResponse {
  private final byte[] content;
  private final ContentType contentType;

  public ServiceResponse(final byte[] content) {
    this(content, ContentType.APPLICATION_OCTET_STREAM);
  }

  public ServiceResponse(final byte[] content, ContentType mediaType) {
    // The array is kept as passed in, not copied, so later changes by the caller show through
    // getContent.
    this.content = content;
    this.contentType = mediaType;
  }

  public byte[] getContent() {
    return content;
  }

  public ContentType getContentType() {
    return contentType;
  }
}
