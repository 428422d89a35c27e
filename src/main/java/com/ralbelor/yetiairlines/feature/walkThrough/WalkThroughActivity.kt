/*
 * Runs a six-page image walkthrough whose Back and Next buttons move the slider, while a page
 * listener rewrites the two caption lines and the Next label. Button clicks come from RxBinding
 * streams held in one CompositeDisposable that onDestroy disposes. On the last page, Next either
 * just finishes or, when the screen was opened from the splash flow, marks the walkthrough seen
 * and opens Home or Auth depending on the stored login state. The country list and the launching
 * intent's data are forwarded to whichever screen is opened.
 */
package com.ralbelor.yetiairlines.feature.walkThrough

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.walkthrough.WalkthroughImageAdapter
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.jakewharton.rxbinding3.view.clicks
import com.smarteist.autoimageslider.SliderAnimations
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_walk_through.*

class WalkThroughActivity : AppCompatActivity() {

    // Read from the intent extra and decides whether finishing the last page navigates onward or
    // simply closes.
    private var isWalkThroughFromSplash: Boolean = false
    // Passed through unchanged to Home or Auth.
    private var countryList: List<Country>? = null
    private var walkThroughDrawableList: List<Int>? = null

    // Owns both click subscriptions so they end together in onDestroy.
    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walk_through)
        // Intent data is read first, and setupSlider fills walkThroughDrawableList, which
        // updateButtons and onNextClicked use to find the last page.
        getIntentData()
        setup()
        setupSlider()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    private fun getIntentData() {
        isWalkThroughFromSplash = intent.getBooleanExtra("isWalkThroughFromSplash", false)
        countryList = intent.getParcelableArrayListExtra<Country>("countryList")
    }

    private fun setup() {
        compositeDisposable = CompositeDisposable()

        // Back calls slideToNextPosition after setting the auto-cycle direction to 1, and Next
        // sets it back to 0 before its own slide, so each press depends on the direction set just
        // before it.
        btnBack?.clicks()?.subscribe {
            slvWalkThrough?.setAutoCycleDirection(1)
            slvWalkThrough?.slideToNextPosition()
        }?.let { compositeDisposable?.add(it) }

        btnNext?.clicks()?.subscribe {
            slvWalkThrough?.setAutoCycleDirection(0)
            onNextClicked()
        }?.let { compositeDisposable?.add(it) }

    }

    private fun setupSlider() {
        walkThroughDrawableList = getWalkThroughDrawableList()
        val walkThroughImageAdapter = WalkthroughImageAdapter(walkThroughDrawableList)
        slvWalkThrough?.setIndicatorVisibility(true)
        slvWalkThrough?.setIndicatorRadius(3)
        slvWalkThrough?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        slvWalkThrough?.setAutoCycleDirection(0)
        // Auto-cycling is off, so the direction values set by the buttons steer only the slides
        // the buttons trigger.
        slvWalkThrough?.setAutoCycle(false)
        // Every page change runs updateButtons, which keeps the captions and button labels in step
        // with the slider.
        slvWalkThrough?.setCurrentPageListener { position ->
            updateButtons(position)
        }
        slvWalkThrough?.setSliderAdapter(walkThroughImageAdapter)
    }

    // The list's size fixes the last index at 5, and that index is what switches Next to Finish.
    private fun getWalkThroughDrawableList() = mutableListOf(
        R.drawable.ic_walkthrough_first,
        R.drawable.ic_walkthrough_second,
        R.drawable.ic_walkthrough_third,
        R.drawable.ic_walkthrough_fourth,
        R.drawable.ic_walkthrough_fifth,
        R.drawable.ic_walkthrough_sixth
    )

    // Position 0 hides Back, and positions 1 to 5 show it with their own caption pair; any other
    // position keeps the previous captions.
    private fun updateButtons(sliderPosition: Int) {
        when (sliderPosition) {
            0 -> {
                btnBack?.viewGone()
                txvTop?.text = getString(R.string.choose)
                txvBottom?.text = getString(R.string.your_destination)
            }
            else -> {
                btnBack?.viewVisible()
                when (sliderPosition) {
                    1 -> {
                        txvTop?.text = getString(R.string.select)
                        txvBottom?.text = getString(R.string.your_date)
                    }
                    2 -> {
                        txvTop?.text = getString(R.string.ready)
                        txvBottom?.text = getString(R.string.get_set)
                    }
                    3 -> {
                        txvTop?.text = getString(R.string.select)
                        txvBottom?.text = getString(R.string.ticket_option)

                    }
                    4 -> {
                        txvTop?.text = getString(R.string.passenger)
                        txvBottom?.text = getString(R.string.details)
                    }
                    5 -> {
                        txvTop?.text = getString(R.string.booking)
                        txvBottom?.text = getString(R.string.confirmation)
                    }
                }
            }
        }

        // With six drawables, size minus 1 is 5, so page 5 reads Finish; if the list were null the
        // comparison would be with null and the label would stay Next.
        if (sliderPosition == walkThroughDrawableList?.size?.minus(1)) {
            btnNext?.setText(R.string.finish)
        } else {
            btnNext?.setText(R.string.next)
        }
    }



    private fun onNextClicked(){
        val currentPagePosition = slvWalkThrough?.currentPagePosition
        // Uses the same last-page test as updateButtons, so the Finish label and the finishing
        // action happen on the same page.
        if (currentPagePosition == walkThroughDrawableList?.size?.minus(1)) {
            if (isWalkThroughFromSplash)
                checkLoginAndNavigate()
            else finish()
        } else {
            slvWalkThrough?.slideToNextPosition()
        }
    }


    private fun checkLoginAndNavigate() {
        // The walkthrough is marked seen before the destination is chosen from the stored login
        // state.
        PreferenceUtils.setWalkThroughSeen(this, true)
        if (PreferenceUtils.getLoginState(this)) {
            navigateToHome()
        } else {
            navigateToAuth()
        }
    }

    private fun navigateToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // The as? cast gives null instead of throwing if the list is not an ArrayList.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.action = Intent.ACTION_VIEW
        // Forwards the data URI that launched this screen to the next one.
        intent.data = this.intent.data
        // These flags start the target as the root of a fresh task, so Back from there does not
        // return to the walkthrough.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun navigateToAuth() {
        val intent = Intent(this, AuthActivity::class.java)
        // Mirrors navigateToHome except for the target activity.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.action = Intent.ACTION_VIEW
        intent.data = this.intent.data
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }


}
