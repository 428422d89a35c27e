/*
 * Builds the "More" tab: inflates fragment_more, wires a click stream to each menu entry in setup,
 * then fills in the profile and link data through getUserProfile. Whether the user is a guest,
 * read from PreferenceUtils each time, decides which sections show, how the login/logout row
 * looks, which presenter fetch runs and whether the edit action appears. The links and profile
 * fields are the state shared across these methods: populateView and populateUserView store them,
 * and the click handlers and menu code read them later. Because handlers read links only when
 * tapped, a tap before links arrive passes null URLs on to navigateToWebView or Utils. Every
 * subscription is added to compositeDisposable, and setup must run after the view exists because
 * each lookup goes through requireView.
 */
package com.ralbelor.yetiairlines.feature.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.changePassword.ChangePasswordActivity
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.auth.profile.ProfileActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.walkThrough.WalkThroughActivity
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.ralbelor.yetiairlines.utils.extensions.isVisible
import com.ralbelor.yetiairlines.utils.extensions.leftDrawable
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.router.Router
import com.ralbelor.yetiairlines.utils.util.DateUtils
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks

/**
 * MVP fragment: it acts as its own MoreView and builds a fresh MorePresenter through
 * createPresenter, and it reaches back to the presenter for the fetch, logout and unregister
 * calls.
 */
class MoreFragment : BaseFragment<MoreView, MorePresenter>(), MoreView {

    /**
     * Set by populateUserView and cleared after a successful profile edit; the edit menu item
     * exists only while this is non-null and the user is not a guest.
     */
    private var profile: Profile? = null
    /**
     * Last links received by populateView. It lives on the fragment, not the view, so a guest
     * whose view is rebuilt reuses it instead of fetching again.
     */
    private var links: Links? = null
    /**
     * Tracks the settings section's open state separately from view visibility. A guest click
     * still flips it even though the change-password row stays hidden.
     */
    private var isSettingsExpanded = false

    /**
     * Set from outside this class and forwarded to the auth and profile screens. The as? ArrayList
     * casts in those methods pass null when the list is some other List type.
     */
    var countryList: List<Country>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setup binds the clicks before getUserProfile, which for a guest with cached links calls
        // populateView straight away and fills the same views.
        super.onViewCreated(view, savedInstanceState)
        setup()
        getUserProfile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK return from the profile screen triggers a refresh; cancelling leaves
        // the current data in place.
        super.onActivityResult(requestCode, resultCode, data)
        // 1013: request code used when opening the profile screen
        if (requestCode == CodeConstants.profileRequest) {
            if (resultCode == Activity.RESULT_OK) {
                // Clearing profile before invalidating the menu drops the edit action until
                // getUserProfile brings back fresh data and populateUserView sets it again.
                profile = null
                activity?.invalidateOptionsMenu()
                getUserProfile()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment would never get onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true)
    }

    /**
     * Called by BaseFragment to obtain the presenter. A new instance is made each time, so no
     * presenter state carries over from another fragment.
     */
    override fun createPresenter(): MorePresenter = MorePresenter()

