/*
 * Renders a list of notifications, section titles and a progress row in a RecyclerView, choosing a
 * layout for each item from its cellType. getItemViewType maps each cell type to a section
 * constant, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it through
 * one populate method per section. One CompositeDisposable is created when the adapter attaches
 * and disposed when it detaches, and it is handed to each notification holder for its click
 * subscription. A click passes the row's link to onNotificationClicked, and binding the progress
 * row at the end of the list asks for more items through onLastIndexReached.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.notification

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
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.utils.constants.types.NotificationTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewInVisible
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.DensityUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

class NotificationAdapter(
        private val context: Context?,
        private val notificationList: List<Notification?>?,
        private val onNotificationClicked: (String) -> Unit,
        private val onLastIndexReached: () -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until the adapter attaches. Each notification holder receives the value this field has
     * when the holder is created, so the holder's click subscription ends with the dispose on
     * detach.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            NotificationTypeConstants.sectionNotification -> {
                val view = inflater.inflate(R.layout.adapter_notification, parent, false)
                // The holder reports only a position, and the link is looked up when the click
                // happens. A row whose link is null or absent, or a row with no position, triggers
                // no callback.
                holder = NotificationViewHolder(view, compositeDisposable, { position -> notificationList?.getOrNull(position)?.link?.let { onNotificationClicked(it) } })
            }
            NotificationTypeConstants.sectionTitle -> {
                val view = inflater.inflate(R.layout.adapter_text, parent, false)
                holder = TitleViewHolder(view) { }
            }
            NotificationTypeConstants.sectionProgress -> {
                val view = inflater.inflate(R.layout.adapter_progress, parent, false)
                holder = ProgressViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.adapter_empty, parent, false)
                holder = EmptyViewHolder(view)
            }
        }
        // Every branch of the when assigns holder, so this assertion cannot fail.
        return holder!!
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // View types with no branch here, such as the empty row, are created but never bound.
        when (getItemViewType(position)) {
            NotificationTypeConstants.sectionNotification -> populateNotification(baseViewHolder, position)
            NotificationTypeConstants.sectionTitle -> populateTitle(baseViewHolder, position)
            NotificationTypeConstants.sectionProgress -> populateProgress(position)
        }
    }

    override fun getItemCount(): Int {
        return notificationList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the list keep 0, and an unknown or null cellType also gives 0
        // from the base adapter. In both cases onCreateViewHolder takes its else branch, unless
        // one of the section constants is itself 0.
        var viewType = 0
        if (position < (notificationList?.size
                        ?: 0)) viewType = when (notificationList?.get(position)?.cellType) {
            NotificationTypeConstants.typeNotification -> NotificationTypeConstants.sectionNotification
            NotificationTypeConstants.typeTitle -> NotificationTypeConstants.sectionTitle
            NotificationTypeConstants.typeProgress -> NotificationTypeConstants.sectionProgress
            else -> super.getItemViewType(position)
        }
        return viewType
    }

    private fun populateNotification(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? NotificationViewHolder
        val notification = notificationList?.get(position)
        holder?.txvTitle?.text = notification?.title ?: Utils.defaultText
        holder?.txvMessage?.text = notification?.content ?: Utils.defaultText

        // createdDate and createdTime are each converted from the given input pattern to a display
        // pattern. A null field shows Utils.defaultText in its place on either side of the fixed "
        // at ".
        val date = notification?.createdDate?.let { it.formatDate("yyyy-MM-dd", "E, d MMM yyyy") }
        val time = notification?.createdTime?.let { it.formatDate("HH:mm:ss", "hh:mm a") }
        holder?.txvDate?.text = ((date ?: Utils.defaultText) + " at " + (time
                ?: Utils.defaultText))
        // Holders are reused, so both branches must set visibility. A null or blank URL hides the
        // image and its card. Otherwise the image is loaded, its height is set through
        // DensityUtils, and both views are shown.
        if (!notification?.imageUrl.isNullOrBlank()) {
            Picasso.get().load(notification?.imageUrl).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(holder?.imvNotification)
            holder?.imvNotification?.layoutParams?.height = DensityUtils.getNotificationImageHeight(context)
            holder?.imvNotification?.viewVisible()
            holder?.crvImage?.viewVisible()
        } else {
            holder?.imvNotification?.viewGone()
            holder?.crvImage?.viewGone()
        }
        // INVISIBLE, unlike GONE, keeps the link icon's space in the layout.
        if (notification?.link.isNullOrBlank()) holder?.imvLink?.viewInVisible()
        else holder?.imvLink?.viewVisible()
    }

    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? TitleViewHolder
        holder?.txvTitle?.setTextSize(14f)
        holder?.txvTitle?.text = notificationList?.get(position)?.title ?: Utils.defaultText
        if (context != null) holder?.txvTitle?.setTextColor(ContextCompat.getColor(context, R.color.colorTitleNotification))
        // These new params replace the layout's own. They wrap content and add only a bottom
        // margin of 16dp, converted to pixels for the context.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 16.toPxFromDp(context))
        holder?.rllTitle?.layoutParams = params
    }

    private fun populateProgress(position: Int) {
        val notification = notificationList?.get(position)
        // Only the final row of the list requests the next page, and only when that item has
        // hasNext set. For example, with 11 items a progress row at index 10 triggers the
        // callback, but one at index 5 does not. Each rebind of that row calls it again.
        if (position == (notificationList?.size ?: 0) - 1 && notification != null) {
            if (notification.hasNext) {
                onLastIndexReached()
            }
        }
    }
}
