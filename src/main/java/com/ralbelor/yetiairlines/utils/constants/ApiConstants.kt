/*
 * Shared keys and values for the network layer. It holds the header names written by the
 * RetrofitHelper interceptor, request parameter names and their allowed values, endpoint paths,
 * deep-link prefixes, status strings and search-form defaults. Relative paths such as "auth/login"
 * have no leading slash, so Retrofit resolves them under the "api/" segment of the base URL; a
 * leading slash would drop that segment. The absolute URLs further down replace the base URL
 * entirely when used as a Retrofit endpoint.
 */
package com.ralbelor.yetiairlines.utils.constants

object ApiConstants {
    //header keys
    const val authorization = "Authorization"
    /**
     * These nine keys are exactly the header names RetrofitHelper adds to every request, so
     * renaming one changes what the server receives.
     */
    const val device = "device"
    const val brand = "brand"
    const val dType = "dType"
    const val deviceId = "deviceId"
    const val appVer = "appVer"
    const val versionCode = "versionCode"
    const val os = "os"
    const val osVer = "osVer"
    const val applicationId = "applicationId"


    const val clientId = "clientId"
    const val clientSecret = "clientSecret"
    const val from = "from"
    const val to = "to"
    const val tripType = "tripType"
    /**
     * Allowed values for the tripType parameter; the server compares them as exact lowercase
     * strings.
     */
    const val tripTypeOneWay = "oneway"
    const val tripTypeTwoWay = "round"
    const val tripTypeMountain = "mountain"
    const val departureDate="departureDate"
    const val returnDate="returnDate"
    const val adult = "adult"
    const val child = "child"
    const val nationality = "nationality"
    const val promoCode = "promoCode"
    const val page = "page"
    const val outboundFlight = "outboundFlight"
    const val inboundFlight = "inboundFlight"
    const val bookingTrackId = "bookingTrackId"
    const val sessionTrackId = "sessionTrackId"
    const val bookingId = "bookingId"
    /**
     * Adults start at 1 and children at 0, with the upper bounds given by maxAdultAllowed and
     * maxChildAllowed below.
     */
    const val defaultAdultCount = 1
    const val defaultChildCount = 0
    const val defaultNationality = "NP"
    /**
     * Each default route code pairs with a full name further down: departure goes with
     * defaultDepartureFull and arrival with defaultArrivalFull. Keep each pair in step.
     */
    const val defaultArrival = "PKR"
    const val defaultDeparture = "KTM"
    const val defaultDepartureFull = "Kathmandu"
    const val defaultArrivalFull = "Pokhara"
    const val defaultCountry = "Nepal"
    const val defaultSupportContact = "015550100"
    const val maxAdultAllowed = 20
    const val maxChildAllowed = 5
    /**
     * Distinguishes the two link kinds by number, so 2 and 1 must match the values the server
     * sends.
     */
    const val linkTypeInApp = 2
    const val linkTypeOutApp = 1
    const val indiaCountryCode = "IN"

    const val bookingReference = "bookingReference"
    /**
     * The keys ending in "/" are path prefixes that a code follows. The payment keys end in
     * "bookingTrackId=", so the track id is appended directly, as in
     * "payment/error?bookingTrackId=" plus the id.
     */
    const val deeplinkVerifyUserKey = "verify-user/"
    const val deeplinkVerifyUserPhoneKey = "verify-mobile/"
    const val deeplinkRecoverKey = "recover/"
    const val deeplinkPaymentKey = "payment?bookingTrackId="
    const val deeplinkPaymentErrorKey = "payment/error?bookingTrackId="
    const val deeplinkPaymentCancelKey = "payment/cancel?bookingTrackId="
    const val date = "date"
    /**
     * Three distinct status codes; 2 separates a booking failure from the plain failure value 0.
     */
    const val paymentStatusSuccess = 1
    const val paymentStatusFail = 0
    const val paymentStatusBookingFail = 2
    const val typePhone = "phone"

