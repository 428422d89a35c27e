/*
 * Loads ticket pages for the view and merges each page into the row list the fragment shares with
 * its adapter. getMyTickets obtains a token, requests the page, passes the result to
 * formatMyTicketsData, and then tells the view to redraw. formatMyTicketsData sorts tickets into
 * upcoming and previous sections under header rows, and adds a progress row while more pages
 * exist. The interactor is created in attachView.
 */
package com.ralbelor.yetiairlines.feature.myTickets

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.utils.extensions.formatToString
import com.ralbelor.yetiairlines.utils.extensions.toDate
import java.util.Date

class MyTicketsPresenter : BasePresenter<MyTicketsView>() {

    internal var myTicketsInteractor: MyTicketsInteractor? = null

    override fun attachView(view: MyTicketsView) {
        super.attachView(view)
        myTicketsInteractor = MyTicketsInteractor()
    }

    fun getMyTickets(pageNumber: Int, myTicketList: MutableList<MyTickets>?) {
        ifViewAttached { view ->
            if (pageNumber == 1)
                // Only the first page shows the progress bar; both outcomes hide it.
                view.showProgressBar()

            getToken().flatMap { myTicketsInteractor?.getMyTickets(it, pageNumber) }?.subscribe({ it ->
                formatMyTicketsData(it, myTicketList)
                view.populateData()
                view.hideProgressBar()
            }, {
                // A failure empties the whole list, including pages already loaded, so the view
                // falls back to its empty state.
                myTicketList?.clear()
                view.populateData()
                view.hideProgressBar()
            })?.also { compositeDisposable?.add(it) }
        }
    }

    /**
     * Changes myTicketList in place. Dates are parsed as yyyy-MM-dd, so a ticket with neither date
     * parseable lands in no section.
     */
    internal fun formatMyTicketsData(ticketList: List<MyTickets>?, myTicketList: MutableList<MyTickets>?) {
        // The dates are midnights, so a flight today is matched against today's midnight.
        val today = Date().formatToString("yyyy-MM-dd").toDate("yyyy-MM-dd")
        // The Upcoming Tickets
        ticketList?.filter {
            val departureDate = it.flightDepartureDate?.toDate("yyyy-MM-dd")
            val returnDate = it.flightReturnDate?.toDate("yyyy-MM-dd")
            // Date() holds the current time, so today's midnight is never after it and needs the
            // equality check. For example, at 14:00, a flight departing today counts as upcoming
            // only through departureDate == today.
            departureDate?.after(Date()) ?: false || departureDate == today || returnDate?.after(Date()) ?: false || returnDate == today
        }?.onEach {
            it.type = "Tickets"
        }.also { upcomingTicketList ->
            if (!upcomingTicketList.isNullOrEmpty()) {
                // On later pages, tickets go right after an existing header, ahead of that
                // section's earlier rows. A missing header is appended at the end of the list.
                myTicketList?.firstOrNull { it.title == "Upcoming Flights" }.also { upcomingHeader ->
                    if (upcomingHeader == null) {
                        myTicketList?.add(MyTickets("Title", "Upcoming Flights"))
                        upcomingTicketList.also { myTicketList?.addAll(it) }
                    } else {
                        upcomingTicketList.also { myTicketList?.addAll(myTicketList.indexOf(upcomingHeader) + 1, upcomingTicketList) }
                    }
                }
            }
        }

        // The Old Tickets
        ticketList?.filter {
            val departureDate = it.flightDepartureDate?.toDate("yyyy-MM-dd")
            val returnDate = it.flightReturnDate?.toDate("yyyy-MM-dd")
            // Before today's midnight means an earlier day. A ticket that departed earlier but
            // returns today or later passes both filters and appears in both sections.
            departureDate?.before(today) ?: false || returnDate?.before(today) ?: false
        }?.onEach {
            it.type = "Tickets"
        }.also { oldTicketList ->
            if (!oldTicketList.isNullOrEmpty()) {
                myTicketList?.firstOrNull { it.title == "Previous Booking" }.also { previousHeader ->
                    if (previousHeader == null) {
                        myTicketList?.add(MyTickets("Title", "Previous Booking"))
                        oldTicketList.also { myTicketList?.addAll(it) }
                    } else {
                        oldTicketList.also { myTicketList?.addAll(myTicketList.indexOf(previousHeader) + 1, oldTicketList) }
                    }
                }
            }
        }

        // The old progress row is removed first, so at most the one added below remains.
        myTicketList?.firstOrNull { it.type == "Progress" }?.also { myTicketList.remove(it) }
        // Only the last ticket of the fetched page decides whether more pages follow.
        if (ticketList?.lastOrNull()?.hasNext == true) {
            myTicketList?.add(MyTickets("Progress", hasNext = true))
        }
    }

}
