/*
 * Loads images from URLs into ImageViews on a pool of five worker threads, trying the memory
 * cache, then a file cache, then the network. displayImage records in viewUrls which URL each view
 * currently wants, and each worker and UI-thread task compares its request against that map and
 * drops its result once the view has been given another URL, so reused list rows do not show old
 * images. Bitmaps are downsampled by powers of two, cached in memory and posted through handler to
 * the Looper thread that built the loader.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.callanex.is.androideng.R;

public class ImageLoader {
	MemoryCache memoryCache;
	FileCache fileCache;
	/**
	 * Weak keys let unreferenced views drop out, and the synchronized wrapper lets worker threads
	 * read while the UI thread writes.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;
	Handler handler = new Handler();
	final int stubResId = R.drawable.stub;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		memoryCache = new MemoryCache();
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * A missing file returns null without logging, which downloadBitmap treats as a cache miss.
	 */
	private Bitmap decodeFile(File file) {
		try {
			// The first pass reads only the image bounds, allocating no pixels.
			BitmapFactory.Options optCheckOnly = new BitmapFactory.Options();
			optCheckOnly.inJustDecodeBounds = true;
			FileInputStream checkStream = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(checkStream, null, optCheckOnly);
			} finally {
				checkStream.close();
			}

			int inSampleSize = 1;
			int width = optCheckOnly.outWidth;
			int height = optCheckOnly.outHeight;
			// Example: a 2600x2000 image becomes 1300x1000 (size 2), then 650x500 (size 4); 325 is
			// below 640, so it decodes at 650x500.
			while (width / 2 >= 640 && height / 2 >= 480) {
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = inSampleSize;
			FileInputStream stream = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(stream, null, option);
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Bitmap downloadBitmap(String url) {
		File f = fileCache.getCacheFile(url);

		// from file cache
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}

		// from web
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			try {
				IsfUtil.copyStream(is, os);
			} catch (RuntimeException e) {
				// A broken download is not kept in the cache.
				f.delete();
				throw e;
			} finally {
				os.close();
				conn.disconnect();
			}
			// Decoding from the file just written applies the same downsampling as a cache hit.
			b = decodeFile(f);
			return b;
		} catch (Throwable ex) {
			ex.printStackTrace();
			// An OutOfMemoryError empties the memory cache to release bitmaps; every failure
			// returns null.
			if (ex instanceof OutOfMemoryError) {
				memoryCache.clear();
			}
			return null;
		}
	}

	private void submitLoad(String url, ImageView imageView) {
		ImageRequest imageRequest = new ImageRequest(url, imageView);
		executor.submit(new ImageLoadTask(imageRequest));
	}

	public void displayImage(String url, ImageView imageView) {
		// The mapping is set before any load starts so that pending tasks for this view see it was
		// reassigned.
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			submitLoad(url, imageView);
			imageView.setImageResource(stubResId);
		}
	}

	boolean isRequestStale(ImageRequest request) {
		String tag = viewUrls.get(request.view);
		return tag == null || !tag.equals(request.url);
	}

	private class ImageRequest {
		public String url;
		public ImageView view;

		public ImageRequest(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}
	}

	class ImageLoadTask implements Runnable {
		ImageRequest request;

		ImageLoadTask(ImageRequest r) {
			request = r;
		}

		public void run() {
			try {
				// Checked before downloading to skip work, and again after, because the view can
				// be rebound during the download.
				if (isRequestStale(request)) {
					return;
				}
				Bitmap bitmap = downloadBitmap(request.url);
				// Cached before the second check, so the result can be reused even if this view
				// moved on.
				memoryCache.put(request.url, bitmap);
				if (isRequestStale(request)) {
					return;
				}
				BitmapDisplayTask bd = new BitmapDisplayTask(bitmap, request);
				handler.post(bd);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayTask implements Runnable {
		Bitmap bitmap;
		ImageRequest request;

		public BitmapDisplayTask(Bitmap b, ImageRequest p) {
			bitmap = b;
			request = p;
		}

		public void run() {
			// Checked once more on the UI thread, since the view may be rebound between post and
			// run; a null bitmap shows the stub.
			if (isRequestStale(request)) {
				return;
			}
			if (bitmap != null) {
				request.view.setImageBitmap(bitmap);
			} else {
				request.view.setImageResource(stubResId);
			}
		}
	}
}
