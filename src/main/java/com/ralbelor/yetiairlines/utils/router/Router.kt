package com.ralbelor.yetiairlines.utils.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

object Router {

    // Opens the target screen; with shouldFinish the calling activity is closed behind it.
    fun navigateActivity(context: Context?, shouldFinish: Boolean, target: KClass<out Activity>) {
        context?.startActivity(Intent(context, target.java))
        if (shouldFinish) (context as? Activity)?.finish()
    }

    // Opens the target screen as the only one of a new task.
    fun navigateClearingAllActivity(context: Context?, target: KClass<out Activity>) {
        context?.startActivity(Intent(context, target.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
