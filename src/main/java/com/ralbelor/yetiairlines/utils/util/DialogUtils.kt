/*
 * Shows two dialogs: a message box with a positive button and an optional second button, and a
 * non-cancelable update prompt whose skip option AppInfo can hide. Both return without showing
 * anything when the context is null. Button clicks hand control back to the caller's lambdas.
 */
package com.ralbelor.yetiairlines.utils.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible

object DialogUtils {
    fun showAlertDialog(
        context: Context?,
        message: String?,
        positiveBlock: () -> Unit,
        negativeBlock: () -> Unit,
        isCancelable: Boolean = true,
        showNegativeBtn: Boolean = false,
        positiveBtnName: String? = context?.getString(R.string.ok),
        negativeBtnName: String? = context?.getString(R.string.cancel)
    ) {
        // Any exception while building or showing, such as a window error from a context that can
        // no longer host dialogs, is caught and passed to Logger.d, whose body does nothing with
        // it.
        try {
            context?.let { ctx ->
                AlertDialog.Builder(ctx).create().apply {
                    // Requested before show(), because a window feature can't be changed once the
                    // dialog's content is installed.
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window?.setBackgroundDrawableResource(R.drawable.dialog_rounded)
                    setCancelable(isCancelable)
                    setMessage(message)
                    // Dismisses before calling positiveBlock, so the block runs with this dialog
                    // already closing.
                    setButton(DialogInterface.BUTTON_POSITIVE, positiveBtnName,
                        object:DialogInterface.OnClickListener{
                            override fun onClick(dialog:DialogInterface, which:Int) {
                                dialog.dismiss()
                                positiveBlock()
                            }
                        })
                    if(showNegativeBtn) {
                        // The second button uses the neutral slot while taking negativeBtnName and
                        // negativeBlock.
                        setButton(DialogInterface.BUTTON_NEUTRAL, negativeBtnName,
                            object:DialogInterface.OnClickListener{
                                override fun onClick(dialog:DialogInterface, which:Int) {
                                    dialog.dismiss()
                                    negativeBlock()
                                }
                            })
                    }
                    show()
                }
            }
        } catch (exception: Exception) {
            Logger.d("showAlertDialog", exception.localizedMessage ?: "")
        }
    }

    fun showForceUpdateDialog(appInfo: AppInfo?, context: Context?, skipClicked: () -> Unit) {
        if (context == null) return
        val dialog = Dialog(context)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // With cancel disabled, back presses and outside taps leave the dialog open; only the
            // skip text closes it.
            setCancelable(false)
            setContentView(R.layout.layout_force_update)
            findViewById<TextView>(R.id.txvForceUpdateSubTitle).text = appInfo?.androidAppUpdateMessage
                ?: context.getString(R.string.text_force_update_sub_title)
            // Opening the store link leaves the dialog up, so on returning to the app the prompt
            // is still shown.
            findViewById<CardView>(R.id.crdUpdate).setOnClickListener {
                Utils.openLink(
                    "https://play.google.com/store/apps/details?id=com.ralbelor.yetiairlines&hl=en&gl=US",
                    context
                )
            }
            findViewById<TextView>(R.id.txvSkipUpdate).setOnClickListener {
                skipClicked.invoke()
                cancel()
            }
            // A strict update hides the skip option, which leaves no way to close the dialog from
            // inside it.
            if (appInfo?.androidAppStrictUpdate == true) {
                findViewById<TextView>(R.id.txvSkipUpdate)?.viewGone()
            } else {
                findViewById<TextView>(R.id.txvSkipUpdate)?.viewVisible()
            }
        }.show()
    }
}
