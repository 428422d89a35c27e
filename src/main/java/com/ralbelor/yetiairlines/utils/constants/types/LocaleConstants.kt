/*
 * Holds Nepal's ISO 639-1 language code and ISO 3166-1 country code.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object LocaleConstants {
    //languages
    const val nepalLanguageCode = "ne"

    //countries
    const val nepalCountryCode = "NP"
}
