// Stand-in for Firebase's instance id, whose token needs Google's push service: this install makes one token once and keeps it.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    /** A completed task with this install's token, made on first use and kept in its preferences. */
    val instanceId: Task<InstanceIdResult>
        get() = try {
            Tasks.forResult(InstanceIdResult(token()))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    @Synchronized
    private fun token(): String {
        // No caller hands a context in, so the running application is asked for it.
        val context = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context
        val preferences = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE)
        return preferences.getString("token", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
    }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
