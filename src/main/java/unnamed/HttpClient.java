/*
 * Fires a GET on a fresh background thread and reports the body or an error text to the callback
 * on that same thread, so callers must switch threads before touching the UI.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpClient {

    public interface ResponseCallback {
        void onError(String error);

        void onResponse(String data);
    }

    public static void request(String url, int timeout, Map<String, String> params, ResponseCallback callback) {
        new Thread(() -> {
            try {
                // Each parameter is UTF-8 URL-encoded and joined as ?a=1&b=2; an empty map adds
                // nothing to the URL.
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(query.length() == 0 ? '?' : '&')
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                // The one timeout, in milliseconds, bounds both connecting and each read.
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                int status = connection.getResponseCode();
                // Any status but 200, including other 2xx codes, becomes an error such as "HTTP
                // 404", and the body is not read.
                if (status != 200) {
                    callback.onError("HTTP " + status);
                    return;
                }
                // The delimiter \A, the start of input, makes next() return the whole stream as
                // one token. An empty body makes it throw, and like any other exception that
                // reaches onError with the exception's message.
                String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                callback.onResponse(body);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        }).start();
    }
}
