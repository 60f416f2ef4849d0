/*
 * Shows download state to the user as one system notification driven entirely by broadcasts. Each
 * call to onReceive builds a fresh notification, picks one of three states from the intent's
 * extras (finished, progress, or starting), and posts it under the same id, so every broadcast
 * replaces the notification already shown. Senders must put exactly the extra for the state they
 * want; a finished download also needs the file path so a tap can open it.
 */
package videodownloader.rapid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

public class updateNotification extends BroadcastReceiver {

    /**
     * Both fields are reassigned on every broadcast, so no builder state carries over from one
     * broadcast to the next.
     */
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;

    @Override
    public void onReceive(Context context, Intent intent) {

        //---Initiate NotificationBuiler object to show download Progress or Completion
        mBuilder = new NotificationCompat.Builder(context);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        //---We initiate first a "First" Notification after its show depending the value of the intent extra
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Downloading in process")
                .setProgress(100, 0, false)
                .setOngoing(true);

        // Checked in order fileUri, Progress, First: an intent carrying both fileUri and Progress
        // shows completion. With none of these extras, the default starting state set above is
        // posted.
        if (intent.hasExtra("fileUri")) {
            //--- We get the file Uri from the "fileUri" intent extra
            String videoFile = intent.getStringExtra("fileUri");

            //---Setting Intent and PendingIntent to go to the file
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);

            File filePath = new File(videoFile);
            // The extra is treated as a local file path, not a URI string, and the viewer is told
            // the content is MP4 video.
            viewIntent.setDataAndType(Uri.fromFile(filePath), "video/mp4");

            PendingIntent pIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);

            // Ongoing is turned off and auto-cancel on, so the finished notification can be swiped
            // away and disappears once tapped.
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("Done")
                    .setContentText("Tab to open the video")
                    .setProgress(100, 100, false)
                    .setContentIntent(pIntent)
                    .setOngoing(false)
                    .setAutoCancel(true);
        } else if (intent.hasExtra("Progress")) {
            // For example, Progress 45 fills the bar to 45 of 100 and shows the text "45%".
            int progress = intent.getIntExtra("Progress", 0);
            mBuilder
                    .setProgress(100, progress, false)
                    .setContentTitle("Downloading in process")
                    .setOngoing(true)
                    .setContentText(progress + "%")
                    .setSmallIcon(android.R.drawable.stat_sys_download);
        } else if (intent.hasExtra("First")) {
            // Repeats the defaults set above, so a First broadcast shows an empty bar with no
            // text.
            mBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("Downloading in process")
                    .setProgress(100, 0, false)
                    .setOngoing(true);
        }
        // Issues the notification
        mNotificationManager.notify(1999, mBuilder.build());

    }
}
