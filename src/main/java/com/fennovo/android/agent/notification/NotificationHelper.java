/*
 * Creates notification channels and posts, updates and cancels the agent's status-bar
 * notifications for account setup prompts, compliance state, app downloads and corporate SIM
 * state. One static NotificationManager is shared by all instances and static methods. The
 * constructor, createDownloadNotification and showCorporateSimNotification fill it, while several
 * static methods read it without filling it themselves. Account notices go on the profile channel
 * under ids formed by adding a per-kind offset to the account id, and the matching cancel methods
 * rebuild the same sum. Download notices follow a create, repeated update, then complete-or-fail
 * sequence that reuses one builder and one id.
 */
package com.fennovo.android.agent.notification;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.ContentMgtAccountHelperService;
import com.fennovo.android.agent.ui.CorporateSim.CorporateSimActivity;
import com.fennovo.android.agent.ui.DownloadDetailsActivity;
import com.fennovo.android.agent.ui.settings.Settings;
import com.fennovo.android.agent.ui.settings.corporate.CalDavAccountPromptCreds;
import com.fennovo.android.agent.ui.settings.corporate.CardDavAccountPromptCreds;
import com.fennovo.android.agent.ui.settings.corporate.DeviceSettingsPromptCreds;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;

public class NotificationHelper
{

    /**
     * Context used by the instance show methods for resources, intents and builders; only the
     * constructor sets it.
     */
    public Context context = null;
    public static final String GENERAL_CHANNEL_ID = "GeneralChannel";
    public static final String PROFILE_CHANNEL_ID = "ProfileChannel";
    public static final String ACTIVE_STATUS_CHANNEL_ID = "ActiveStatus";
    private static final String TAG = NotificationHelper.class.getSimpleName();
    private static final int PACKAGE_CHANGED_NOTIFICATION_ID = 34857;
    /**
     * Shared by every instance and static method, so whichever call fills it last wins. Static
     * methods such as updateDownloadProgress, createProfileChannel and cancelEmailNotification
     * read it directly, so one of the filling calls must run before them.
     */
    public static NotificationManager mNotificationManager = null;
    /**
     * A fixed id means each call to showNonCompliantNotification replaces the earlier notice
     * instead of stacking another, and cancelNotification with this id removes it.
     */
    public static final int NON_COMPLIANT_NOTIFICATION_ID = 5000;
    private final int baseId = 1337;
    private final int fallbackId = 1111;

    public static final String ACCOUNT_ID = "ACCOUNT_ID";
    /**
     * Extra key under which showCorporateSimNotification hands its notification id to the activity
     * it opens.
     */
    public static final String KEY_NOTIFICATION_ID = "notification_id";

    /**
     * Pairs each channel kind with the channel id string that notifications are posted under.
     */
    public enum NotificationChannelType
    {
        GENERAL(GENERAL_CHANNEL_ID, 0), PROFILE(PROFILE_CHANNEL_ID, 1), ACTIVESTATUS(ACTIVE_STATUS_CHANNEL_ID, 2);

        public final String id;
        public final int channelIndex;

        private NotificationChannelType(String id, int channelIndex)
        {
            this.id = id;
            this.channelIndex = channelIndex;
        }
    }

