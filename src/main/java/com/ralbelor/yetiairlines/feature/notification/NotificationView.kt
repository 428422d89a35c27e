package com.ralbelor.yetiairlines.feature.notification

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification

/**
 * [NotificationView] interface to redirect data from [NotificationPresenter] to [NotificationActivity]
 * inherits [BaseView]
 *
 */
interface NotificationView : BaseView {
    /**
     * method for populating data to user interface
     *
     * @param notificationList
     */
    fun populateView(notificationList: List<Notification>)
}
