package de.lanritro.x4frontend.server.service;

import com.google.common.io.ByteStreams;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.BaseRequest;
import com.mashape.unirest.request.HttpRequest;
import com.mashape.unirest.request.HttpRequestWithBody;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.exception.UnauthorizedException;
import de.lanritro.x4frontend.server.service.perm.LoginService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.http.HttpHeaders;
import org.apache.http.ParseException;
import org.apache.http.entity.ContentType;

/**
 * Utility functions for Rest Calls to x4mm with authentication
 *
 */
@SuppressWarnings("restriction")
public abstract class RestServiceWithLogin extends BaseRestService {

  private static final String REPOSITORY_HEADER = "X-Repository";
  private static final String OS_USERNAME_HEADER = "X-UserName";

  /**
   * Each call reads the token from the login service afresh, so a token renewed by a login between
   * retry attempts is picked up. Without a token, a ServiceException is raised instead of sending
   * an unauthenticated request.
   */
  protected String getAuthToken() throws ServiceException {
    // after Login
    final Optional<AccessTokenResponse> token = LoginService.INSTANCE.getToken();
    if (token.isPresent()) {
      return "Bearer " + token.get().getAccessToken();
    }

    throw new ServiceException("no authentication token available please login again.");
  }

  /**
   * execute request to get data
   * 
   * @param url
   * @throws ServiceException
   */
  protected void executeGetRequest(final String url) throws ServiceException {
    sendRequest(Unirest::get, url);
  }

  /**
   * execute request to get HTML data
   * @param url
   * @return the response body as string
   * @throws ServiceException
   */
  protected String executeGetHtmlRequest(final String url) throws ServiceException {
    // Accept asks for HTML, and asString returns the body decoded as text instead of parsing it as
    // XML.
    return sendRequest(Unirest::get, Collections.singletonMap(HttpHeaders.ACCEPT, ContentType.TEXT_HTML.getMimeType()), url,
        Collections.emptyMap(), BaseRequest::asString);
  }

  /**
   * execute request to get data
   * 
   * @param <T>
   * @param url
   * @param responseType
   * @return the parsed response
   * @throws ServiceException
   */
  protected <T> T executeGetRequest(final String url, final Class<T> responseType) throws ServiceException {
    return sendRequestAndParseXml(Unirest::get, url, responseType);
  }

  protected <T> T executeGetRequest(final String url, final Map<String, Object> params, final Class<T> responseType)
      throws ServiceException {
    return sendRequestAndParseXml(Unirest::get, url, params, responseType);
  }

  /**
   * a post request without expecting any response
   * 
   * @param url
   * @param body
   * @throws ServiceException
   */
  protected void executePostRequest(String url, Object body) throws ServiceException {
    sendRequestWithXmlBody(Unirest::post, url, body);
  }

  protected void executePostRequestAsUrlEncodedForm(String url, Map<String, String> parameters)
      throws ServiceException {
    sendRequestWithUrlEncodedForm(Unirest::post, url, parameters);
  }

  /**
   * a post request that returns data
   * 
   * @param <T>
   * @param url
   * @param body
   * @param responseType
   * @return the parsed response
   * @throws ServiceException
   */
  protected <T> T executePostRequest(String url, Object body, Class<T> responseType) throws ServiceException {
    return sendRequestWithXmlBodyAndParseXML(Unirest::post, url, body, responseType);
  }

  protected <T> T executePostRequest(String url, Class<T> responseType) throws ServiceException {
    // The XML body setter is given null, so the request carries no body object.
    return sendRequestWithXmlBodyAndParseXML(Unirest::post, url, null, responseType);
  }

  /**
   * a post request without expecting any response
   * 
   * @param url
   * @param body
   * @throws ServiceException
   */
  protected void executePostRequest(String url, InputStream body) throws ServiceException {
    sendRequestWithBody(Unirest::post, url, body);
  }

  /**
   * a post request that returns data
   * 
   * @param url
   * @param body
   * @param type
   * @throws ServiceException
   */
  protected <T> T executePostRequest(String url, InputStream body, Class<T> type) throws ServiceException {
    return sendRequestWithBodyAndParseXml(Unirest::post, url, body, type);
  }