    /**
     * Creates only the one channel named by the type. On Android 8.0 and later, a notification is
     * only shown if its channel exists. The instance show methods post to PROFILE_CHANNEL_ID or
     * GENERAL_CHANNEL_ID, so the matching channel must already exist from an earlier construction
     * or a createProfileChannel call. Creating a channel id that already exists is allowed by the
     * platform and only updates its name and description.
     */
    public NotificationHelper(Context context, NotificationChannelType notificationChannelType)
    {
        this.context = context;
        // Assigned even when already set, so the shared manager is ready for later static calls.
        mNotificationManager = getNotificationManager();
        // NotificationChannel exists only from Android 8.0, so older versions skip channel
        // creation entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            switch (notificationChannelType)
            {
                case GENERAL:
                    // Create a notification channel for general notifications
                    NotificationChannel channel = new NotificationChannel(NotificationChannelType.GENERAL.id, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(context.getString(R.string.notification_channel_description));
                    mNotificationManager.createNotificationChannel(channel);
                    break;

                case PROFILE:
                    // Create a notification channel for profile notifications
                    createProfileChannel(this.context);
                    break;

                // Low importance keeps the active-status channel free of sound.
                case ACTIVESTATUS:
                    // Create a notification channel for device active status
                    NotificationChannel mChannel = new NotificationChannel(NotificationChannelType.ACTIVESTATUS.id, context.getString(R.string.service_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
                    mChannel.setDescription(context.getString(R.string.notification_channel_description));
                    mNotificationManager.createNotificationChannel(mChannel);
                    break;
            }
        }
        else
        {
            AppLogger.debug(TAG, "Device OS is below oreo so no need to create notification channel");
        }
    }

    /**
     * Lazily fetches the system service from the application instance rather than a passed
     * context, so static methods with no Context argument can use it.
     */
    private static NotificationManager getNotificationManager()
    {
        if (mNotificationManager == null)
        {
            mNotificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Uses NotificationChannel with no version check and reads the static manager without filling
     * it. Callers therefore need Android 8.0 or later and an already-set manager.
     */
    public static void createProfileChannel(Context context)
    {
        NotificationChannel channel = new NotificationChannel(NotificationChannelType.PROFILE.id, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.notification_channel_description));
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Show notification for simple email pop/imap
     *
     * @param payload Account
     */
    public final void showEmailNotification(SimpleEmailAccount payload)
    {
        // A null payload only logs; nothing is posted.
        if (payload != null)
        {
            String ticker = context.getResources().getString(R.string.logs_send_via_email);
            String title = context.getResources().getString(R.string.email_notification_title);
            String description = context.getResources().getString(R.string.email_notification_description);
            // MessageFormat fills the description's argument 0 with the ticker. It fills the
            // title's arguments 0 and 1 with the ticker and the account name. Placeholders absent
            // from the resource text are simply not filled.
            String description_parmeterized = MessageFormat.format(description, ticker);
            String title_parameterized = MessageFormat.format(title, ticker, payload.getAccountName());

            Intent deviceSettings = new Intent(Intent.ACTION_MAIN);
            deviceSettings.setClass(context, DeviceSettingsPromptCreds.class);
            // The prompt activity gets the account id and type under these keys. The exchange
            // notice uses the same keys with a different type value, so one activity serves both.
            deviceSettings.putExtra("account_id", payload.getId());
            deviceSettings.putExtra("account_type", "type_email");
            deviceSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            long time = System.currentTimeMillis();
            // Masking keeps the low 28 bits, so the value lies between 0 and 268,435,455 and the
            // int cast is never negative. Each notice gets its own request code. With
            // FLAG_UPDATE_CURRENT, a shared request code for the same target would overwrite an
            // earlier notice's extras, and tapping the older notice would carry the newer account
            // id.
            int iUniqueId = (int) (time & 0xfffffff);
            PendingIntent contentIntent = PendingIntent.getActivity(context, iUniqueId, deviceSettings, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder;

            // Posted on the profile channel whatever channel type this helper was built with.
            mBuilder = new NotificationCompat.Builder(context, PROFILE_CHANNEL_ID);
            mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
            // Auto-cancel removes the notice once tapped; the email address appears as sub text
            // under the title.
            mBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notification).setTicker(description_parmeterized).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title_parameterized).setContentText(description_parmeterized).setSubText(payload.getEmailAddress());

            AppLogger.debug(TAG, "Notification Id: 1000" + payload.getId() + " Email: " + payload.getEmailAddress());

            // Email notification ids are offset by 1000
            mNotificationManager.notify(payload.getId() + 1000, mBuilder.build());
        }
        else
        {
            AppLogger.debug(TAG, "Email Payload is null");
        }

    }

    /**
     * Show notification for exchange Email Account
     *
     * @param payload Account
     */
    public final void showExchangeNotification(ExchangeEmailAccount payload)
    {

        // Same flow as showEmailNotification, differing only in the ticker resource, the
        // type_exchange account type and the 2000 offset.
        if (payload != null)
        {
            String ticker = context.getResources().getString(R.string.notification_exchange);
            String title = context.getResources().getString(R.string.email_notification_title);
            String description = context.getResources().getString(R.string.email_notification_description);
            String description_parmeterized = MessageFormat.format(description, ticker);
            String title_parameterized = MessageFormat.format(title, ticker, payload.getAccountName());

            Intent deviceSettings = new Intent(Intent.ACTION_MAIN);
            deviceSettings.setClass(context, DeviceSettingsPromptCreds.class);

            deviceSettings.putExtra("account_id", payload.getId());
            deviceSettings.putExtra("account_type", "type_exchange");
            deviceSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            long time = System.currentTimeMillis();
            int iUniqueId = (int) (time & 0xfffffff);
            PendingIntent contentIntent = PendingIntent.getActivity(context, iUniqueId, deviceSettings, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context, PROFILE_CHANNEL_ID);
            mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
            mBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notification).setTicker(description_parmeterized).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title_parameterized).setContentText(description_parmeterized).setSubText(payload.getEmailAddress());

            AppLogger.debug(TAG, "Notification Id: 2000" + payload.getId() + " Exchange: " + payload.getEmailAddress());

            // Exchange notification ids are offset by 2000
            mNotificationManager.notify(payload.getId() + 2000, mBuilder.build());

        }
        else
        {
            AppLogger.debug(TAG, "Exchange Payload is null");
        }

    }

    /**
     * Show notification for CalDavAccount
     *
     * @param payload Account
     */
    public final void showCalDavNotification(CalDavPayload payload)
    {
        // Same flow as the email notice, but it opens the CalDAV credential prompt with only the
        // account id. It uses a literal ticker and shows the account description and user name.
        if (payload != null)
        {
            String ticker = "CalDav";
            String title = context.getResources().getString(R.string.email_notification_title);
            String description = context.getResources().getString(R.string.email_notification_description);
            String description_parmeterized = MessageFormat.format(description, ticker);
            String title_parameterized = MessageFormat.format(title, ticker, payload.getAccountDescription());

            Intent createAccount = new Intent(Intent.ACTION_MAIN);

            createAccount.setClass(context, CalDavAccountPromptCreds.class);
            createAccount.putExtra("account_id", payload.getId());

            createAccount.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            long time = System.currentTimeMillis();
            int iUniqueId = (int) (time & 0xfffffff);
            PendingIntent contentIntent = PendingIntent.getActivity(context, iUniqueId, createAccount, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context, PROFILE_CHANNEL_ID);
            mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
            mBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notification).setTicker(description_parmeterized).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title_parameterized).setContentText(description_parmeterized).setSubText(payload.getUserName());

            AppLogger.debug(TAG, "Notification Id: 1000" + payload.getId() + " Email: " + payload.getUserName());

            // CalDav notification ids are offset by 3000
            mNotificationManager.notify(payload.getId() + 3000, mBuilder.build());

        }
        else
        {
            AppLogger.debug(TAG, "CalDav Payload is null");
        }
    }

    /**
     * Show notification for CardDavAccount
     *
     * @param payload Account
     */
    public final void showCardDavNotification(CardDavPayload payload)
    {
        // Like the CalDAV notice with the CardDAV prompt activity. The PendingIntent carries an
        // additional flag bit, and the builder also requests default sound, vibration and lights.
        if (payload != null)
        {

            String ticker = "CardDav";
            String title = context.getResources().getString(R.string.email_notification_title);
            String description = context.getResources().getString(R.string.email_notification_description);
            String description_parmeterized = MessageFormat.format(description, ticker);
            String title_parameterized = MessageFormat.format(title, ticker, payload.getAccountDescription());

            Intent createAccount = new Intent(Intent.ACTION_MAIN);

            createAccount.setClass(context, CardDavAccountPromptCreds.class);
            createAccount.putExtra("account_id", payload.getId());

            createAccount.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            long time = System.currentTimeMillis();
            int iUniqueId = (int) (time & 0xfffffff);
            PendingIntent contentIntent = PendingIntent.getActivity(context, iUniqueId, createAccount, PendingIntent.FLAG_UPDATE_CURRENT | 0x10);

            NotificationCompat.Builder mBuilder;

            mBuilder = new NotificationCompat.Builder(context, PROFILE_CHANNEL_ID);
            mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
            mBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notification).setTicker(description_parmeterized).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title_parameterized).setContentText(description_parmeterized).setSubText(payload.getUserName()).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

            AppLogger.debug(TAG, "Notification Id: 1000" + payload.getId() + " Email: " + payload.getUserName());

            // CardDav notification ids are offset by 6000
            mNotificationManager.notify(payload.getId() + 6000, mBuilder.build());

        }
        else
        {
            AppLogger.debug(TAG, "CardDav Payload is null");
        }
    }

    /**
     * Show notification for a Content Management account
     *
     * @param payload
     */
    public final void showContentMgtNotification(ContentManagementPayload payload)
    {
        // Tapping starts ContentMgtAccountHelperService rather than an activity, passing the
        // account id under ACCOUNT_ID.
        if (payload != null)
        {
            String title = context.getResources().getString(R.string.content_mgt_notification_title);
            String description = context.getResources().getString(R.string.content_mgt_notification_description);
            // Only the account type fills argument 0 of the description; the title is used as
            // stored, without formatting.
            String description_parmeterized = MessageFormat.format(description, payload.getAccountType());

            Intent intent = new Intent(context, ContentMgtAccountHelperService.class);
            intent.putExtra(ACCOUNT_ID, payload.getId());

            long time = System.currentTimeMillis();
            int iUniqueId = (int) (time & 0xfffffff);
            // Same per-millisecond request code as the activity notices, so each notice's
            // ACCOUNT_ID extra is kept.
            PendingIntent notificationInt = PendingIntent.getService(context, iUniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PROFILE_CHANNEL_ID);
            mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
            mBuilder.setContentIntent(notificationInt).setSmallIcon(R.drawable.icon_notification).setTicker(description_parmeterized).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentText(description_parmeterized);

            AppLogger.debug(TAG, "Notification Id: 4000" + payload.getId() + " Content mgt: " + payload.getAccountName());

            // Content management notification ids are offset by 4000
            mNotificationManager.notify(payload.getId() + 4000, mBuilder.build());
        }
        else
        {
            AppLogger.debug(TAG, "Content Mgt Payload is null");
        }
    }

    /**
     * Posted on the general channel as ongoing and not auto-cancelled, so neither swiping nor
     * tapping dismisses it. It stays until cancelled by its fixed id or by cancelAllNotifications.
     */
    public final void showNonCompliantNotification()
    {
        String title = context.getResources().getString(R.string.title_notification_non_compliant);
        String description = context.getResources().getString(R.string.desc_notification_non_compliant);

        Intent intent = new Intent(context, Settings.class);
        // SINGLE_TOP reuses Settings if it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        long time = System.currentTimeMillis();
        int iUniqueId = (int) (time & 0xfffffff);
        PendingIntent notificationInt = PendingIntent.getActivity(context, iUniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID);
        mBuilder.setColor(context.getResources().getColor(R.color.blue_brand_color));
        mBuilder.setContentIntent(notificationInt).setSmallIcon(R.drawable.icon_notification).setWhen(System.currentTimeMillis()).setOngoing(true).setAutoCancel(false).setContentTitle(title).setContentText(description).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        AppLogger.debug(TAG, "Notification Id: " + NON_COMPLIANT_NOTIFICATION_ID);

        mNotificationManager.notify(NON_COMPLIANT_NOTIFICATION_ID, mBuilder.build());

    }

    /**
     * Returns a builder without posting it. The caller picks an id, posts through
     * updateDownloadProgress, then finishes with completeDownloadNotification or
     * failDownloadNotification using the same builder and id. Filling the static manager here lets
     * those static methods run without any instance.
     */
    public static NotificationCompat.Builder createDownloadNotification(String appName)
    {
        mNotificationManager = getNotificationManager();
        // The id of the channel.
        String channelId = NotificationHelper.GENERAL_CHANNEL_ID;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(MainApplication.getInstance(), DownloadDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        long time = System.currentTimeMillis();
        int iUniqueId = (int) (time & 0xfffffff);
        PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance(), iUniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getInstance(), channelId);
        builder.setColor(MainApplication.getInstance().getResources().getColor(R.color.blue_brand_color));
        // Set the title, text, and icon
        builder.setContentTitle(appName).setContentText("Download in progress").setSmallIcon(R.drawable.icon_notification);
        // Set the Intent that fires when the user taps the notification.
        builder.setContentIntent(contentIntent);
        // Keep the notification while the download is running.
        builder.setAutoCancel(false);
        // Ongoing keeps the notice from being swiped away while progress updates arrive.
        builder.setOngoing(true);
        // Disable re-running the notification sound.
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    /**
     * Progress is a percentage against a fixed maximum of 100; a value of 42 fills 42 of 100. Each
     * call rebuilds and re-posts under the same id, which replaces the shown notice.
     * setOnlyAlertOnce on the builder keeps these repeats silent.
     */
    public static void updateDownloadProgress(int progress, int Id, NotificationCompat.Builder builder)
    {
        // Update the determinate progress bar (0-100).
        builder.setProgress(100, progress, false);
        builder.setContentText("Download in progress");
        mNotificationManager.notify(Id, builder.build());
    }

    /**
     * A max and progress of 0 remove the bar. Clearing ongoing and enabling auto-cancel make the
     * finished notice dismissible by swipe or tap.
     */
    public static void completeDownloadNotification(int Id, NotificationCompat.Builder builder)
    {
        builder.setContentText("Download complete").setProgress(0, 0, false);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        mNotificationManager.notify(Id, builder.build());
    }

    /**
     * Reaches the same end state as completeDownloadNotification, with failure text instead.
     */
    public static void failDownloadNotification(int Id, NotificationCompat.Builder builder)
    {
        builder.setContentText("Download failed");
        builder.setProgress(0, 0, false);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        mNotificationManager.notify(Id, builder.build());
    }

    /**
     * Cancels an ongoing download for both Native as well as 1Mobility download managers
     *
     * @param managedApplication
     */
    public static void cancelDownload(ManagedApplication managedApplication)
    {
        // The download manager name picks the cancel path, and equalsIgnoreCase accepts any letter
        // case. A name matching neither branch leaves both the download and its notice untouched.
        // A null managedApplication throws here.
        if ("Native".equalsIgnoreCase(managedApplication.getDownloadManangerName()))
        {
            AppLogger.debug(TAG, "Canceling on going download of package " + managedApplication.getBundleIdentifier() + " by native download manager.");

            DownloadManager downloadManager = (DownloadManager) MainApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            // The system DownloadManager removes the download by id; this path cancels no
            // notification of this class.
            downloadManager.remove(managedApplication.getDownloadId());

        }
        else if ("1Mobility".equalsIgnoreCase(managedApplication.getDownloadManangerName()))
        {

            AppLogger.debug(TAG, "Canceling on going download of package " + managedApplication.getBundleIdentifier() + " by 1Mobility download manager.");

            // The download id cancels the download, then the same id is used as the notification
            // id. The progress notice for this manager must therefore have been posted under the
            // download id.
            com.fennovo.android.madp.downloads.DownloadManager.getInstance().cancel(managedApplication.getDownloadId());
            AppLogger.debug(TAG, "Cancelling notification of download id: " + managedApplication.getDownloadId());
            NotificationHelper.cancelNotification(managedApplication.getDownloadId());

        }
    }

    /**
     * Shows the corporate SIM notification on the status bar.
     *
     * @param appName
     * @param description
     */
    public static void showCorporateSimNotification(String appName, String description)
    {

        // Only shown on Android 6.0 and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            AppLogger.debug(TAG, "Starting showCorporateSimNotification");
            // Fetches the manager directly instead of through getNotificationManager and stores it
            // in the shared field.
            mNotificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(MainApplication.getInstance(), CorporateSimActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            AgentPreferences pref = new AgentPreferences(MainApplication.getInstance());
            // Reuse the stored notification id so the new notification replaces the previous one
            int notificationId = pref.getCorporateSimNotificationId();
            // A stored value of -1 means no id has been saved yet. A fresh one is taken from the
            // low 28 bits of the clock, so it is non-negative.
            if (notificationId == -1)
            {
                notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
            }

            // The id travels as an extra so the opened activity can refer to the same notice.
            intent.putExtra(NotificationHelper.KEY_NOTIFICATION_ID, notificationId);
            // The notification id doubles as the request code, tying this PendingIntent to this
            // notice.
            PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The id of the channel.
            String channelId = NotificationHelper.GENERAL_CHANNEL_ID;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getInstance(), channelId);

            builder.setColor(MainApplication.getInstance().getResources().getColor(R.color.blue_brand_color));
            // Set the title, text, and icon

            builder.setContentTitle(appName).setContentText(description).setStyle(new NotificationCompat.BigTextStyle().bigText(description)).setSmallIcon(R.drawable.icon_notification);
            // Set the Intent that fires when the user taps the notification.
            builder.setContentIntent(contentIntent);
            // Keep the notification until it is cancelled explicitly.
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            mNotificationManager.notify(notificationId, builder.build());
            // Saved only after notify, so the next call posts under the same id and replaces this
            // notice rather than adding a second one.
            pref.setCorporateSimNotificationId(notificationId);
            AppLogger.debug(TAG, "End showCorporateSimNotification");
        }
        else
        {
            AppLogger.debug(TAG, "android os 6 below do not show corporate sim notification.");
        }
    }

    /**
     * To cancel an active notification.
     *
     * @param notificationId
     */
    public static void cancelNotification(int notificationId)
    {
        // Fetches the manager itself, so it works even when the shared field was never set.
        NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Removes every notification this app has posted, ongoing ones included.
     */
    public static void cancelAllNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Takes the account id, not the notice id, and adds the content offset: 7 cancels 4007. It
     * uses the shared manager, which must already be set.
     */
    public static void cancelContentNotification(int id)
    {
        AppLogger.debug(TAG, "NotificationId: " + id);
        mNotificationManager.cancel(id + 4000);

    }

    /**
     * isEmail true picks the 1000 offset and false the 2000 offset, so account 7 cancels 1007 or
     * 2007. Like cancelContentNotification, it needs the shared manager already set.
     */
    public static void cancelEmailNotification(int id, boolean isEmail)
    {
        int notificationId;
        if (isEmail)
        {
            notificationId = id + 1000;
        }
        else
        {
            // Exchange
            notificationId = id + 2000;
        }
        AppLogger.debug(TAG, "NotificationId: " + notificationId);
        mNotificationManager.cancel(notificationId);
    }
}
