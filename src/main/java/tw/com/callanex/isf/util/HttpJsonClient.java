package tw.com.callanex.isf.util;

import android.util.Log;

import d.e0;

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
	public static e0 getJson(String uri, Map<String, String> headers, TimeoutSeconds timeout) throws ConnectException {

		// A null headers map adds no headers.
		d.c0.a_2 getBuilder = new d.c0.a_2().i(uri).c();

		if (null != headers) {
			for (String keyHeader : headers.keySet()) {
				getBuilder.a(keyHeader, headers.get(keyHeader));
			}
		}

		d.a0 client = null;
		// Any failure while building or executing is logged and rethrown as ConnectException
		// naming the uri. The finally block also runs after a successful return.
		try {
			client = new d.a0().x().b(timeout.getSeconds(), TimeUnit.SECONDS).a();

			return client.y(getBuilder.b()).execute();
		} catch (Exception e) {
			Log.e(TAG, "httpGetJson error: " + Log.getStackTraceString(e));
			throw new ConnectException("connect to " + uri + " error");
		} finally {
			if (null != client) {
				client.k().a();
			}
		}
	}

	/**
	 * 以預設參數取得 http connection 連線回應物件
	 *
	 * @throws ConnectException
	 */
	public static e0 getJsonDefault(String uri, TimeoutSeconds timeout) throws ConnectException {
		return getJson(uri, null, timeout);
	}
}
