/*
 * Holds one nullable image address for a destination.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.destinationImage

data class DestinationImage(val imageUrl: String?)
