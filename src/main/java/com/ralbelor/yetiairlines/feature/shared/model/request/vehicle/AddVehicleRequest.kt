/*
 * Carries booking and session track ids plus four groups of six vehicle fields (from, to, return
 * from, return to), each with a selected flag, place, type id, number, contact address and mobile
 * number, and client credentials that are read-only and have default values.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.vehicle

/**
 * All twenty-eight properties are constructor parameters, so the generated equals, hashCode and
 * copy use every one of them, and callers may leave out only clientId and clientSecret.
 */
data class AddVehicleRequest(

	var bookingTrackId:String?,
	var sessionTrackId:String?,
		var fromSelected:Boolean?,
		var fromPlace:String?,
		var fromVehicleTypeId:Int?,
 		var fromVehicleNumber:Int?,
		var fromContactAddress:String?,
		var fromMobileNumber:String?,
    var toSelected:Boolean?,
    var toPlace:String?,
    var toVehicleTypeId:Int?,
    var toVehicleNumber:Int?,
    var toContactAddress:String?,
    var toMobileNumber:String?,
    var returnFromSelected:Boolean?,
    var returnFromPlace:String?,
    var returnFromVehicleTypeId:Int?,
    var returnFromVehicleNumber:Int?,
    var returnFromContactAddress:String?,
    var returnFromMobileNumber:String?,
    var returnToSelected:Boolean?,
    var returnToPlace:String?,
    var returnToVehicleTypeId:Int?,
    var returnToVehicleNumber:Int?,
    var returnToContactAddress:String?,
    var returnToMobileNumber:String?,
		val clientId:Int = 2,
		val clientSecret:String = "YOUR_CLIENT_SECRET"

)
