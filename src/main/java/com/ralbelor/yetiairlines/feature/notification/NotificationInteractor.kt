package com.ralbelor.yetiairlines.feature.notification

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.feature.shared.repository.NotificationRepository
import io.reactivex.Single

/**
 * [NotificationInteractor] for invoking api request for notification service
 * inherits [BaseInteractor]
 *
 */
class NotificationInteractor : BaseInteractor() {

    /**
     * method to invoke getNotifications api
     *
     * @param token access token for api call
     * @return List of notification
     */
    fun getNotifications(token: String, pageNumber: Int): Single<List<Notification>> {
        // Pass-through to the repository. pageNumber is 1-based because the activity starts at 1
        // and adds one on each load-more.
        return NotificationRepository.getNotifications(token, pageNumber)
    }
}
