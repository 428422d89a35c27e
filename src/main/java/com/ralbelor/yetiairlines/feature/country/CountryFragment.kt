/*
 * A dialog that shows a searchable list of countries and hands the tapped one back to the caller.
 * The caller sets countryList, hideNepalIndia and onCountryClicked before the view is created.
 * setup copies countryList into adapterList and wires the search box and close button.
 * initRecyclerView then binds a CountryAdapter to that same adapterList. Each search text change
 * makes filterList rebuild adapterList in place from countryList and notify the adapter. All
 * subscriptions go into compositeDisposable, which onDestroy disposes.
 */
package com.ralbelor.yetiairlines.feature.country

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.country.CountryAdapter
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable

class CountryFragment : DialogFragment() {

    /**
     * Created in initRecyclerView, so filterList calls made before then skip the notify through
     * the safe call.
     */
    private var countryAdapter : CountryAdapter? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * The full source list that every filter starts from; because the removal in setup acts on
     * this reference, the caller's own list object loses those entries too.
     */
    var countryList : MutableList<Country>? = null
    var hideNepalIndia : Boolean? = false
    var onCountryClicked: ((Country?) -> Unit)? = null
    /**
     * The exact list instance given to CountryAdapter; filterList clears and refills it rather
     * than replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private var adapterList : MutableList<Country>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val params = window?.attributes
        // The window is sized in onResume, once the dialog exists, so it fills the screen minus
        // 64dp of width and 128dp of height.
        params?.width = Utils.getDeviceMetrics(activity).widthPixels - 64.toPxFromDp(context)
        params?.height = Utils.getDeviceMetrics(activity).heightPixels - 128.toPxFromDp(context)
        dialog?.window?.attributes = params as android.view.WindowManager.LayoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // Disposing here stops the search and close-button subscriptions from outliving the
        // fragment.
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    private fun setup(){
        compositeDisposable = CompositeDisposable()
        adapterList = ArrayList()
        if (hideNepalIndia == true){
            // Remove the first "Nepal" and the first "India" entry from the list
            try {
                val nepal = countryList?.firstOrNull { it.name == "Nepal" }
                countryList?.remove(nepal)
                val india = countryList?.firstOrNull { it.name == "India" }
                countryList?.remove(india)
            }catch (e: Exception){

            }
        }
        // The adapter starts out showing the whole list, after any removals above.
        countryList?.let { adapterList?.addAll(it) }

        requireView().findViewById<EditText>(R.id.edtSearch)?.let {
            // textChanges emits the current text on subscribe, so filterList runs once
            // with "" here. countryAdapter is still null at that point, and the adapter is created
            // later with the already-filled list.
            compositeDisposable?.add(it.textChanges().subscribe {filterList(it.toString())})
        }

        requireView().findViewById<ImageButton>(R.id.imbClose)?.let {
            // Clicks go through the project's throttle extension before the dialog is dismissed.
            compositeDisposable?.add(it.clicks().throttle().subscribe {
                dismiss()
            })
        }
    }

    private fun initRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.rcvCountry)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvCountry)?.isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rcvCountry)?.setHasFixedSize(true)
        // A row tap passes the country to onCountryClicked and then closes the dialog, so the
        // caller never has to dismiss it.
        countryAdapter = CountryAdapter(activity,adapterList){
            onCountryClicked?.invoke(it)
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.rcvCountry)?.adapter = countryAdapter
    }

    private fun filterList(searchText: String){
        adapterList?.clear()
        countryList?.let {countryList->
            adapterList?.addAll(countryList.filter {
                // The match is a case-insensitive prefix test, so "ne" keeps "Nepal" but not
                // "Kenya"; a country whose name is null is never kept.
                it.name?.startsWith(searchText,true) ?: false
            })
        }
        // When nothing matches, a "not found" panel is shown over the list; any match hides it
        // again.
        if (adapterList.isNullOrEmpty()){
            showErrorView()
        }
        else{
            hideErrorView()
        }
        countryAdapter?.notifyDataSetChanged()
    }

    private fun showErrorView(){
        requireView().findViewById<TextView>(R.id.txvError)?.text = getString(R.string.not_found)
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.setBackgroundColor(Color.WHITE)
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.viewVisible()
    }

    private fun hideErrorView(){
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.viewGone()
    }


}
