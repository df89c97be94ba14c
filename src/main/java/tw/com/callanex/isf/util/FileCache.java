/*
 * Picks one cache directory at construction: a "LazyList" folder on external storage when that is
 * mounted, or else the app's cache directory, creating it if needed. It then maps each URL to a
 * file in that directory.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // 取得快取路徑
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //如果有SD卡
            cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
        } else {
            // 沒有SD卡就放在系統的快取目錄
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFile(String url) {
        // The file name is the URL's String.hashCode in decimal and may start with a minus sign.
        // URLs with equal hashes share one file, and a null url throws.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
}
