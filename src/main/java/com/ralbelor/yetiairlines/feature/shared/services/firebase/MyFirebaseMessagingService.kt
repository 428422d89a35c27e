/*
 * Handles push messages from Firebase Cloud Messaging. For each message it shows a local
 * notification using the notification title, body and image, and a tap intent chosen from the
 * message's data payload. When Firebase issues a new token, it clears the stored registered flag.
 * This records that the new token has not been registered yet.
 */
package com.ralbelor.yetiairlines.feature.shared.services.firebase

import android.content.Intent
import android.util.Log
import com.ralbelor.yetiairlines.feature.notification.NotificationActivity
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.utils.util.NotificationUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Shows a notification built from the received remote message
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("FbMsgingService", "Notif aayo")
        NotificationUtils.createNotification(
            applicationContext,
            remoteMessage.notification?.title,
            remoteMessage.notification?.body,
            remoteMessage.notification?.imageUrl.toString(),
            getIntent(remoteMessage)
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Setting the flag to false marks the fresh token as not yet registered.
        PreferenceUtils.setFcmTokenRegistered(applicationContext, false)
    }

    /**
     * Picks the activity to open from the message type
     */
    private fun getIntent(remoteMessage: RemoteMessage): Intent {
        val type = remoteMessage.data["type"]
        // Only the data value "general" opens NotificationActivity. A missing or different type
        // opens SplashActivity.
        val intent =  if(type != null && type == "general"){
            Intent(applicationContext, NotificationActivity::class.java)
        }else{
            Intent(applicationContext, SplashActivity::class.java)
        }
        // NEW_TASK is needed to start an activity from the service context. CLEAR_TASK together
        // with CLEAR_TOP replaces any existing task, so the chosen activity becomes its only
        // screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return intent
    }
}
