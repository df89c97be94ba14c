/*
 * Splash screen that leads to the main screen. If the network is up and AppUtils reports an
 * update, a dialog that cannot be cancelled offers the store page or the main screen. Otherwise
 * the main screen starts after three seconds, or at once on the first touch. A launch link whose
 * host matches the travel-pass site is marked as a QR code, and its SN and Type values go to the
 * main screen along with the travel-pass page settings.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.util.AppUtils;
import tw.com.callanex.isf.util.IntentHelper;

public class Welcome extends Activity {

    /**
     * Set when navigation starts from a touch or from handler message 0. The timed runnable does
     * not set it.
     */
    private boolean navigated = false;
    public boolean isQrCode = false;
    /**
     * Static fields written by parseIntent and read by goToMain. When a launch has no link data,
     * they keep the values from the last link that carried some.
     */
    public static String serialNumber;
    public static String type;
    public static String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        parseIntent();
        if (AppUtils.isNetworkAvailable(this) && AppUtils.isUpdateAvailable(this)) {
            showUpdateDialog(this);
        }
        else{
            // The runnable is posted on the same handler, so removeCallbacksAndMessages(null) in
            // the touch path cancels it.
            handler.postDelayed(() -> {
                Welcome.this.goToMain();
            }, 3000);
        }


    }
    private void showUpdateDialog(Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("APP Update");
        pDialog.setContentText("New version App available. Do you want to update now?");
        pDialog.setConfirmText("update");
        pDialog.setCancelable(false);

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
            // Sets "needinit" to true in the "First Update" preferences, skipping the write when
            // it is already true.
            private void saveUpdateFlag(){
                SharedPreferences preferences = context.getSharedPreferences("First Update", Context.MODE_PRIVATE);
                boolean cur_result = preferences.getBoolean("needinit", false);
                if(!cur_result){
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("needinit", true);
                    editor.apply();
                }
            }
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                saveUpdateFlag();
                IntentHelper.openUrl(getApplicationContext(),"https://play.google.com/store/apps/details?id=tw.com.callanex.is.android05");
                sDialog.dismissWithAnimation();
                // Ends the process right after the store page is launched.
                System.exit(0);
            }
        });
        // Closing only opens the main screen through IntentHelper with "ToMain"; this screen is
        // not finished here.
        pDialog.setCancelButton("Close", sDialog -> {
            IntentHelper.openActivity(context, NewMainActivity.class,"ToMain");
            sDialog.dismissWithAnimation();
        });
        pDialog.show();
    }

    private void parseIntent() // Parse Uri information when initializing
    {
        Intent intent = getIntent();
        if (intent == null) {
            System.out.println("intent == null");
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            System.out.println("uri == null");
            return;
        }

        // Any authority that contains the travel-pass host marks this launch as a QR code.
        if (uri.getAuthority().contains("ws.railway.example")) {
            isQrCode = true;
        }

        serialNumber = uri.getQueryParameter("SN");
        type = uri.getQueryParameter("Type");
        // The language is always English, whatever the link contains.
        language = "en";
    }




    private void goToMain() {
        Bundle parameter = new Bundle();
        Intent intent = new Intent(this, NewMainActivity.class);
        // Without a QR-code link, the main screen gets an empty extras bundle.
        if (isQrCode) {
            parameter.putString("OuterURL", "https://ws.railway.example/TravelPass/Default.aspx?");
            parameter.putString("Title", "Travel Pass");
            parameter.putString("Type", type);
            parameter.putString("SN", serialNumber);
            parameter.putString("lang", language);
            parameter.putBoolean("IsQRcode", isQrCode);
        }
        intent.putExtras(parameter);
        startActivity(intent);
        finish();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msgX) {
            // Acts only on message code 0, and only if nothing has navigated yet.
            if (msgX.what == 0) {
                Log.d("Welcome Activity", "this Hanlder start !");
                if (!Welcome.this.navigated) {
                    Welcome.this.navigated = true;
                    Intent intent = new Intent();
                    intent.setClass(Welcome.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event still reaches the views first; returning false reports it as not handled.
        super.dispatchTouchEvent(ev);
        Log.d("Welcome Activity", "this Activity was touched");
        if (!this.navigated) {
            this.navigated = true;
            this.handler.removeCallbacksAndMessages(null);
            // The same start as the timed one, so a link's travel-pass extras go along.
            goToMain();
        }
        return false;
    }

}
