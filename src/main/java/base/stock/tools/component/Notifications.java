/*
 * Posts app notifications on one shared high-importance channel, and also drives the vibrator, an
 * alarm sound and four voice-alert channels that each carry their own sound. The int-title
 * overloads and notifyBroadcast wrap the Intent in a PendingIntent and funnel into notify(String,
 * String, PendingIntent, int, int). That method builds through buildNotification and posts through
 * the NotificationManager from SystemServices. The six-argument notify first drops empty messages
 * and any repeat of the last message-and-id pair, which is kept in static fields shared by every
 * caller. initNotifyIcon must run before any notification is built, since both icon ids start at
 * 0.
 */
package base.stock.tools.component;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import base.stock.Contexts;
import base.stock.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.media.SoundUtils;
import base.stock.tools.view.Toasts;

public class Notifications extends Contexts {
    /**
     * Timings in milliseconds, read as alternating off and on spans that start with a delay: wait
     * 200, vibrate 300, pause 200, vibrate 300.
     */
    private static final long[] PATTERN_NEW_DEAL = new long[]{200, 300, 200, 300};
    private static final String CHANNEL_ID = "channel_id_notify";
    public static final String CHANNEL_ID_MEDIA = "channel_id_media";
    /**
     * Any value outside 0 to 100 means no progress bar, and plain message posts pass this one.
     */
    private static final int INVALID_PROGRESS = -1;

    // IPO 语音播报 channel ID
    private static final String CHANNEL_ID_IPO_VOICE_ALERT = "ipo_voice_alert";
    private static final String CHANNEL_ID_QUOTA_PREPARE_ALERT = "quota_prepare_alert";
    private static final String CHANNEL_ID_QUOTA_READY_ALERT = "quota_ready_alert";
    private static final String CHANNEL_ID_GREY_MARKET_START = "grey_market_start";

    // Notification ID 统一定义
    public static final int NOTIFICATION_ID_DAY_TRADE = -1;           // 日内交易警示
    public static final int NOTIFICATION_ID_RISK_DAY = -2;            // 日内风险警示
    public static final int NOTIFICATION_ID_RISK_OVERNIGHT = -3;      // 隔夜风险警示
    public static final int NOTIFICATION_ID_APP_UPGRADE = -6;         // APP升级
    public static final int NOTIFICATION_ID_ONLINE_CONSULTING = -7;         // 在线咨询
    public static final int NOTIFICATION_ID_RN_LIVE = -8;

    /**
     * The last posted message and id, shared by every caller; the six-argument notify skips a post
     * only when both match.
     */
    private static String currentMsg;
    private static int currentNotificationId;
    private static final int NOT_REPEAT = -1;

    private static int notifyIcon;
    private static int notifyIconSmall;

    /**
     * Both are resource ids: notifyIcon becomes the large bitmap and the header icon, and
     * notifyIconSmall becomes the status-bar icon.
     */
    public static void initNotifyIcon(int notifyIcon, int notifyIconSmall) {
        Notifications.notifyIcon = notifyIcon;
        Notifications.notifyIconSmall = notifyIconSmall;
    }

    public static void notifyWithToast(int titleResId, String msg, Intent intent, int notificationId) {
        notifyWithToast(titleResId, msg, intent, notificationId, true);
    }

    /**
     * The fourth argument is used as the notification id, and a toast is always requested;
     * concatCache true picks Toasts.show and false picks Toasts.showQueue.
     */
    public static void notifyWithToast(int titleResId, String msg, Intent intent, int soundResId, boolean concatCache) {
        notify(titleResId, msg, intent, soundResId, true, concatCache);
    }

    /**
     * 发送通知，相同消息和相同 id 不重复发送；showToast 为 true 时同时显示 toast
     */
    public static void notify(int titleResId, String msg, Intent intent, int id, boolean showToast, boolean concatCache) {
        // Null or empty messages are ignored, and only one pair is remembered. Posting A with id 1
        // twice sends once, but A/1, B/1, A/1 sends all three, and so does A/1, A/2. The pair is
        // stored before posting, so a post that fails still blocks an identical retry.
        if (!TextUtils.isEmpty(msg) && (!msg.equals(currentMsg) || currentNotificationId != id)) {
            currentMsg = msg;
            currentNotificationId = id;

            Notifications.notify(titleResId, msg, intent, id);
            if (showToast) {
                if (concatCache) {
                    Toasts.show(msg);
                } else {
                    Toasts.showQueue(msg);
                }
            }
        }
    }

    public static void notify(int titleResId, String msg, Intent intent, int id) {
        Notifications.notify(titleResId, msg, intent, NOT_REPEAT, id);
    }

    public static void notify(int titleResId, String msg, Intent intent, int repeatCount, int id) {
        // The id doubles as the request code, so each notification id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT then lets a later post with the same id and an equal intent replace
        // the earlier extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notifications.notify(getString(titleResId), msg, pendingIntent, INVALID_PROGRESS, id);
    }

    public static void notifyBroadcast(String title, String msg, Intent intent, int id) {
        // The request code is fixed at 0, so calls with equal intents share one PendingIntent, and
        // the newest extras replace older ones even across different notification ids.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notifications.notify(title, msg, pendingIntent, INVALID_PROGRESS, id);
    }

