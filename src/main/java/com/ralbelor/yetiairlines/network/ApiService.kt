/*
 * Declares the app's REST calls for Retrofit: each method maps to one HTTP verb and path, and each
 * returns an RxJava Single that emits once per call. Requests that need a signed-in user take the
 * access token as the Authorization header. The GET and DELETE calls also send clientId and
 * clientSecret headers, which default in the signature so callers can leave them out. Write calls
 * send a caller-built okhttp RequestBody, so the method does not define the JSON shape. Nearly
 * every method wraps its result in a Retrofit Response, so the caller must check the HTTP status
 * and error body itself.
 */
package com.ralbelor.yetiairlines.network

import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseArrayResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.feature.shared.model.response.destinationImage.DestinationImage
import com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus.FlightStatus
import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    @POST("")
    fun registerFcmToken(@Url url:String,
                         @Body requestBody: RequestBody
    ): Single<Response<Any>>
    @POST("")
    fun unregisterFcmToken(@Url url:String,
                           @Body requestBody: RequestBody
    ): Single<Response<Any>>
    /**
     * Because the result is a Response, a non-2xx status still arrives through onSuccess with
     * isSuccessful false. onError fires only for network or parsing failures.
     */
    @GET("dashboard")
    fun getDashboard(@Header("Authorization") token: String,
                     @Header("clientId") clientId: Int=2,
                     @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
                     ): Single<Response<BaseArrayResponse<Dashboard>>>
    @GET("flight-status")
    fun getFlightStatus(@Header("Authorization") token: String,
                        @Query("origin") origin:String?,
                        @Query("destination") destination:String?,
                        @Header("clientId") clientId:Int=2,
                        @Header("clientSecret") clientSecret:String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseArrayResponse<FlightStatus>>>

    /**
     * This shares the FlightStatus element type with getFlightStatus, but it takes a date and
     * from/to codes instead of origin/destination.
     */
    @GET("flight-schedule")
    fun getFlightSchedule(@Header("Authorization") token: String,
                        @Query("date") date:String?,
                        @Query("from") from:String?,
                        @Query("to") to:String?,
                        @Header("clientId") clientId:Int=2,
                        @Header("clientSecret") clientSecret:String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseArrayResponse<FlightStatus>>>

    /**
     * The token here is nullable, and Retrofit skips a null header, so a null token sends the
     * request with no Authorization header. This method does not add the clientId or clientSecret
     * headers.
     */
    @POST("change-password")
    fun doChangePassword(
        @Header("Authorization") token: String?,
        @Body requestBody: RequestBody
    ): Single<Response<BaseResponse<Any>>>
    @POST("verify-mobile")
    fun doVerifyPhone(
        @Header("Authorization") token: String,
        @Body requestBody: RequestBody
    ): Single<Response<BaseResponse<Any>>>
    /**
     * The page parameter is a non-null Int, so every request carries an explicit page number.
     * Callers page through results by increasing it.
     */
    @GET("notifications")
    fun getNotifications(
        @Header("Authorization") token: String?,
        @Query("page") page: Int,
        @Header("clientId") clientId: Int=2,
        @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseArrayResponse<Notification>>>
    @GET("user-profile")
    fun getUserProfile(@Header("Authorization") token: String,
                       @Header("clientId") clientId: Int=2,
                       @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<Profile>>>
    @PUT("edit-profile")
    fun editProfile(@Header("Authorization") token: String,
                    @Body requestBody:RequestBody
    ): Single<Response<BaseResponse<Profile>>>
    @GET("get-countries")
    fun getCountries(@Header("Authorization") token:String,
                     @Header("clientId") clientId: Int=2,
                     @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseArrayResponse<Country>>>

    /**
     * Unlike getNotifications, the page here is nullable. Passing null leaves the page parameter
     * out entirely.
     */
    @GET("ticket-history")
    fun getTickets(@Header("Authorization") token: String,
                   @Query("page") pageNumber: Int?,
                   @Header("clientId") clientId: Int=2,
                   @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ): Single<Response<BaseArrayResponse<MyTickets>>>

    /**
     * The bookingReference query value comes from the pnrNo argument.
     */
    @GET("ticket-detail")
    fun getTicketDetails(@Header("Authorization") token: String,
                         @Query("bookingReference") pnrNo: String?,
                         @Header("clientId") clientId: Int=2,
                         @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<TicketDetails>>>
    /**
     * This call takes no token. It can therefore run before login, such as the app-info check
     * during startup.
     */
    @POST("app/force-update")
    fun getInfo(@Body requestBody: RequestBody): Single<Response<BaseResponse<AppInfo>>>

    /**
     * doLogin, doSocialLogin and doRefreshToken all decode the same Login response type. Whatever
     * token is used in the Authorization headers above is taken from these results.
     */
    @POST("auth/login")
    fun doLogin(@Body requestBody: RequestBody): Single<Response<BaseResponse<Login>>>

    @POST("auth/login/social")
    fun doSocialLogin(@Body requestBody: RequestBody): Single<Response<BaseResponse<Login>>>

    @POST("auth/login/refresh")
    fun doRefreshToken(@Body requestBody: RequestBody): Single<Response<BaseResponse<Login>>>

    /**
     * The sign-up, validation, verification and password-reset calls are unauthenticated POSTs.
     * Their payload is decoded as Any, so callers read only the status and message fields of
     * BaseResponse.
     */
    @POST("auth/signup")
    fun doSignUp(@Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>
    @POST("register-validation")
    fun validateRegistration(@Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>
    @POST("verify-user")
    fun doVerifyUser(@Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>
    @POST("forgot-password")
    fun doForgotPassword(@Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>
    @POST("reset-password")
    fun doResetPassword(@Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>
    /**
     * The type query value chooses which verification is sent. It is passed through to the server
     * unchanged.
     */
    @GET("send-verification-link")
    fun sendVerificationCode(@Header("Authorization") token: String,
                             @Query("type") type:String,
                             @Header("clientId") clientId: Int=2,
                             @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<Any>>>
    @GET("links")
    fun getLinks(@Header("Authorization") token: String,
                 @Header("clientId") clientId: Int=2,
                 @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<Links>>>
    /**
     * The bookingTrackId and sessionTrackId pair identifies the booking session for this call, for
     * getVehicleDetails, and, through the body, for the verify calls below.
     */
    @GET("payment")
    fun getPayments(@Header("Authorization") token: String,
                    @Query("bookingTrackId") bookingTrackId: String?,
                    @Query("sessionTrackId") sessionTrackId: String?,
                    @Header("clientId") clientId: Int=2,
                    @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<PaymentResponse>>>
    /**
     * Both payment-verify calls return PassengerUpdateResponse, the same type as the vehicle and
     * passenger update calls.
     */
    @POST("verify-payment")
    fun verifyPayment(@Header("Authorization") token: String,
                      @Body requestBody: RequestBody): Single<Response<BaseResponse<PassengerUpdateResponse>>>
    @POST("sdk-payment-verify")
    fun verifySdkPayment(@Header("Authorization") token: String,
                         @Body requestBody: RequestBody): Single<Response<BaseResponse<PassengerUpdateResponse>>>
    /**
     * Unlike getPayments, both track IDs are non-null here, so each request always includes them.
     */
    @GET("vehicle-details")
    fun getVehicleDetails(@Header("Authorization") token: String,
                          @Query("bookingTrackId") bookingTrackId: String,
                          @Query("sessionTrackId") sessionTrackId: String,
                          @Header("clientId") clientId: Int=2,
                          @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<VehicleResponse>>>
    @POST("vehicle")
    fun updateVehicles(@Header("Authorization") token: String,
                       @Body requestBody:RequestBody):Single<Response<BaseResponse<PassengerUpdateResponse>>>
    /**
     * This DELETE has no body: the booking is named by the bookingId query. If bookingId is null,
     * the parameter is dropped.
     */
    @DELETE("vehicle-delete")
    fun deleteVehicles(@Header("Authorization") token: String,
                       @Query("bookingId") bookingId: Int?,
                       @Header("clientId") clientId: Int=2,
                       @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<PassengerUpdateResponse>>>
    @GET("destination-matrix")
    fun getDestinationMatrix(@Header("Authorization") token: String,
                             @Header("clientId") clientId: Int=2,
                             @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseArrayResponse<DestinationMatrix>>>
    /**
     * Every search parameter is nullable, and Retrofit drops any that are null from the URL. A
     * one-way search can therefore pass a null returnDate, and an empty promo can be passed as
     * null. The token is nullable as well, so a null token sends the search with no Authorization
     * header.
     */
    @GET("search-flights")
    fun searchFlight(@Header("Authorization") token: String?,
                     @Query("tripType") tripType:String?,
                     @Query("departure") departure:String?,
                     @Query("destination") destination:String?,
                     @Query("departureDate") departureDate:String?,
                     @Query("returnDate") returnDate:String?,
                     @Query("nationality") nationality:String?,
                     @Query("adult") adult:Int?,
                     @Query("child") child:Int?,
                     @Query("promoCode") promoCode:String?,
                     @Header("clientId") clientId: Int=2,
                     @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<SearchFlights>>>
    @GET("destination-image")
    fun getDestinationImage(@Header("Authorization") token: String,
                            @Query("destinationCode") destinationCode:String?,
                            @Header("clientId") clientId: Int=2,
                            @Header("clientSecret") clientSecret: String= "YOUR_CLIENT_SECRET"
    ):Single<Response<BaseResponse<DestinationImage>>>
    /**
     * postPassenger and confirmBooking both decode a Passenger. putPassenger instead returns a
     * PassengerUpdateResponse.
     */
    @POST("passenger")
    fun postPassenger(@Header("Authorization") token: String,
                     @Body requestBody:RequestBody):Single<Response<BaseResponse<Passenger>>>
    @PUT("passenger-update")
    fun putPassenger(@Header("Authorization") token: String,
                     @Body requestBody:RequestBody):Single<Response<BaseResponse<PassengerUpdateResponse>>>
    @POST("booking-confirm")
    fun confirmBooking(@Header("Authorization") token: String,
                        @Body requestBody:RequestBody): Single<Response<BaseResponse<Passenger>>>
    /**
     * This booking call sends no Authorization header.
     */
    @POST("cancel-flight-add")
    fun cancelBooking(@Body requestBody:RequestBody): Single<Response<BaseResponse<Passenger>>>
    /**
     * This is the only method whose result is not wrapped in a Response. A non-2xx status
     * therefore reaches the subscriber as an HttpException through onError, not as a success
     * value.
     */
    @POST("qr-download-track")
    fun sendReferrerAndDeviceDetails(@Body requestBody: RequestBody): Single<BaseResponse<Any>>

}
