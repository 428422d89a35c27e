/*
 * Pairs section IDs 4444 to 4446 with three lower camel case type keys in the same order.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object NotificationTypeConstants {
    //sections
    const val sectionNotification = 4444
    const val sectionTitle = 4445
    const val sectionProgress = 4446

    //types
    const val typeNotification = "notification"
    const val typeTitle = "title"
    const val typeProgress = "progress"
}
