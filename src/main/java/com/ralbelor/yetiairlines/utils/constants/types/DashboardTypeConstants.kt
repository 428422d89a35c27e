/*
 * Pairs seven consecutive section IDs, 5555 to 5561, with seven string type keys in the same
 * order.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object DashboardTypeConstants {
    //sections
    const val sectionInfo = 5555
    const val sectionBanner = 5556
    const val sectionFlightStatus = 5557
    const val sectionDestinations = 5558
    const val sectionBlogs = 5559
    const val sectionTitle = 5560
    const val sectionCarbonNeutral = 5561

    //types
    const val typeInfo = "info"
    const val typeBanner = "banner"
    const val typeFlightStatus = "flightStatus"
    const val typeDestinations = "destinations"
    const val typeBlogs = "blogs"
    const val typeTitle = "title"
    const val typeCarbonNeutral = "carbonNeutral"
}
