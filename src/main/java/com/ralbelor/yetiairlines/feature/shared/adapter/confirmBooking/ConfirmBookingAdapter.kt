/*
 * Renders a booking-confirmation screen as one RecyclerView list of mixed rows, such as flight
 * legs, fare, contact and passenger details, vehicle transfers, titles, tickets, payment and a
 * proceed button. Each item's type is first mapped by getItemViewType to a section constant;
 * onCreateViewHolder inflates the layout and holder for that section, and onBindViewHolder sends
 * the same section to a matching populate method that copies item fields into the holder's views.
 * A CompositeDisposable is created when the adapter is attached and disposed when it is detached,
 * and is handed to the holders that handle clicks. The passenger, vehicle and ticket-number
 * holders also get the whole list and a callback that calls notifyItemChanged, so they can ask for
 * their own row to be bound again.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.confirmBooking

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.button.ButtonViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.contactDetails.ContactDetailsViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.departureReturn.DepartureReturnViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.fare.FareViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.myTickets.MyTicketsViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.passengerDetails.PassengerDetailsViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.payment.PaymentViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.ticketNumber.TicketNumberViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.title.TitleViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.vehicleInfo.VehicleInfoViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.utils.constants.types.ConfirmBookingTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.leftDrawable
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

/**
 * Adapter over a fixed list of ConfirmBooking items. A null list gives zero rows, and a null
 * context leaves colours unset and is passed as is to the dp conversions. onProceedClicked is only
 * forwarded to the proceed button's holder.
 */
