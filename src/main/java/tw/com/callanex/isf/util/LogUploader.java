/*
 * Sends a log string to a remote endpoint as a query parameter on a newly started thread, so the
 * caller never waits; network errors are only printed.
 */
package tw.com.callanex.isf.util;

import android.content.Context;

import java.io.IOException;
import java.net.UnknownHostException;

import tw.com.callanex.isf.MyFavoriteState;

public class LogUploader {
	public static void sendLogAsync(Context context, String logString) {
		MyFavoriteState appState = ((MyFavoriteState) context.getApplicationContext());
		Runnable sendRunnable = () -> {
			String uri = "https://logs.example/log/logdetail.aspx?log=," + logString;
			try {
				if (false) {
					throw new UnknownHostException();
				}

				new okhttp3.OkHttpClient()
						.newCall(new okhttp3.Request.Builder().url(uri).build())
						.execute();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		};

		// A new thread is started per call, and nothing waits for it or reports its outcome.
		new Thread(sendRunnable).start();
	}
}
