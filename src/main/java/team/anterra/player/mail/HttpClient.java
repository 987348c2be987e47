package team.anterra.player.mail;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.net.HttpResponse;

/**
 * One shared OkHttp client for the app. Its timeouts are the http_timeout setting in seconds; the
 * client is built again when that setting changes. Every request carries the device headers of
 * DeviceUtils.getRequestHeaders. The methods throw IOException on a failed exchange.
 */
public class HttpClient {
    private static OkHttpClient client;
    private static int clientTimeout;

    public static synchronized OkHttpClient getClient() {
        int timeout = AppSettings.getHttpTimeout(ApplicationBase.getAppContext());
        if (client == null || timeout != clientTimeout) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();
            clientTimeout = timeout;
        }
        return client;
    }

    /**
     * The shared client plus Basic authorization (credentials = user, password) on every request
     * to the host of url, so a redirect to another host does not get the credentials.
     */
    public static OkHttpClient createAuthClient(String url, Pair<String, String> credentials) {
        final HttpUrl source = HttpUrl.get(url);
        final String authorization = Credentials.basic(credentials.first, credentials.second);
        return getClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().host().equals(source.host())) {
                request = request.newBuilder().header("Authorization", authorization).build();
            }
            return chain.proceed(request);
        }).build();
    }

    public static HttpResponse get(String url) throws IOException {
        return get(url, null);
    }

    /**
     * Credentials are used only when both user and password are non-empty.
     */
    public static HttpResponse get(String url, Pair<String, String> credentials) throws IOException {
        return request(url, credentials, DeviceUtils.getRequestHeaders(ApplicationBase.getAppContext()));
    }

    /**
     * A GET of url with the given headers; the body is read as text.
     */
    public static HttpResponse request(String url, Pair<String, String> credentials, List<Pair<String, String>> headers) throws IOException {
        try (Response response = execute(url, credentials, headers)) {
            return new HttpResponse(response.code(), response.headers(), response.body().string());
        }
    }

    /**
     * Writes the body of a successful GET of url to file; an unsuccessful response leaves the file
     * untouched.
     */
    public static HttpResponse download(File file, String url) throws IOException {
        return download(file, url, null);
    }

    public static HttpResponse download(File file, String url, Pair<String, String> credentials) throws IOException {
        try (Response response = execute(url, credentials, DeviceUtils.getRequestHeaders(ApplicationBase.getAppContext()))) {
            if (response.isSuccessful()) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return new HttpResponse(response.code(), response.headers(), null);
        }
    }

    private static Response execute(String url, Pair<String, String> credentials, List<Pair<String, String>> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Pair<String, String> header : headers) {
                builder.addHeader(header.first, header.second);
            }
        }
        OkHttpClient httpClient = credentials != null && !TextUtils.isEmpty(credentials.first) && !TextUtils.isEmpty(credentials.second) ?
                createAuthClient(url, credentials) : getClient();
        return httpClient.newCall(builder.build()).execute();
    }
}