class ConfirmBookingAdapter(
    private val context: Context?, private val confirmBookingList: List<ConfirmBooking>?,
    private val onProceedClicked: () -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until the adapter is attached, so any holder created before then receives null. Each
     * holder keeps the reference it was given when it was created, even if a later attach replaces
     * this field.
     */
    var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance is made on each attach, because a disposed CompositeDisposable cannot
        // be reused; anything added to it after dispose is disposed at once.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Disposing here ends every subscription the holders added, so click streams do not
        // outlive the RecyclerView.
        compositeDisposable?.dispose()
    }

    // View types are the ones returned by getItemViewType
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType is the section constant from getItemViewType, not the raw item type. Departure
        // and return share one layout and holder, and title and subtitle share another; any value
        // that matches no branch gets the empty layout.
        return when (viewType) {
            ConfirmBookingTypeConstants.sectionDeparture, ConfirmBookingTypeConstants.sectionReturn -> {
                val view =
                    layoutInflater.inflate(R.layout.adapter_flight_info, parent, false)
                DepartureReturnViewHolder(view)
            }
            ConfirmBookingTypeConstants.sectionFare -> {
                val view = layoutInflater.inflate(R.layout.apater_total_fare, parent, false)
                FareViewHolder(view)
            }
            ConfirmBookingTypeConstants.sectionContactInformation -> {
                val view = layoutInflater.inflate(R.layout.adapter_contact_details, parent, false)
                ContactDetailsViewHolder(view)
            }
            ConfirmBookingTypeConstants.sectionPassengerInformation -> {
                val view = layoutInflater.inflate(R.layout.adapter_passenger_details, parent, false)
                // The lambda lets the holder pass back a position, and notifyItemChanged then
                // makes onBindViewHolder run populatePassengerDetails again for that row.
                PassengerDetailsViewHolder(
                    view,
                    context,
                    confirmBookingList,
                    compositeDisposable
                ) { notifyItemChanged(it) }
            }
            ConfirmBookingTypeConstants.sectionVehicleInformation -> {
                val view = layoutInflater.inflate(R.layout.adapter_vehicle_info, parent, false)
                VehicleInfoViewHolder(
                    view,
                    context,
                    confirmBookingList,
                    compositeDisposable
                ) { notifyItemChanged(it) }
            }
            // This section has no branch in onBindViewHolder, so the button row is set up only
            // here and is never filled with item data.
            ConfirmBookingTypeConstants.sectionProceed -> {
                val view = layoutInflater.inflate(R.layout.adapter_button, parent, false)
                ButtonViewHolder(view, compositeDisposable, onProceedClicked)
            }
            ConfirmBookingTypeConstants.sectionTitle, ConfirmBookingTypeConstants.sectionSubTitle -> {
                val view = layoutInflater.inflate(R.layout.adapter_text, parent, false)
                // Title and subtitle rows take no action, so the callback is left empty.
                TitleViewHolder(view) { }
            }
            ConfirmBookingTypeConstants.sectionTicket -> {
                val view = layoutInflater.inflate(R.layout.adapter_my_ticket, parent, false)
                MyTicketsViewHolder(view, compositeDisposable) {
                    //we do not need any behaviour here
                }
            }
            ConfirmBookingTypeConstants.sectionTicketNumber -> {
                val view = layoutInflater.inflate(R.layout.adapter_ticket_number, parent, false)
                // Like the passenger and vehicle rows, a position sent back by the holder leads to
                // a rebind through populateTicketNumber.
                TicketNumberViewHolder(view, confirmBookingList, compositeDisposable) {
                    notifyItemChanged(
                        it
                    )
                }
            }
            ConfirmBookingTypeConstants.sectionPayment -> {
                val view = layoutInflater.inflate(R.layout.adapter_payment, parent, false)
                PaymentViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.adapter_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // The section is worked out again from the position rather than read from the holder.
        // Proceed rows and unknown types match no branch, so binding them does nothing.
        when (getItemViewType(position)) {
            ConfirmBookingTypeConstants.sectionDeparture, ConfirmBookingTypeConstants.sectionReturn -> {
                populateFlightDetails(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionFare -> {
                populateFare(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionContactInformation -> {
                populateContactDetails(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionPassengerInformation -> {
                populatePassengerDetails(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionVehicleInformation -> {
                populateVehicleDetails(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionTitle -> {
                populateTitle(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionSubTitle -> {
                populateSubTitle(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionTicket -> {
                populateTicket(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionTicketNumber -> {
                populateTicketNumber(baseViewHolder, position)
            }
            ConfirmBookingTypeConstants.sectionPayment -> {
                populatePayment(baseViewHolder, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView asks for no rows and no other method reads
        // the list.
        return confirmBookingList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the list, and any position when the list is null, return 0
        // without reading the list.
        if (position < (confirmBookingList?.size ?: 0)) {
            // Item types and section constants are separate sets. Every other method switches only
            // on the section values, so a new row kind needs an entry here as well as branches in
            // onCreateViewHolder and onBindViewHolder.
            return when (confirmBookingList?.get(position)?.type) {
                ConfirmBookingTypeConstants.typeDeparture -> ConfirmBookingTypeConstants.sectionDeparture
                ConfirmBookingTypeConstants.typeReturn -> ConfirmBookingTypeConstants.sectionReturn
                ConfirmBookingTypeConstants.typeFare -> ConfirmBookingTypeConstants.sectionFare
                ConfirmBookingTypeConstants.typeContactInformation -> ConfirmBookingTypeConstants.sectionContactInformation
                ConfirmBookingTypeConstants.typePassengerInformation -> ConfirmBookingTypeConstants.sectionPassengerInformation
                ConfirmBookingTypeConstants.typeVehicleInformation -> ConfirmBookingTypeConstants.sectionVehicleInformation
                ConfirmBookingTypeConstants.typeProceed -> ConfirmBookingTypeConstants.sectionProceed
                ConfirmBookingTypeConstants.typeTitle -> ConfirmBookingTypeConstants.sectionTitle
                ConfirmBookingTypeConstants.typeSubTitle -> ConfirmBookingTypeConstants.sectionSubTitle
                ConfirmBookingTypeConstants.typeTicket -> ConfirmBookingTypeConstants.sectionTicket
                ConfirmBookingTypeConstants.typePayment -> ConfirmBookingTypeConstants.sectionPayment
                ConfirmBookingTypeConstants.typeTicketNumber -> ConfirmBookingTypeConstants.sectionTicketNumber
                else -> super.getItemViewType(position)
            }
        }
        return 0
    }

    private fun populateFlightDetails(baseViewHolder: BaseViewHolder, position: Int) {
        // The safe cast gives null if the holder is of another class, and every later assignment
        // is then skipped through ?. rather than throwing.
        val departureReturnViewHolder = baseViewHolder as? DepartureReturnViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        departureReturnViewHolder?.txvDepartureDateTitle?.text = confirmBooking?.title

        // The icon is set again on every bind, so a recycled holder never keeps the takeoff icon
        // from a leg of the other direction.
        when (confirmBooking?.type) {
            ConfirmBookingTypeConstants.typeDeparture -> {
                departureReturnViewHolder?.txvDepartureDateTitle?.leftDrawable(
                    R.drawable.ic_takeoff
                )
            }
            ConfirmBookingTypeConstants.typeReturn -> {
                departureReturnViewHolder?.txvDepartureDateTitle?.leftDrawable(
                    R.drawable.ic_takeoff_return
                )
            }
        }
        departureReturnViewHolder?.txvDepartureTime?.text = confirmBooking?.timeLeft
        departureReturnViewHolder?.txvDepartureTakeOffTime?.text = confirmBooking?.departureTime
        departureReturnViewHolder?.txvDepartureTakeOffLocation?.text = confirmBooking?.departure
        departureReturnViewHolder?.txvDepartureTakeOffDate?.text = confirmBooking?.departureDate
        departureReturnViewHolder?.txvDepartureFlightNumber?.text = confirmBooking?.flightNumber
        departureReturnViewHolder?.txvDepartureLandTime?.text = confirmBooking?.returnTime
        departureReturnViewHolder?.txvDepartureLandLocation?.text = confirmBooking?.returnName
        departureReturnViewHolder?.txvDepartureLandDate?.text = confirmBooking?.returnDate
        departureReturnViewHolder?.txvDepartureAdultCount?.text = confirmBooking?.adult.toString()
        departureReturnViewHolder?.txvDepartureChildrenCount?.text = confirmBooking?.child.toString()
    }

    private fun populateFare(baseViewHolder: BaseViewHolder, position: Int) {
        val fareViewHolder = baseViewHolder as? FareViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        // Currency and fare are joined with a single space. For example, currency "USD" and fare
        // "120" show as "USD 120".
        fareViewHolder?.txvTotalFareValue?.text =
            "${confirmBooking?.currency} ${confirmBooking?.fare}"
    }

    private fun populateContactDetails(baseViewHolder: BaseViewHolder, position: Int) {
        val contactDetailsViewHolder = baseViewHolder as? ContactDetailsViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        contactDetailsViewHolder?.txvFullName?.text = confirmBooking?.fullName
        contactDetailsViewHolder?.txvMobile?.text = confirmBooking?.mobileNumber
        contactDetailsViewHolder?.txvEmail?.text = confirmBooking?.email
        contactDetailsViewHolder?.txvNationality?.text = confirmBooking?.nationality
        contactDetailsViewHolder?.txvSpecialService?.text = confirmBooking?.specialService
    }

    private fun populatePassengerDetails(baseViewHolder: BaseViewHolder, position: Int) {
        val passengerDetailsViewHolder = baseViewHolder as? PassengerDetailsViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        passengerDetailsViewHolder?.txvInformation?.text = confirmBooking?.title
        passengerDetailsViewHolder?.txvPrice?.text = confirmBooking?.price
        passengerDetailsViewHolder?.txvFullName?.text = confirmBooking?.fullName
        passengerDetailsViewHolder?.txvNationality?.text = confirmBooking?.nationality
        passengerDetailsViewHolder?.txvOutBoundPrice?.text = confirmBooking?.outboundPrice
        // Only the exact string "0" hides the inbound block. For example, "0" hides it, while
        // "0.00" or a null price shows it.
        if (confirmBooking?.inboundPrice != "0") {
            passengerDetailsViewHolder?.rllInBoundFlight.viewVisible()
            passengerDetailsViewHolder?.txvInboundPrice?.text = confirmBooking?.inboundPrice
        } else {
            passengerDetailsViewHolder?.rllInBoundFlight.viewGone()
        }
        // A null or empty ID-card label hides the whole ID row. Otherwise both the label and the
        // number are shown.
        if (confirmBooking?.idCard.isNullOrEmpty()) {
            passengerDetailsViewHolder?.rllIDCard.viewGone()
        } else {
            passengerDetailsViewHolder?.rllIDCard.viewVisible()
            passengerDetailsViewHolder?.txvIDCardTitle?.text = confirmBooking?.idCard
            passengerDetailsViewHolder?.txvIDCard?.text = confirmBooking?.idCardNumber
        }
        // Runs after all fields are set, on every bind, including the rebinds the holder asks for
        // through notifyItemChanged.
        passengerDetailsViewHolder?.expandCollapse()
    }

    /**
     * Handles four optional transfer legs the same way. A null leg hides its whole block. A
     * present leg shows its airport, an optional location line, a vehicle icon with the vehicle
     * count, and a price.
     */
    private fun populateVehicleDetails(baseViewHolder: BaseViewHolder, position: Int) {
        val vehicleInfoViewHolder = baseViewHolder as? VehicleInfoViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        vehicleInfoViewHolder?.txvPrice?.text = confirmBooking?.price

        //from
        val from = confirmBooking?.from
        if (from != null) {
            vehicleInfoViewHolder?.txvFromTitle?.text = from.airport
            // isNullOrBlank also treats whitespace-only text as missing, so a location of "  "
            // hides the info line.
            if (from.location.isNullOrBlank()) {
                vehicleInfoViewHolder?.txvFromInfo?.viewGone()
            } else {
                vehicleInfoViewHolder?.txvFromInfo?.viewVisible()
                vehicleInfoViewHolder?.txvFromInfo?.text = from.location
            }
            // The icon is set on the count view before its text, and it is chosen by
            // populateVehicleTypeDrawable from the leg's vehicle type.
            populateVehicleTypeDrawable(vehicleInfoViewHolder?.txvFromNumberOfVehicle, from.vehicleType)
            vehicleInfoViewHolder?.txvFromNumberOfVehicle?.text = from.noOfVehicle
            vehicleInfoViewHolder?.txvFromPrice?.text = from.price
            // Visibility is set on both branches because holders are recycled. Without the else, a
            // block shown for one item would stay visible for a later item that has no such leg.
            vehicleInfoViewHolder?.rllFrom?.viewVisible()
        } else {
            vehicleInfoViewHolder?.rllFrom?.viewGone()
        }

        //to
        val to = confirmBooking?.to
        if (to != null) {
            vehicleInfoViewHolder?.txvToTitle?.text = to.airport
            if (to.location.isNullOrBlank()) {
                vehicleInfoViewHolder?.txvToInfo?.viewGone()
            } else {
                vehicleInfoViewHolder?.txvToInfo?.viewVisible()
                vehicleInfoViewHolder?.txvToInfo?.text = to.location
            }
            populateVehicleTypeDrawable(vehicleInfoViewHolder?.txvToNumberOfVehicle, to.vehicleType)
            vehicleInfoViewHolder?.txvToNumberOfVehicle?.text = to.noOfVehicle
            vehicleInfoViewHolder?.txvToPrice?.text = to.price
            vehicleInfoViewHolder?.rllTo?.viewVisible()
        } else {
            vehicleInfoViewHolder?.rllTo?.viewGone()
        }

        //returnFrom
        val returnFrom = confirmBooking?.returnFrom
        if (returnFrom != null) {
            vehicleInfoViewHolder?.txvReturnFromTitle?.text = returnFrom.airport
            if (returnFrom.location.isNullOrBlank()) {
                vehicleInfoViewHolder?.txvReturnFromInfo?.viewGone()
            } else {
                vehicleInfoViewHolder?.txvReturnFromInfo?.viewVisible()
                vehicleInfoViewHolder?.txvReturnFromInfo?.text = returnFrom.location
            }
            populateVehicleTypeDrawable(vehicleInfoViewHolder?.txvReturnFromNumberOfVehicle, returnFrom.vehicleType)
            vehicleInfoViewHolder?.txvReturnFromNumberOfVehicle?.text = returnFrom.noOfVehicle
            vehicleInfoViewHolder?.txvReturnFromPrice?.text = returnFrom.price
            vehicleInfoViewHolder?.rllReturnFrom?.viewVisible()
        } else {
            vehicleInfoViewHolder?.rllReturnFrom?.viewGone()
        }

        //returnTo
        val returnTo = confirmBooking?.returnTo
        if (returnTo != null) {
            vehicleInfoViewHolder?.txvReturnToTitle?.text = returnTo.airport
            if (returnTo.location.isNullOrBlank()) {
                vehicleInfoViewHolder?.txvReturnToInfo?.viewGone()
            } else {
                vehicleInfoViewHolder?.txvReturnToInfo?.viewVisible()
                vehicleInfoViewHolder?.txvReturnToInfo?.text = returnTo.location
            }
            populateVehicleTypeDrawable(vehicleInfoViewHolder?.txvReturnToNumberOfVehicle, returnTo.vehicleType)
            vehicleInfoViewHolder?.txvReturnToNumberOfVehicle?.text = returnTo.noOfVehicle
            vehicleInfoViewHolder?.txvReturnToPrice?.text = returnTo.price
            vehicleInfoViewHolder?.rllReturnTo?.viewVisible()
        } else {
            vehicleInfoViewHolder?.rllReturnTo?.viewGone()
        }


        vehicleInfoViewHolder?.expandCollapse()
    }

    private fun populateVehicleTypeDrawable(textView: TextView?, vehicleType: String?) {
        // Matching ignores case and accepts null. For example, "VAN" gives the van icon, while
        // null or "bus" falls back to the car icon, so the view always gets some icon.
        val drawable = when {
            vehicleType.equals("car", true) -> R.drawable.ic_car
            vehicleType.equals("hiace", true) -> R.drawable.ic_hiace
            vehicleType.equals("van", true) -> R.drawable.ic_van
            else -> R.drawable.ic_car
        }

        textView?.leftDrawable(drawable)
    }

    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val titleViewHolder = baseViewHolder as? TitleViewHolder

        // Margins are in dp and converted before use. Normal titles get 0 above and 16 below, and
        // payment text gets 8 above and 0 below.
        var topMarginDp = 0
        var bottomMarginDp = 16

        val confirmBooking = confirmBookingList?.get(position)
        titleViewHolder?.txvTitle?.text = confirmBooking?.title
        // The flag is nullable, so only an explicit true selects the white payment style; null
        // counts as false.
        if (confirmBooking?.isPaymentText == true) {
            titleViewHolder?.rllTitle?.setBackgroundColor(Color.WHITE)
            topMarginDp = 8
            bottomMarginDp = 0
        } else {
            // With no context the background colour is not touched, and a recycled holder keeps
            // whatever colour it had before.
            if (context != null) {
                titleViewHolder?.rllTitle?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBackgroundOdd
                    )
                )
            }
        }
        titleViewHolder?.txvTitle?.textSize = 13f
        // New wrap-content params replace the old ones on every bind, so margins from a previous
        // item never carry over.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            0,
            topMarginDp.toPxFromDp(context), 0, bottomMarginDp.toPxFromDp(context)
        )
        titleViewHolder?.rllTitle?.layoutParams = layoutParams
    }

    private fun populateSubTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val titleViewHolder = baseViewHolder as? TitleViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        titleViewHolder?.txvTitle?.text = confirmBooking?.title

        // Title and subtitle are different view types, so RecyclerView never hands a subtitle
        // holder to a title row. That is why this text colour does not leak into title rows even
        // though populateTitle never sets one.
        if (context != null) {
            titleViewHolder?.txvTitle?.setTextColor(
                ContextCompat.getColor(context, R.color.colorAddVehicle)
            )
            titleViewHolder?.rllTitle?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.colorBackgroundOdd)
            )
        }
        titleViewHolder?.txvTitle?.textSize = 12f
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Subtitles always sit flush, with no margins, unlike titles.
        layoutParams.setMargins(0, 0, 0, 0)
        titleViewHolder?.rllTitle?.layoutParams = layoutParams

    }

    private fun populateTicket(baseViewHolder: BaseViewHolder, position: Int) {
        val myTicketsViewHolder = baseViewHolder as? MyTicketsViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        val ticket = confirmBooking?.myTicket
        // Origin, destination and PNR fall back to Utils.defaultText when the ticket or the field
        // is null, but the departure date has no fallback and can be shown empty.
        myTicketsViewHolder?.txvFrom?.text = ticket?.origin ?: Utils.defaultText
        myTicketsViewHolder?.txvTo?.text = ticket?.destination ?: Utils.defaultText
        myTicketsViewHolder?.txvTime?.text = ticket?.flightDepartureDate
        myTicketsViewHolder?.txvTicketValue?.text = ticket?.pnrNo ?: Utils.defaultText
    }

    private fun populateTicketNumber(baseViewHolder: BaseViewHolder, position: Int) {
        val ticketNumberViewHolder = baseViewHolder as? TicketNumberViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        val tickets = confirmBooking?.tickets
        ticketNumberViewHolder?.txvSector?.text = tickets?.sector ?: Utils.defaultText
        ticketNumberViewHolder?.txvTicketNumber?.text = tickets?.ticketNo ?: Utils.defaultText
        ticketNumberViewHolder?.txvDate?.text = tickets?.flightDate ?: Utils.defaultText
        ticketNumberViewHolder?.txvFlightTime?.text = tickets?.flightTime ?: Utils.defaultText
        ticketNumberViewHolder?.txvFlightNumber?.text = tickets?.flightNo ?: Utils.defaultText
        // A missing fare code shows a string resource instead of the default text. If the context
        // is also null, the text is set to null.
        ticketNumberViewHolder?.txvFareCode?.text = tickets?.fareCode
            ?: context?.getString(R.string.not_available_small)
        ticketNumberViewHolder?.txvFlightStatus?.text = tickets?.flightStatus ?: Utils.defaultText
        ticketNumberViewHolder?.expandCollapse()
    }

    private fun populatePayment(baseViewHolder: BaseViewHolder, position: Int) {
        val paymentViewHolder = baseViewHolder as? PaymentViewHolder

        val confirmBooking = confirmBookingList?.get(position)
        val imageUrl = confirmBooking?.paymentGatewayImageUrl
        // A null or blank URL loads only the local placeholder. Otherwise the same placeholder is
        // shown while the image loads and is kept if loading fails.
        if (imageUrl.isNullOrBlank()) {
            Picasso.get().load(R.drawable.ic_placeholder_small)
                .into(paymentViewHolder?.imvPayment)
        } else {
            Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.ic_placeholder_small)
                .error(R.drawable.ic_placeholder_small)
                .into(paymentViewHolder?.imvPayment)
        }
        // The image is aligned to the start and inset 16dp from the start and top edges of its
        // parent.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.START
        layoutParams.marginStart = 16.toPxFromDp(context)
        layoutParams.topMargin = 16.toPxFromDp(context)
        paymentViewHolder?.imvPayment?.layoutParams = layoutParams
        // The card spans the full width with no margins, and its elevation is set to zero so it
        // has no shadow.
        val cardLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        cardLayoutParams.marginStart = 0
        cardLayoutParams.topMargin = 0
        paymentViewHolder?.crvPayment?.layoutParams = cardLayoutParams
        paymentViewHolder?.crvPayment?.cardElevation = 0f
    }
}