    //url
    const val baseUrl = "https://www.carrier.example/api/"
    /**
     * Endpoint paths relative to the base URL; those in the middle of the list are simply path
     * segments.
     */
    const val loginUrl = "auth/login"
    const val socialLoginUrl = "auth/login/social"
    const val refreshUrl = "auth/login/refresh"
    const val signUpUrl = "auth/signup"
    const val getCountriesUrl = "get-countries"
    const val searchFlightsUrl = "search-flights"
    const val userProfileUrl = "user-profile"
    const val notificationsUrl = "notifications"
    const val ticketHistoryUrl = "ticket-history"
    const val ticketDetailUrl = "ticket-detail"
    const val paymentUrl = "payment"
    const val forgotPasswordUrl = "forgot-password"
    const val changePasswordUrl = "change-password"
    const val getDashboardUrl = "dashboard"
    const val editProfileUrl = "edit-profile"
    const val sendVerificationCodeUrl = "send-verification-link"
    const val postPassengerUrl = "passenger"
    const val resetPasswordUrl = "reset-password"
    const val flightScheduleUrl = "flight-schedule"
    const val flightStatusUrl = "flight-status"
    const val linksUrl = "links"
    const val bookingConfirmUrl = "booking-confirm"
    const val qrDownloadUrl = "qr-download-track"
    /**
     * Path segments naming each payment method; they are combined with other paths rather than
     * used alone.
     */
    const val paymentDirectPay = "direct-pay"
    const val paymentKhalti = "khalti"
    const val paymentEsewa = "esewa"
    const val paymentNabil = "nabil"
    const val paymentNicAsia = "nic-asia"
    const val paymentNibl = "nibl"
    const val paymentHimalayan = "himalayan"
    const val paymentPayPal = "paypal"
    const val paymentConnectIPS = "connect-ips"
    const val paymentImepay = "imepay"
    const val paymentNpay = "sctnpay"
    const val validateRegisterUrl = "register-validation"
    const val verifyUserUrl = "verify-user"
    const val verifyPhoneUrl = "verify-mobile"
    const val vehicleUrl = "vehicle"
    const val vehicleDetailsUrl = "vehicle-details"
    const val vehicleDeleteUrl = "vehicle-delete"
    /**
     * Vehicle type values, all lowercase.
     */
    const val vehicleHiace = "hiace"
    const val vehicleVan = "van"
    const val vehicleCar = "car"
    const val verifyPaymentUrl = "verify-payment"
    const val putPassengerUrl = "passenger-update"
    const val verifySdkPaymentUrl = "sdk-payment-verify"
    const val destinationImageUrl = "destination-image"
    const val destinationMatrixUrl = "destination-matrix"
    const val bookingCancelUrl = "cancel-flight-add"
    const val appInfo = "app/force-update"


    /**
     * Full URLs on other hosts, used as given instead of being resolved against baseUrl.
     */
    const val registerTokenUrl = "https://functions.example/registerToken"
    const val unRegisterTokenUrl = "https://functions.example/unreigsterUser"
    const val ticketStatusWebPage = "http://res.carrier.example/cob/default.aspx"

    const val socialLoginFacebook = "facebook"
    const val socialLoginGoogle = "google"

    const val notificationType = "type"
    const val notificationGeneral = "general"

    /**
     * Status strings are uppercase, some with spaces or hyphens, so comparing them against server
     * text needs an exact match unless case is ignored.
     */
    const val flightStatusBoarding = "BOARDING"
    const val flightStatusBoardingCompleted = "BOARDING COMPLETED"
    const val flightStatusCheckIn = "CHECK-IN"
    const val flightStatusDelayed = "DELAYED"
    const val flightStatusDeparted = "DEPARTED"
    const val flightStatusOnTime = "ON-TIME"

    //json
    const val contentTypeJson = "application/json"

    /**
     * The value "type" repeats notificationType. The values "Arrival" and "ReturnArrival" are
     * capitalized unlike their neighbours, and that case must be kept wherever they are matched.
     */
    const val type = "type"
    const val typeProfile = "profile"
    const val departure = "departure"
    const val arrival = "Arrival"
    const val returnArrival = "ReturnArrival"
    const val origin = "origin"
    const val destination = "destination"
    const val destinationCode = "destinationCode"
    /**
     * The three fare tier names; "superFlexi" uses camel case.
     */
    const val priceSaver = "saver"
    const val priceFlexi = "flexi"
    const val priceSuperFlexi = "superFlexi"
}
