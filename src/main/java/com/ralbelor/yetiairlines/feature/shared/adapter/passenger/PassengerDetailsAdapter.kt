/*
 * Binds a passenger booking form shown as a RecyclerView list, where each PassengerData item's
 * type picks one of four row layouts (contact information, adult, child, terms and conditions) or
 * an empty row. Holders are built with the shared passengerUpdateRequest, listener and
 * compositeDisposable, and with a callback that calls notifyItemChanged for a given position, so a
 * holder can have its row rebound. On bind, the populate methods copy values from
 * passengerUpdateRequest, or from the matching adult or child entry inside it, into the holder's
 * views. Unset values fall back to placeholder strings in a lighter text colour, and each bind
 * ends with the holder's showErrorView. The adapter itself only reads the request and never writes
 * to it.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.passenger

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ahmadrosid.svgloader.SvgLoader
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerData
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.inputs.Inputs
import com.ralbelor.yetiairlines.utils.constants.types.PassengerTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.removeDrawable
import com.ralbelor.yetiairlines.utils.extensions.rightDrawable
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.PassengerDetailsListener
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The passenger list alone fixes row count and order, and a null list gives zero rows;
 * countryList, inputs and profile are only handed on to the contact holder.
 */
class PassengerDetailsAdapter(private val context: Context,
                              private val passengerItemList: List<PassengerData>?,
                              private val countryList: List<Country>?,
                              private val inputs: Inputs?,
                              private val profile: Profile?,
                              private val passengerListener: PassengerDetailsListener?)
    : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Shared form state read by every populate method. Each holder receives the reference held
     * when it is created, so a later assignment reaches new holders and the populate methods but
     * not holders that already exist.
     */
    var passengerUpdateRequest: PassengerUpdateRequest? = null
    /**
     * Lives from attach to detach; a fresh instance is made on each attach because a disposed
     * CompositeDisposable disposes anything added to it afterwards.
     */
    var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Disposing cancels every subscription added to this container, so nothing keeps emitting
        // into rows of a list that is gone.
        compositeDisposable?.dispose()
    }

    // View types: 1000 contact information, 1001 adult, 1002 child, 1003 terms and conditions
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type not matched here, including the default 0 from getItemViewType, inflates
        // an empty row.
        return when (viewType) {
            PassengerTypeConstants.sectionContactInformation -> {
                val view = layoutInflater.inflate(R.layout.adapter_contact_information, parent, false)
                // The lambda lets the holder ask for a rebind of an adapter position, which runs
                // populateContactInfo again from passengerUpdateRequest.
                PassengerContactInformationVH(view, context, passengerItemList, passengerUpdateRequest, countryList,
                        inputs, profile, passengerListener, compositeDisposable) { notifyItemChanged(it) }
            }
            PassengerTypeConstants.sectionAdult, PassengerTypeConstants.sectionChild -> {
                // Adult and child rows share one layout and holder class, and the type string
                // tells the holder which list in the request it works on. The else branch is not
                // reached here because the outer branch only matches these two view types.
                val passengerType = when (viewType) {
                    PassengerTypeConstants.sectionAdult -> PassengerTypeConstants.typeAdult
                    PassengerTypeConstants.sectionChild -> PassengerTypeConstants.typeChild
                    else -> null
                }
                val view = layoutInflater.inflate(R.layout.adapter_adult_details, parent, false)
                PassengerAdultChildVH(view, context, passengerItemList, passengerUpdateRequest, passengerType, passengerListener, compositeDisposable) { notifyItemChanged(it) }
            }
            PassengerTypeConstants.sectionTermsAndCondition -> {
                val view = layoutInflater.inflate(R.layout.adapter_terms_and_conditions, parent, false)
                PassengerTermsAndConditionsVH(view, passengerItemList, passengerUpdateRequest, passengerListener, compositeDisposable) { notifyItemChanged(it) }
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.adapter_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // Dispatches on the same view type that chose the holder in onCreateViewHolder, so the
        // casts in the populate methods succeed; an empty row matches no branch and is left
        // unbound.
        when (getItemViewType(position)) {
            PassengerTypeConstants.sectionContactInformation -> populateContactInfo(baseViewHolder)
            PassengerTypeConstants.sectionAdult -> populateChildAdultInfo(baseViewHolder, PassengerTypeConstants.typeAdult, position)
            PassengerTypeConstants.sectionChild -> populateChildAdultInfo(baseViewHolder, PassengerTypeConstants.typeChild, position)
            PassengerTypeConstants.sectionTermsAndCondition -> populateTermsAndCondition(baseViewHolder, position)
        }
    }

    override fun getItemCount(): Int {
        return passengerItemList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the item's type string to a numeric view type. For example, an item with typeChild
        // yields sectionChild, which creates the adult-details layout with typeChild. Any other or
        // null type falls back to RecyclerView's default of 0.
        return when (passengerItemList?.get(position)?.type) {
            PassengerTypeConstants.typeContactInformation -> PassengerTypeConstants.sectionContactInformation
            PassengerTypeConstants.typeAdult -> PassengerTypeConstants.sectionAdult
            PassengerTypeConstants.typeChild -> PassengerTypeConstants.sectionChild
            PassengerTypeConstants.typeTermsAndCondition -> PassengerTypeConstants.sectionTermsAndCondition
            else -> super.getItemViewType(position)
        }
    }

    private fun populateContactInfo(baseViewHolder: BaseViewHolder) {
        // as? gives null for any other holder type, and then every ?. call below does nothing.
        val passengerHolder = baseViewHolder as? PassengerContactInformationVH

        // Visibility is set both ways on every bind, because a recycled holder may still carry the
        // previous state.
        if (PreferenceUtils.isGuestLogin(context)) {
            passengerHolder?.chbPrefill?.viewGone()
        } else {
            passengerHolder?.chbPrefill?.viewVisible()
        }

        // A null request leaves this checkbox unchecked, and the on-flight checkbox below is
        // handled the same way.
        passengerHolder?.chbPrefill?.isChecked = passengerUpdateRequest != null && passengerUpdateRequest!!.isPrefillChecked
        passengerHolder?.edtFullName?.setText(passengerUpdateRequest?.fullName)
        // Puts the cursor at the end of the restored text; with no stored value the length
        // defaults to 0.
        passengerHolder?.edtFullName?.setSelection(passengerUpdateRequest?.fullName?.length ?: 0)
        passengerHolder?.txvCountryCode?.text = passengerUpdateRequest?.extension
        passengerHolder?.edtMobileNumber?.setText(passengerUpdateRequest?.mobile)
        passengerHolder?.edtMobileNumber?.setSelection(passengerUpdateRequest?.mobile?.length ?: 0)
        passengerHolder?.edtEmail?.setText(passengerUpdateRequest?.email)
        passengerHolder?.edtEmail?.setSelection(passengerUpdateRequest?.email?.length ?: 0)
        passengerHolder?.txvCountry?.text = passengerUpdateRequest?.countryName
                ?: context.getString(R.string.country)

        // The fallback is detected by comparing the shown text with the same resource used above,
        // so the placeholder gets semi-black and a real country name gets black.
        if (passengerHolder?.txvCountry?.text == context.getString(R.string.country)) {
            passengerHolder?.txvCountry?.setTextColor(ContextCompat.getColor(context, R.color.colorTextSemiBlack))
        } else {
            passengerHolder?.txvCountry?.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
        }

        // Only a stored value equal to the current resource string checks a button. Any other
        // value, or a null request, leaves the prefix and gender groups as they already were.
        when (passengerUpdateRequest?.prefix) {
            context.getString(R.string.mr) -> passengerHolder?.radMr?.isChecked = true
            context.getString(R.string.mrs) -> passengerHolder?.radMrs?.isChecked = true
            context.getString(R.string.ms) -> passengerHolder?.radMiss?.isChecked = true
            context.getString(R.string.master) -> passengerHolder?.radMaster?.isChecked = true
        }

        when (passengerUpdateRequest?.gender) {
            context.getString(R.string.male) -> passengerHolder?.radMale?.isChecked = true
            context.getString(R.string.female) -> passengerHolder?.radFemale?.isChecked = true
            context.getString(R.string.other) -> passengerHolder?.radOther?.isChecked = true
        }

        passengerHolder?.chbPassengerOnTheFlight?.isChecked = passengerUpdateRequest != null && passengerUpdateRequest!!.isPassengerChecked
        val flagUrl = passengerUpdateRequest?.flagUrl
        // The flag is only loaded when a URL is stored, and the context is cast with as?, giving
        // null when it is not an Activity.
        if (flagUrl != null) {
            SvgLoader.pluck()
                    .with(context as? Activity)
                    .setPlaceHolder(R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small)
                    .load(flagUrl, passengerHolder?.imvCountry)
        }
        passengerHolder?.showErrorView()
    }

    private fun populateChildAdultInfo(baseViewHolder: BaseViewHolder, passengerType: String, position: Int) {
        // passengerPosition indexes the request's adult or child list, not the adapter: an item at
        // adapter position 2 with passengerPosition 1 reads adultPassenger[1]. A null item or
        // position uses index 0.
        val passengerData = passengerItemList?.get(position)
        val passengerPosition: Int = passengerData?.passengerPosition ?: 0

        val passenger: AdultChildPassenger? = when (passengerType) {
            PassengerTypeConstants.typeAdult -> {
                passengerUpdateRequest?.adultPassenger?.get(passengerPosition)
            }
            PassengerTypeConstants.typeChild -> {
                passengerUpdateRequest?.childPassenger?.get(passengerPosition)
            }
            else -> {
                null
            }
        }

        val passengerHolder = baseViewHolder as? PassengerAdultChildVH

        // The heading comes from the item, while the other fields below come from the request
        // entry.
        passengerHolder?.txvAdultOrChildren?.text = passengerData?.typeWithCount
        passengerHolder?.edtFullName?.setText(passenger?.fullName)
        passengerHolder?.txvDocType?.text = passenger?.documentType
                ?: context.getString(R.string.document_type)

        // Both the fallback placeholder and the no_document choice count as unset for colouring,
        // so only a real document type is shown in black.
        if (passengerHolder?.txvDocType?.text != context.getString(R.string.document_type)
                && passengerHolder?.txvDocType?.text != context.getString(R.string.no_document)) {
            passengerHolder?.txvDocType?.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
        } else {
            passengerHolder?.txvDocType?.setTextColor(ContextCompat.getColor(context, R.color.colorTextSemiBlack))
        }

        passengerHolder?.edtDocumentNumber?.setText(passenger?.documentNumber)
        passengerHolder?.edtSkyClubNumber?.setText(passenger?.skyClubId)
        passengerHolder?.txvCountry?.text = passenger?.countryName
                ?: context.getString(R.string.country)

        if (passengerHolder?.txvCountry?.text == context.getString(R.string.country)) {
            passengerHolder?.txvCountry?.setTextColor(ContextCompat.getColor(context, R.color.colorTextSemiBlack))
        } else {
            passengerHolder?.txvCountry?.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
        }

        // Only a nationality of exactly "NP" or "IN" shows the SkyClub field and removes the
        // drop-down arrow from the country field. Every other value, including a null passenger,
        // hides the field and shows the arrow.
        if (passenger?.nationality == "NP" || passenger?.nationality == "IN") {
            passengerHolder?.edtSkyClubNumber?.viewVisible()
            passengerHolder?.txvCountry?.removeDrawable()
        } else {
            passengerHolder?.edtSkyClubNumber?.viewGone()
            passengerHolder?.txvCountry?.rightDrawable(R.drawable.ic_drop_down)
        }

        // The holder opens or closes the form from the item passed here.
        passengerHolder?.expandCollapse(context, passengerData)

        // Unlike the contact row, an unmatched or null prefix or gender clears the whole group,
        // found as the parent of the first button, so a recycled holder drops the previous
        // passenger's choice.
        when (passenger?.prefix) {
            context.getString(R.string.mr) -> passengerHolder?.radMr?.isChecked = true
            context.getString(R.string.mrs) -> passengerHolder?.radMrs?.isChecked = true
            context.getString(R.string.ms) -> passengerHolder?.radMiss?.isChecked = true
            context.getString(R.string.master) -> passengerHolder?.radMaster?.isChecked = true
            else -> (passengerHolder?.radMr?.parent as? RadioGroup)?.clearCheck()
        }

        when (passenger?.gender) {
            context.getString(R.string.male) -> passengerHolder?.radMale?.isChecked = true
            context.getString(R.string.female) -> passengerHolder?.radFemale?.isChecked = true
            context.getString(R.string.other) -> passengerHolder?.radOther?.isChecked = true
            else -> (passengerHolder?.radMale?.parent as? RadioGroup)?.clearCheck()
        }

        // The document number field is visible only when a document type is chosen and it is not
        // no_document. The smart cast on passenger.documentType holds because the null check comes
        // first.
        if (passenger?.documentType != null && passenger.documentType != context.getString(R.string.no_document)) {
            passengerHolder?.edtDocumentNumber?.viewVisible()

        } else {
            passengerHolder?.edtDocumentNumber?.viewGone()
        }

        passengerHolder?.showErrorView()
    }

    private fun populateTermsAndCondition(baseViewHolder: BaseViewHolder, position: Int) {
        // The special services checkbox state comes from the item, while the dropdown, text and
        // terms come from the request.
        val passengerData = passengerItemList?.get(position)
        val passengerHolder = baseViewHolder as? PassengerTermsAndConditionsVH

        passengerHolder?.txvOtherDropDown?.text = passengerUpdateRequest?.specialServiceOption
                ?: context.getString(R.string.select_special_services_request)

        // The placeholder prompt is shown semi-black and a chosen service option is shown black,
        // using the same resource comparison as the other rows.
        if (passengerHolder?.txvOtherDropDown?.text == context.getString(R.string.select_special_services_request)) {
            passengerHolder?.txvOtherDropDown?.setTextColor(ContextCompat.getColor(context, R.color.colorTextSemiBlack))
        } else {
            passengerHolder?.txvOtherDropDown?.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
        }

        passengerHolder?.edtOtherServices?.setText(passengerUpdateRequest?.specialServiceOther)
        passengerHolder?.chbServicesRequest?.isChecked = (passengerData?.isSpecialServicesRequestChecked == true)
        // terms is an integer flag: only 1 checks the box, and any other value or a null request
        // leaves it unchecked.
        passengerHolder?.chbAgreeTermsAndConditions?.isChecked = (passengerUpdateRequest?.terms == 1)

        // The holder decides from passengerData whether the free-text services field is shown.
        passengerHolder?.showHideOtherServices(context, passengerData)
        passengerHolder?.showErrorView()
    }
}
