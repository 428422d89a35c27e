/*
 * Application start-up hook that installs a global RxJava error handler which only logs, enables
 * AppCompat vector drawables from resources, and initialises RetrofitHelper with the application
 * context.
 */
package com.ralbelor.yetiairlines.feature.shared.application

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.ralbelor.yetiairlines.network.RetrofitHelper
import com.ralbelor.yetiairlines.utils.util.Logger
import io.reactivex.plugins.RxJavaPlugins

class YetiAirlines : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // RxJava sends errors it cannot deliver to this handler, such as those from a subscribe()
        // with no error callback, so they are logged instead of crashing the app.
        RxJavaPlugins.setErrorHandler { e ->
            Logger.d("Xais-error", e.localizedMessage)
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        RetrofitHelper.init(applicationContext)
    }

}
