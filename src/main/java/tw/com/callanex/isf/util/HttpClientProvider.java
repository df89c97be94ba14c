package tw.com.callanex.isf.util;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient, built by HttpClientFactory, shared by its callers.
 */
public class HttpClientProvider {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() throws IllegalAccessException {
        if (client == null) {
            client = HttpClientFactory.createHttpClient();
        }
        return client;
    }
}
