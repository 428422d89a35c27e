/*
 * Pairs section IDs 1000 to 1003 with four type keys, which here are capitalised words with
 * spaces.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object PassengerTypeConstants {
    //sections
    const val sectionContactInformation = 1000
    const val sectionAdult = 1001
    const val sectionChild = 1002
    const val sectionTermsAndCondition = 1003

    //types
    const val typeContactInformation = "Contact Information"
    const val typeAdult = "Adult"
    const val typeChild = "Child"
    const val typeTermsAndCondition = "Terms And Conditions"
}
