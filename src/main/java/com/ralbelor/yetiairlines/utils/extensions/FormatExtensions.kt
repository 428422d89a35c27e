package com.ralbelor.yetiairlines.utils.extensions

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The server's date pattern, also the one dates are kept in across the app.
private const val datePattern = "MM/dd/yyyy"

// Grouped thousands and up to two decimals; nothing (or zero) is "0".
fun Double?.formatPrice(): String = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(this ?: 0.0)

fun String?.toDate(pattern: String = datePattern): Date? =
    try {
        this?.let { SimpleDateFormat(pattern, Locale.US).parse(it) }
    } catch (e: Exception) {
        null
    }

fun Date?.formatToString(pattern: String = datePattern): String? =
    this?.let { SimpleDateFormat(pattern, Locale.US).format(it) }

// Epoch milliseconds of the date, or now when it can't be read.
fun String.toTime(): Long = toDate()?.time ?: Date().time

// The date in oldFormat rewritten in newFormat; null when it can't be read.
fun String.formatDate(oldFormat: String = datePattern, newFormat: String = "E, d MMM"): String? =
    toDate(oldFormat).formatToString(newFormat)

@JvmName("formatDateOf")
fun formatDate(date: String?, inputPattern: String, outputPattern: String): String? =
    date?.formatDate(inputPattern, outputPattern)

// Joins the other text after this one with one space between them.
fun String.appendString(other: String?): String =
    if (other.isNullOrBlank()) this else "${trimEnd()} ${other.trim()}"
