/*
 * Posts a system notification from a title, message, optional image URL and tap intent.
 * createNotification picks the builder for the platform level, creating the app's single channel
 * on Android O and later when it is missing. It adds a big-text style, then swaps in a big-picture
 * style when the image downloads and decodes. getBitmapFromURL fetches synchronously, so the
 * calling thread waits on the network before notify is called.
 */
package com.ralbelor.yetiairlines.utils.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.ralbelor.yetiairlines.R

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object NotificationUtils {

    fun createNotification(
        context: Context?,
        title: String?,
        message: String?,
        imageUrl: String?,
        intent: Intent?
    ) {
        if (context == null) return
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // On O and later this matters only when the channel is first created; after that the
        // system keeps the channel's stored importance.
        val importance = NotificationManager.IMPORTANCE_HIGH
        // One channel for the app, created by the first notification.
        val NOTIFICATION_CHANNEL_ID = context.getString(R.string.app_name)
        // PendingIntent matching ignores extras, so a request code from the current time gives
        // each notification a PendingIntent of its own, which ONE_SHOT lets fire once.
        val contentIntent = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_ONE_SHOT
        )

        val mBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Checked so the channel is created once; its description comes from whichever message
            // arrives first, and later messages don't change it.
            if (mNotificationManager?.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                val notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name),
                    importance
                )
                notificationChannel.description = message
                notificationChannel.enableVibration(true)
                notificationChannel.lightColor = Color.RED
                mNotificationManager?.createNotificationChannel(notificationChannel)
            }

            // BigTextStyle lets long messages expand past the single collapsed line that
            // setContentText shows.
            mBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            val bigTextStyle = NotificationCompat.BigTextStyle(mBuilder).setBigContentTitle(title)
            mBuilder.setStyle(bigTextStyle.bigText(message))
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
        } else {
            // Below O there are no channels, so the builder is made without an ID and the
            // setPriority call in the chain decides how prominently it shows.
            mBuilder = NotificationCompat.Builder(context)

            val bigTextStyle = NotificationCompat.BigTextStyle(mBuilder).setBigContentTitle(title)
            mBuilder.setStyle(bigTextStyle.bigText(message))
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the small icon is drawn as a silhouette of its alpha channel, so a
            // transparent drawable is used and tinted with the accent color.
            mBuilder.setSmallIcon(R.drawable.ic_app_transparent)
            mBuilder.color = ContextCompat.getColor(context, R.color.colorAccent)
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }

        if (!imageUrl.isNullOrBlank()) {
            val bitmap = getBitmapFromURL(imageUrl)
            if (bitmap != null) {
                // The builder holds one style, so the picture style replaces the big-text style
                // set above; without a bitmap the text style stays.
                addBigImageStyle(mBuilder, title, message, bitmap)
            }
        }
        // Using the current time as the ID means each call posts a separate notification instead
        // of replacing the previous one.
        mNotificationManager?.notify(System.currentTimeMillis().toInt(), mBuilder.build())
    }


    private fun addBigImageStyle(mBuilder: NotificationCompat.Builder,
        title: String?,
        message: String?,
        bitmap: Bitmap
    ) {
            mBuilder.setStyle(NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .setSummaryText(message)
                .bigPicture(bitmap))
    }

    private fun getBitmapFromURL(strURL: String): Bitmap? {
        try {
            val url = URL(strURL)
            // If the connection isn't HTTP, the safe cast yields null and the method returns null.
            val connection = url.openConnection() as? HttpURLConnection
            connection?.doInput = true
            connection?.connect()
            // use closes the stream even if decoding throws, and decodeStream returns null for
            // data it can't decode; disconnect runs afterwards.
            return connection?.inputStream?.use { BitmapFactory.decodeStream(it) }.also { connection?.disconnect() }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

    }

}
