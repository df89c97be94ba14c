/*
 * Sends XML over OkHttp. postXml sends a request with caller headers and returns the body text
 * synchronously. buildSoapCall wraps parameters in a SOAP 1.1 envelope and returns a Call the
 * caller has not yet run. Both get a new client from createHttpClient, which offers TLS 1.0 to 1.2
 * with three-second connect and read timeouts. Above API 21 that client uses the platform's
 * default hostname verifier; at 21 and below it uses a socket factory built on
 * SoapValidityTrustManager.
 */
package tw.com.callanex.isf.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SoapClient {
    /**
     * Synchronized on the class, so concurrent calls run one at a time, each blocking until the
     * whole body is read. No method or body is set, so OkHttp sends a GET. The status code is not
     * checked, so an error response's body is returned as text too.
     */
    public static synchronized String postXml( String url, Map<String, String> header)
            throws IOException, IllegalAccessException {
        OkHttpClient httpClient = createHttpClient();
        Headers headers = new Headers.Builder().build();
        Headers.Builder headersBuilder = new Headers.Builder();

        if (header != null) {
            Iterator localIterator = header.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) localIterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Headers.Builder.add keeps duplicate names rather than replacing them, and throws
                // on a null key or value.
                headersBuilder.add(key, value);
            }
        }

        // Request.Builder.headers replaces every header already on the builder, so the
        // Content-Type set just before it is kept only if the caller's map holds one.
        headers = headersBuilder.build();
        // 建立一個HTTP要求
        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "text/xml; charset=utf-8")
                .headers(headers)
                .build();

        // 建立一個Call (準備要執行要求了)
        Call call = httpClient.newCall(request);

        // 執行HTTP要求，並取回回應訊息
        String responseText = call.execute().body().string();

        return responseText;
    }

    /**
     * Prints the stack trace and returns null if the TLS context cannot be set up.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            X509TrustManager x509 = new SoapValidityTrustManager();
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init((null), new TrustManager[]{x509}, new SecureRandom());
            sslSocketFactory = tls.getSocketFactory();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sslSocketFactory;
    }

    public static Call buildSoapCall(String url, String wsdl, Map<String, String> params) throws IllegalAccessException {
        // soap body
        StringBuilder sb = new StringBuilder();
        // A null map gives an operation element with no children.
        if (params != null) {
            Iterator localIterator = params.entrySet().iterator();

            while (localIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) localIterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                // Values are HTML-escaped and keys are not, e.g. {"id": "a&b"} gives
                // "<id>a&amp;b</id>". A null value is written as the text "null", and elements
                // follow the map's iteration order.
                sb.append("\n<" + key + ">" + (value == null ? null : TextUtils.htmlEncode(value)) + "</" + key + ">");
            }
        }
        String soap = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> <soap:Body>\n  <" + wsdl + " xmlns=\"http://tempuri.org/\">" + sb + "</" + wsdl + "> </soap:Body>\n </soap:Envelope>";

        OkHttpClient httpClient = createHttpClient();
        // The String body is encoded as UTF-8.
        RequestBody body = RequestBody.create(
                MediaType.parse("text/xml"),
                soap);

        // 建立一個HTTP要求
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("content-type", "text/xml")
                .build();

        // Nothing is sent yet; the caller runs the call with execute() or enqueue() and closes the
        // response.
        Call call = httpClient.newCall(request);

        return call;
    }

    public static HostnameVerifier hostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Uses the same TLS specs as HttpClientFactory.createHttpClient, plus three-second connect and
     * read timeouts. A connect, or a read that waits longer than that, fails with an IOException.
     */
    public static OkHttpClient createHttpClient() throws IllegalAccessException {
        ConnectionSpec cs1 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .allEnabledCipherSuites()
                .build();

        ConnectionSpec cs2 = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .build();

        OkHttpClient httpClient;
        // Above API 21 only the hostname verifier is set; at 21 and below only the custom socket
        // factory is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(cs1, cs2))
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .hostnameVerifier(hostnameVerifier())
                    .build();

        } else {

            httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(cs1, cs2))
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .sslSocketFactory(createSslSocketFactory())
                    .build();
        }
        return httpClient;
    }

    /**
     * Runs the server chain through every X509TrustManager from the platform's default factory,
     * then checks the leaf's dates. Any failure, including an empty chain, is rethrown as one
     * CertificateException with a fixed message.
     */
    public static class SoapValidityTrustManager implements X509TrustManager {
        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // The chain must lead to a CA trusted by the platform
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted CAs.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    }
                }
                // Checks only the leaf certificate's dates, against the current time.
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
