// Stand-in for the process server: one HTTP request of the designer and its answer.
package de.lanritro.x4.server.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Exchange {

    static final String XML = "application/xml; charset=UTF-8";
    private static final Field HEADER_MAP = headerMap();

    final HttpExchange http;
    final String method;
    /** The decoded path segments below the base the request was routed by. */
    List<String> segments;
    final Map<String, String> query = new HashMap<>();
    /** Set once the caller is known from its token. */
    String user;
    private byte[] body;

    Exchange(HttpExchange http) {
        this.http = http;
        this.method = http.getRequestMethod();
        String rawQuery = http.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
    }

    /** Splits the raw path below the given prefix into decoded segments; a trailing slash adds none. */
    static List<String> segments(String rawPath) {
        List<String> result = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                result.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    boolean is(String verb) {
        return method.equalsIgnoreCase(verb);
    }

    String segment(int i) {
        return i < segments.size() ? segments.get(i) : null;
    }

    List<String> from(int i) {
        return segments.subList(Math.min(i, segments.size()), segments.size());
    }

    byte[] body() throws IOException {
        if (body == null) {
            body = http.getRequestBody().readAllBytes();
        }
        return body;
    }

    String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    <T> T xml(Class<T> type) throws IOException {
        if (body().length == 0) {
            throw HttpError.badRequest("missing " + type.getSimpleName());
        }
        return Xml.read(body(), type);
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    Map<String, String> form() throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    void send(int status, String contentType, byte[] content) throws IOException {
        if (contentType != null) {
            setExactly(http.getResponseHeaders(), "Content-Type", contentType);
        }
        http.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(content);
        }
    }

    void sendXml(Object bean) throws IOException {
        send(200, XML, Xml.write(bean));
    }

    void sendBytes(byte[] content) throws IOException {
        send(200, "application/octet-stream", content);
    }

    void sendText(int status, String text) throws IOException {
        send(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void ok() throws IOException {
        send(200, null, new byte[0]);
    }

    /**
     * The JDK's Headers writes every name as "Content-type", but the designer looks the header up as
     * "Content-Type" in a case-sensitive map; the name is therefore put into the map behind Headers as it is.
     * This needs "--add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED" (the jar's manifest says so).
     */
    @SuppressWarnings("unchecked")
    private static void setExactly(Headers headers, String name, String value) {
        headers.set(name, value);
        if (HEADER_MAP != null) {
            try {
                Map<String, List<String>> map = (Map<String, List<String>>) HEADER_MAP.get(headers);
                map.put(name, map.remove(headers.keySet().stream().filter(name::equalsIgnoreCase).findFirst()
                        .orElse(name)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Field headerMap() {
        try {
            Field f = Headers.class.getDeclaredField("map");
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.err.println("x4-server: response headers keep the JDK's letter case (" + e + ")");
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " " + http.getRequestURI() + " " + Arrays.toString(segments.toArray());
    }
}
