/*
 * Holds one booking-confirmation record whose properties all default to null or false, so callers
 * can build an instance with only the fields they have. It groups flight, passenger and price text
 * with VehicleConfirmBooking endpoints and MyTickets or Tickets response objects.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.feature.shared.model.response.tickets.Tickets

/**
 * Only type is a val. Every other property can be reassigned, and that changes the equals and
 * hashCode results built from all of them, so an instance changed after being stored in a
 * hash-based set or map may no longer be found.
 */
data class ConfirmBooking(
     val type: String? = null,
     var title: String? = null,
     var price: String? = null,
     var timeLeft: String? = null,
     var departureTime: String? = null,
     var departureDate: String? = null,
     var flightNumber: String? = null,
     var departure: String? = null,
     var returnTime: String? = null,
     var returnDate: String? = null,
     var returnName: String? = null,
     var adult: Int? = null,
     var child: Int? = null,
     var currency: String? = null,
     var fare: String? = null,
     var fullName: String? = null,
     var mobileNumber: String? = null,
     var email: String? = null,
     var nationality: String? = null,
     var idCard: String? = null,
     var idCardNumber: String? = null,
     var passengerType: String? = null,
     var outboundPrice: String? = null,
     var inboundPrice: String? = null,
     var specialService: String? = null,
     var isExpanded: Boolean = false,
     var from: VehicleConfirmBooking? = null,
     var to: VehicleConfirmBooking? = null,
     var returnFrom: VehicleConfirmBooking? = null,
     var returnTo: VehicleConfirmBooking? = null,
     var myTicket: MyTickets? = null,
     var tickets: Tickets? = null,
     var isPaymentText: Boolean = false,
     var paymentGatewayImageUrl: String? = null,
     var ticketDownloadLink: String? = null
)
