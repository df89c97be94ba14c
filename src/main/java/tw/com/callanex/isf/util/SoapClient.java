package tw.com.callanex.isf.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import d.d0;
import d.e_2;
import d.h0;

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
     * Static synchronized, so all callers share one lock and only one postXml runs at a time. Each
     * call builds a fresh client.
     */
    public static synchronized String postXml( String url, Map<String, String> header)
            throws IOException, IllegalAccessException {
        d.a0 httpClient = createHttpClient();
        d.u headers = new d.u.a_2().b();
        d.u.a_2 headersBuilder = new d.u.a_2();

        // Each map entry becomes one header; a null map adds none.
        if (header != null) {
            Iterator localIterator = header.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) localIterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                headersBuilder.a(key, value);
            }
        }

        headers = headersBuilder.b();
        // 建立一個HTTP要求
        d.c0 request = new d.c0.a_2()
                .i(url)
                .a("Content-Type", "text/xml; charset=utf-8")
                .g(headers)
                .b();

        // 建立一個Call (準備要執行要求了)
        e_2 call = httpClient.y(request);

        // 執行HTTP要求，並取回回應訊息
        String responseText = call.execute().d().y();

        // The call runs synchronously, and the whole response body is read into one string.
        return responseText;
    }

    /**
     * Returns null when the TLS context can't be created or initialised, and the older-SDK branch
     * then receives that null.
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

    /**
     * Builds the call but does not execute it. wsdl becomes the operation element name, placed in
     * the namespace written into the envelope.
     */
    public static e_2 buildSoapCall(String url, String wsdl, Map<String, String> params) throws IllegalAccessException {
        // soap body
        StringBuilder sb = new StringBuilder();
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

        d.a0 httpClient = createHttpClient();
        d0 body = d0.d(
                d.z.f("text/xml"),
                soap);

        // 建立一個HTTP要求
        d.c0 request = new d.c0.a_2()
                .i(url)
                .g(body)
                .a("content-type", "text/xml")
                .b();

        e_2 call = httpClient.y(request);

        return call;
    }

    public static HostnameVerifier hostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Same connection specs and SDK split as HttpClientFactory, plus the two 3-second settings on
     * both branches.
     */
    public static d.a0 createHttpClient() throws IllegalAccessException {
        d.l cs1 = new d.l.a_2(d.l.e)
                .g(h0.TLS_1_2, h0.TLS_1_1, h0.TLS_1_0)
                .a()
                .b();

        d.l cs2 = new d.l.a_2(d.l.f)
                .b();

        d.a0 httpClient;
        // The test is strictly greater, so API level 21 itself takes the else branch with the
        // custom socket factory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            httpClient = new d.a0.a_2()
                    .c(Arrays.asList(cs1, cs2))
                    .b(3, TimeUnit.SECONDS)
                    .I(3, TimeUnit.SECONDS)
                    .H(hostnameVerifier())
                    .a();

        } else {

            httpClient = new d.a0.a_2()
                    .c(Arrays.asList(cs1, cs2))
                    .b(3, TimeUnit.SECONDS)
                    .I(3, TimeUnit.SECONDS)
                    .J(createSslSocketFactory())
                    .a();
        }
        return httpClient;
    }

    public static class SoapValidityTrustManager implements X509TrustManager {
        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Any failure, including an empty chain at chain[0], is rethrown as one
            // CertificateException without its cause.
            try {
                // The chain must lead to a CA trusted by the platform
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    }
                }
                // The platform trust checks run first, then the leaf certificate's validity period
                // is checked against the current time.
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
