/*
 * Turns Firebase Cloud Messaging pushes into custom-layout notifications. onCreate fetches the
 * NotificationManager and, on Android 8.0 and later, registers the high-importance channel the
 * builder posts to. onMessageReceived hands only messages that carry a notification payload to
 * showNotification. That method fills the layout with title, body and a timestamp, and sets a tap
 * action that opens NewMainActivity with action "ToMain". It then vibrates unless the ringer is
 * silent and posts the result. onNewToken only logs the new token.
 */
package tw.com.callanex.isf.FireBase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.NewMainActivity;

public class FCM_Service extends FirebaseMessagingService {
    /**
     * Must match the channel id registered in onCreate.
     */
    private String channelId="fcm_channel";
    /**
     * Fixed id, so each new notification replaces the one shown before instead of stacking.
     */
    private int notificationId=64198;
    private NotificationManager notificationManager;


    private void showNotification(RemoteMessage remoteMessage){
        // 以RemoteMessage取得title與body
        String title=remoteMessage.getNotification().getTitle();
        String body=remoteMessage.getNotification().getBody();
        Date date = new Date();
        // yyyy - 年  MM 月  dd 日  HH 小時  mm 分鐘  ss 秒
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE);

        // 自定義的Notification要用RemoteViews
        RemoteViews view = new RemoteViews(getPackageName(),R.layout.bs_notitfication_layout);
        view.setImageViewResource(R.id.image, R.drawable.cis_1);//定義客制化notification的圖片
        view.setTextViewText(R.id.title, title);
        // Body and arrival time are joined by a newline, so the time shows on its own line under
        // the message text.
        view.setTextViewText(R.id.text, body+"\n"+dateFormat.format(date));//自動加上時間
        // 建立Notification
        //Style中的圖示必須以setSmallIcon定義
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.cis_1)
                .setContent(view)
                .setAutoCancel(true) // 刪除通知
                .setContentTitle(title)
                .setContentText(body+"\n"+dateFormat.format(date));//自動加上時間

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent=new Intent(this, NewMainActivity.class);
        intent.setAction("ToMain");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than created anew.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                // Pattern alternates wait and vibrate times in milliseconds: no delay, 300 on, 200
                // off, 200 on, 100 off, 300 on; -1 plays it once without repeating.
                vibrator.vibrate(new long[]{0,300,200,200,100,300},-1);
                break;
        }

        notificationManager.notify(notificationId,builder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages have no notification part and are skipped, which also keeps
        // showNotification from reading a null notification.
        if(remoteMessage.getNotification()!=null){
            Log.i("MyFirebaseService", "FCM_MSG "+remoteMessage.getNotification().getTitle()+";"+remoteMessage.getNotification().getBody());
            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.i("MyFirebaseService", "token "+s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Android 8.0 以上需設定 Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FCM推播", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("FCM Channel");
            channel.enableVibration(true);
            channel.enableLights(true);
            long[] p={0,300,200,200,100,300};
            channel.setVibrationPattern(p);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
