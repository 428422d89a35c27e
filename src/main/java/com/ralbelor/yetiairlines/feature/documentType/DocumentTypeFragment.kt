/*
 * A dialog that lists travel document choices and reports which one the user tapped. The caller
 * sets type, nationality and onDocumentClicked before the view is created. When the view is
 * created, setUp first subscribes a throttled click stream to each row, and then
 * updateDocTypeToShow calls viewVisible on the rows that fit the type and nationality. Each tap
 * passes that row's string resource to onDocumentClicked and then dismisses the dialog. The click
 * subscriptions live in compositeDisposable until onDestroy disposes them, and onResume sizes the
 * window on every resume.
 */
package com.ralbelor.yetiairlines.feature.documentType

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class DocumentTypeFragment  : DialogFragment() {

    /**
     * Holds the row click subscriptions and is disposed in onDestroy; setUp assigns a new instance
     * over the one made in onCreate.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Compared only against "Child" and read only in onViewCreated, so it must be set before the
     * dialog's view is created.
     */
    var type: String?=null
    /**
     * Only "NP" and "IN" get the longer list of rows; any other value, including null, falls to
     * the passport-only branch.
     */
    var nationality: String? = null
    /**
     * Gets the tapped row's localized label, or null if the fragment no longer has a context when
     * the click arrives.
     */
    var onDocumentClicked: ((String?)->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_doc_type, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
        updateDocTypeToShow()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        val params = dialog?.window?.attributes
        // The member call binds tighter than minus, so only 64 goes through toPxFromDp, and the
        // result is taken off the screen width.
        params?.width = Utils.getDeviceMetrics(activity).widthPixels - 64 .toPxFromDp(context)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params as android.view.WindowManager.LayoutParams
    }

    private fun updateDocTypeToShow(){
        // Child rows are passport, ID and birth certificate for NP or IN, otherwise passport
        // alone; the return keeps the adult branch from also running.
        if(type=="Child"){
            when(nationality){
                "NP","IN"->{
                    requireView().findViewById<TextView>(R.id.txvPassport)?.viewVisible()
                    requireView().findViewById<TextView>(R.id.txvId)?.viewVisible()
                    requireView().findViewById<TextView>(R.id.txvBirthCertificate)?.viewVisible()
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.txvPassport)?.viewVisible()
                }
            }
            return
        }
        // Adult rows for NP or IN are citizenship, passport and ID, otherwise passport alone.
        when(nationality){
            "NP","IN"->{
                requireView().findViewById<TextView>(R.id.txvCitizenship)?.viewVisible()
                requireView().findViewById<TextView>(R.id.txvPassport)?.viewVisible()
                requireView().findViewById<TextView>(R.id.txvId)?.viewVisible()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.txvPassport)?.viewVisible()
            }
        }
    }

    private fun setUp(){
        compositeDisposable = CompositeDisposable()
        // updateDocTypeToShow never touches this row, so its visibility comes only from the
        // layout.
        requireView().findViewById<TextView>(R.id.txvNoDocument)?.run {
            // subscribe yields a Disposable that the trailing run adds to compositeDisposable; if
            // throttle returns null, no listener is attached to this row.
            clicks().throttle()?.subscribe {
                // The callback runs before dismiss, so the caller gets the choice while the dialog
                // is still attached.
                onDocumentClicked?.invoke(this@DocumentTypeFragment.context?.getString(R.string.no_document))
                this@DocumentTypeFragment.dismiss()
            }?.run {
                compositeDisposable?.add(this)
            }
        }
        requireView().findViewById<TextView>(R.id.txvCitizenship)?.run {
            clicks().throttle()?.subscribe {
                onDocumentClicked?.invoke(this@DocumentTypeFragment.context?.getString(R.string.citizenship))
                this@DocumentTypeFragment.dismiss()
            }?.run {
                compositeDisposable?.add(this)
            }
        }
        requireView().findViewById<TextView>(R.id.txvPassport)?.run {
            clicks().throttle()?.subscribe {
                onDocumentClicked?.invoke(this@DocumentTypeFragment.context?.getString(R.string.passport))
              this@DocumentTypeFragment.dismiss()
            }?.run {
                compositeDisposable?.add(this)
            }
        }
        requireView().findViewById<TextView>(R.id.txvId)?.run {
            clicks().throttle()?.subscribe {
                onDocumentClicked?.invoke(this@DocumentTypeFragment.context?.getString(R.string.ID))
               this@DocumentTypeFragment.dismiss()
            }?.run {
                compositeDisposable?.add(this)
            }
        }
        requireView().findViewById<TextView>(R.id.txvBirthCertificate)?.run {
            clicks().throttle()?.subscribe {
                onDocumentClicked?.invoke(this@DocumentTypeFragment.context?.getString(R.string.birth_certificate))
               this@DocumentTypeFragment.dismiss()
            }?.run {
               compositeDisposable?.add(this)
            }
        }
    }



}
