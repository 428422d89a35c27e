package com.ralbelor.yetiairlines.utils.constants

/**
 * Identifiers for the four sign-up input fields.
 */
object SignUpConstants {
    const val viewFullName = "fullName"
    const val viewEmail = "email"
    const val viewPhone = "phone"
    const val viewPassword = "password"
}
