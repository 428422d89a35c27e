/*
 * Lets the user set the number of adults and children, a promo code and a nationality, and returns
 * them to the caller. getData seeds the screen from a SearchRequest passed under
 * "travelAndNationality" and from a country list passed under "countryList". setup binds the plus
 * and minus buttons to counters kept within fixed bounds. Nationality comes from a CountryFragment
 * dialog whose callback writes to the same fields as the initial lookup. Apply packs the current
 * state into a new SearchRequest under the same key and finishes with RESULT_OK. setup must run
 * first because it creates the CompositeDisposable, which onDestroy disposes.
 */
package com.ralbelor.yetiairlines.feature.travellers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ahmadrosid.svgloader.SvgLoader
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.country.CountryFragment
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class TravellersNationalityActivity : AppCompatActivity() {
    /**
     * Holds every click subscription created in setup; disposing it in onDestroy stops the
     * callbacks from touching views after the activity is destroyed.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var adultCount = ApiConstants.defaultAdultCount
    private var childCount: Int = ApiConstants.defaultChildCount
    private var countryFragment: CountryFragment? = null
    private var countryList: List<Country>? = null
    /**
     * This starting value is always overwritten in getData by populateCountry, which sets it to
     * null if no country matches.
     */
    private var nationalityCode: String? = "NP"
    private var nationality: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_travellers_nationality)

        setup()
        initToolbar()
        getData()
    }


    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // While the country dialog is showing, back closes it and the activity stays open.
        if (countryFragment != null && countryFragment?.dialog?.isShowing == true) {
            countryFragment?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    private fun setup() {
        compositeDisposable = CompositeDisposable()

        findViewById<ImageView>(R.id.imbAdultMinus)?.let {
            compositeDisposable?.add(
                it.clicks()
                    .subscribe {
                        // The count cannot go below zero: a tap at 0 leaves it at 0 but still
                        // rewrites the text and rechecks Apply.
                        if (adultCount > 0) {
                            adultCount--
                        }
                        findViewById<TextView>(R.id.txvAdultCount)?.text = adultCount.toString()
                        updateApplyView()
                    }
            )
        }

        findViewById<ImageView>(R.id.imbAdultPlus)?.let {
            compositeDisposable?.add(
                it.clicks()
                    .subscribe {
                        // Capped at ApiConstants.maxAdultAllowed; a tap at the cap changes nothing
                        // except redrawing the same number.
                        if (adultCount < ApiConstants.maxAdultAllowed) {
                            adultCount++
                        }
                        findViewById<TextView>(R.id.txvAdultCount)?.text = adultCount.toString()
                        updateApplyView()
                    }
            )
        }

        findViewById<ImageButton>(R.id.imbChildrenMinus)?.let {
            compositeDisposable?.add(
                it.clicks()
                    .subscribe {
                        if (childCount > 0) {
                            childCount--
                        }
                        findViewById<TextView>(R.id.txvChildrenCount)?.text = childCount.toString()
                        updateApplyView()
                    }
            )
        }

        findViewById<ImageButton>(R.id.imbChildrenPlus)?.let {
            compositeDisposable?.add(
                it.clicks()
                    .subscribe {
                        // Same cap rule as adults, using ApiConstants.maxChildAllowed.
                        if (childCount < ApiConstants.maxChildAllowed) {
                            childCount++
                        }
                        findViewById<TextView>(R.id.txvChildrenCount)?.text = childCount.toString()
                        updateApplyView()
                    }
            )
        }

        findViewById<TextView>(R.id.txvCountry)?.let {
            compositeDisposable?.add(
                it.clicks().throttle()
                    .subscribe {
                        showSelectCountryDialog()
                    }
            )
        }

        findViewById<TextView>(R.id.txvApply)?.let {
            compositeDisposable?.add(
                it.clicks().throttle()
                    .subscribe {
                        finishWithResult()
                    }
            )
        }
    }

    /*Configure toolbar*/
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.travellers_and_nationality)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)


    }


    private fun getData() {

        val searchRequest = intent?.getParcelableExtra<SearchRequest>("travelAndNationality")
        // A missing request or missing counts fall back to the defaults, and the same values are
        // written into the count views.
        adultCount = searchRequest?.adult ?: ApiConstants.defaultAdultCount
        childCount = searchRequest?.child ?: ApiConstants.defaultChildCount
        findViewById<TextView>(R.id.txvAdultCount)?.text = adultCount.toString()
        findViewById<TextView>(R.id.txvChildrenCount)?.text =childCount.toString()
        // A stored promo code is restored only if it is non-blank; otherwise the field is left
        // empty and shows the hint.
        if (!searchRequest?.promoCode.isNullOrBlank()) {
            findViewById<EditText>(R.id.edtPromoCode)?.setText(searchRequest?.promoCode)
        } else {
            findViewById<EditText>(R.id.edtPromoCode)?.setHint(R.string.promo_code)
        }

        countryList = intent?.getParcelableArrayListExtra("countryList")

        // Both branches look up by code. If there is no request, the else branch searches for a
        // null code, which normally matches nothing, so populateCountry receives null.
        if (searchRequest?.nationalityCode == "NP") {
            val country = countryList?.find { it.countryCode == "NP" }
            populateCountry(country)
        } else {
            val country = countryList?.find { it.countryCode == searchRequest?.nationalityCode }
            populateCountry(country)
        }

        // Runs last so Apply visibility reflects the restored counts, not the field defaults.
        updateApplyView()
    }

    private fun showSelectCountryDialog() {
        // A new fragment is created on each open. It gets a mutable copy of the list, so changes
        // it makes do not touch this activity's list.
        countryFragment = CountryFragment()
        countryFragment?.apply {
            countryList = this@TravellersNationalityActivity.countryList?.toMutableList()
            onCountryClicked = { country ->
                populateCountry(country)
            }
            show(supportFragmentManager, tag)
        }
    }

    private fun populateCountry(country: Country?) {
        // For a null country the label shows Utils.defaultText, both nationality fields are
        // cleared, and the flag view shows the placeholder.
        findViewById<TextView>(R.id.txvCountry)?.text = country?.name ?: Utils.defaultText
        nationality = country?.name
        nationalityCode = country?.countryCode
        SvgLoader.pluck()
            .with(this)
            .setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small)
            .load(country?.flagUrl, findViewById<ImageView>(R.id.imvCountry));

    }

    private fun finishWithResult() {
        val intent = Intent()
        // The promo code is trimmed, so a field holding only spaces is returned as an empty
        // string.
        intent.putExtra(
            "travelAndNationality",
            SearchRequest(
                nationalityCode = nationalityCode, nationality = nationality,
                adult = adultCount, child = childCount,
                promoCode = findViewById<EditText>(R.id.edtPromoCode)?.text?.toString()?.trim()
            )
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun updateApplyView() {
        // Apply is shown while the party has at least one traveller: 0 adults and 1 child shows
        // it, 0 and 0 hides it.
        if (adultCount > 0 || childCount > 0) {
            findViewById<TextView>(R.id.txvApply)?.let {
                it.viewVisible()
            }
        } else {
            findViewById<TextView>(R.id.txvApply)?.let {
                it.viewGone()
            }
        }
    }
}
