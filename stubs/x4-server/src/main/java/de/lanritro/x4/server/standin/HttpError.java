// Stand-in for the process server: an answer other than success, with the status and the text the designer shows.
package de.lanritro.x4.server.standin;

public class HttpError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }

    static HttpError notFound(String what) {
        return new HttpError(404, what);
    }

    static HttpError badRequest(String message) {
        return new HttpError(400, message);
    }

    static HttpError conflict(String message) {
        return new HttpError(409, message);
    }
}
