// Stand-in for the social sign-in SDKs, whose accounts need their providers' servers: signs in this device's own account.
package stubs.signin

import android.content.Context
import android.provider.Settings
import java.util.UUID

object SocialSignIn {

    /**
     * Hands [onToken] an access token "<provider>:<email>" for this device's account, whose email
     * is "device-<ANDROID_ID>@<provider>.example". Without an ANDROID_ID an id made once for this
     * install stands in.
     */
    fun signIn(context: Context, provider: String, onToken: (String) -> Unit) {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: installId(context)
        onToken("$provider:device-$deviceId@$provider.example")
    }

    private fun installId(context: Context): String {
        val preferences = context.getSharedPreferences("social_sign_in", Context.MODE_PRIVATE)
        return preferences.getString("install_id", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("install_id", it).apply() }
    }
}
