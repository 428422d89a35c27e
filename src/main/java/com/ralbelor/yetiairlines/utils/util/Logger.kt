/*
 * Logging entry points d and i; both bodies ignore their arguments.
 */
package com.ralbelor.yetiairlines.utils.util

object Logger {

    fun d(tag: String, message: String?) {
    }


    fun i(tag: String, message: String) {
    }

}
