package de.lanritro.x4frontend.server.service;

import com.mashape.unirest.http.exceptions.UnirestException;

import de.lanritro.x4frontend.server.exception.ServiceException;

/*
 * A functional interface for the withRetryOnUnauthorized method whose call may throw a ServiceException or an
 * UnirestException
 */
public interface RetryRestCall<T> {
  /**
   * A call may be run several times by the retry loop, so it must be repeatable.
   */
  T get() throws ServiceException, UnirestException;
}
