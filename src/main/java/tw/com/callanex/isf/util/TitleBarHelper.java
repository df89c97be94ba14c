package tw.com.callanex.isf.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.callanex.isf.NewMainActivity;

/**
 * Binds a screen's title bar the way IsfUtil.bindStationHeader binds a station header.
 */
public class TitleBarHelper {

    public static final TitleBarConfig Companion = new TitleBarConfig();

    public static class TitleBarConfig {
        public void init(Activity activity) {
        }

        /**
         * Shows the title in the header; back finishes the screen and home returns to
         * NewMainActivity with CLEAR_TOP.
         */
        public void setTitleBar(Activity activity, ImageView back, ImageView home, String title,
                                TextView header, View left, View right, View extra, boolean favorite) {
            header.setText(title);
            back.setOnClickListener(v -> activity.finish());
            home.setOnClickListener(v -> {
                Intent it = new Intent(activity.getBaseContext(), NewMainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(it);
            });
        }
    }
}