    public static void notify(String title, String msg, PendingIntent pendingIntent, int progress, int id) {
        // Any exception from building or posting is caught and dropped, so the caller gets no sign
        // that nothing was shown.
        try {
            SystemServices.getNotificationManager().notify(id, Notifications.buildNotification(title, msg, pendingIntent, progress));
        } catch (Exception err) {
        }
    }

    public static Notification buildNotification(String title, String msg, PendingIntent pendingIntent, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // large icon
        Bitmap notifyIconLarge = BitmapFactory.decodeResource(getResources(), notifyIcon);

        // Tapping dismisses it, and setOnlyAlertOnce keeps a re-post under the same id from
        // alerting again while it is still shown.
        builder.setSmallIcon(notifyIconSmall)
                .setLargeIcon(notifyIconLarge)
                .setContentTitle(title)
                .setContentText(msg)
                .setTicker(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(true)                 // 防止重复报警
                .setStyle((new NotificationCompat.BigTextStyle().bigText(msg)));

        // Both bounds are inclusive: 0 and 100 draw a bar, while -1 or 101 leave it out.
        if (progress >= 0 && progress <= 100) {
            builder.setProgress(100, progress, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0 必须复写，所有的Notification都要add channel，否则不显示
            // This runs on every build with the same id; registering an existing id again leaves
            // its importance unchanged, so the call only makes sure the channel exists.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "MarketNotice", NotificationManager.IMPORTANCE_HIGH);
            SystemServices.getNotificationManager().createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ID);
        }

        // 替换通知内容视图中的图标
        Notification notification = builder.build();
        // contentView can be null, so the header icon is swapped only when a view is present.
        RemoteViews contentView = notification.contentView;
        if (contentView != null) {
            contentView.setImageViewResource(android.R.id.icon, notifyIcon);
        }
        return notification;
    }

    public static void clearAll() {
        SystemServices.getNotificationManager().cancelAll();
    }

    public static void vibrate() {
        // 模拟震动提示
        SystemServices.getVibrator().vibrate(PATTERN_NEW_DEAL, NOT_REPEAT);
    }

    // 自定义触屏 动作 产生的震动
    private static final long[] PATTERN_VIBRATE_CLICK = new long[]{50, 50};

    public static void vibrateClick() {
        Vibrator vibrator = SystemServices.getVibrator();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // >= android 8.0
            // A single 10 ms pulse at amplitude 50 on the 1 to 255 scale.
            vibrator.vibrate(VibrationEffect.createOneShot(10, 50));
        } else {
            // Pattern {50, 50} means wait 50 ms, then vibrate 50 ms.
            vibrator.vibrate(PATTERN_VIBRATE_CLICK, -1);    // 第二个参数为重复起始位置（-1：不重复）
        }
    }

    public static void makeSound() {
        SoundUtils.playAlarmOnDone(context);
    }

    public static void removeNotification(int id) {
        SystemServices.getNotificationManager().cancel(id);
    }

    /**
     * 确保各种通知的Channel 存在，用来触发 Voice
     */
    public static void ensureVoiceChannel() {
        // Does nothing below Android 8.0, and nothing when the manager lookup returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = SystemServices.getNotificationManager();
            if (manager != null) {
                // 新股语音提醒
                NotificationChannel channel1 = new NotificationChannel(
                        CHANNEL_ID_IPO_VOICE_ALERT,
                        ResourceUtil.getString(R.string.mobile_comm_common_new_shares_voice_alert),
                        NotificationManager.IMPORTANCE_HIGH
                );
                Uri soundUri1 = Uri.parse("android.resource://" + context.getPackageName() + "/raw/new_stock_trading");
                channel1.setSound(soundUri1, null);

                manager.createNotificationChannel(channel1);
                // 新股额度准备亮起
                NotificationChannel channel2 = new NotificationChannel(
                        CHANNEL_ID_QUOTA_PREPARE_ALERT,
                        ResourceUtil.getString(R.string.mobile_comm_common_quota_prepare_alert),
                        NotificationManager.IMPORTANCE_HIGH
                );
                Uri soundUri2 = Uri.parse("android.resource://" + context.getPackageName() + "/raw/quota_prepare");
                channel2.setSound(soundUri2, null);
                manager.createNotificationChannel(channel2);

                // 新股额度可以交易
                NotificationChannel channel3 = new NotificationChannel(
                        CHANNEL_ID_QUOTA_READY_ALERT,
                        ResourceUtil.getString(R.string.mobile_comm_common_quota_ready_alert),
                        NotificationManager.IMPORTANCE_HIGH
                );
                Uri soundUri3 = Uri.parse("android.resource://" + context.getPackageName() + "/raw/quota_ready");
                channel3.setSound(soundUri3, null);
                manager.createNotificationChannel(channel3);

                // 灰盘交易开盘
                NotificationChannel channel4 = new NotificationChannel(
                        CHANNEL_ID_GREY_MARKET_START,
                        ResourceUtil.getString(R.string.common_grey_market_trading),
                        NotificationManager.IMPORTANCE_HIGH
                );
                Uri soundUri4 = Uri.parse("android.resource://" + context.getPackageName() + "/raw/grey_market_start");
                channel4.setSound(soundUri4, null);
                manager.createNotificationChannel(channel4);


            }
        }
    }
}
