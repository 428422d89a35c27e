/*
 * Shows a paged list of notifications: it sets up the toolbar and list, then asks the presenter
 * for page 1. Each page comes back through populateView, which merges it into one list shared with
 * the adapter and refreshes it. The adapter's load-more callback advances pageNumber and fetches
 * again. When the merged list is empty, an error view with a back button is shown.
 */
package com.ralbelor.yetiairlines.feature.notification

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.notification.NotificationAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.router.Router
import kotlinx.android.synthetic.main.activity_notification.*

/**
 * [NotificationActivity] displays list of notification
 *
 */
class NotificationActivity : BaseActivity<NotificationView, NotificationPresenter>(), NotificationView,
    View.OnClickListener {

    private var notificationAdapter: NotificationAdapter? = null
    private var notificationList: MutableList<Notification>? = null
    // The next page to request; it starts at 1, the only page for which the presenter shows the
    // progress bar.
    private var pageNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        initToolbar()
        initRecyclerView()
        // This must follow initRecyclerView, since populateView only merges into notificationList
        // once that list has been created.
        getNotifications()
    }

    override fun createPresenter(): NotificationPresenter {
        return NotificationPresenter()
    }

    override fun onBackPressed() {
        // When this is the root of its task, back goes to SplashActivity through Router instead of
        // the default back behaviour.
        if (isTaskRoot) {
            Router.navigateActivity(this, true, SplashActivity::class)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        // btnAction is the error view's button and acts like back.
        if (view == btnAction) {
            onBackPressed()
        }
    }

    override fun populateView(notificationList: List<Notification>) {
        // Drops the previous page's loading cell, since a new page appends its own when more pages
        // follow.
        this@NotificationActivity.notificationList?.find { it.cellType == "progress" }?.let {
            this@NotificationActivity.notificationList?.remove(it)
        }
        // Incoming title cells that the list already holds (by equals) are removed, so a day split
        // across two pages keeps one header. The cast needs a mutable list, and both presenter
        // paths pass one.
        val titleList = notificationList
            .filter { it.cellType == "title" }
            .filter { this@NotificationActivity.notificationList?.contains(it) == true }
        (notificationList as MutableList).removeAll(titleList)
        this@NotificationActivity.notificationList?.addAll(notificationList)
        // The error view shows only if the merged list is still empty, for example when the first
        // page fails, while a failed later page keeps what is already shown.
        this@NotificationActivity.notificationList?.run {
            if (isEmpty()) {
                showErrorView()
            } else {
                hideErrorView()
            }
        } ?: hideErrorView()
        notificationAdapter?.notifyDataSetChanged()
    }

    private fun initToolbar() {
        setSupportActionBar(tlbMain)
        supportActionBar?.title =
            getString(R.string.notification)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun initRecyclerView() {
        rcvNotification
            ?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvNotification
            ?.isNestedScrollingEnabled = true
        rcvNotification
            ?.setHasFixedSize(true)
        // The adapter and notificationList share this one instance, so changes made in
        // populateView reach the adapter before notifyDataSetChanged.
        val list = mutableListOf<Notification>()
        notificationList = list
        notificationAdapter = NotificationAdapter(this, list, { title ->
            navigateToWebView(title)
        }, {
            // In the load-more callback, the page is advanced first so the request fetches the
            // next page.
            pageNumber++
            getNotifications()
        })
        rcvNotification
            ?.adapter = notificationAdapter
    }

    private fun getNotifications() {
        presenter?.getNotifications(pageNumber)
    }

    private fun showErrorView() {
        imvError?.setImageResource(R.drawable.ic_no_notifications)
        txvError?.text = getString(R.string.no_notification)
        txvErrorMessage?.text = getString(R.string.no_notification_message)
        rllError?.setBackgroundColor(Color.WHITE)
        btnAction?.viewVisible()
        rllError?.viewVisible()
        btnAction?.setOnClickListener(this)
    }
}
