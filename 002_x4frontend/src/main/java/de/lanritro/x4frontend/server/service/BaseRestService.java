/*
 * Shared base for REST clients of the server's designer services: it builds the service base URL,
 * maps HTTP error statuses to typed exceptions and reads XML into JAXB types. A static initializer
 * configures one XML stream factory and sets the global Unirest timeouts and object mapper once
 * per class load, so every subclass shares them. Parsing takes each type's JAXB context and
 * validation schema from RestServiceJaxbRegistry.
 */
package de.lanritro.x4frontend.server.service;

import com.google.common.io.ByteStreams;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.ObjectMapper;
import com.mashape.unirest.http.Unirest;

import de.lanritro.x4frontend.server.ItemNotFoundException;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.DuplicateNativeAdapterException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.exception.UnauthorizedException;
import de.lanritro.x4frontend.server.exception.VersionMismatchException;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public abstract class BaseRestService {

	private static final XMLInputFactory xmlFactory = XMLInputFactory.newFactory();

	static {
		// Turns off external entity resolution and DTD support for every reader built from this
		// shared factory, which both parsing paths use.
		xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		init();
	}

	protected BaseRestService() {
	}

	/**
	 * Appends the designer REST path to the active connection's server URL; String.valueOf turns a
	 * null server URL into the text "null" rather than throwing.
	 */
	protected String getBaseURL() {
		return new StringBuilder(String.valueOf(ServerConnection.buildServerUrlForActiveConnection()))
				.append("/X4/services/rest/designer/").toString();
	}

	protected String getBaseURL(Connection connectionData) {
		return new StringBuilder(String.valueOf(ServerConnection.buildServerUrlForActiveConnection(connectionData)))
				.append("/X4/services/rest/designer/").toString();
	}

	/**
	 * Returns normally for any status below 400. Otherwise the first matching branch picks the
	 * exception, so specific codes must stay above the 400-499 range check. For example, a 404
	 * with body "x" gives ItemNotFoundException "Item could not be found: x", while a 422 falls
	 * through to a ServiceException carrying the body.
	 */
	protected void checkResponseStatus(HttpResponse<?> response) throws ServiceException {
		if (response.getStatus() == 401) {
			handleUnauthorized();
		} else if (response.getStatus() == 403) {
			throw new ServiceException(
					"Access is denied: You do not have enough privileges to access the X4 Designer or perform the requested operation. For more information, please contact your X4 administrator.");
		} else if (response.getStatus() == 404) {
			throw new ItemNotFoundException(
					"Item could not be found: " + extractErrorMessage(response).orElse(""));
		} else if (response.getStatus() == 419 || response.getStatus() == 409) {
			throw new VersionMismatchException(
					extractErrorMessage(response).orElse("Version mismatch error"));
		} else if (response.getStatus() == 460) {
			throw new DuplicateNativeAdapterException(
					extractErrorMessage(response).orElse("Unknown issue"));
		} else if (response.getStatus() >= 400 && response.getStatus() <= 499) {
			throw new ServiceException(extractErrorMessage(response).orElse("Unknown error"));
		} else if (response.getStatus() >= 500) {
			// there is no more specific information about what is wrong, let's throw a
			// ServiceException with a generic error message to indicate, that there has been
			// an error.
			throw new ServiceException("An unexpected error occured. Please check the server log for more details.");
		}
	}

	/**
	 * Reads the whole raw body as UTF-8, so an empty body yields an empty string; only an
	 * IOException yields an empty Optional.
	 */
	private Optional<String> extractErrorMessage(HttpResponse<?> response) {
		try {
			var s = new String(ByteStreams.toByteArray(response.getRawBody()), StandardCharsets.UTF_8);
			return Optional.of(s);
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	/**
	 * Protected so subclasses can handle a 401 differently; by default it throws
	 * UnauthorizedException out of checkResponseStatus.
	 */
	protected void handleUnauthorized() throws UnauthorizedException {
		throw new UnauthorizedException();
	}

	/**
	 * Closes the given stream when done and validates against the type's schema while
	 * unmarshalling. Any failure, including a validation error, is wrapped in an unchecked
	 * RuntimeException.
	 */
	protected <T> T parseXmlContent(InputStream xmlInputStream, Class<T> type) {
		try (InputStream responseStream = xmlInputStream) {
			XMLStreamReader reader = xmlFactory.createXMLStreamReader(responseStream);
			Unmarshaller unmarschaller = RestServiceJaxbRegistry.INSTANCE.getJaxb(type).createUnmarshaller();
			unmarschaller.setSchema(RestServiceJaxbRegistry.INSTANCE.getSchema(type));
			return unmarschaller.unmarshal(reader, type).getValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Changes Unirest's global settings, so they apply to every Unirest call in the process and
	 * not only to these services.
	 */
	private static void init() {
		Unirest.setTimeouts(10000, 600000); // 10s connect timeout and 10 minutes socket timeout
		// Reads XML text into objects the same way parseXmlContent does, and writes request bodies
		// with the JAXB marshaller of the value's runtime class.
		Unirest.setObjectMapper(new ObjectMapper() {

			@Override
			public <T> T readValue(String value, Class<T> valueType) {
				try {
					XMLStreamReader reader = xmlFactory
							.createXMLStreamReader(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)));
					Unmarshaller unmarschaller = RestServiceJaxbRegistry.INSTANCE.getJaxb(valueType)
							.createUnmarshaller();
					unmarschaller.setSchema(RestServiceJaxbRegistry.INSTANCE.getSchema(valueType));
					return unmarschaller.unmarshal(reader, valueType).getValue();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public String writeValue(Object value) {
				// A null body is sent as an empty string instead of being marshalled.
				if (value == null) {
					return "";
				}
				try {
					var out = new ByteArrayOutputStream();
					RestServiceJaxbRegistry.INSTANCE.getJaxb(value.getClass()).createMarshaller().marshal(value, out);
					return new String(out.toByteArray(), StandardCharsets.UTF_8);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

		});
	}

}
