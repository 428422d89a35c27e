// Stand-in for the Khalti checkout SDK's result listener, which no registry serves.
package com.khalti.checkout.helper

interface OnCheckOutListener {
    fun onSuccess(data: Map<String, Any>)

    fun onError(action: String, errorMap: Map<String, String>)
}
