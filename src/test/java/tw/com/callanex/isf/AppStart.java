package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: Robolectric is this app's host. It launches the
 * activity the manifest names as launcher (with -Duri=... as a deep link), lets time pass on the
 * main looper, starts each activity the app asks for, and saves the screen it reaches as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MyFavoriteState app = AppHost.start();
        Intent intent = AppHost.launcher(app);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(intent.getComponent());
        }
        Activity shown = null;
        while (intent != null) {
            shown = AppHost.launch(intent, Long.getLong("seconds", 4));
            System.out.println("started " + shown.getClass().getName());
            intent = AppHost.nextStarted();
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("on screen: " + shown.getClass().getName() + ", saved " + png.getAbsolutePath());
    }
}
