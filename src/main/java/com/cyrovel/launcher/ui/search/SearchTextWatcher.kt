/*
 * Switches the search fragment between a query state and an idle state on each edit of the search
 * box. Non-blank text hides the history, trending and recent panels, then starts a delayed
 * coroutine that asks the fragment's view model for web suggestions, contacts, apps, calculator
 * data and settings, each result going to a fragment handler. Blank text cancels that coroutine
 * and brings back history, voice search and the recent panels. All shared state (searchUse, job,
 * isInDeleteMode and the views) lives on the fragment.
 */
package com.cyrovel.launcher.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.cyrovel.launcher.utils.NetworkHelper
import com.cyrovel.launcher.utils.PermissionUtils
import com.android.launcher3.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchTextWatcher(private val fragment: SearchFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {

        // isBlank counts whitespace-only text as empty, so typing only spaces takes the idle
        // branch below.
        if (!s.isBlank()) {

            // Log the search
            if (!fragment.searchUse) {
                // Because searchUse is set true right after, the count grows and is logged once
                // per stretch in which searchUse is false, not on every keystroke.
                fragment.accelPreference.searchUsedCount += 1
                fragment.customFirebaseAnalytics.logSearchUsed(fragment.accelPreference.searchUsedCount)
                fragment.searchUse = true
            }

            if (fragment.isInDeleteMode) {
                fragment.toggleDeleteMode()
            }

            fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.GONE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_close).visibility = View.VISIBLE
            fragment.historyView.visibility = View.GONE
            fragment.trendingView.visibility = View.GONE
            fragment.textViewTrendingshow.text = "Show More"
            fragment.recentView.visibility = View.GONE
            fragment.fragmentSearchBinding.searchWebText =
                fragment.resources.getString(com.nitro.launcher.R.string.text_search_web_for) + " \"$s\""
            fragment.webSearchView.findViewById<TextView>(R.id.textView_text_search_web).text =
                fragment.resources.getString(com.nitro.launcher.R.string.text_search_web_for) + " \"$s\""
            // Copies the text now, since the Editable can change before the delayed coroutine
            // reads it.
            val key = s.toString()

            // Cancel Previous Job
            val previousJob = fragment.job
            // The old job is saved before the field is replaced and is cancelled inside the new
            // coroutine. Typing "a" then "ab" within 300 ms cancels the "a" job during its delay,
            // so only "ab" is queried.
            fragment.job = fragment.launch {
                previousJob?.cancel()

                delay(300)

                // Without a connection only the web suggestions are skipped; contacts, apps,
                // calculator and settings below still run.
                if (!NetworkHelper.isInternetAvailable(fragment.requireActivity())) {
                    fragment.webSearchView.findViewById<ConstraintLayout>(R.id.layout_text_search_web)?.visibility = View.VISIBLE
                    fragment.webSearchView.findViewById<ConstraintLayout>(R.id.layout_result).visibility = View.GONE
                    fragment.webSearchView.findViewById<TextView>(R.id.textView_text_search_web).text =
                        fragment.resources.getString(com.nitro.launcher.R.string.nointernet)
                } else {
                            fragment.viewModel.getSuggestions(
                                key,
                                this,
                                fragment::handleSuggestionResult
                            )
                        }
                fragment.viewModel.getContacts(
                    key,
                    this,
                    fragment::handleContactsResult,
                    PermissionUtils.checkContactsPermission(fragment.requireActivity())
                )
                fragment.viewModel.getApps(key, this,fragment::handleAppsResult)
                fragment.viewModel.getCalculatorData(key, this, fragment::handleCalculatorData)
                fragment.viewModel.getSettings(key, this, fragment::handleSettings)
            }
        } else {
            // Cancelling stops a pending query for the old text from filling the results after the
            // box is cleared.
            fragment.job?.cancel()
            fragment.handleWebVisibilityGone()

            // indexOfChild gives -1 when the view is not attached to the main container, so the
            // group is only hidden when that view is attached.
            if (fragment.fragmentSearchBinding.mainContainer.indexOfChild(fragment.searchappView) != -1) {
                fragment.searchappView.findViewById<Group>(R.id.group_apps).visibility = View.GONE
            }
            if (fragment.fragmentSearchBinding.mainContainer.indexOfChild(fragment.settingsView) != -1) {
                fragment.settingsView.findViewById<Group>(R.id.group_settings).visibility = View.GONE
            }
            fragment.handleContactVisibilityGone()
            fragment.showSearchHistory()
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_close).visibility = View.GONE
            fragment.remoteconfig()
            Log.d("recentApp", "addtext")
            fragment.HideNshowRecentab()
            if (fragment.searchHistoryList.isNotEmpty()) {
                fragment.historyView.visibility = View.VISIBLE
            } else {
                fragment.historyView.visibility = View.GONE
            }
            // Delete mode overrides the voice icon shown a few lines above.
            if (fragment.isInDeleteMode) {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.GONE
            }else{
                fragment.requireView().findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.VISIBLE
            }
        }
    }
}
