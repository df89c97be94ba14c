/*
 * Shows a pushed message with an optional title and returns to the main screen when the second
 * icon is touched. The text comes from the launching intent's extras: "engmsg" if present,
 * otherwise "msg".
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.callanex.is.androideng.R;

public class ShowMsg extends Activity {


    private TextView titleText;
    private ImageView imageButton1;
    private ImageView imageButton2;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm_msg);
        titleText = findViewById(R.id.tv1);
        titleText.setText("");
        // Fully opaque amber title color, as ARGB 255, 255, 189, 36.
        titleText.setTextColor(Color.argb(255, 255, 189, 36));
        imageButton1 = findViewById(R.id.imageButton1);
        imageButton2 = findViewById(R.id.imageButton2);
        messageText = findViewById(R.id.textView1);

        // The launching intent must carry extras with "engmsg" or "msg". "title" is optional, and
        // without it the title stays empty.
        Bundle bundle = this.getIntent().getExtras();
        if( bundle.getCharSequence("engmsg")!= null)
            messageText.setText(bundle.getCharSequence("engmsg").toString());
        else
            messageText.setText(bundle.getCharSequence("msg").toString());
        if( bundle.getCharSequence("title")!= null){
            String title =  bundle.getCharSequence("title").toString();
            if(title != null){
                titleText.setText(title);
            }

        }

        // Any touch event triggers the return, including the first down. Returning true consumes
        // the event.
        imageButton2.setOnTouchListener((v, event) -> ShowMsg.this.returnToMain(v, event));


    }

    private boolean returnToMain(View v, MotionEvent me){
        Intent intent = new Intent(this,NewMainActivity.class);
        // CLEAR_TOP reuses a main screen already in the task and removes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();

        return true;
    }

}
