/*
 * Wraps one spinner-style ProgressDialog built at construction: show sets its message and makes it
 * non-cancelable, dismiss hides it, and destroy hides it and drops the reference so later calls do
 * nothing.
 */
package com.ralbelor.yetiairlines.utils.util

import android.app.ProgressDialog
import android.content.Context

class ProgressDialogHelper(context: Context?) {

    private var progressDialog: ProgressDialog? = null

    init {
        progressDialog = ProgressDialog(context)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    }

    fun show(msg: String) {
        progressDialog?.setMessage(msg)
        progressDialog?.setCancelable(false)
        progressDialog?.show()

    }


    fun dismiss() {
        progressDialog?.dismiss()
    }


    fun destroy() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
