/*
 * HTTP status codes 500, 503 and 504 for server-side failures.
 */
package com.ralbelor.yetiairlines.utils.constants

object ResponseCodeConstants {
    const val codeInternalServerError = 500
    const val codeServiceUnavailable = 503
    const val codeGatewayTimeoutError = 504


}
