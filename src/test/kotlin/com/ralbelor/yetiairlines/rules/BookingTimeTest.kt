/*
 * Checks the payment screen's countdown: how it resumes from saved state after time away, how its
 * end shows the time-up error with a single way Home, and that the countdown of a recreated
 * screen's old instance stops. Time moves only as the main looper is idled, so each check follows
 * a set amount of looper time.
 */
package com.ralbelor.yetiairlines.rules

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.payment.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class BookingTimeTest : AppTest() {

    @Test
    fun `the payment time limit resumes after time away and its end offers only the way home`() {
        // Saved with 300,000 ms left and closed a minute ago, the countdown resumes near 04:00,
        // which is 300 s minus the 60 s away.
        val saved = Bundle().apply {
            putLong("countdown", 300_000L)
            putLong("countdownCloseTime", System.currentTimeMillis() - 60_000L)
        }
        val intent = Intent(app, PaymentActivity::class.java).putExtra("bookingTrackId", "unknown").putExtra("soapSession", "s")
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup(saved).get()
        val clock = payment.findViewById<TextView>(R.id.txvBookingTime)
        shadowOf(Looper.getMainLooper()).idle()
        // Either value is accepted because a tick may fall on either side of the check.
        assertTrue(clock.text.toString(), clock.text.toString() in setOf("04:00", "03:59"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        // After 125 s more, 240 - 125 = 115 s remain, shown as 01:55.
        assertTrue(clock.text.toString(), clock.text.toString() in setOf("01:55", "01:54"))

        // Two further minutes pass the remaining 115 s, so the clock stays at 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals("00:00", clock.text.toString())
        assertEquals(View.VISIBLE, payment.findViewById<View>(R.id.rllError).visibility)
        assertEquals(payment.getString(R.string.booking_time_up), payment.findViewById<TextView>(R.id.txvError).text.toString())
        payment.findViewById<View>(R.id.btnAction).performClick()
        next(HomeActivity::class.java)
    }

    @Test
    fun `the payment time limit of a screen that is gone runs no more`() {
        val intent = Intent(app, PaymentActivity::class.java).putExtra("bookingTrackId", "unknown").putExtra("soapSession", "s")
        // The old instance is kept to check that its countdown stopped once recreate replaced it.
        val rotated = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup()
        val gone = rotated.get()
        rotated.recreate()
        // Eleven minutes outlast a fresh ten-minute limit, so the new screen reaches 00:00 while
        // the old one still shows its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        assertEquals("00:00", rotated.get().findViewById<TextView>(R.id.txvBookingTime).text.toString())
        assertTrue(gone.findViewById<TextView>(R.id.txvBookingTime).text.toString() in setOf("10:00", "09:59"))
    }
}
