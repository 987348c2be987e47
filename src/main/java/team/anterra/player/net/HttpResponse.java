package team.anterra.player.net;

import okhttp3.Headers;

/**
 * A finished HTTP exchange as HttpClient returns it: the status, the response headers and the body
 * read as text. The body is null when the response was written to a file instead.
 */
public class HttpResponse {
    private final int code;
    public final Headers headers;
    public final String body;

    public HttpResponse(int code, Headers headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
