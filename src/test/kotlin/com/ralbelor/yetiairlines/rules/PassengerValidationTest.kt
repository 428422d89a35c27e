/*
 * Checks the document-number rules on the passenger details screen. It opens the screen with a
 * Passenger extra and a one-country list, then edits the update request held by the list's adapter
 * directly. It presses continue after each change and looks for the expected message among all
 * texts in the window. Each fix uncovers the next rule: a document number that is too short, then
 * a child repeating an adult's number, then a second adult repeating the first.
 */
package com.ralbelor.yetiairlines.rules

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.passenger.PassengerDetailsActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.passenger.PassengerDetailsAdapter
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The very tall screen lets the RecyclerView lay out every passenger row at once.
 */
@Config(qualifiers = "w400dp-h4000dp")
class PassengerValidationTest : AppTest() {

    /**
     * Builds a passenger in which only the first name and the document number vary.
     */
    private fun person(first: String, document: String) = AdultChildPassenger(prefix = "Mr", fullName = "$first Sherpa",
        firstName = first, lastName = "Sherpa", documentType = "Passport", documentNumber = document, nationality = "NP")

    @Test
    fun `document numbers must be long enough and differ between all passengers, adults and children alike`() {
        val intent = Intent(app, PassengerDetailsActivity::class.java)
            .putExtra("passengerResponse", Passenger("b", "s", 2, 1))
            .putParcelableArrayListExtra("countryList", arrayListOf(Country("Nepal", "NP", "+977")))
        val screen = Robolectric.buildActivity(PassengerDetailsActivity::class.java, intent).setup().get()
        // The adapter's request is the object `onContinueClicked` validates, so every edit below
        // goes straight into the next check.
        val request = (screen.findViewById<RecyclerView>(R.id.rcvPassengerDetailsItems).adapter as PassengerDetailsAdapter).passengerUpdateRequest!!
        request.apply {
            fullName = "Pema Sherpa"; firstName = "Pema"; lastName = "Sherpa"; mobile = "9800000000"; email = "pema@yeti.example"
            // Keeps an extension or country name the screen already filled in and sets the Nepal
            // values only when they are null.
            extension = extension ?: "+977"; countryName = countryName ?: "Nepal"
            // "AB" is too short, and "P1234" is used by both the first adult and the only child.
            adultPassenger = mutableListOf(person("Pema", "P1234"), person("Dawa", "AB"))
            childPassenger = mutableListOf(person("Nima", "P1234"))
        }
        // Runs validation, lets the main looper show any message, and reports whether [message] is
        // now on screen.
        fun shows(message: String): Boolean {
            screen.onContinueClicked()
            shadowOf(Looper.getMainLooper()).idle()
            return texts(screen.window.decorView).contains(message)
        }
        assertTrue(shows(app.getString(R.string.error_document_number_invalid)))
        request.adultPassenger!![1].documentNumber = "P9876"
        // With "AB" fixed, the duplicate is reported against the child at position 1.
        assertTrue(shows(app.getString(R.string.adult_child_document_number_must_be_distinct, app.getString(R.string.child), "1")))
        request.childPassenger!![0].documentNumber = "C5555"
        request.adultPassenger!![1].documentNumber = "P1234"
        // When the child gets its own number, the second adult now repeats the first adult's and
        // is reported as adult 2.
        assertTrue(shows(app.getString(R.string.adult_child_document_number_must_be_distinct, app.getString(R.string.adult), "2")))
    }
}
