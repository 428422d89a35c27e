// Part of the airline server's stand-in: the plain images, web pages and unpaid payment-gateway page its data links to.
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

internal object Pages {
    /** One solid shape per name, so each image shows and differs from the others. */
    fun image(name: String): ByteArray {
        val rgb = 0x303030 or (name.hashCode() and 0xafafaf)
        if (name.endsWith(".svg")) return ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"32\" viewBox=\"0 0 48 32\">" +
            "<rect width=\"48\" height=\"32\" fill=\"#%06x\"/></svg>").format(rgb).toByteArray()
        val image = BufferedImage(96, 60, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(rgb); fillRect(0, 0, 96, 60); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** pages/<name> is a page with its name; gateway/<slug> shows the booking's amount and leaves it unpaid. */
    fun html(path: String, query: Map<String, String>): String {
        val name = path.substringAfter('/')
        val body = if (path.startsWith("gateway/")) {
            val b = AirlineServer.st.bookings[query["bookingTrackId"].orEmpty()] ?: fail("The booking was not found.", 404)
            "<p>Booking ${b.trackId}: ${AirlineServer.data.s("currency")} ${Bookings.total(b)}</p>" +
                "<p>This gateway takes no payments here, so the booking stays unpaid.</p>" +
                "<p><a href=\"${AirlineServer.data.s("linkBase")}payment/cancel?bookingTrackId=${b.trackId}\">Back to the app</a></p>"
        } else "<p>${name.replace('-', ' ')}</p>"
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$name</title></head><body><h1>$name</h1>$body</body></html>"
    }
}
