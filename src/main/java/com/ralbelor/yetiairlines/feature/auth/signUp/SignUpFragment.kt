/*
 * A multi-step sign-up screen in which one fragment shows one of four sections (email, phone, full
 * name, password) and hides the other three. Keyboard Done actions and the arrow buttons both go
 * through onEditorAction. For each of the first three fields, it builds a
 * RegisterValidationRequest and passes the presenter the current and next step names, which are
 * the names moveToNextPage understands. The password step instead builds a SignUpRequest from
 * every field. A CountryFragment dialog picks the country, and its callback updates countryCode,
 * which both phone validation and sign-up read. Every Rx subscription is added to the base class's
 * compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.auth.signUp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ahmadrosid.svgloader.SvgLoader
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.country.CountryFragment
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.registerValidation.RegisterValidationRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup.SignUpRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewInVisible
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxbinding3.widget.textChanges

class SignUpFragment : BaseFragment<SignUpView, SignUpPresenter>(), SignUpView {

    /**
     * Cached root view, so a second onCreateView call returns the same view and the text typed
     * into it.
     */
    private var myView: View? = null
    /**
     * Name of the visible step; only moveToNextPage changes it, and only to one of its four known
     * names.
     */
    private var viewShown: String = "email"
    private var countryFragment: CountryFragment? = null
    /**
     * Stays null until populateCountry receives a country that has a code; it is sent as-is with
     * both phone validation and sign-up.
     */
    private var countryCode: String? = null
    /**
     * Read when the view is created to pick the default country, and copied into each country
     * dialog; if it is still null, no default is found.
     */
    var countryList: List<Country>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflation happens only the first time; later calls skip it and reuse the cached view.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_sign_up, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default country is filled in before the listeners are attached, so the country label
        // and code are set before any field can be submitted.
        setDefaultCountry()
        initListener()
        setup()
    }

    override fun createPresenter(): SignUpPresenter = SignUpPresenter()

    override fun navigateToLogin() {
        activity?.onBackPressed()
    }

    /**
     * Only showView decides the result, e.g. ("phone", "fullName") makes rllName visible and hides
     * the other three; an unknown name changes neither the layouts nor viewShown.
     */
    override fun moveToNextPage(fromView: String, showView: String) {
        when (showView) {
            "email" -> {
                viewShown = showView
                requireView().findViewById<RelativeLayout>(R.id.rllEmail)?.viewVisible()
                requireView().findViewById<RelativeLayout>(R.id.rllPhone)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllName)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPassword)?.viewGone()
            }
            "phone" -> {
                viewShown = showView
                requireView().findViewById<RelativeLayout>(R.id.rllEmail)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPhone)?.viewVisible()
                requireView().findViewById<RelativeLayout>(R.id.rllName)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPassword)?.viewGone()

            }
            "password" -> {
                viewShown = showView
                requireView().findViewById<RelativeLayout>(R.id.rllEmail)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPhone)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllName)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPassword)?.viewVisible()
            }
            "fullName" -> {
                viewShown = showView
                requireView().findViewById<RelativeLayout>(R.id.rllEmail)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllPhone)?.viewGone()
                requireView().findViewById<RelativeLayout>(R.id.rllName)?.viewVisible()
                requireView().findViewById<RelativeLayout>(R.id.rllPassword)?.viewGone()
            }
            else -> {
            }
        }
    }

    private fun setDefaultCountry() {
        // Picks the entry whose code is "NP"; with no match or no list, populateCountry gets null
        // and the label falls back to Utils.defaultText.
        populateCountry(countryList?.firstOrNull { it?.countryCode == "NP" })
    }

    private fun initListener() {
        requireView().findViewById<EditText>(R.id.edtEmail)?.editorActions()
            ?.subscribe { onEditorAction(it, requireView().findViewById<EditText>(R.id.edtEmail)) }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<EditText>(R.id.edtFullName)?.editorActions()
            ?.subscribe {
                onEditorAction(
                    it,
                    requireView().findViewById<EditText>(R.id.edtFullName)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<EditText>(R.id.edtPassword)?.editorActions()
            ?.subscribe {
                onEditorAction(
                    it,
                    requireView().findViewById<EditText>(R.id.edtPassword)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<EditText>(R.id.edtCountry)?.editorActions()
            ?.subscribe {
                onEditorAction(
                    it,
                    requireView().findViewById<EditText>(R.id.edtCountry)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }
        // The Skip button stays visible only while the phone field is empty. Typing anything makes
        // it invisible, which still reserves its space, so a phone number cannot be skipped once
        // entered.
        requireView().findViewById<EditText>(R.id.edtCountry)?.textChanges()?.subscribe {
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<Button>(R.id.btnSkip)?.viewInVisible()
            } else {
                requireView().findViewById<Button>(R.id.btnSkip)?.viewVisible()
            }
        }?.let {
            compositeDisposable?.add(it)
        }
    }

    /**
     * Only IME_ACTION_DONE does anything; NEXT and a null action are ignored. After hiding the
     * keyboard, the field is matched against each input by View equality, which is the same
     * instance that findViewById returns.
     */
    private fun onEditorAction(actionId: Int?, editText: EditText?) {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
            }
            EditorInfo.IME_ACTION_DONE -> {
                hideKeyboard(requireView().findViewById<RelativeLayout>(R.id.rllSignUp))
                when (editText) {
                    requireView().findViewById<EditText>(R.id.edtEmail) -> {
                        val request = RegisterValidationRequest(
                            email = requireView().findViewById<EditText>(R.id.edtEmail)?.text?.toString()?.trim()
                        )
                        // Passes the loading text (empty when there is no context) and the step
                        // names "email" and "phone" for the presenter to use when moving on.
                        presenter?.validateRegistration(
                            request,
                            context?.getString(R.string.validating_email) ?: "",
                            "email",
                            "phone"
                        )

                    }
                    // The field with this id holds the phone number, sent together with the
                    // currently selected countryCode.
                    requireView().findViewById<EditText>(R.id.edtCountry) -> {
                        val request = RegisterValidationRequest(
                            phone = requireView().findViewById<EditText>(R.id.edtCountry)?.text?.toString()
                                ?.trim(),
                            countryCode = countryCode
                        )
                        presenter?.validateRegistration(
                            request,
                            context?.getString(R.string.validating_phone) ?: "",
                            "phone",
                            "fullName"
                        )

                    }
                    requireView().findViewById<EditText>(R.id.edtFullName) -> {
                        val request = RegisterValidationRequest(
                            fullName = requireView().findViewById<EditText>(R.id.edtFullName)?.text?.toString()
                                ?.trim()
                        )
                        presenter?.validateRegistration(
                            request,
                            context?.getString(R.string.validating_name) ?: "",
                            "fullName",
                            "password"
                        )

                    }
                    // The password is not validated on its own here; Done on this field submits
                    // the whole sign-up at once.
                    requireView().findViewById<EditText>(R.id.edtPassword) -> {
                        doSignUp()

                    }
                }
            }
        }
    }


    private fun showSelectCountryDialog() {
        // A fresh dialog is created on every tap and gets its own mutable copy of countryList, so
        // it never shares the fragment's list.
        countryFragment = CountryFragment()
        countryFragment?.countryList = countryList?.toMutableList()
        countryFragment?.onCountryClicked = {
            populateCountry(it)
        }
        // The dialog is shown only while the fragment is attached to an activity; otherwise the
        // tap does nothing.
        activity?.supportFragmentManager?.let { countryFragment?.show(it, countryFragment?.tag) }


    }

    /**
     * Stores the code sent with phone validation and sign-up, and shows the calling code, or
     * Utils.defaultText when there is none.
     */
    private fun populateCountry(country: Country?) {
        countryCode = country?.countryCode
        requireView().findViewById<TextView>(R.id.txvCountry)
            ?.let { txvCountry -> txvCountry.text = country?.callingCodes ?: Utils.defaultText }
        // The flag loads only for a non-blank URL; for a blank one the image view is not touched
        // and keeps its previous flag.
        if (country?.flagUrl.isNullOrBlank().not())
            SvgLoader
                .pluck()
                .with(activity)
                .setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small)
                .load(country?.flagUrl, requireView().findViewById(R.id.imvCountry))
    }

    /**
     * Wires every click through the throttle extension so that rapid repeated taps are filtered
     * before reaching the handlers.
     */
    private fun setup() {

        // Both the close icon and the login link go back through the activity, which is also what
        // navigateToLogin does.
        requireView().findViewById<ImageView?>(R.id.imvCross)
            ?.clicks()
            ?.throttle()
            ?.subscribe { activity?.onBackPressed() }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<RelativeLayout>(R.id.rllCountry)
            ?.clicks()
            ?.throttle()
            ?.subscribe { showSelectCountryDialog() }
            ?.let {
                compositeDisposable?.add(it)
            }


        requireView().findViewById<TextView>(R.id.txvLogin)
            ?.clicks()
            ?.throttle()
            ?.subscribe { activity?.onBackPressed() }
            ?.let {
                compositeDisposable?.add(it)
            }

        // Each back link steps one section backwards: phone to email, full name to phone, password
        // to full name.
        requireView().findViewById<TextView>(R.id.txvGoBack)
            ?.clicks()
            ?.throttle()
            ?.subscribe { moveToNextPage("phone", "email") }
            ?.let {
                compositeDisposable?.add(it)
            }


        requireView().findViewById<TextView>(R.id.txvGoBackFullName)
            ?.clicks()
            ?.throttle()
            ?.subscribe { moveToNextPage("fullName", "phone") }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<TextView>(R.id.txvGoBackPassword)
            ?.clicks()
            ?.throttle()
            ?.subscribe { moveToNextPage("password", "fullName") }
            ?.let {
                compositeDisposable?.add(it)
            }

        // Skip moves from the phone step straight to full name with no validation request;
        // countryCode still holds the selected country.
        requireView().findViewById<Button>(R.id.btnSkip)
            ?.clicks()
            ?.throttle()
            ?.subscribe { moveToNextPage("phone", "fullName") }
            ?.let {
                compositeDisposable?.add(it)
            }

        // Each arrow button acts as a Done action on its own field, so a tap and the keyboard take
        // the same validation path.
        requireView().findViewById<ImageView>(R.id.imvEmailNext)
            ?.clicks()
            ?.throttle()
            ?.subscribe {
                onEditorAction(
                    EditorInfo.IME_ACTION_DONE,
                    requireView().findViewById<EditText>(R.id.edtEmail)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<ImageView>(R.id.imvCountryNext)
            ?.clicks()
            ?.throttle()
            ?.subscribe {
                onEditorAction(
                    EditorInfo.IME_ACTION_DONE,
                    requireView().findViewById<EditText>(R.id.edtCountry)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }
        requireView().findViewById<ImageView>(R.id.imvFullNameNext)
            ?.clicks()
            ?.throttle()
            ?.subscribe {
                onEditorAction(
                    EditorInfo.IME_ACTION_DONE,
                    requireView().findViewById<EditText>(R.id.edtFullName)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<ImageView>(R.id.imvPasswordNext)
            ?.clicks()
            ?.throttle()
            ?.subscribe {
                onEditorAction(
                    EditorInfo.IME_ACTION_DONE,
                    requireView().findViewById<EditText>(R.id.edtPassword)
                )
            }
            ?.let {
                compositeDisposable?.add(it)
            }

    }

    /**
     * Builds the request when called rather than ahead of time, so it holds whatever the fields
     * contain at that moment.
     */
    private fun doSignUp() {
        presenter?.doSignUp(
            getSignUpRequest()
        )
    }

    /**
     * Each value is the trimmed field text; after a skipped phone step the phone is an empty
     * string. The password is trimmed too, so leading and trailing spaces are dropped.
     */
    private fun getSignUpRequest(): SignUpRequest {
        return SignUpRequest(
            fullName = requireView().findViewById<EditText>(R.id.edtFullName)?.text?.toString()?.trim(),
            countryCode = countryCode,
            phone = requireView().findViewById<EditText>(R.id.edtCountry)?.text?.toString()?.trim(),
            email = requireView().findViewById<EditText>(R.id.edtEmail)?.text?.toString()?.trim(),
            password = requireView().findViewById<EditText>(R.id.edtPassword)?.text?.toString()?.trim()
        )
    }
}
