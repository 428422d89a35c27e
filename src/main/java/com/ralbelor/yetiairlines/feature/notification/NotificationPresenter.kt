/*
 * Loads one page of notifications for the view and reshapes it into display cells.
 * getNotifications gets a token, fetches the page through the interactor (created only in
 * attachView) and hands the view the formatted result. On error the view gets an empty list.
 * formatNotificationData groups items under date headers, newest day first with each day's items
 * newest first, and appends a progress cell when more pages exist.
 */
package com.ralbelor.yetiairlines.feature.notification

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.utils.extensions.formatToString
import com.ralbelor.yetiairlines.utils.extensions.toDate

/**
 * [NotificationPresenter] for sending notification data to [NotificationActivity]
 * inherits [BasePresenter]
 *
 */
class NotificationPresenter : BasePresenter<NotificationView>() {

    private var notificationInteractor: NotificationInteractor? = null

    override fun attachView(view: NotificationView) {
        super.attachView(view)
        notificationInteractor =
            NotificationInteractor()
    }

    /**
     * method to populate notification data
     *
     * @param pageNumber page number to call for pagination
     */
    fun getNotifications(pageNumber: Int) {
        ifViewAttached { view ->
            if (pageNumber == 1) view.showProgressBar()
            getToken()
                .flatMap { token ->
                    notificationInteractor?.getNotifications(token, pageNumber)
                }
                ?.subscribe({ notificationList ->
                    view.populateView(
                        formatNotificationData(
                            notificationList
                        )
                    )
                    view.hideProgressBar()
                }, {
                    // An empty list still lets the view remove its old progress cell and show its
                    // error view if nothing has been loaded.
                    view.populateView(arrayListOf())
                    view.hideProgressBar()
                })
        }
    }

    internal fun formatNotificationData(notificationList: List<Notification>): List<Notification> {
        val formattedNotificationList = mutableListOf<Notification>()

        val sortedNotificationList =
            notificationList.sortedByDescending { it.createdDate?.toDate("yyyy-MM-dd") }
        // There is one header per distinct day, in newest-first order; for example, items on days
        // A, B, A with A later give [title A, A item, A item, title B, B item].
        val notificationHeaderDateList =
            sortedNotificationList.distinctBy { it.createdDate?.toDate("yyyy-MM-dd") }
                .map { it.createdDate?.toDate("yyyy-MM-dd") }

        for (date in notificationHeaderDateList) {
            formattedNotificationList.add(
                Notification(
                    cellType = "title",
                    title = date.formatToString("MMM d, E")
                )
            )
            val notifications =
                sortedNotificationList.filter { it.createdDate.toDate("yyyy-MM-dd") == date }
            val sortedNotification =
                notifications.sortedByDescending { it.createdTime?.toDate("HH:mm:ss") }
            sortedNotification.forEach {
                // This tags the input objects themselves, so the caller's list items change too.
                it.cellType = "notification"
            }
            formattedNotificationList.addAll(sortedNotification)
        }

        // This reads the last item of the unsorted input, so the page's final item as received
        // decides whether a progress cell is added.
        if (notificationList.lastOrNull()?.hasNext == true) {
            formattedNotificationList.add(
                Notification(
                    cellType = "progress",
                    hasNext = notificationList.lastOrNull()?.hasNext ?: false)
            )
        }

        return formattedNotificationList
    }
}
