/*
 * Shows a dialog with three tappable rows and passes the label of the tapped row to whoever set
 * onClick, then closes itself. onCreate creates the CompositeDisposable, onViewCreated subscribes
 * to the throttled click streams and adds them to it, and onDestroy disposes it, so the
 * subscriptions last from view setup until the fragment is destroyed. onResume sizes the window
 * each time the dialog comes back.
 */
package com.ralbelor.yetiairlines.feature.specialServices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

class OtherSpecialServicesFragment : DialogFragment() {
    /**
     * Created in onCreate, so it is null before then; every add and dispose goes through a safe
     * call and is skipped while it is null.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Gets the label read from string resources, or null when the fragment has no context; if no
     * callback is set, a tap only dismisses the dialog.
     */
    var onClick: ((String?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_special_services_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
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
        // The width becomes the device width minus 64 converted by toPxFromDp; if that comes to
        // 192 px, a 1080 px wide screen gives an 888 px dialog, with height wrapping the content.
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = Utils.getDeviceMetrics(activity).widthPixels -
                (64.toPxFromDp(context))
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Writing the attributes back is what applies the new width and height to the window.
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    private fun setUp() {
        // Each row follows the same pattern: throttle its clicks, send its label, dismiss, and
        // keep the subscription so onDestroy ends it. A row missing from the layout is skipped by
        // the safe calls.
        requireView().findViewById<TextView?>(R.id.txvWheelChair)?.clicks()?.throttle()
            ?.subscribe {
                onClick?.invoke(context?.getString(R.string.wheel_chair))
                dismiss()
            }?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<TextView?>(R.id.txvPets)?.clicks()?.throttle()
            ?.subscribe {
                onClick?.invoke(context?.getString(R.string.live_animal))
                dismiss()
            }?.let {
                compositeDisposable?.add(it)
            }

        requireView().findViewById<TextView?>(R.id.txvOther)?.clicks()?.throttle()
            ?.subscribe {
                onClick?.invoke(context?.getString(R.string.other))
                dismiss()
            }?.let { compositeDisposable?.add(it) }
    }
}
