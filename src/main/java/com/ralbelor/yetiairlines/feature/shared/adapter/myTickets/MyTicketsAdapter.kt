/*
 * Shows a nullable list of MyTickets in a RecyclerView, mapping each item's type to a title,
 * ticket, progress or fallback empty row. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it through the populate helpers. Ticket
 * rows report the clicked item's pnrNo through onTicketClicked. Binding a progress row that is the
 * last item and has hasNext true calls onLastIndexReached to ask for more data. A
 * CompositeDisposable made on attach and disposed on detach holds every ticket row's click
 * subscription.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.myTickets

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.progress.ProgressViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.title.TitleViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.utils.constants.types.TicketTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.util.Utils
import io.reactivex.disposables.CompositeDisposable

class MyTicketsAdapter(
    private val context: Context?,
    private val myTicketList: List<MyTickets?>?,
    private val onTicketClicked: (pnr: String?) -> Unit,
    private val onLastIndexReached: () -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until the adapter is attached, and rebuilt on each attach, because a disposed RxJava
     * container would dispose any later additions at once.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Ends all click subscriptions the ticket holders added, so clicks stop reaching
        // onTicketClicked.
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TicketTypeConstants.sectionTitle -> {
                val view = inflater.inflate(R.layout.adapter_text, parent, false)
                TitleViewHolder(view) {}
            }
            TicketTypeConstants.sectionTickets -> {
                val view = inflater.inflate(R.layout.adapter_my_ticket, parent, false)
                // The position is looked up in myTicketList at click time, so the pnr sent is the
                // one at that index when the user taps.
                MyTicketsViewHolder(view, compositeDisposable) { position ->
                    position?.let { onTicketClicked(myTicketList?.get(it)?.pnrNo) }
                }
            }
            TicketTypeConstants.sectionProgress -> {
                val view = inflater.inflate(R.layout.adapter_progress, parent, false)
                ProgressViewHolder(view)
            }
            else -> {
                // Used for any viewType other than the three section constants, including the 0
                // that getItemViewType returns as a fallback.
                val view = inflater.inflate(R.layout.adapter_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // Fallback empty rows have no branch here, so they are left unbound.
        when (getItemViewType(position)) {
            TicketTypeConstants.sectionTitle -> {
                populateTitle(baseViewHolder, position)
            }
            TicketTypeConstants.sectionTickets -> {
                populateTickets(baseViewHolder, position)
            }
            TicketTypeConstants.sectionProgress -> {
                populateProgress(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return myTicketList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the list, or a null list, map to view type 0.
        if (position >= (myTicketList?.size ?: 0)) return 0
        val ticket: MyTickets? = myTicketList?.get(position)
        // A null ticket or an unmatched type goes to the default view type, which RecyclerView
        // returns as 0.
        return when (ticket?.type) {
            TicketTypeConstants.typeTitle -> {
                TicketTypeConstants.sectionTitle
            }
            TicketTypeConstants.typeTickets -> {
                TicketTypeConstants.sectionTickets
            }
            TicketTypeConstants.typeProgress -> {
                TicketTypeConstants.sectionProgress
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val myTicketTitleViewHolder = baseViewHolder as? TitleViewHolder
        // Text size, margin and background are set on every bind, because a recycled title holder
        // may carry other styling.
        myTicketTitleViewHolder?.txvTitle?.textSize = 14f
        myTicketTitleViewHolder?.txvTitle?.text = myTicketList?.get(position)?.title ?: Utils.defaultText
        // Fresh WRAP_CONTENT params replace the layout's own and keep only a 16dp bottom margin.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 16.toPxFromDp(context))
        myTicketTitleViewHolder?.rllTitle?.layoutParams = params
        // Without a context the text and margin are still applied, but the background colour is
        // left unchanged.
        if (context == null) return
        val backgroundColor = ContextCompat.getColor(context, R.color.colorBackgroundOdd)
        myTicketTitleViewHolder?.rllTitle?.setBackgroundColor(backgroundColor)
    }

    private fun populateTickets(baseViewHolder: BaseViewHolder, position: Int) {
        val myTicketListViewHolder = baseViewHolder as? MyTicketsViewHolder
        val ticket = myTicketList?.get(position)
        myTicketListViewHolder?.txvFrom?.text = ticket?.origin ?: Utils.defaultText
        myTicketListViewHolder?.txvTo?.text = ticket?.destination ?: Utils.defaultText
        // Turns yyyy-MM-dd into a form like "MMM dd, yyyy"; unlike the other fields it has no
        // default text, so a null date leaves the text null.
        myTicketListViewHolder?.txvTime?.text = ticket?.flightDepartureDate?.formatDate("yyyy-MM-dd", "MMM dd, yyyy")
        myTicketListViewHolder?.txvTicketValue?.text = ticket?.pnrNo ?: Utils.defaultText
    }

    private fun populateProgress(position: Int) {
        // With 11 items and a progress row at index 10 whose hasNext is true, binding index 10
        // calls onLastIndexReached; a progress row at any other index never does.
        val data = myTicketList?.get(position)
        if (position == (myTicketList?.size ?: 0) - 1
            && data != null
            && data.hasNext == true
        ) {
            onLastIndexReached()
        }
    }
}
