/*
 * Holds one vehicle option and the user's choices for it. The car, van and hiace variants each
 * carry their own pax, price and id, and vehicleSelected and vehicleSelectedId record which
 * variant was picked. The mutable fields let the holder of an instance update the check state,
 * expansion, count and totalPrice in place.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

/**
 * As a data class, its equals and hashCode cover every constructor field, including the vars, so
 * changing isChecked or expanded changes equality and hash.
 */
data class AddVehicle(
        val type: String?,
        val departureType:String? = null, //deperture airtype
        val title: String? = null,
        var isChecked: Boolean = false,
        var pickUpLocation: String? = null,
        var pickUpTime: String? = null,

        var from: String? = null,

        //car
        var carPax: String? = null,
        var carPrice:Double? = null,
        var carId:Int? = null,

        //van
        var vanPax: String? = null,
        var vanPrice:Double? = null,
        var vanId:Int? = null,

        //hiace
        var hiacePax: String? = null,
        var hiacePrice:Double? = null,
        var hiaceId:Int? = null,

        //price currency
        var priceCurrency:String? = null,

        var vehicleSelected:String? = null, // selected vehicle
        var vehicleSelectedId:Int? = null, //selected vehicleid
        var numberOfVehicle: Int = 1, //count of vehicle

        var totalPrice:Double? = null, //total price of the petticular vehicle
        var pickUpAddress: String? = null,
        var mobile: String? = null,
        var expanded: Boolean = false
)
