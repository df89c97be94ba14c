/*
 * Issues blocking HTTP GET requests through OkHttp with a caller-chosen connect timeout and
 * optional headers, and returns the raw Response for the caller to read. Any failure while
 * building the client or executing the call is logged and rethrown as a ConnectException naming
 * the URI, so callers handle a single checked exception.
 */
package tw.com.callanex.isf.util;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpJsonClient {

	private final static String TAG = "v";

	public enum TimeoutSeconds {
		TIMEOUT5(5L), TIMEOUT10(10L), TIMEOUT15(15L), TIMEOUT25(25L);

		private Long seconds;

		private TimeoutSeconds(Long seconds) {
			this.seconds = seconds;
		}

		public Long getSeconds() {
			return seconds;
		}
	}

	/**
	 * @param headers
	 *            可以為null
	 * @throws ConnectException
	 */
	public static Response getJson(String uri, Map<String, String> headers, TimeoutSeconds timeout) throws ConnectException {

		Request.Builder getBuilder = new Request.Builder().url(uri).get();

		// A null map skips header setup; addHeader appends rather than replaces, so a repeated
		// name would send both values.
		if (null != headers) {
			for (String keyHeader : headers.keySet()) {
				getBuilder.addHeader(keyHeader, headers.get(keyHeader));
			}
		}

		OkHttpClient client = null;
		try {
			// Only the connect timeout comes from the enum; read and write timeouts keep OkHttp's
			// defaults.
			client = new OkHttpClient().newBuilder().connectTimeout(timeout.getSeconds(), TimeUnit.SECONDS).build();

			return client.newCall(getBuilder.build()).execute();
		} catch (Exception e) {
			Log.e(TAG, "httpGetJson error: " + Log.getStackTraceString(e));
			throw new ConnectException("connect to " + uri + " error");
		} finally {
			if (null != client) {
				client.dispatcher().cancelAll();
			}
		}
	}

	/**
	 * 以預設參數取得 http connection 連線回應物件
	 *
	 * @throws ConnectException
	 */
	public static Response getJsonDefault(String uri, TimeoutSeconds timeout) throws ConnectException {
		return getJson(uri, null, timeout);
	}
}
