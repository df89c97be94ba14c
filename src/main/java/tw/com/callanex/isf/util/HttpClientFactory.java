/*
 * Builds OkHttp clients that first offer TLS 1.2, 1.1 and 1.0 with every enabled cipher suite,
 * then OkHttp's compatible TLS spec. At API levels above 21 (Lollipop) the client keeps the
 * platform socket factory and is given the platform's default hostname verifier. At 21 and below
 * it instead gets a TLS socket factory built on ValidityTrustManager. Each call builds a new
 * client, so callers share no connection pool.
 */
package tw.com.callanex.isf.util;

import android.annotation.SuppressLint;
import android.os.Build;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientFactory {
    /**
     * If any step fails, prints the stack trace and returns null, and createHttpClient passes that
     * null straight to the OkHttp builder.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            X509TrustManager x509 = new ValidityTrustManager();
            SSLContext tls = SSLContext.getInstance("TLS");
            // ValidityTrustManager is the only trust manager, so it alone decides which server
            // chains sockets from this factory accept.
            tls.init((null), new TrustManager[]{x509}, new SecureRandom());
            sslSocketFactory = tls.getSocketFactory();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier hostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static OkHttpClient createHttpClient() throws IllegalAccessException {
        // Starts from MODERN_TLS, replaces its TLS versions with 1.2, 1.1 and 1.0, and allows
        // every cipher suite the socket has enabled.
        ConnectionSpec cs1 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .allEnabledCipherSuites()
                .build();

        ConnectionSpec cs2 = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .build();

        OkHttpClient httpClient;
        // The branch only decides whether a hostname verifier or a socket factory is set;
        // whichever is not set stays at OkHttp's default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(cs1, cs2))
                    .hostnameVerifier(hostnameVerifier())
                    .build();

        } else {

            httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(cs1, cs2))
                    .sslSocketFactory(createSslSocketFactory())
                    .build();
        }
        return httpClient;
    }

    /**
     * A server chain must pass every X509TrustManager from the platform's default factory and then
     * the leaf's date check. Any failure, including an empty chain, becomes one
     * CertificateException with a fixed message.
     */
    public static class ValidityTrustManager implements X509TrustManager {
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
