/*
 * Schedules local notifications with AlarmManager and shows one when an alarm broadcasts back to
 * this receiver. Each alarm's PendingIntent uses the tag as its request code, so one tag means one
 * alarm, and adding the same tag again replaces it. Tags are also stored in shared preferences, so
 * cancelAllSchedule can find them after the process restarts. The static flag, switched by
 * JniHelper's onResume and onPause, suppresses notifications while the app is in the foreground.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

/**
 * PUSH通知Receiver
 */
public class NotificationListener extends BroadcastReceiver {
    /**
     * Equals 16777215 (256³ − 1). A count equal to it means one daily repeating alarm, not that
     * many one-shot alarms.
     */
    private static final int REPEAT_NUM = 1 * 256 * 256 * 256 -1;
    private static final String KEY_MESSAGE = "message";

    private static boolean sNeedNotifyFlag = true;

    /**
     * スケジュール通知登録<br>
     * 指定回数がREPEAT_NUMの場合は繰り返し通知を登録
     * @param activity アクティビティ
     * @param message Notificationのメッセージ
     * @param second 通知までの時間（秒）
     * @param tag 通知タグ
     * @param count 設定回数
     */

    static void addSchedule(Activity activity, final String message, final int second, int tag, final int count)
            throws IllegalArgumentException {
        // Negative delays are logged and ignored; zero schedules for now.
        if (second < 0) {
            Log.w(NotificationListener.class.getName(), "Argument \"second\" must be a positive value.");
            return;
        }

        boolean isRepeating = (count == REPEAT_NUM);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.add(Calendar.SECOND, second);
        // A count of 0 or less schedules nothing. Example: second 60, tag 10, count 3 sets alarms
        // at now+60s, +1 day and +2 days under tags 10, 11 and 12.
        for (int i = 0; i < count; i++) {
            Intent intent = new Intent(activity.getApplicationContext(), NotificationListener.class);
            intent.putExtra("notification_id", 1);
            intent.putExtra(KEY_MESSAGE, message);
            // Extras are not part of PendingIntent identity, so cancelSchedule's intent without a
            // message still matches. FLAG_UPDATE_CURRENT replaces the stored message with this
            // one.
            PendingIntent sender = PendingIntent.getBroadcast(activity, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            scheduledTags(activity).edit().putBoolean(String.valueOf(tag), true).apply();

            if (isRepeating) {
                // Sets one alarm that repeats every day under this tag, then leaves the loop.
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
                break;
            } else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

                // Adds 1440 minutes, one day, before the next one-shot alarm, and each alarm uses
                // the next tag.
                calendar.add(Calendar.MINUTE, 24 * 60);
                tag++;
            }
        }
    }

    /**
     * 全てのスケジュール通知のキャンセル<br>
     * 登録済みでまだキャンセルされていないタグをすべてキャンセル
     * @param activity アクティビティ
     */
    static void cancelAllSchedule(Activity activity) {
        for (String tag : scheduledTags(activity).getAll().keySet()) {
            // Each stored tag is cancelled with count 1, which also removes it from the store.
            cancelSchedule(activity, Integer.parseInt(tag), 1);
        }
    }

    /**
     * 登録済みのタグ（アラームはプロセスより長く残るため保存する）
     */
    private static SharedPreferences scheduledTags(Context context) {
        return context.getSharedPreferences("NotificationListener.tags", Context.MODE_PRIVATE);
    }

    /**
     * スケジュール通知のキャンセル<br>
     * 対象は登録されている通知タグ
     * 繰り返し通知の場合はキャンセルもパラメーター「count」は"1"にすること
     * @param activity アクティビティ
     * @param tag 削除対象のタグ
     * @param count キャンセル回数
     */
    static void cancelSchedule(Activity activity, int tag, int count) {
        // Cancels count consecutive tags starting at tag. A repeating alarm lives under a single
        // tag, so it needs count 1.
        for (int i = 0; i < count; i++) {
            Intent intent = new Intent(activity.getApplicationContext(), NotificationListener.class);
            intent.putExtra("notification_id", 1);
            PendingIntent sender = PendingIntent.getBroadcast(activity, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            scheduledTags(activity).edit().remove(String.valueOf(tag)).apply();

            tag++;
        }
    }

    /**
     * 通知するかのフラグを設定<br>
     * 　・アプリ起動中はfalseを設定<br>
     * 　・アプリ停止時はtrueを設定<br>
     * @param flag 通知するフラグ
     */
    static void setNeedNotifyFlag(boolean flag) {
        sNeedNotifyFlag = flag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //スケジュール通知を受信する
        if (sNeedNotifyFlag) {
            // Tapping the notification opens AppActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                    new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(intent.getStringExtra(KEY_MESSAGE))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 builder.setSmallIcon(R.mipmap.lp_ic_alpha_only);
                 builder.setColor(0x224499);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new notification replace the one already shown instead of
            // stacking.
            manager.notify(1, builder.build());
        }
    }
}