    /******************************** Menu **************************************/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Both conditions must hold. A guest never gets the edit item, and a signed-in user gets
        // it only after populateUserView has stored a profile and invalidated the menu.
        if (!PreferenceUtils.isGuestLogin(context) && profile != null) {
            inflater.inflate(R.menu.menu_edit, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the edit action as handled; any other item goes to the superclass.
        return when (item.itemId) {
            R.id.actionEdit -> {
                navigateToProfile()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /*************************** Views **************************************/
    override fun populateUserView(profile: Profile?) {
        // A null profile falls back to the guest-user name, "--" for email and the zero string for
        // both counters. Invalidating the menu lets onCreateOptionsMenu re-check profile.
        this.profile = profile
        activity?.invalidateOptionsMenu()
        requireView().findViewById<TextView>(R.id.txvUserName)?.text =
            profile?.fullName ?: getString(R.string.guest_user)
        requireView().findViewById<TextView>(R.id.txvEmail)?.text = profile?.email ?: "--"
        requireView().findViewById<TextView>(R.id.txvBookingValue)?.text =
            profile?.totalBookings?.toString() ?: getString(R.string.zero)
        requireView().findViewById<TextView>(R.id.txvTicketsValue)?.text =
            profile?.totalTickets?.toString() ?: getString(R.string.zero)
        // The user id is saved on every call, so a null profile passes a null id to saveUserId.
        PreferenceUtils.saveUserId(context, profile?.userId?.toString())
    }


    override fun populateView(links: Links?) {
        // Stored so the click handlers bound in setup can read the URLs when tapped.
        this.links = links
        // Social buttons are only ever made visible here, never hidden, so a button shown for an
        // earlier links value stays shown even if a later one lacks that link.
        if (links?.facebook != null)
            requireView().findViewById<ImageButton>(R.id.imbFacebook)?.viewVisible()
        if (links?.linkedIn != null)
            requireView().findViewById<ImageButton>(R.id.imbLinkedIn)?.viewVisible()
        if (links?.youtube != null)
            requireView().findViewById<ImageButton>(R.id.imbYoutube)?.viewVisible()
        if (links?.website != null)
            requireView().findViewById<ImageButton>(R.id.imbWeb)?.viewVisible()
        if (links?.twitter != null)
            requireView().findViewById<ImageButton>(R.id.imbTwitter)?.viewVisible()
        requireView().findViewById<TextView>(R.id.txvRights)?.text =
            getString(R.string.all_right_reserved, DateUtils.currentYear)
        requireView().findViewById<TextView>(R.id.txvVersion)?.text =
            getString(R.string.version, "1.0.12")
    }

    override fun doLogout() {
        // Delegates to the logout routine the base class provides.
        logout()
    }

    /*********************************** Utilities *********************************/
    private fun setup() {
        requireView().findViewById<TextView>(R.id.txvPrivacyPolicy)?.let {
            // Each block has the same shape: look up the view, skip it if absent, and add a
            // throttled click subscription to compositeDisposable so it is released with the
            // fragment's other disposables.
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.privacyPolicy, getString(R.string.privacy_policy))
            })
        }
        requireView().findViewById<TextView>(R.id.txvAboutUs)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.aboutUs, getString(R.string.about_us))
            })
        }
        requireView().findViewById<TextView>(R.id.txvTermsAndCondition)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.termsAndConditions, getString(R.string.terms_and_condition))
            })
        }
        requireView().findViewById<TextView>(R.id.txvTicketStatus)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.ticketStatus, getString(R.string.ticket_status))
            })
        }
        requireView().findViewById<TextView>(R.id.txvWebCheckin)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.webCheckIn, getString(R.string.web_checkin))
            })
        }
        requireView().findViewById<TextView>(R.id.txvFaq)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.faq, getString(R.string.faq))
            })
        }
        requireView().findViewById<TextView>(R.id.txvSkyClub)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // The Sky Club sub-list toggles on its own current visibility, so no extra flag is
                // needed, unlike settings.
                if (requireView().findViewById<RelativeLayout>(R.id.rllSkyClub)?.isVisible() == true)
                    requireView().findViewById<RelativeLayout>(R.id.rllSkyClub)?.viewGone()
                else
                    requireView().findViewById<RelativeLayout>(R.id.rllSkyClub)?.viewVisible()
            })
        }
        requireView().findViewById<TextView>(R.id.txvIntroduction)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.skyclub?.introduction, getString(R.string.introduction))
            })
        }
        requireView().findViewById<TextView>(R.id.txvRegistration)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(
                    links?.skyclub?.registration,
                    getString(R.string.membership_registration)
                )
            })
        }
        requireView().findViewById<TextView>(R.id.txvSkyClubLogin)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // The Sky Club login opens in an external browser through Utils.openWebPage, not
                // in the in-app web view the other Sky Club entries use.
                Utils.openWebPage(context, links?.skyclub?.login)
            })
        }
        requireView().findViewById<TextView>(R.id.txvImportantLinks)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // Same visibility-driven toggle as Sky Club, here for the important-links group.
                if (requireView().findViewById<RelativeLayout>(R.id.rllImportantLinks)?.isVisible() == true)
                    requireView().findViewById<RelativeLayout>(R.id.rllImportantLinks)?.viewGone()
                else
                    requireView().findViewById<RelativeLayout>(R.id.rllImportantLinks)?.viewVisible()
            })
        }
        requireView().findViewById<TextView>(R.id.txvHazardIdentification)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.hazardIdentification, getString(R.string.hazard_identification))
            })
        }
        requireView().findViewById<TextView>(R.id.txvcarriageCondition)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.carriageCondition, getString(R.string.condition_of_carriage))
            })
        }
        requireView().findViewById<TextView>(R.id.txvFareStructure)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.fareStructure, getString(R.string.fare_structure))
            })
        }
        requireView().findViewById<TextView>(R.id.txvCargo)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.cargo, getString(R.string.cargo))
            })
        }
        requireView().findViewById<TextView>(R.id.txvExtraBaggageCharges)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.extraBaggageCharges, getString(R.string.extra_baggage_charges))
            })
        }
        requireView().findViewById<TextView>(R.id.txvCancellationAndRefund)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.cancelationAndRefund, getString(R.string.cancellation_and_refund))
            })
        }
        requireView().findViewById<TextView>(R.id.txvTravellersDetail)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.travellersDetail, getString(R.string.travellers_detail))
            })
        }
        requireView().findViewById<TextView>(R.id.txvSettings)?.let {
            // This subscription skips throttle. Each click flips isSettingsExpanded. Opening
            // reveals the change-password row only for a signed-in user, and closing always hides
            // it.
            compositeDisposable?.add(it.clicks().subscribe {
                if (isSettingsExpanded) {
                    requireView().findViewById<RelativeLayout>(R.id.rllChangePassword)?.viewGone()
                    isSettingsExpanded = false
                } else {
                    if (!PreferenceUtils.isGuestLogin(context)) {
                        requireView().findViewById<RelativeLayout>(R.id.rllChangePassword)
                            ?.viewVisible()
                    }
                    isSettingsExpanded = true
                }
            })
        }
        requireView().findViewById<TextView>(R.id.txvChangePassword)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToChangePassword()
            })
        }
        requireView().findViewById<TextView>(R.id.txvSupports)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // Support opens the phone dialer with links.contactNo instead of a web page.
                Utils.openDialer(context, links?.contactNo)
            })
        }
        requireView().findViewById<TextView>(R.id.txvFeedback)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.submitFeedback, getString(R.string.submit_feedback))
            })
        }
        requireView().findViewById<TextView>(R.id.txvWalkThrough)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWalkThrough()
            })
        }
        requireView().findViewById<TextView>(R.id.txvContactUs)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.contactUs, getString(R.string.contact_us))
            })
        }
        requireView().findViewById<TextView>(R.id.txvCargoTracking)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.importantLinks?.cargoTracking, getString(R.string.cargo_tracking))
            })
        }
        requireView().findViewById<TextView>(R.id.txvLiveChat)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                navigateToWebView(links?.liveChatLink, getString(R.string.live_chat))
            })
        }
        requireView().findViewById<TextView>(R.id.txvLoginLogout)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // Guests go to the auth screen. Signed-in users see a yes/no confirmation, and
                // only "yes" calls unregisterUser with the current app user id; "no" runs an empty
                // callback.
                if (PreferenceUtils.isGuestLogin(context))
                    navigateToAuth()
                else
                    DialogUtils.showAlertDialog(
                        context,
                        getString(R.string.logout_confirmation),
                        { presenter.unregisterUser(getAppUserId()) },
                        {},
                        true,
                        true,
                        getString(R.string.yes),
                        getString(R.string.no)
                    )
            })
        }
        requireView().findViewById<TextView>(R.id.txvGetConnected)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe { })
        }
        requireView().findViewById<ImageButton>(R.id.imbFacebook)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // The Facebook app intent is preferred. When getFbAppIntent returns null, the web
                // URL from links.facebook opens instead.
                val fbIntent = Utils.getFbAppIntent(context, links?.facebookId)
                if (fbIntent != null)
                    context?.startActivity(fbIntent)
                else
                    Utils.openWebPage(context, links?.facebook)
            })
        }
        requireView().findViewById<ImageButton>(R.id.imbTwitter)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                // Same app-first fallback as Facebook, using twitterId for the app and the twitter
                // URL for the web.
                val twitterIntent = Utils.getTwitterAppIntent(context, links?.twitterId)
                if (twitterIntent != null)
                    context?.startActivity(twitterIntent)
                else
                    Utils.openWebPage(context, links?.twitter)
            })
        }
        requireView().findViewById<ImageButton>(R.id.imbLinkedIn)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                Utils.openWebPage(context, links?.linkedIn)
            })
        }
        requireView().findViewById<ImageButton>(R.id.imbYoutube)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                Utils.openWebPage(context, links?.youtube)
            })
        }
        requireView().findViewById<ImageButton>(R.id.imbWeb)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                Utils.openWebPage(context, links?.website)
            })
        }
        requireView().findViewById<ImageView>(R.id.imvRalbelor)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                Utils.openWebPage(context, links?.ralbelor)
            })
        }
        requireView().findViewById<CardView>(R.id.crvFlights)?.let {
            // The flights and tickets cards both open the my-tickets view. The as? cast makes the
            // tap do nothing when the host activity is not a HomeActivity.
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                (activity as? HomeActivity)?.showMyTickets()
            })
        }
        requireView().findViewById<CardView>(R.id.crvTickets)?.let {
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                (activity as? HomeActivity)?.showMyTickets()
            })
        }
    }

    /**
     * Re-reads the guest flag on every call, so it matches the session after a profile edit or a
     * return to the screen. Each branch sets visibility, the label, the icon and the colour
     * together so the login/logout row stays consistent.
     */
    private fun getUserProfile() {
        if (PreferenceUtils.isGuestLogin(context)) {
            requireView().findViewById<RelativeLayout>(R.id.rllProfileInfo)?.viewGone()
            requireView().findViewById<TextView>(R.id.txvSettings)?.viewGone()
            requireView().findViewById<TextView>(R.id.txvLoginLogout)?.text = getString(R.string.login)
            requireView().findViewById<TextView>(R.id.txvLoginLogout)?.leftDrawable(R.drawable.ic_log_in)
            // The colour is applied only while a context is attached; when detached, the text and
            // icon change but the colour does not.
            context?.let {
                requireView().findViewById<TextView>(R.id.txvLoginLogout)
                    ?.setTextColor(ContextCompat.getColor(it, R.color.colorGreen))
            }
            // Guests only need the links, fetched once and shown again on a new view. Signed-in
            // users also fetch the profile below.
            links?.let { populateView(it) } ?: presenter?.getMoreLinks()
        } else {
            // Signed-in users see profile info and settings and get a logout label with its icon
            // and colour, mirroring the guest branch.
            requireView().findViewById<RelativeLayout>(R.id.rllProfileInfo)?.viewVisible()
            requireView().findViewById<TextView>(R.id.txvSettings)?.viewVisible()
            requireView().findViewById<TextView>(R.id.txvLoginLogout)?.text = getString(R.string.logout)
            requireView().findViewById<TextView>(R.id.txvLoginLogout)?.leftDrawable(R.drawable.ic_log_out)
            context?.let {
                requireView().findViewById<TextView>(R.id.txvLoginLogout)
                    ?.setTextColor(ContextCompat.getColor(it, R.color.colorLogout))
            }
            // One presenter call requests both profile and links. Unlike the guest path, it runs
            // even when links are already cached.
            presenter?.getProfileAndLinks()
        }
    }

    /**
     * Internal rather than private, so other classes in the module can start the auth flow with
     * the same country list extra.
     */
    internal fun navigateToAuth() {
        val intent = Intent(context, AuthActivity::class.java)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

    /**
     * Uses startActivityForResult with CodeConstants.profileRequest so onActivityResult can
     * refresh the data when editing ends with RESULT_OK. The current profile travels as the
     * "profile" extra.
     */
    private fun navigateToProfile() {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.putExtra("profile", profile)
        startActivityForResult(intent, CodeConstants.profileRequest)
    }

    private fun navigateToChangePassword() {
        // Router starts the change-password screen; the false argument is passed as given.
        Router.navigateActivity(context, false, ChangePasswordActivity::class)
    }

    private fun navigateToWalkThrough() {
        val intent = Intent(context, WalkThroughActivity::class.java)
        // Passes false for isWalkThroughFromSplash, telling WalkThroughActivity it was opened from
        // this menu rather than from the splash screen.
        intent.putExtra("isWalkThroughFromSplash", false)
        startActivity(intent)
    }
}
