/*
 * Defines the app's notification channels as enum constants, each pairing a fixed notification ID
 * with name and description string resources and a badge flag. The channel ID string is derived
 * from the notification ID, so createChannel registers the system channel that createBuilder's
 * notifications target; on API 26 and later a channel has to exist before its notifications
 * display. Posting goes through postNotification, which afterwards re-posts a group summary on the
 * summary channel, and every builder shares one group key. buildServiceNotification assembles
 * service text from the Bluetooth and NFC state and always builds it on servicePackId, whichever
 * constant it is called on.
 */
package com.orange;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.orange.business.packid.android.lib.PackIdUtility;
import com.orange.oab.contactless.packid.R;

/**
 * Notification channels
 *
 */
public enum  PackIdChannel {

    /**
     * Each ID serves as the notify and cancel ID, the channel ID suffix and the sort key, so IDs
     * must stay distinct, and changing one leaves the channel registered under the old ID behind.
     */
    servicePackId(365502200, R.string.service_packid_channel_name, R.string.service_packid_channel_description, false),
    serviceBle(365503300, R.string.service_ble_channel_name, R.string.service_ble_channel_description, false),
    serviceNfc(365503301, R.string.service_nfc_channel_name, R.string.service_nfc_channel_description, false),
    /**
     * Only this channel sets showBadge, so only its notifications can show launcher badges.
     */
    badgeResult(440058674, R.string.badge_result_channel_name, R.string.badge_result_channel_description, true),
    transaction(575610062, R.string.transaction_channel_name, R.string.transaction_channel_description, false),
    zoneDetection(443550966,R.string.zone_detection_name,R.string.zone_detection_description,false),
    summary(769108027, R.string.summary_channel_name, R.string.summary_channel_description, false);

    public final int notificationId;
    public final int nameRes;
    public final int descriptionRes;
    public final boolean showBadge;

    /**
     *
     * @return an array containing all the notification channels defined here.
     */
    static public PackIdChannel[] allChannels() {
        // Lists the same seven constants in declaration order, so a new constant has to be added
        // here or it is missing from this array.
        return  new PackIdChannel[] {
                servicePackId, serviceBle, serviceNfc, badgeResult, transaction, zoneDetection, summary
        };
    }

    PackIdChannel(int notificationId, int nameRes, int descriptionRes, boolean showBadge) {

        this.notificationId = notificationId;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.showBadge = showBadge;
    }

    @NonNull
    public String getLocalizedDescription(Context context) {
        return context.getString(descriptionRes);
    }

    @NonNull
    public String getLocalizedName(Context context) {
        return context.getString(nameRes);
    }

    /**
     * @return the notification channel Id, built from the notification Id
     */
    public final String channelId() {
        // Example: servicePackId gives
        // "com.orange.oab.contactless.packid.intent.PackIdNotification.365502200".
        return "com.orange.oab.contactless.packid.intent.PackIdNotification." + notificationId;
    }

    public NotificationCompat.Builder createBuilder(Context context ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId());
        // The sort key is the ID as a decimal string, so inside the shared group "365502200" sorts
        // before "440058674".
        builder.setSmallIcon(R.drawable.ic_notification_icon)
                .setSortKey(Integer.toString(notificationId))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup("com.orange.oab.contactless.packid.intent.PackIdNotification");
        return builder;
    }

    public NotificationCompat.Builder createStyledBuilder(Context context, String title, String subtitle, String content) {
        // Maps title to the summary line, subtitle to the expanded title and content to the
        // expanded body.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .setSummaryText(title)
                .setBigContentTitle(subtitle)
                .bigText(content);
        NotificationCompat.Builder builder = createBuilder(context).setStyle(style);

        return builder;
    }

   public void cancel(Context context) {
        cancelById(context, this.notificationId);
    }

   /**
    * Accepts any ID, not only this channel's own, and does nothing if no notification service is
    * returned.
    */
   public void cancelById(Context context, int id) {
        int notificationId = id;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * NotificationChannel exists only from API 26, and the lint warning is suppressed, so this may
     * only run on API 26 or later.
     */
    @SuppressLint("NewApi")
    public void createChannel(Context context) {
        // Every channel uses default importance; only the name, description and badge flag differ.
        NotificationChannel channel = new NotificationChannel(channelId(), getLocalizedName(context), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(getLocalizedDescription(context));
        channel.setShowBadge(showBadge);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public void post(Context context, Notification notification) {
        postNotification(context, notification, notificationId);
    }

    /**
     * The log line uses the enum constant name, and updateSummary runs even when no manager was
     * found.
     */
    public void postNotification(Context context, Notification notification, int id) {
        Log.i("packid.notif", "sending notification on channel " + this);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
        // Re-posting after each notification keeps the group's summary present alongside it.
        updateSummary(context);
    }

    public final Notification buildServiceNotification(Context context, boolean bluetooth, boolean nfc) {

        Intent service = new Intent("com.orange.oab.contactless.packid.action.SHOW_BADGE");
        // Request code 0 with the SHOW_BADGE action matches the PendingIntent built in
        // updateSummary, so tapping either one sends the same broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, service, PendingIntent.FLAG_IMMUTABLE);
        PackIdStrings res = PackIdStrings.from(context);
        // Each of the four strings picks its ON or OFF resource from its flag, e.g. Bluetooth on
        // and NFC off selects the BLE ON title and the NFC OFF title.
        String bleTitle = res.getString(bluetooth? R.string.packid_ble_service_title_ON : R.string.packid_ble_service_title_OFF);
        String nfcTitle = res.getString(nfc? R.string.packid_nfc_service_title_ON : R.string.packid_nfc_service_title_OFF);
        String bleContent = res.getString(bluetooth ? R.string.packid_ble_service_content_ON : R.string.packid_ble_service_content_OFF);
        String nfcContent = res.getString(nfc ? R.string.packid_nfc_service_content_ON : R.string.packid_nfc_service_content_OFF);
        String mainTitle = res.getString(R.string.packid_service_title);
        // The two titles go to TextUtil.join with " - " as the separator and the two contents with
        // a newline, while mainTitle becomes the summary line.
        String mainTitle1 = TextUtil.join(bleTitle, " - ", nfcTitle);
        String mainTitle2 = TextUtil.join(bleContent, "\n", nfcContent);
        return PackIdChannel
                .servicePackId
                .createStyledBuilder(context, mainTitle, mainTitle1, mainTitle2)
                .setContentIntent(pendingIntent)
                .build();

    }

    public Notification buildServiceNotification(Context context) {

        // Radio state is read at build time, so the notification must be rebuilt to reflect later
        // changes.
        boolean bluetooth = PackIdUtility.isBluetoothEnabled(context);

        boolean nfc = PackIdUtility.isNfcEnabled(context);

        return buildServiceNotification(context, bluetooth, nfc);
    }

    public void postServiceNotification(Context context) {
        // Posts under this constant's notification ID, which also triggers a summary update.
        post(context, buildServiceNotification(context));
    }

    public final void updateSummary(Context context) {
        // The summary must not update itself, because post calls updateSummary again and would
        // otherwise recurse without end.
        if (this != summary) {
            // Built with createBuilder so it carries the shared group key, and setGroupSummary
            // marks it as that group's summary.
            summary.post(context, summary.createBuilder(context)
                    .setContentIntent(PendingIntent.getBroadcast(context, 0,
                            new Intent("com.orange.oab.contactless.packid.action.SHOW_BADGE"), PendingIntent.FLAG_IMMUTABLE))
                    .setGroupSummary(true).build());
        }
    }

    public int getNotificationId() {
        return notificationId;
    }
}