  /**
   * a put request without expecting any response
   * 
   * @param url
   * @param body
   * @throws ServiceException
   */
  protected void executePutRequest(String url, InputStream body) throws ServiceException {
    sendRequestWithBody(Unirest::put, url, body);
  }

  /**
   * a put request without expecting any response
   * 
   * @param url
   * @param body
   * @throws ServiceException
   */
  protected void executePutRequest(String url, Object body) throws ServiceException {
    sendRequestWithXmlBody(Unirest::put, url, body);
  }

  protected void executePutRequestAsUrlEncodedForm(String url, Map<String, String> form) throws ServiceException {
    sendRequestWithUrlEncodedForm(Unirest::put, url, form);
  }

  /**
   * a put request that returns data
   * 
   * @param <T>
   * @param url
   * @param body
   * @param responseType
   * @return the parsed response
   */
  protected <T> T executePutRequest(String url, Object body, Class<T> responseType) throws ServiceException {
    return sendRequestWithXmlBodyAndParseXML(Unirest::put, url, body, responseType);
  }

  protected <T> T executePutRequestAsUrlEncodedForm(String url, Map<String, String> form, Class<T> responseType)
      throws ServiceException {
    return sendRequestWithUrlEncodedFormAndParseXml(Unirest::put, url, form, responseType);
  }

  /**
   * a delete request that returns data
   * 
   * @param <T>
   * @param url
   * @param resultType
   * @return the parsed response
   * @throws ServiceException
   */
  protected <T> T executeDeleteRequest(String url, final Class<T> resultType) throws ServiceException {
    return sendRequestAndParseXml(Unirest::delete, url, resultType);
  }

  /**
   * a delete request without expecting any response
   * 
   * @param url
   * @throws ServiceException
   */
  protected void executeDeleteRequest(String url) throws ServiceException {
    sendRequest(Unirest::delete, url);
  }

  protected void executeDeleteRequest(String url, Object body) throws ServiceException {
    sendRequestWithXmlBody(Unirest::delete, url, body);
  }


