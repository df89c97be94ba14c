/*
 * Settings screen with two on/off rows, "Startup Logo" and "Push Notifications". Each row is
 * backed by a boolean in the "SetupItem" shared preferences, with true as the default. onCreate
 * reads those values into the static setupItems list, which a SetupAdapter shows in the list view.
 * onPause reads the toggles back from the visible rows and stores each one under its row's
 * description. The phone button opens the dialer, the mail button opens a suggestion page in a
 * browser, and the back and close icons both finish the screen.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tw.com.callanex.is.androideng.R;

public class Setup extends Activity implements View.OnClickListener {

    /**
     * One list row: a description that is also its preferences key, plus its on/off state.
     */
    public class SetupItem{
        private String desc;
        private Boolean checked;

        public SetupItem(String vDesc, boolean isChecked){
            this.desc = vDesc;
            this.checked = isChecked;
        }

        /**
         * Keeps equals symmetric with subclasses, because each side must accept the other.
         */
        protected boolean canEqual(Object other) {
            return other instanceof SetupItem;
        }

        public Boolean getChecked() {
            return checked;
        }

        public String getDesc(){
            return this.desc;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof SetupItem)) {
                return false;
            }
            SetupItem other = (SetupItem) o;
            if (!other.canEqual(this)) {
                return false;
            }
            Boolean thisChecked = getChecked();
            Boolean otherChecked = other.getChecked();
            if (thisChecked == null ? otherChecked != null : !thisChecked.equals(otherChecked)) {
                return false;
            }
            String thisDesc = getDesc();
            String otherDesc = other.getDesc();
            if (thisDesc == null ? otherDesc != null : !thisDesc.equals(otherDesc)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Boolean thisChecked = getChecked();
            // Example: with checked true, Boolean's hash 1231 plus 59 gives 1290. The result is
            // then 1290 * 59 plus the description's hash, or 43 if the description is null.
            int result = (thisChecked == null ? 43 : thisChecked.hashCode()) + 59;
            String thisDesc = getDesc();
            return result * 59 + (thisDesc != null ? thisDesc.hashCode() : 43);
        }

        @Override
        public String toString() {
            return "Setup.SetupItemDetails(tvDesc=" + getDesc() + ", cbDesc=" + getChecked() + ")";
        }

    }

    private TextView titleText;
    private ListView lvSetup;
    private ImageView backButton;
    private ImageView closeButton;
    private Button phoneButton;
    private Button mailButton;
    private Button helpButton;
    public SharedPreferences prefs;
    /**
     * Static reference to the application object. The cast in onCreate fails unless that object is
     * a MyFavoriteState.
     */
    public static MyFavoriteState favoriteState;
    /**
     * Static so the adapter can reach it. It is rebuilt on every onCreate, and saveSettings
     * indexes it by list position.
     */
    public static ArrayList<SetupItem> setupItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation from the right, paired with the outgoing slide to the left.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.setupv2);
        favoriteState = (MyFavoriteState)this.getApplicationContext();

        titleText = findViewById(R.id.tv1);
        titleText.setText("Setup");
        backButton = findViewById(R.id.imageButton1);
        closeButton = findViewById(R.id.imageButton2);
        backButton.setOnClickListener(v -> Setup.this.finishActivity(v));
        closeButton.setOnClickListener(v -> Setup.this.closeActivity(v));

        lvSetup = findViewById(R.id.lvSetup);
        phoneButton =  findViewById(R.id.btnPhone);
        mailButton =  findViewById(R.id.btnMail);
        phoneButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);

        ImageView stationicon1 = findViewById(R.id.stationicon1);
        ImageView stationicon2 = findViewById(R.id.stationicon2);
        stationicon1.setVisibility(View.INVISIBLE);
        stationicon2.setVisibility(View.INVISIBLE);

        TextView textView = findViewById(R.id.version);
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            textView.setText("Ver:"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            // Fallback text when the package lookup throws; unlike the normal text, it has no
            // "Ver:" prefix.
            textView.setText("1.0.1");
        }

        setupItems = new ArrayList<SetupItem>();
        prefs = getSharedPreferences("SetupItem", Context.MODE_PRIVATE);
        // The description string is both the shown label and the preferences key, so renaming it
        // loses the saved value.
        setupItems.add(new SetupItem("Startup Logo",prefs.getBoolean("Startup Logo",true)));
        setupItems.add(new SetupItem("Push Notifications",prefs.getBoolean("Push Notifications",true)));
        lvSetup.setAdapter(new SetupAdapter(this));

    }

    @Override
    public void onClick(View v) {
        if(v==helpButton){
            Toast.makeText(this, "程式說明....", Toast.LENGTH_SHORT).show();
        }else if (v==mailButton){
            try {
                // Opens the page as a browsable intent with component and selector cleared, so a
                // browser resolves it rather than a named component. Any failure is ignored.
                Intent intent = Intent.parseUri("https://ssl.railway.example/custsuggest/en-US", Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
            }
        }else if (v==phoneButton){
            // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. A device
            // with no dialer ignores the tap.
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02-555-01234")));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    public void onPause(){
        // Saving on pause keeps a change whether the user leaves by the back icon, the close icon
        // or by switching apps.
        saveSettings();
        super.onPause();
    }

    private void saveSettings(){

        ListView lstv = lvSetup;
        TextView tv = null;
        TextView vtv = null;
        ToggleButton tb = null;

        lstv.getChildCount();

        // Only rows that currently exist as child views are visited. Child index i shows the item
        // at the first visible position plus i.
        for(int i=0; i < lstv.getChildCount(); ++i){
            // Each child row must contain both a toggle and a description view, or the calls below
            // throw.
            tb = ((ToggleButton)lstv.getChildAt(i).findViewById(R.id.sbSwbtn));
            tv = ((TextView)lstv.getChildAt(i).findViewById(R.id.tvDesc));
            vtv = tv;

            String strtv = (String) vtv.getText();
            Log.d("At SaveMySetup Function", "TextView " + i + " :" + vtv.getText());
            // Example: if the first visible position is 0 and i is 1, this maps to the second
            // item, "Push Notifications".
            SetupItem item = setupItems.get(lstv.getFirstVisiblePosition() + i);
            Log.d("At SaveMySetup Function", "tvDesc " + i + " :" + item.desc);
            SharedPreferences.Editor editor = prefs.edit();
            boolean toggleChecked = tb.isChecked();
            editor.putBoolean(item.desc,toggleChecked);
            // Each row applies its own edit. apply writes in the background, so onPause does not
            // wait for the disk.
            editor.apply();


        }


    }

    /**
     * The back and close icons end the screen the same way; the View argument is not used.
     */
    private void finishActivity(View v){
        finish();
    }

    private void closeActivity(View v){
        finish();
    }
}
