/*
 * Shows an editable profile form filled from the profile and country list passed in the launching
 * intent, and sends the edited values to the presenter as an edit request. onCreate runs in a
 * fixed order: getData reads the extras, populateData copies them into the views and into the
 * title, gender and countryCode fields, and setup subscribes throttled click streams. Those three
 * fields, together with the text of the country and document-type labels, are the state the
 * request builder reads on save. A label still showing its placeholder string counts as no
 * selection. The country and document pickers are dialog fragments that report back through
 * callbacks.
 */
package com.ralbelor.yetiairlines.feature.auth.profile

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.ahmadrosid.svgloader.SvgLoader
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.country.CountryFragment
import com.ralbelor.yetiairlines.feature.documentType.DocumentTypeFragment
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.profile.EditProfileRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity<ProfileView,ProfilePresenter>(),ProfileView {


    //data
    private var countryList:List<Country>?=null
    // Null when the intent lacks the extra; every read uses safe calls, so the form then shows
    // placeholders and empty fields.
    private var profile: Profile?=null
    // Phone country code sent in the request; set from the profile or the fallback entry in
    // populateData, and replaced by the phone-country picker.
    private var countryCode:String?=null
    // Stays null until a stored title matches one of the four title strings or a title radio is
    // clicked.
    private var title:String?=null
    // Stays null until the stored gender matches a gender string or a title or gender radio is
    // clicked.
    private var gender:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Must run before populateData, which reads countryList and profile.
        getData()
        initToolbar()
        populateData()
        // Subscribes after the radios are checked in code; clicks() reacts only to clicks, so that
        // setup does not overwrite title or gender.
        setup()
    }

    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }

    override fun onBackPressed() {
        // Reports RESULT_OK whether or not anything was saved.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_cancel,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.actionCancel->{
                // Reuses the back path, so Cancel returns the same result as Back.
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    private fun getData() {
        // Each read yields null when its extra is absent.
        countryList = intent?.getParcelableArrayListExtra("countryList")
        profile = intent?.getParcelableExtra("profile")
    }

    private fun initToolbar() {
        setSupportActionBar(tlbMain)
        supportActionBar?.title = getString(R.string.update_profile)
    }

    private fun populateData() {
        // Matches the stored title against localized strings; a null or unmatched title leaves
        // every title radio unchecked and title null.
        when(profile?.title){
            getString(R.string.mr)->{
                radMr?.isChecked = true
                title = getString(R.string.mr)
            }
            getString(R.string.mrs)->{
                radMrs?.isChecked = true
                title = getString(R.string.mrs)
            }
            getString(R.string.ms)->{
                radMiss?.isChecked = true
                title = getString(R.string.ms)
            }
            getString(R.string.master)->{
                radMaster?.isChecked = true
                title = getString(R.string.master)
            }
        }

        edtFullName?.setText(profile?.fullName)

        // The first country whose callingCodes string equals the profile's extension wins.
        var country = countryList?.firstOrNull {country-> country?.callingCodes==profile?.extension }
        if(country!=null){

            SvgLoader.pluck().with(this).setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small).load(country.flagUrl?:"",imvCountry)
            // In the matched case countryCode comes from the profile, not from the matched entry.
            countryCode = profile?.countryCode
            txvCountryCode?.text = country.callingCodes
        }else{
            // fall back to Nepal when the profile's calling code is not in the list
            country = countryList?.firstOrNull {country-> country?.countryCode=="NP" }

            // If no entry has the fallback code either, an empty URL is passed to the loader and
            // countryCode and the code label become null.
            SvgLoader.pluck().with(this).setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small).load(country?.flagUrl?:"",imvCountry)
            countryCode = country?.countryCode
            txvCountryCode?.text = country?.callingCodes
        }
        edtMobileNumber?.setText(profile?.phone)

        // The phone status icon is hidden when no phone number is stored.
        if(edtMobileNumber?.text?.toString()?.isBlank() == true){
            imvPhoneUnVerified?.viewGone()
        }else{
            imvPhoneUnVerified?.viewVisible()
        }

        // Any value but 1, including null, shows the alert icon; only 1 shows the tick.
        if(profile?.profileVerified!=1){
            imvEmailUnVerified?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_alert))
        }else{
            imvEmailUnVerified?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_tick))
        }

        // A verified phone disables the phone-country row and the number field; an unverified one
        // leaves both editable.
        if(profile?.phoneVerified!=1){
            imvPhoneUnVerified?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_alert))
            rllCountry?.isEnabled = true
            edtMobileNumber?.isEnabled = true
        }else{
            imvPhoneUnVerified?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_tick))
            rllCountry?.isEnabled = false
            edtMobileNumber?.isEnabled = false
        }

        edtEmail?.setText(profile?.email)

        // Plain .let, not ?.let, so the block also runs when no country matches and sets the
        // placeholder text.
        countryList?.firstOrNull {country-> country?.name==profile?.country }.let {
            txvCountry?.text = it?.name?:getString(R.string.country)
            // Placeholder detection is by text: grey while the placeholder shows, black for a real
            // name.
            if(txvCountry?.text==getString(R.string.country)){
                txvCountry?.setTextColor(ContextCompat.getColor(this,R.color.colorTextSemiBlack))
            }else{
                txvCountry?.setTextColor(ContextCompat.getColor(this,R.color.colorTextBlack))
            }
        }

        // Same rule as titles: an unmatched gender leaves the gender radios unchecked and gender
        // null.
        when(profile?.gender){
            getString(R.string.male)->{
                radMale?.isChecked = true
                gender = getString(R.string.male)
            }
            getString(R.string.female)->{
                radFemale?.isChecked = true
                gender = getString(R.string.female)
            }
            getString(R.string.other)->{
                radOther?.isChecked = true
                gender = getString(R.string.other)
            }
        }
        edtSkyClubNumber?.setText(profile?.skyClubMembershipNo)
        // A null document type shows the placeholder, which the save path turns into null.
        txvDocType?.text = profile?.documentType?:getString(R.string.document_type)

        if(txvDocType?.text==getString(R.string.document_type)){
            txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextSemiBlack))
        }else{
            txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextBlack))
        }
        edtDocumentName?.setText(profile?.documentNumber)
    }
    private fun setup() {
        // Choosing a title also sets and checks a matching gender: Mr and Master give male, Mrs
        // and Ms give female. The user can still change gender afterwards with the gender radios.
        radMr?.clicks()?.throttle()?.subscribe {
            title = getString(R.string.mr)
            gender = getString(R.string.male)
            radMale?.isChecked = true
        }?.let {
            // If compositeDisposable is null, the subscription is not added to it.
            compositeDisposable?.add(
                it
            )
        }
        radMrs?.clicks()?.throttle()?.subscribe {
            title = getString(R.string.mrs)
            gender = getString(R.string.female)
            radFemale?.isChecked = true
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        radMiss?.clicks()?.throttle()?.subscribe {
            title = getString(R.string.ms)
            gender = getString(R.string.female)
            radFemale?.isChecked = true
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        radMaster?.clicks()?.throttle()?.subscribe {
            title = getString(R.string.master)
            gender = getString(R.string.male)
            radMale?.isChecked = true
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        // Clicking either status icon asks for a new code only while that item is unverified.
        imvPhoneUnVerified?.clicks()?.throttle()?.subscribe {
            onPhoneUnVerified()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        imvEmailUnVerified?.clicks()?.throttle()?.subscribe {
            onEmailUnVerified()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        rllCountry?.clicks()?.throttle()?.subscribe {
            onPhoneCountryClicked()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        txvCountry?.clicks()?.throttle()?.subscribe {
            onCountryClicked()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        // Gender radios change gender only, never title.
        radMale?.clicks()?.throttle()?.subscribe {
            gender = getString(R.string.male)
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        radFemale?.clicks()?.throttle()?.subscribe {
            gender = getString(R.string.female)
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        radOther?.clicks()?.throttle()?.subscribe {
            gender = getString(R.string.other)
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        txvDocType?.clicks()?.throttle()?.subscribe {
            onDocTypeClicked()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
        btnSave?.clicks()?.throttle()?.subscribe {
            onSaveClicked()
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
    }

    private fun onSaveClicked() {
        // The request is built from the view state at the moment of the click.
        presenter?.updateProfile(getUpdateProfileRequest())
    }

    private fun getUpdateProfileRequest(): EditProfileRequest {
        // Passes, in order: title, name, email, country, phone, gender, countryCode, club number,
        // document type and document number. Country is null while its placeholder shows. Document
        // type is null for its placeholder, an empty string for the no_document choice, and the
        // label text otherwise. Edited texts are trimmed.
        return EditProfileRequest(title,edtFullName?.text?.toString()?.trim(),edtEmail?.text?.toString()?.trim(),if(txvCountry?.text?.toString()!=getString(R.string.country)){txvCountry?.text?.toString()}else{null},edtMobileNumber?.text?.toString()?.trim(),gender,countryCode,edtSkyClubNumber?.text?.toString()?.trim(),if(txvDocType?.text?.toString()!=getString(R.string.document_type)){if(txvDocType?.text?.toString()==getString(R.string.no_document)){""}else{txvDocType?.text?.toString()}}else{null},edtDocumentName?.text?.toString()?.trim())
    }

    private fun onPhoneUnVerified(){
        // Repeats the verified check, so clicking a tick icon does nothing; the string argument
        // picks what is verified.
        if(profile?.phoneVerified!=1){
            presenter?.sendVerificationCode("phone")
        }
    }

    private fun onEmailUnVerified(){
        if(profile?.profileVerified!=1){
            presenter?.sendVerificationCode("profile")
        }
    }

    // Changes only the flag, the calling code label and countryCode; the nationality label is
    // untouched.
    private fun onPhoneCountryClicked(){
        val countryFragment = CountryFragment()
        // Hands the picker a new mutable list rather than the activity's own list.
        countryFragment.countryList = countryList?.toMutableList()
        countryFragment.onCountryClicked = {country->
            SvgLoader.pluck().with(this).setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small).load(country?.flagUrl?:"",imvCountry)
            txvCountryCode?.text = country?.callingCodes
            countryCode = country?.countryCode
        }
        countryFragment.show(supportFragmentManager,countryFragment.javaClass.name)

    }

    // The nationality picker sets the label, then re-checks whether the current document type
    // still fits the new country.
    private fun onCountryClicked(){
        val countryFragment = CountryFragment()
        countryFragment.countryList = countryList?.toMutableList()
        countryFragment.onCountryClicked = {country->
            txvCountry?.text = country?.name
            if(txvCountry?.text==getString(R.string.select_country)){
                // Grey if the chosen entry's name equals the select_country string, black
                // otherwise.
                txvCountry?.setTextColor(ContextCompat.getColor(this,R.color.colorTextSemiBlack))
            }else{
                txvCountry?.setTextColor(ContextCompat.getColor(this,R.color.colorTextBlack))
            }
            updateDocumentTypeAccordingToCountry()

        }
        countryFragment.show(supportFragmentManager,countryFragment.javaClass.name)
    }


    private fun onDocTypeClicked(){
        // Finds the nationality by matching the label text against country names. Placeholder text
        // matches none, so the user is asked to pick a country first.
        val selectedCountry = countryList?.firstOrNull {country->
            country?.name==txvCountry?.text?.toString()
        }

        if(selectedCountry==null){
            showMessageDialog(R.string.error_country_first)
            return
        }

        val documentTypeFragment = DocumentTypeFragment()
        // The picker receives the country code, not the name.
        documentTypeFragment.nationality = selectedCountry.countryCode
        documentTypeFragment.onDocumentClicked = {docType->

            txvDocType?.text = docType

            if(txvDocType?.text!=getString(R.string.document_type)&&txvDocType?.text!=getString(R.string.no_document)){
                txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextBlack))
            }else{
                // Picking the placeholder or no_document clears the document number.
                edtDocumentName?.setText(null)
                txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextSemiBlack))
            }

        }
        documentTypeFragment.show(supportFragmentManager,documentTypeFragment.javaClass.name)
    }

    private fun updateDocumentTypeAccordingToCountry(){
        // Compares the displayed name with literal English names, so this only works when the
        // list's names are exactly those strings.
        val country = txvCountry?.text?.toString()
        // only Nepal and India keep a non-passport document type
        if(country!="Nepal"&&country!="India"&&txvDocType?.text!=getString(R.string.passport)){ txvDocType?.setText(R.string.document_type)}
        // Passport survives any country change, and other types stay only for the two named
        // countries. For example, switching to any other country with a non-passport type selected
        // resets the label and clears the document number.
        if(txvDocType?.text==getString(R.string.document_type)){
            txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextSemiBlack))
            edtDocumentName?.setText(null)
        }else{
            txvDocType?.setTextColor(ContextCompat.getColor(this,R.color.colorTextBlack))
        }
    }

}
