/*
 * Lists ten transport and leisure destinations and opens the matching website or app when one is
 * tapped. onCreate fills items with MoreItem rows built from string resources and hands that same
 * list to MoreLinkAdapter, so a list position indexes both. onItemClick reads the tapped row's
 * title and switches on fixed English texts to pick a URL. One entry instead looks for an
 * installed app and, failing that, offers a download dialog whose button starts an ACTION_VIEW
 * intent.
 */
package tw.com.callanex.isf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import lombok.Data;
import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.util.AppUtils;
import tw.com.callanex.isf.util.CustomDialog;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.TitleBarHelper;

public class MoreLinkActivity extends AppCompatActivity {

    /**
     * Index i holds the row shown at list position i; onItemClick relies on that to read the
     * tapped title.
     */
    private ArrayList<MoreItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_link);

        ImageView iv1 = findViewById(R.id.iv_back);
        ImageView iv_home = findViewById(R.id.iv_home);
        TextView tv_header = findViewById(R.id.tv_header);
        // Companion is a single shared object; init is called with this activity before
        // setTitleBar uses it.
        final TitleBarHelper.TitleBarConfig titleBar = TitleBarHelper.Companion;
        titleBar.init(this);
        titleBar.setTitleBar(this, iv1, iv_home, getString(R.string.more_link_title), tv_header, null, null, null, false);

        items = new ArrayList<>();

        // Every row gets type 2. Titles come from string resources, but onItemClick matches fixed
        // English literals, so a resource text that differs from its case label, for example in
        // another language, makes that row do nothing when tapped.
        items.add(new MoreItem(2, R.drawable.trtclogo, getString(R.string.more_link_metro_taipei)));
        items.add(new MoreItem(2, R.drawable.tymetro, getString(R.string.more_link_metro_taoyuan)));
        items.add(new MoreItem(2, R.drawable.metro_kaohsiung, getString(R.string.more_link_metro_kaohsiung)));
        items.add(new MoreItem(2, R.drawable.thsrcicon, getString(R.string.more_link_taiwan_high_speed_rail)));
        items.add(new MoreItem(2, R.drawable.traicon, getString(R.string.more_link_taiwan_railways)));
        items.add(new MoreItem(2, R.drawable.gondolaicon, getString(R.string.more_link_maokong_gondola)));
        items.add(new MoreItem(2, R.drawable.taipeiapp, getString(R.string.more_link_fun_travel_in_taipei)));
        items.add(new MoreItem(2, R.drawable.tcaplogo, getString(R.string.more_link_taipei_childrens_amusement_park)));
        items.add(new MoreItem(2, R.drawable.btresortlogo, getString(R.string.more_link_beitou_resort)));
        items.add(new MoreItem(2, R.drawable.taipeiarena, getString(R.string.more_link_taipei_arena)));

        ListView moreListView = findViewById(R.id.lv_more);
        MoreLinkAdapter adapter = new MoreLinkAdapter(this, items);
        moreListView.setAdapter(adapter);
        moreListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    /**
     * The positive button, labelled Close, only dismisses. The negative button, labelled DownLoad,
     * dismisses and opens appUrl through openUrl.
     */
    private void showDownloadDialog(String appName, String appUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(MoreLinkActivity.this);
        builder.setMessage("Will you download " + appName + " from Google Play?");
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("DownLoad", (dialog, which) -> openUrl(appUrl, dialog, which));
        builder.create().show();
    }

    /**
     * The dialog is dismissed before the viewer starts, and any app that handles ACTION_VIEW for
     * the URI may open it.
     */
    private void openUrl(String appUrl, DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent googlePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        startActivity(googlePlay);
    }

    /**
     * There is no default case, so a title matching none of the labels is ignored. Most cases pass
     * a fixed URL to IntentHelper.openUrl.
     */
    private void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String title = items.get(position).getTitle();
        switch (title) {
            case "Taiwan Railways":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://tip.railway.gov.tw/tra-tip-web/tip?lang=EN_US");
                break;
            case "Taiwan High Speed Rail":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://ws.metro.taipei/applinks/thsrcen");
                break;
            case "Metro Taoyuan":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://ws.metro.taipei/applinks/tymetroen");
                break;
            case "Metro Taipei":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://english.metro.taipei/");
                break;
            case "Metro Kaohsiung":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://www.krtc.com.tw/eng/");
                break;
            case "Maokong Gondola":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://english.gondola.taipei/");
                break;
            // Tries the first package name, then the one with the hd suffix, and opens whichever
            // canOpenLink accepts first. Only when neither is available does the dialog offer the
            // store page.
            case "Fun Travel in Taipei": {
                if (AppUtils.canOpenLink(this, "tms.tw.governmentcase.taipeitranwell")) {
                    AppUtils.openLink(this, "tms.tw.governmentcase.taipeitranwell");
                } else if (AppUtils.canOpenLink(this, "tms.tw.governmentcase.taipeitranwellhd")) {
                    AppUtils.openLink(this, "tms.tw.governmentcase.taipeitranwellhd");
                } else {
                    showDownloadDialog(getString(R.string.more_link_fun_travel_in_taipei), "https://play.google.com/store/apps/details?id=tms.tw.governmentcase.taipeitranwell");
                }
                break;
            }
            // The label uses a typographic apostrophe, so a resource text with a plain apostrophe
            // would not match it.
            case "Taipei Children’s Amusement Park":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://ws.metro.taipei/applinks/tcapen");
                break;
            case "Taipei Arena":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://english.arena.taipei");
                break;
            case "Beitou Resort":
                IntentHelper.openUrl(MoreLinkActivity.this, "https://btresort-en.metro.taipei");
                break;
        }
    }

    @Data
    public static class MoreItem {
        int Type;
        int Img;
        String Title;

        public MoreItem(int type, int img, String title) {
            this.Type = type;
            this.Img = img;
            this.Title = title;
        }
    }
}