  protected ServiceResponse executePostBinaryRequest(final String url, final InputStream body)
      throws ServiceException {
    try {
      // The Content-Type of the response is parsed so callers can tell what the returned bytes
      // are.
      final HttpResponse<InputStream> response = sendRequestWithBody(Unirest::post, url, body);
      ContentType contentType;
      try {
        // A missing or malformed header or an unknown charset falls back to application/octet-stream
        // instead of failing the whole call.
        contentType = ContentType.parse(response.getHeaders().getFirst("Content-Type"));
      } catch (ParseException | IllegalArgumentException e) {
        contentType = ContentType.APPLICATION_OCTET_STREAM;
      }
      // The whole response body is read into memory before returning.
      return new ServiceResponse(ByteStreams.toByteArray(response.getBody()), contentType);
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  protected ServiceResponse executePostBinaryRequest(final String url, final Object body) throws ServiceException {
    try {
      // Same as the stream variant, except the request body is sent as XML.
      final HttpResponse<InputStream> response = sendRequestWithXmlBody(Unirest::post, url, body);
      ContentType contentType;
      try {
        contentType = ContentType.parse(response.getHeaders().getFirst("Content-Type"));
      } catch (ParseException | IllegalArgumentException e) {
        contentType = ContentType.APPLICATION_OCTET_STREAM;
      }
      return new ServiceResponse(ByteStreams.toByteArray(response.getBody()), contentType);
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * execute request to get data
   * 
   * @param url
   * @return the response body as bytes
   * @throws ServiceException
   */
  protected byte[] executeGetBinaryRequest(final String url) throws ServiceException {
    try {
      // The response stream is fully read here, so the returned array holds the complete body.
      return ByteStreams.toByteArray(sendRequest(Unirest::get, url));
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * execute request to get data together with the value of the given response header
   * 
   * @param url
   * @param header
   * @return {@link ServiceResponseWithHeader}
   * @throws ServiceException
   */
  protected ServiceResponseWithHeader executeGetRequestWithResponse(final String url, final String header)
      throws ServiceException {
    // The full response is kept so that the requested header can be read next to the body.
    final HttpResponse<InputStream> response = sendRequestWithResponse(Unirest::get, url);
    // read response string
    try {
      return new ServiceResponseWithHeader(ByteStreams.toByteArray(response.getBody()),
          response.getHeaders().getFirst(header));
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  @Override
  protected void checkResponseStatus(HttpResponse<?> response) throws ServiceException {
    super.checkResponseStatus(response);
  }

  /**
   * try to log in again and throw an {@link UnauthorizedException} if that fails
   * 
   */
  @Override
  protected void handleUnauthorized() throws UnauthorizedException {
    // Any ServiceException from the login is turned into an UnauthorizedException.
    try {
      LoginService.INSTANCE.doLogin(ServerConnection.getConnectionData());
    } catch (ServiceException e) {
      // something did not go as expected , throw exception
      throw new UnauthorizedException();
    }
    // logged in again: withRetryOnUnauthorized sends the call once more with the new token
    throw new UnauthorizedException();
  }

  private HttpResponse<InputStream> sendRequestWithBody(final Function<String, HttpRequestWithBody> request,
      final String url, final InputStream body) throws ServiceException {
    try {
      // The stream is read to its end once, before the retry loop. Every attempt then resends the
      // same bytes, which a consumed stream could not supply.
      return sendRequestWithBody(request, Collections.emptyMap(), url, this::asBinaryBody,
          ByteStreams.toByteArray(body));
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * generate a rest request with a body with the given {@link HttpRequestWithBody}
   * 
   * @param request
   * @param headers
   * @param url
   * @param bodyApplier
   * @param body
   * @throws ServiceException
   */
  private <T> HttpResponse<InputStream> sendRequestWithBody(final Function<String, HttpRequestWithBody> request,
      final Map<String, String> headers, final String url, HttpRequestBodySetter<T> bodyApplier, T body)
      throws ServiceException {

    // The request is rebuilt inside the lambda, so each retry gets a fresh request and a current
    // auth token.
    return withRetryOnUnauthorized(() -> {
      final HttpRequestWithBody requestWithBody = request.apply(getBaseURL() + url);

      // setRequestBody runs while the Content-Type value is being computed. It attaches the body
      // and returns the MIME type that matches it, so the two cannot disagree. The caller's extra
      // headers are applied after the fixed ones.
      requestWithBody.header(HttpHeaders.AUTHORIZATION, getAuthToken())
          .header(HttpHeaders.CONTENT_TYPE, bodyApplier.setRequestBody(requestWithBody, body).getMimeType())
          .header(REPOSITORY_HEADER, LoginService.INSTANCE.getConnectedRepository())
          .header(OS_USERNAME_HEADER, System.getProperty("user.name")).headers(headers);

      // The response is always read as binary, and callers decide whether to parse it as XML or
      // copy it out.
      final HttpResponse<InputStream> result = requestWithBody.asBinary();
      checkResponseStatus(result);
      return result;
    });
  }

  private <T> T sendRequestWithBodyAndParseXml(final Function<String, HttpRequestWithBody> request, final String url,
      final InputStream body, final Class<T> responseType) throws ServiceException {
    try {
      // Accept is set to XML because the response is parsed into responseType.
      return parseXmlContent(sendRequestWithBody(request,
          Collections.singletonMap(HttpHeaders.ACCEPT, ContentType.APPLICATION_XML.getMimeType()), url,
          this::asBinaryBody, ByteStreams.toByteArray(body)).getBody(), responseType);
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  private HttpResponse<InputStream> sendRequestWithUrlEncodedForm(final Function<String, HttpRequestWithBody> request,
      final String url, final Map<String, String> form) throws ServiceException {
    // No Accept header is set, because the response body is not parsed.
    return sendRequestWithBody(request, Collections.emptyMap(), url, this::asUrlEncodedForm, form);
  }

  private <T> T sendRequestWithUrlEncodedFormAndParseXml(final Function<String, HttpRequestWithBody> request,
      final String url, final Map<String, String> form, final Class<T> responseType) throws ServiceException {
    return parseXmlContent(sendRequestWithBody(request,
        Collections.singletonMap(HttpHeaders.ACCEPT, ContentType.APPLICATION_XML.getMimeType()), url,
        this::asUrlEncodedForm, form).getBody(), responseType);
  }

  /**
   * generate a rest request with a body with the given {@link HttpRequestWithBody}
   * 
   * @param request
   * @param url
   * @param requestBody
   * @throws ServiceException
   */
  private HttpResponse<InputStream> sendRequestWithXmlBody(final Function<String, HttpRequestWithBody> request,
      final String url, final Object requestBody) throws ServiceException {
    // The XML setter hands the object to the request unchanged and labels it application/xml.
    return sendRequestWithBody(request, Collections.emptyMap(), url, this::asXmlBody, requestBody);
  }

  private <T> T sendRequestWithXmlBodyAndParseXML(final Function<String, HttpRequestWithBody> request,
      final String url, final Object requestBody, final Class<T> responseType) throws ServiceException {
    return parseXmlContent(sendRequestWithBody(request,
        Collections.singletonMap(HttpHeaders.ACCEPT, ContentType.APPLICATION_XML.getMimeType()), url, this::asXmlBody,
        requestBody).getBody(), responseType);
  }

  /**
   * generate a rest request without a body with the given {@link HttpRequest}, because there is no type declaration for
   * {@link HttpRequest}, only for {@link HttpRequestWithBody} we have a generic method for both
   * 
   * @param request
   * @param url
   * @throws ServiceException
   */
  private InputStream sendRequest(final Function<String, HttpRequest> request, final String url)
      throws ServiceException {
    // asBinary returns the raw stream, and the caller decides whether to parse it or copy it.
    return sendRequest(request, Collections.emptyMap(), url, Collections.emptyMap(), BaseRequest::asBinary);
  }

  /**
   * generate a rest request without a body with the given {@link HttpRequest}, because there is no type declaration for
   * {@link HttpRequest}, only for {@link HttpRequestWithBody} we have a generic method for both
   * 
   * @param request
   * @param url
   * @throws ServiceException
   */
  private HttpResponse<InputStream> sendRequestWithResponse(final Function<String, HttpRequest> request, final String url)
      throws ServiceException {
    return sendRequestWithResponse(request, Collections.emptyMap(), url, Collections.emptyMap(), BaseRequest::asBinary);
  }

  private <T> T sendRequest(final Function<String, HttpRequest> request, final Map<String, String> httpHeaders,
      final String url, final Map<String, Object> params, HttpRequestExecutor<T> resonse) throws ServiceException {
    // Only the body is returned; the status has already been checked inside generateResponse.
    return withRetryOnUnauthorized(() -> generateResponse(request, httpHeaders, url, params, resonse).getBody());
  }

  private <T> HttpResponse<T> sendRequestWithResponse(final Function<String, HttpRequest> request,
      final Map<String, String> httpHeaders, final String url, final Map<String, Object> params,
      HttpRequestExecutor<T> resonse) throws ServiceException {
    return withRetryOnUnauthorized(() -> generateResponse(request, httpHeaders, url, params, resonse));
  }

  private <T> HttpResponse<T> generateResponse(final Function<String, HttpRequest> request,
      final Map<String, String> httpHeaders, final String url, final Map<String, Object> params,
      HttpRequestExecutor<T> resonse)
      throws UnirestException, ServiceException {
    // The full URL is the base URL plus the relative path. The same three headers as in the body
    // variant are set: bearer token, connected repository and the JVM's user.name.
    final HttpRequest httpRequest = request.apply(getBaseURL() + url)
        .header(HttpHeaders.AUTHORIZATION, getAuthToken())
        .header(REPOSITORY_HEADER, LoginService.INSTANCE.getConnectedRepository())
        .header(OS_USERNAME_HEADER, System.getProperty("user.name"));

    // Caller headers are added after the fixed ones.
    httpRequest.headers(httpHeaders);
    // params become the query string, and an empty map adds no query parameters.
    final HttpResponse<T> result = resonse.executeRequest(httpRequest.queryString(params));
    // The status check runs inside the retried call, so an UnauthorizedException raised here leads
    // to another attempt.
    checkResponseStatus(result);
    return result;
  }

  /**
   * generate a rest request returns data with the given {@link HttpRequest}, because there is no type declaration for
   * {@link HttpRequest}, only for {@link HttpRequestWithBody} we have a generic method for both
   * 
   * @param <T>
   * @param request
   * @param url
   * @param responseType
   * @return the parsed response
   * @throws ServiceException
   */
  private <T> T sendRequestAndParseXml(final Function<String, HttpRequest> request, final String url,
      final Class<T> responseType) throws ServiceException {
    return sendRequestAndParseXml(request, url, Collections.emptyMap(), responseType);
  }

  /**
   * generate a rest request returns data with the given {@link HttpRequest}, because there is no type declaration for
   * {@link HttpRequest}, only for {@link HttpRequestWithBody} we have a generic method for both
   * 
   * @param <T>
   * @param request
   * @param url
   * @param params
   * @param responseType
   * @return the parsed response
   * @throws ServiceException
   */
  private <T> T sendRequestAndParseXml(final Function<String, HttpRequest> request, final String url,
      final Map<String, Object> params,
      final Class<T> responseType) throws ServiceException {
    return parseXmlContent(
      sendRequest(request, Collections.singletonMap(HttpHeaders.ACCEPT, ContentType.APPLICATION_XML.getMimeType()),
          url, params, BaseRequest::asBinary),
      responseType);
  }
  
  private ContentType asBinaryBody(HttpRequestWithBody request, byte[] body) {
    request.body(body);
    return ContentType.APPLICATION_OCTET_STREAM;
  }

  private ContentType asXmlBody(HttpRequestWithBody request, Object body) {
    request.body(body);
    return ContentType.APPLICATION_XML;
  }

  private ContentType asUrlEncodedForm(HttpRequestWithBody request, Map<String, String> body) {
    // Only values are URL-encoded; keys are inserted as they are. Example: {"name": "a b&c"}
    // becomes "name=a+b%26c". Pairs follow the map's iteration order, and an empty map gives an
    // empty body.
    String result = body.entrySet().stream().map((e) -> e.getKey() + "=" + urlEncoded(e.getValue()))
        .collect(Collectors.joining("&"));

    request.body(result);
    return ContentType.APPLICATION_FORM_URLENCODED;
  }

  private String urlEncoded(final String toBeEncoded) {
    try {
      // UTF-8 is a charset every JVM must support, so the catch block is not reached in practice.
      return URLEncoder.encode(toBeEncoded, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * call a rest end point and, if the answer is unauthorized, retry it a couple of times
   * 
   * @param <T>
   * @param t
   * @return the result of the call
   * @throws ServiceException
   */
  private <T> T withRetryOnUnauthorized(RetryRestCall<T> t) throws ServiceException {
    // Counting starts at 0, which allows at most four attempts.
    return withRetryOnUnauthorized(0, t);
  }

  /**
   * see withRetryOnUnauthorized
   * 
   * @param retry
   * @param t
   * @return the result of the call
   * @throws ServiceException
   */
  private <T> T withRetryOnUnauthorized(int retry, RetryRestCall<T> t) throws ServiceException {
    // Attempts run with retry 0, 1, 2 and 3. On the fifth entry (retry 4) the loop gives up with
    // an UnauthorizedException.
    if (retry > 3) {
      throw new UnauthorizedException();
    }
    try {
      return t.get();
    } catch (UnirestException e1) {
      throw new ServiceException(e1);
    } catch (UnauthorizedException e2) {
      retry++;
      return withRetryOnUnauthorized(retry, t);
    }
  }

  @FunctionalInterface
  private interface HttpRequestBodySetter<T> {
    ContentType setRequestBody(HttpRequestWithBody request, T body);
  }

  @FunctionalInterface
  private interface HttpRequestExecutor<T> {
    HttpResponse<T> executeRequest(HttpRequest httpRequest) throws UnirestException;
  }
}
