/*
 * A launcher search screen that stacks result sections in one container and refreshes them as the
 * query and background loads change. The sections are calculator, web suggestions, trending terms,
 * a three-page recent, frequent and latest apps pager, search history, contacts, matching apps and
 * settings. The order and on/off state of the sections come from a stored preference. View-model
 * loads report back through Resource Loading, Success or Error values, and each handler first
 * checks that its section is attached to mainContainer. Setup runs in order: onCreateView creates
 * preferences, binding, input field and remote config. onViewCreated then inflates the sections,
 * orders them, starts the app-tab loads, wires listeners and shows history and trending. Web
 * searches fill a stored URL template, are saved to history and counted, and all coroutines live
 * under mainJob until onDestroy cancels it.
 */
package com.cyrovel.launcher.ui.search

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.provider.ContactsContract
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.enums.ContactAction
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.RecentAppPreference
import com.cyrovel.launcher.preference.SearchHistoryPreference
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.AccelSettings
import com.cyrovel.launcher.utils.CustomFirebaseAnalytics
import com.cyrovel.launcher.utils.placeCursorToEnd
import com.cyrovel.launcher.utils.showKeyboard
import com.android.launcher3.AppInfo
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.databinding.FragmentSearchBinding
import com.android.launcher3.databinding.LayoutIconSettingsBinding
import com.android.launcher3.graphics.GridOptionsProvider
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.touch.ItemLongClickListener
import com.google.android.material.tabs.TabLayout
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nex3z.flowlayout.FlowLayout
import com.nitro.launcher.R

import java.util.Locale

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope on the main dispatcher, so every launch here runs on the
 * UI thread as a child of mainJob. Cancelling mainJob in onDestroy therefore stops the contacts,
 * latest and frequently loads held in job, joblatest and jobfreq together.
 */
class SearchFragment : Fragment(), CoroutineScope {
    /**
     * Inflated in onCreateView, so any method reading mainContainer or root is valid only after
     * that point.
     */
    lateinit var fragmentSearchBinding: FragmentSearchBinding
    var searchUse: Boolean = false

    /**
     * Created from the activity in onCreateView. It performs the contacts, latest-app and
     * frequently-app queries and hands each outcome to the matching handle method passed as a
     * function reference.
     */
    lateinit var viewModel: SearchViewModel
    /**
     * Holds the pending contacts query. refreshContacts keeps one live query by cancelling this
     * job from inside its replacement.
     */
    var job: Job? = null
    /**
     * Flipped only by toggleDeleteMode. While true, history taps do not search, the voice icon and
     * the trending and recent layouts are hidden, and back or hiding the fragment leaves the mode
     * first.
     */
    var isInDeleteMode: Boolean = false

    private lateinit var inputEditText: EditText
    lateinit var textViewTrendingshow: TextView
    private lateinit var recentAppPreference: RecentAppPreference
    private lateinit var contactsAdapter: ContactsAdapter
    private lateinit var contactChooserFragment: ContactChooserFragment
    lateinit var customFirebaseAnalytics: CustomFirebaseAnalytics
    lateinit var trendingView: View
    lateinit var historyView: View
    lateinit var recentView: View
    private lateinit var recentTab: View
    private lateinit var frequentlyView: View
    private lateinit var layoutwebsearch: View
    private lateinit var latestView: View
    private lateinit var calculatorView: View
    private lateinit var contactView: View
    lateinit var searchappView: View
    lateinit var webSearchView: View
    lateinit var settingsView: View
    /**
     * Set in onViewCreated from the search_results view.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var accelPreference: AccelPreference
    private lateinit var searchHistoryPreference: SearchHistoryPreference
    private lateinit var deviceProfile: DeviceProfile
    private lateinit var viewPager: ViewPager
    private lateinit var appTabsAdapter: ViewpagerAdaptor
    private lateinit var recentappsContainer: FlowLayout
    private lateinit var frequentlyContainer: FlowLayout
    private lateinit var latestappsContainer: FlowLayout
    /**
     * Cached copy of the stored history, reloaded in onCreateView and on every showSearchHistory
     * call.
     */
    var searchHistoryList: List<String> = ArrayList()
    /**
     * A String.format template read from the preference once in onCreateView. A change to the
     * stored template is picked up only when the view is created again.
     */
    private var defaultSearchUrl: String = ""
    private lateinit var webSearchSingleAdaptor: WebSearchSingleAdaptor
    /**
     * Parent of every coroutine this scope starts. Once it is cancelled, any later launch on this
     * fragment is cancelled at once.
     */
    val mainJob: CompletableJob = Job()

    private val mAllAppsStore = AllAppsStore()
    /**
     * The list last drawn in the latest tab. It is kept so latestAppAdd can put newly added apps
     * in front of it, and a null result can redraw it unchanged.
     */
    private var currentLatestList: ArrayList<AppInfo> = arrayListOf()
    /**
     * Empty until a remote config fetch succeeds with a non-empty trending value. Its size decides
     * in displayTrending whether the section and the show-more link appear.
     */
    var trending = arrayListOf<TrendingModel>()
    /**
     * The usage-access prompt inside the frequently tab, shown whenever the usage-stats check does
     * not return MODE_ALLOWED.
     */
    private lateinit var permission: LinearLayout
    /**
     * The pending frequently-apps load. The next freqApp or displayTab call cancels it from inside
     * the new coroutine.
     */
    var jobfreq: Job? = null
    /**
     * The pending latest-apps load, replaced the same way by latestApp and displayTab.
     */
    var joblatest: Job? = null
    /**
     * Recomputed on each access but always the same pair, the main dispatcher plus mainJob.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + mainJob
    private lateinit var remoteConfig: FirebaseRemoteConfig


    /**
     * Only objects that need no section views are created here: preferences, analytics, the
     * binding, the input field and its listeners, and remote config. The section views come later
     * in onViewCreated, which runs before any user input can reach these listeners. Each
     * activity!! throws if the fragment is not attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        recentAppPreference = activity?.let { RecentAppPreference(it) }!!
        accelPreference = AccelPreference(activity!!)
        customFirebaseAnalytics = CustomFirebaseAnalytics(activity!!)
        defaultSearchUrl = accelPreference.getDefaultSearchUrl()
        deviceProfile = Launcher.getLauncher(activity!!).deviceProfile
        fragmentSearchBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_search,
            container,
            false
        )
        fragmentSearchBinding.searchWebText = resources.getString(R.string.text_search_web_for)
        searchHistoryPreference =
            SearchHistoryPreference(activity!!.applicationContext)
        // Loads the stored history before any section exists. showSearchHistory reloads it again
        // once historyView is built.
        searchHistoryList = searchHistoryPreference.getSearchHistory()
        // logGridOptionsProviderState only logs the enabled state of GridOptionsProvider.
        logGridOptionsProviderState()
        inputEditText = fragmentSearchBinding.containerSearchbarEdittext
            .findViewById(R.id.editText_query_input)
        viewModel = SearchViewModel(activity!!)
        // The watcher receives the fragment itself, so it can call back into the handle and
        // refresh methods as the text changes.
        inputEditText.addTextChangedListener(SearchTextWatcher(fragment = this))
        // IME Done trims the query for history but passes the untrimmed text to startSearch. A
        // blank query still returns true, which consumes the key without searching. Other actions
        // return false and fall through to default handling.
        inputEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        val query = inputEditText.text.toString()
                        if (query.isNotBlank()) {
                            // History is written before updateSearchHistoryList reads it back, so
                            // the new entry appears in the list right away.
                            searchHistoryPreference.add(query.trim())
                            updateSearchHistoryList()
                            startSearch(query)
                        }
                        true
                    }
                    else -> false
                }
            }
        })
        // Returning false means the touch is not consumed. Scrolling still works while the
        // keyboard is dismissed, and the same pattern is used on each section below.
        fragmentSearchBinding.searchResults.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard()

                return false
            }

        })

        // Must run before remoteconfig() in onViewCreated, because remoteConfig is lateinit and is
        // assigned only here.
        initFirebase()
        return fragmentSearchBinding.root
    }

    /**
     * Throws a NullPointerException when the fragment has no view, before onCreateView or after
     * the view is destroyed.
     */
    fun requireView(): View = view!!

    fun requireActivity(): Activity = activity!!

    /**
     * Re-runs the contacts query for the current input text. The new coroutine cancels the
     * previous one first, so only the latest query can deliver to handleContactsResult. The
     * coroutine passes itself as the scope for the view-model's work.
     */
    fun refreshContacts() {
        val queryString = inputEditText.text.toString()
        val oldJob = job
        job = launch {
            oldJob?.cancel()
            viewModel.getContacts(
                queryString,
                this,
                ::handleContactsResult, true
            )
        }
    }

    /**
     * Writes the integer enabled setting that PackageManager reports for the GridOptionsProvider
     * component under the tag demo. It has no effect on the UI.
     */
    private fun logGridOptionsProviderState() {
        val gridOptionsProvider: ComponentName =
            ComponentName(activity!!.applicationContext, GridOptionsProvider::class.java)
        Log.d(
            "demo",
            activity!!.applicationContext.packageManager.getComponentEnabledSetting(
                gridOptionsProvider
            ).toString()
        )
    }

    /**
     * Does nothing unless contactView is attached. Each call builds a new ContactsAdapter, and
     * handleContactsResult's Success branch relies on contactsAdapter, so this must run before
     * contact results arrive; initSearchItem calls it whenever the contact section is active.
     */
    private fun setContactListener() {

        if (fragmentSearchBinding.mainContainer.indexOfChild(contactView) != -1) {

            contactsAdapter = ContactsAdapter(object : ContactsAdapter.ContactsListener {
                // Exactly one number opens the SMS composer directly, and only if some activity
                // resolves the intent. Any other count, including zero, opens the chooser dialog
                // with the whole list and the MESSAGE action.
                override fun onMessageClick(contactNumber: List<String>) {
                    if (contactNumber.size == 1) {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("smsto:${contactNumber[0]}")
                        if (intent.resolveActivity(activity!!.packageManager) != null) {
                            hideKeyboard()
                            startActivity(intent)
                        }
                    } else {
                        hideKeyboard()
                        // Kept in a field so onPause can dismiss the dialog when the fragment goes
                        // to the background.
                        contactChooserFragment =
                            ContactChooserFragment.newInstance(contactNumber, ContactAction.MESSAGE)
                        contactChooserFragment.show(activity!!.fragmentManager, "ContactChooserFragment")
                    }
                }

                // Same split as messaging: a single number goes straight to the dialer with a tel
                // URI, otherwise the chooser opens with the CALL action.
                override fun onPhoneCallClick(contactNumber: List<String>) {
                    if (contactNumber.size == 1) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:${contactNumber[0]}")
                        if (intent.resolveActivity(activity!!.packageManager) != null) {
                            hideKeyboard()
                            startActivity(intent)
                        }
                    } else {
                        hideKeyboard()
                        contactChooserFragment =
                            ContactChooserFragment.newInstance(contactNumber, ContactAction.CALL)
                        contactChooserFragment.show(activity!!.fragmentManager, "ContactChooserFragment")
                    }
                }

                // The listener passes the number through unchanged; OpenWhatsApp strips formatting
                // before building the chat id.
                override fun onWhatsAppClick(contactNumber: String) {
                    OpenWhatsApp(this@SearchFragment, contactNumber)
                }

                override fun onTelegramClick(contactName: String) {
                    OpenTelegram(this@SearchFragment, contactName)
                }

                override fun onViberClick(contactNumber: String) {
                    OpenViber(contactNumber)
                }

                // The id is a contact row id; OpenContact appends it to the contacts content URI.
                override fun onCardClick(id: Long) {
                    OpenContact(id)
                }


            })
            contactView.findViewById<RecyclerView>(R.id.recycler_view_contacts).layoutManager =
                LinearLayoutManager(activity)
            contactView.findViewById<RecyclerView>(R.id.recycler_view_contacts).adapter = contactsAdapter
            // Looked up through mainContainer, which works because the attachment check above
            // passed. The underline is added on top of textViewTrendingshow's paint flags, so
            // initViewItem must already have set that field.
            fragmentSearchBinding.mainContainer.findViewById<TextView>(R.id.textView_show)
                .also {
                    it.paintFlags = textViewTrendingshow.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // toggleShowMore returns the new expanded state, and the label is set to
                            // match it.
                            if (contactsAdapter.toggleShowMore()) {
                                it.text = "Show Less"
                            } else {
                                it.text = "Show More"
                            }
                        }

                    })

                }
        }

    }

    /**
     * initSearchItem attaches webSearchView just before calling this, so the guard only matters if
     * it were called elsewhere. A suggestion tap saves and searches right away. The arrow copies
     * the suggestion into the input, which fires the text watcher and so a fresh suggestion query.
     */
    private fun setWebSearchListener() {

        if (fragmentSearchBinding.mainContainer.indexOfChild(webSearchView) != -1) {

            webSearchView.findViewById<TextView>(R.id.textView_text_search_web)
                .text = resources.getString(R.string.text_search_web_for)
            webSearchView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    hideKeyboard()
                    return false
                }

            })
            webSearchSingleAdaptor = WebSearchSingleAdaptor(object : WebSearchSingleAdaptor.WebSearchListener {
                override fun onClick(searchString: String) {
                    val query = searchString.trim()
                    searchHistoryPreference.add(query.trim())
                    startSearch(query)
                    updateSearchHistoryList()
                }

                override fun onArrowClick(searchString: String) {
                    inputEditText.setText(searchString)
                    inputEditText.placeCursorToEnd()
                }
            })

            webSearchView.findViewById<RecyclerView>(R.id.webResultRec).layoutManager =
                LinearLayoutManager(activity)
            webSearchView.findViewById<RecyclerView>(R.id.webResultRec).adapter =
                webSearchSingleAdaptor
        }

    }


    /**
     * Rebuilds the section stack from scratch. Calculator and web search always come first. The
     * stored entries follow in their saved order, with inactive ones removed, and keys not named
     * here are ignored. For example, [history on, trending off, contact on] gives calculator, web,
     * history, contact, and the contacts adapter is wired.
     */
    private fun initSearchItem() {
        fragmentSearchBinding.mainContainer.removeAllViews()
        val searchOrder = accelPreference.getSearchOrder().toMutableList()
        fragmentSearchBinding.mainContainer.removeAllViews()
        addViewToItem(calculatorView, true)
        addViewToItem(webSearchView, true)
        setWebSearchListener()
        for (order in searchOrder) {
            when (order.key) {
                "trending" -> addViewToItem(trendingView, order.isActive)
                "recent" -> addViewToItem(recentView, order.isActive)
                "history" -> addViewToItem(historyView, order.isActive)
                "contact" -> {
                    addViewToItem(contactView, order.isActive)
                    if (order.isActive) {
                        setContactListener()
                    }
                }
                "searchApp" -> addViewToItem(searchappView, order.isActive)
                "setting"-> addViewToItem(settingsView, order.isActive)
            }
            // Clears the order-changed flag, so onFragmentVisible does not rebuild again until the
            // preference is changed.
            accelPreference.setSearchOrderChange(false)

        }
    }

    /**
     * An active view is appended and given the keyboard-hiding touch listener. An inactive one is
     * removed in case it is still attached. The container is cleared first in initSearchItem, so
     * each view has no parent when addView runs; a view still attached elsewhere would make
     * addView throw.
     */
    private fun addViewToItem(view: View, isActive: Boolean) {
        if (isActive) {
            fragmentSearchBinding.mainContainer.addView(view)
                view.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    hideKeyboard()
                    return false
                }

            })
        } else {
            fragmentSearchBinding.mainContainer.removeView(view)
        }
    }

    /**
     * Inflates every section with attachToRoot false, so initSearchItem can attach them in the
     * chosen order. The three app tabs become pages of one ViewPager in a fixed order: recent at
     * index 0, frequently at 1 and latest at 2. The selected index is saved on each page change
     * and restored by HideNshowRecentab.
     */
    private fun initViewItem() {
        trendingView =
            activity!!.layoutInflater.inflate(R.layout.layout_treding, fragmentSearchBinding.mainContainer, false)
        webSearchView = activity!!.layoutInflater.inflate(
            R.layout.layout_websearch,
            fragmentSearchBinding.mainContainer,
            false
        )
        historyView =
            activity!!.layoutInflater.inflate(R.layout.layout_history, fragmentSearchBinding.mainContainer, false)
        recentView =
            activity!!.layoutInflater.inflate(R.layout.layout_recent, fragmentSearchBinding.mainContainer, false)
        viewPager = recentView.findViewById(R.id.viewPager)
        val tabLayout: TabLayout = recentView.findViewById(R.id.tab)

        val inflater = LayoutInflater.from(activity)
        recentTab = inflater.inflate(R.layout.layout_recent_app, viewPager, false)
        recentappsContainer = recentTab.findViewById(R.id.recentappsContainer)
        frequentlyView = inflater.inflate(R.layout.layout_frequenlty_app, viewPager, false)
        // The frequently layout reuses the recentappsContainer id, so its lookup is scoped to
        // frequentlyView to get its own FlowLayout.
        frequentlyContainer = frequentlyView.findViewById(R.id.recentappsContainer)
        permission = frequentlyView.findViewById(R.id.permission)
        frequentlyView.findViewById<Button>(R.id.btnPermission).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // The result is handled in onActivityResult with request code 111
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 111)
            }
        })
        // Latest is a second inflation of the recent-tab layout, giving it separate view instances
        // with the same ids.
        latestView = inflater.inflate(R.layout.layout_recent_app, viewPager, false)
        latestappsContainer = latestView.findViewById(R.id.recentappsContainer)

        appTabsAdapter = ViewpagerAdaptor()
        appTabsAdapter.addView(recentTab)
        appTabsAdapter.addView(frequentlyView)
        appTabsAdapter.addView(latestView)
        viewPager.adapter = appTabsAdapter
        // Tabs are created from the adapter's pages, so the tab count and order follow the three
        // addView calls above.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Stores the page index, 0 to 2, for HideNshowRecentab to restore the next time
                // the query becomes empty.
                accelPreference.setTabSelected(position)
            }

        })

        searchappView = activity!!.layoutInflater.inflate(
            R.layout.layout_searchapp,
            fragmentSearchBinding.mainContainer,
            false
        )
        contactView =
            activity!!.layoutInflater.inflate(
                R.layout.layout_contact,
                fragmentSearchBinding.mainContainer,
                false
            )
        calculatorView = activity!!.layoutInflater.inflate(
            R.layout.layout_calculator,
            fragmentSearchBinding.mainContainer,
            false
        )
        settingsView = activity!!.layoutInflater.inflate(
            R.layout.layout_setting,
            fragmentSearchBinding.mainContainer,
            false
        )


        textViewTrendingshow =
            trendingView.findViewById(R.id.textView_Trendingshow)
        // Asks for READ_CONTACTS through the activity. The grant result therefore goes to the
        // activity's onRequestPermissionsResult, not to this fragment.
        contactView.findViewById<Button>(R.id.btn_give_permission).setOnClickListener {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                100005
            )
        }


    }


    /**
     * Opens the system contact view for a contact id, e.g. id 42 becomes the contacts content URI
     * with /42 appended.
     */
    private fun OpenContact(id: Long) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uriContact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id.toString())
        intent.data = uriContact
        activity!!.startActivity(intent)
    }

    /**
     * Allows a real fetch at most once per 3600 seconds. The settings are applied asynchronously
     * and are not awaited before remoteconfig() runs.
     */
    private fun initFirebase() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
    }


    /**
     * With a non-null value, opens the contacts data row of that id in the package set on the
     * intent, with the given flags.
     */
    private fun OpenViber(contactNumber: String?) {

        if (contactNumber != null) {
            // Open the Viber chat for the given contact data row
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("content://com.android.contacts/data/$contactNumber")
                )
            intent.addFlags(0x03080000)
            intent.setPackage("com.viber.voip")
            startActivity(intent)
        } else {
            // Open Viber's welcome screen with the number
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("tel:" + Uri.encode(contactNumber))
                )
            intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity")
            startActivity(intent)
        }
    }

    /**
     * Looks up the Data table row whose MIMETYPE and CONTACT_ID match both arguments and returns
     * its _ID as a string. It returns null when the query yields no cursor or no rows. With
     * several matches only the first row is read, and the cursor is closed on both paths.
     */
    fun getContactMimeTypeDataId(
        context: Context,
        contactId: String,
        mimeType: String,
    ): String? {
        var ret: String? = null
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data._ID),
            ContactsContract.Data.MIMETYPE + "= ? AND " + ContactsContract.Data.CONTACT_ID + "= ?",
            arrayOf(mimeType, contactId),
            null
        )
        if (cursor != null) {
            val hasRow = cursor.moveToFirst()
            if (hasRow == false) {
                cursor.close()
            } else {
                val columnIndex = cursor.getColumnIndex(ContactsContract.Data._ID)
                ret = cursor.getString(columnIndex)
                cursor.close()
            }
        }
        return ret
    }

    /**
     * Builds an openmessage deep link with contactName as the user_id query value and starts it
     * from the given fragment. Any exception, including no handler installed, is caught and
     * ignored with no user feedback.
     */
    private fun OpenTelegram(fragment: SearchFragment, contactName: String) {
        try {
            contactName.replace("+", "").replace(" ", "").replace("-", "")
            val intent = Intent(Intent.ACTION_VIEW)
            Log.d("telegramdata", contactName)
            intent.data =
                Uri.parse("tg://openmessage?user_id=$contactName")
            fragment.startActivity(intent)

        } catch (e: Exception) {
        }
    }

    /**
     * Removes plus signs, spaces and dashes from the number, so "+1 555-0100" becomes "15550100".
     * The number then goes into the jid extra with a fixed suffix on an ACTION_SEND text intent
     * bound to the package. The ACTION_MAIN given to the constructor is overwritten by
     * ACTION_SEND, and any failure to start is caught and ignored.
     */
    private fun OpenWhatsApp(fragment: SearchFragment, contactNumber: String) {
        val data = contactNumber.replace("+", "").replace(" ", "").replace("-", "")

        try {
            val sendIntent = Intent(Intent.ACTION_MAIN)
            sendIntent.setComponent(
                ComponentName(
                    "com.whatsapp",
                    "com.whatsapp.Conversation"
                )
            )
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, " ")
            sendIntent.putExtra("jid", "$data@s.whatsapp.net")
            sendIntent.setPackage("com.whatsapp")
            fragment.startActivity(sendIntent)
        } catch (e: Exception) {
        }
    }

    internal fun remoteconfig() {
        // The trending list is replaced only when the fetch and the activation of what it brought
        // succeed and the key holds a non-empty string. Otherwise the previous list is kept and
        // displayed again.
        remoteConfig.fetch(3600).onSuccessTask { remoteConfig.activate() }.addOnCompleteListener {

            Log.d("firebaseconfiginside","inside "+it.isSuccessful)
            if (it.isSuccessful) {
                // getString returns the stored value after activation; the empty-string check
                // below keeps the last parsed list when the key is absent.
                Log.d("firebaseconfiginside",remoteConfig.getString("trending"))
                val gson = Gson()
                if (remoteConfig.getString("trending") != "") {
                    // Gson parses a JSON array into TrendingModel objects, and the TypeToken keeps
                    // the generic element type.
                    trending = gson.fromJson<ArrayList<TrendingModel>>(
                        remoteConfig.getString("trending"),
                        object : TypeToken<ArrayList<TrendingModel>>() {}.type
                    )
                }
            }
            displayTrending()

        }

        // Runs at once with the current list, before the asynchronous fetch completes. A second
        // call from the completion listener then redraws with the fetched list.
        displayTrending()
    }

    /**
     * Waits 400 ms and opens the keyboard only if the host Launcher is currently in SEARCH_VIEW
     * state. If the activity is gone by then, nothing happens.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            val launcher = activity as Launcher?
            if (launcher != null && launcher.isInState(LauncherState.SEARCH_VIEW)) {
                showKeyboard()
            }
        }, 400)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: every step below reads fields assigned in initViewItem.
        // registerClickListeners also needs view, and remoteconfig needs remoteConfig and
        // textViewTrendingshow.
        initViewItem()
        initSearchItem()
        displayTab()
        HideNshowRecentab()
        registerClickListeners()
        scrollView = view.findViewById(R.id.search_results)
        showSearchHistory()
        remoteconfig()
    }



    /**
     * Schedules the latest-apps load 200 ms ahead and, only if usage access is allowed, the
     * frequently load too; otherwise the permission prompt is shown. Each new coroutine cancels
     * its predecessor, so calls 100 ms apart deliver only once, from the later call.
     */
    fun displayTab() {
        val oldLatestJob = joblatest
        joblatest = launch {
            oldLatestJob?.cancel()
            delay(200L)
            latestApps(
                (activity as Launcher).appsView.apps.apps,
                this
            )
        }

        // Frequently used apps need the usage access permission
        val appOpsManager =
            activity!!.getSystemService("appops") as AppOpsManager
        // checkOpNoThrow returns a mode rather than throwing. Any mode other than MODE_ALLOWED,
        // including default or ignored, counts as not granted.
        val status = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            activity!!.packageName
        )
        if (status == AppOpsManager.MODE_ALLOWED) {
            val oldFrequentlyJob = jobfreq
            jobfreq = launch() {
                oldFrequentlyJob?.cancel()
                delay(200L)
                frequentlyApp(
                    AccelSingleton.listOfApps as ArrayList<AppInfo>,
                    this
                )
            }

        } else {
            permission.visibility = View.VISIBLE
        }
    }

    /**
     * Passes the package manager and the app list to the view-model, which reports back to
     * handleLatestApp within the given scope.
     */
    suspend fun latestApps(apps: ArrayList<AppInfo>, coroutineScope: CoroutineScope) {
        viewModel.getLatestApp(
            activity!!.packageManager,
            apps,
            coroutineScope,
            ::handleLatestApp
        )
    }
    /**
     * Re-checks usage access because freqApp and onActivityResult call this directly. The prompt
     * is hidden once the query has been handed to the view-model, and shown again, with no query,
     * if access is missing.
     */
    suspend fun frequentlyApp(apps: ArrayList<AppInfo>, coroutineScope: CoroutineScope) {
        val appOpsManager =
            activity!!.getSystemService("appops") as AppOpsManager
        val status = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            activity!!.packageName
        )
        if (status == AppOpsManager.MODE_ALLOWED) {
            viewModel.getFrequently(apps, coroutineScope, ::handleFrequently)
            permission.visibility = View.GONE

        } else {
            permission.visibility = View.VISIBLE
            return
        }


    }




    /**
     * Any non-empty query, even a single space, hides the whole recent section. An empty query
     * shows it and moves the pager back to the saved tab index.
     */
    fun HideNshowRecentab() {

        if (inputEditText.text.toString().length != 0) {
            recentView?.visibility = View.GONE

        } else {
            recentView?.visibility = View.VISIBLE
            viewPager.currentItem = accelPreference.getTabSelected()
            Log.d("demoss","" + recentappsContainer.childCount)
        }
    }


    /**
     * Draws up to four app icons. The check childCount > 3 runs before each add, so the loop
     * breaks once four icons exist; six matches give four icons. Null entries are skipped, and
     * each icon is built from a clone of the entry with itemType set.
     */
    private fun addRecentContainer(fragment: SearchFragment, matches: List<AppInfo>, appsContainer: FlowLayout) {
        appsContainer.removeAllViews()
        for (appinfoNull in matches) {
            var appinfo: AppInfo
            if (appinfoNull != null) {
                appinfo = appinfoNull
            } else {
                continue
            }
            if (appsContainer.childCount > 3) {
                break
            }
            // itemType is set on the clone() result, not on the entry passed in matches.
            val recentapp = appinfo.clone()
            recentapp.itemType = 256


            val text = AccelAppSearchText(fragment.activity!!)
            val layoutParams = ViewGroup.LayoutParams(
                text.context.resources
                    .getDimension(R.dimen.search_result_apps_width).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            text.layoutParams = layoutParams
            // Icon size follows the all-apps grid in the device profile, and text is limited to
            // one line, unlike handleAppsResult, which allows two.
            text.setIconSize(fragment.deviceProfile.allAppsIconSizePx)
            text.applyFromApplicationInfo(recentapp, fragment.inputEditText.text.toString(), false)
            text.setMaxLines(1)
            text.setOnClickListener(ItemClickHandler.INSTANCE)
            text.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
            text.setLongPressTimeoutFactor(1f)

            appsContainer.addView(text)

        }
        // After drawing, the recent tab's empty state is set up. The usage-access button is always
        // hidden here, the title reads No Recent App, and the panel is shown only when no icon was
        // added.
        val permission = fragment.recentTab.findViewById<View>(R.id.permission)
        val title = fragment.recentTab.findViewById<TextView>(R.id.title)
        fragment.recentTab.findViewById<Button>(R.id.btnPermission).visibility = View.GONE
        title.text = "No Recent App"
        Log.d("recentsss","inside" + appsContainer.childCount)
        if (appsContainer.childCount > 0) {
            permission.visibility = View.GONE
        } else {
            permission.visibility = View.VISIBLE
            appsContainer.visibility = View.VISIBLE
        }
    }


    /**
     * Handles the two request codes this fragment starts. Other codes pass through super with no
     * further action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 201: voice search result
        if (requestCode==201 && resultCode==Activity.RESULT_OK && data!=null){
            val results  = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (results != null) {
                // Only the first, best-ranked result is used. setVoiceSearchResult only fills the
                // input, so the text watcher does the searching.
                setVoiceSearchResult(results[0]);
            };
        }
        // 111: back from the usage access settings screen
        if (requestCode == 111) {
            val appOpsManager =
                activity!!.getSystemService("appops") as AppOpsManager
            val status = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                activity!!.packageName
            )
            if (status == AppOpsManager.MODE_ALLOWED) {
                // When access is now granted, the frequently tab reloads, and latest and recent
                // are redrawn whatever the result, since the visit to settings may have changed
                // installed or used apps.
                freqApp(AccelSingleton.listOfApps as ArrayList<AppInfo>)
                permission.visibility = View.GONE
            } else{
                permission.visibility = View.VISIBLE
            }
            latestApp((activity as Launcher).appsView.apps.apps)
            addRecentContainer(this, (activity as Launcher).appsView.apps.recentApp, recentappsContainer)
        }
    }

    /**
     * cancel() is the CoroutineScope extension, so it cancels mainJob and every pending load. No
     * coroutine can start on this fragment afterwards.
     */
    override fun onDestroy() {
        Log.d("latestapp", "Cancel")
        super.onDestroy()
        cancel()
    }

    /**
     * Needs the fragment view, so it can run only from onViewCreated or later. The close icon
     * empties the query and redraws history. The voice icon starts speech recognition with code
     * 201 and shows a toast when no recognizer exists. The search icon repeats the IME Done
     * behaviour.
     */
    private fun registerClickListeners() {
        view!!.findViewById<AppCompatImageView>(R.id.imageView_close).setOnClickListener {
            inputEditText.setText("")
            showSearchHistory()
        }
        view!!.findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext)
            .setOnClickListener {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak")
                try {
                    startActivityForResult(intent, 201)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(getActivity(), "Sorry your device not supported",
                        Toast.LENGTH_SHORT).show()
                }
            }
        view!!.findViewById<AppCompatImageView>(R.id.imageView_search).setOnClickListener {
            val query = inputEditText.text.toString()
            if (query.isNotBlank()) {
                searchHistoryPreference.add(query.trim())
                updateSearchHistoryList()
                startSearch(query)
            }
        }
        // The delete label acts in two steps: the first tap enters delete mode, and a tap while in
        // it asks to confirm deleting everything.
        historyView.findViewById<TextView>(R.id.text_delete).setOnClickListener {
            hideKeyboard()
            if (isInDeleteMode) {
                showDeleteAllConfirmationDialog()
            } else {
                toggleDeleteMode()
            }
        }
    }

     /**
      * Reloads history and hides the section when it is empty. If history became empty while in
      * delete mode, toggleDeleteMode leaves the mode and calls back here. By then isInDeleteMode
      * is false, so the second pass only redraws the list and the recursion ends.
      */
     fun showSearchHistory() {
        searchHistoryList = searchHistoryPreference.getSearchHistory()
        historyView.visibility = if (searchHistoryList.isEmpty()) View.GONE else View.VISIBLE
        if (searchHistoryList.isEmpty() && isInDeleteMode) {
            toggleDeleteMode()
        }
        updateSearchHistoryList()
    }

     /**
      * Flips the mode and swaps the label text. The underline flag is added again because setting
      * text does not change paint flags. Entering hides the voice icon, trending and recent
      * layouts. Leaving restores the voice icon, refetches trending and reapplies the recent rule.
      * Finishing with showSearchHistory rebuilds the adapter so delete icons match the mode.
      */
     fun toggleDeleteMode() {
        isInDeleteMode = !isInDeleteMode
        historyView.findViewById<TextView>(R.id.text_delete).text = getString(
            if (isInDeleteMode) {
                R.string.text_delete_all_underlined
            } else {
                R.string.text_delete_underlined
            }
        )
        historyView.findViewById<TextView>(R.id.text_delete).paintFlags =
            historyView.findViewById<TextView>(R.id.text_delete).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        if (isInDeleteMode) {
            view!!.findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.GONE
            trendingView.findViewById<ConstraintLayout>(R.id.layout_trending).visibility = View.GONE
            recentView.findViewById<ConstraintLayout>(R.id.layout_recent).visibility = View.GONE


        } else {
            view!!.findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility = View.VISIBLE
            remoteconfig()
            Log.d("recentApp","toggledelete")
            HideNshowRecentab()
        }
        showSearchHistory()
    }

    /**
     * Any non-empty query hides trending and resets the link label, and so does an empty trending
     * list. Otherwise a new adapter is built from trending on each call, and the show-more link
     * toggles it. With fewer than three items the link is hidden, so two items show the list
     * without a link.
     */
    private fun displayTrending() {
            if (inputEditText.text.toString().length != 0) {
                trendingView?.visibility = View.GONE
                textViewTrendingshow.text = "Show More"
            } else {
                trendingView.findViewById<RecyclerView>(R.id.flow_treding)?.removeAllViews()
                if (trending.size < 1) {
                    trendingView?.visibility = View.GONE
                    textViewTrendingshow.text = "Show More"
                    return
                }

                textViewTrendingshow.paintFlags =
                    textViewTrendingshow.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                if (trending.size > 0) {
                   val trendingSingleAdaptor = TrendingSingleAdaptor(object : TrendingSingleAdaptor.TrendingSingleListener {
                        override fun onClick(searchString: String) {
                            trendingToWeb(searchString)
                        }

                        override fun onArrowClick(searchString: String) {
                            trendingToWeb(searchString)
                        }
                    })
                    trendingView.findViewById<RecyclerView>(R.id.flow_treding).layoutManager =
                        LinearLayoutManager(activity)
                    trendingView.findViewById<RecyclerView>(R.id.flow_treding).setOnTouchListener(object: View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            hideKeyboard()
                            return false
                        }

                    })
                    trendingSingleAdaptor.updateitem(trending)
                    trendingView.findViewById<RecyclerView>(R.id.flow_treding).adapter =
                        trendingSingleAdaptor
                    trendingView.visibility = View.VISIBLE

                    textViewTrendingshow.setOnClickListener {
                        // toggleShowAndHide returns the new expanded state, and the label is set
                        // to match it; the keyboard is hidden on both paths.
                        if (trendingSingleAdaptor.toggleShowAndHide()){
                            textViewTrendingshow.text = "Show Less"
                            hideKeyboard()
                        }else{
                            textViewTrendingshow.text = "Show More"
                            hideKeyboard()
                        }
                    }

                    if (trending.size < 3) {
                        textViewTrendingshow.visibility = View.GONE
                    }
            }
        }
    }

    /**
     * Logs the click, puts the term into the input with the cursor at the end, then searches.
     * Unlike other entry points, a trending term is not saved to history.
     */
    private fun trendingToWeb(searchString: String) {
        customFirebaseAnalytics.logTrendingClicked()
        inputEditText.setText(searchString)
        inputEditText.placeCursorToEnd()
        startSearch(searchString)
    }

    /**
     * Builds a new adapter on every call from the stored history, not from searchHistoryList. A
     * tap searches only outside delete mode. The arrow removes that entry and re-runs
     * showSearchHistory, which also hides the section and leaves delete mode once nothing is left.
     */
    private fun updateSearchHistoryList() {
        val searchHistory = searchHistoryPreference.getSearchHistory()
        historyView.findViewById<RecyclerView>(R.id.search_history_content)?.removeAllViews()

        val adaptor = HistorySingleAdaptor(object : HistorySingleAdaptor.HistorySingleAdaptorListner {
            override fun onClick(searchString: String) {
                if (isInDeleteMode) return
                inputEditText.setText(searchString)
                inputEditText.placeCursorToEnd()
                startSearch(searchString)
            }

            override fun onArrowClick(searchString: String) {
                searchHistoryPreference.removeString(searchString)
                showSearchHistory()
            }
        })
        adaptor.updateitem(searchHistory)
        adaptor.showDeleteIcon(isInDeleteMode)
        historyView.findViewById<RecyclerView>(R.id.search_history_content)
            .layoutManager = LinearLayoutManager(activity)
        historyView.findViewById<RecyclerView>(R.id.search_history_content).adapter = adaptor
        historyView.findViewById<RecyclerView>(R.id.search_history_content).setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                return false
            }

        })
    }

    fun startSearch(query: String) {
        try {
            hideKeyboard()
            // defaultSearchUrl is used as a String.format template, with the encoded query as its only
            // argument. If the template has no %s, the query is ignored and the template opens
            // unchanged. The search count is logged only after startActivity succeeds.
            val url = defaultSearchUrl.format(Uri.encode(query))
            Log.d("TAG", "startSearch() called with: $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // Only ActivityNotFoundException is caught; in that case logWebSearch is skipped and a
            // toast is shown.
            startActivity(intent)
            logWebSearch()
        } catch (ignored: ActivityNotFoundException) {
            Toast.makeText(activity!!, "No browser found to launch search", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns at once when detached. With nothing focused it uses a new unattached View, whose
     * window token is null, and the call then hides nothing.
     */
    internal fun hideKeyboard() {
        if (activity == null) {
            return
        }
        val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity?.currentFocus
        if (view == null) {
            view = View(activity)
        }
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard() {
        inputEditText.showKeyboard()
    }

    /**
     * The stored search count increases by one on each successful launch, e.g. 9 becomes 10, and
     * the analytics event is logged alongside.
     */
    private fun logWebSearch() {
        accelPreference.setSearchCount(accelPreference.getSearchCount() + 1)
        customFirebaseAnalytics.logWebSearch()
    }

    /**
     * OK clears all history and then leaves delete mode, which also redraws the empty history.
     * Cancel uses DeleteCancelListener. Any dismissal, whichever button or none, reopens the
     * keyboard.
     */
    private fun showDeleteAllConfirmationDialog() {
        AlertDialog.Builder(activity, R.style.DarkDialogStyle)
            .setTitle("Delete all search history")
            .setMessage("Are you sure?")
            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    searchHistoryPreference.clear()
                    toggleDeleteMode()
                }

            })
            .setNegativeButton(android.R.string.no, DeleteCancelListener)
            .setOnDismissListener {
                showKeyboard()
            }
            .show()
    }

    /**
     * Returns true when back was consumed to leave delete mode, and false so the caller handles
     * back otherwise.
     */
    fun handleBackPressed(): Boolean {
        if (isInDeleteMode) {
            toggleDeleteMode()
            return true
        }
        return false
    }


    /**
     * Ignored unless the web section is attached. Loading shows the search-web row and spinner and
     * hides the list. Success hides the spinner and shows the list and its header only for a
     * non-empty result, then feeds the adapter and rebinds the search-web row. Error hides all
     * three parts.
     */
    fun handleSuggestionResult(result: Resource<List<String>>) {
        if (fragmentSearchBinding.mainContainer.indexOfChild(webSearchView) == -1) {
            return
        }
        // Old rows are removed on every result, so a Loading state never shows stale suggestions
        // under the spinner.
        view!!.findViewById<RecyclerView>(R.id.webResultRec).removeAllViews()
        when (result) {
            is Resource.Loading -> {
                view!!.findViewById<ConstraintLayout>(R.id.layout_text_search_web)
                    .visibility = View.VISIBLE
                view!!.findViewById<Group>(R.id.group_loading_web_search)
                    .visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.webResultRec)
                    .visibility = View.GONE

            }
            is Resource.Success -> {
                view!!.findViewById<Group>(R.id.group_loading_web_search)
                    .visibility = View.GONE
                val mainVisibility: Int =
                    if (result.data.isNullOrEmpty()) View.GONE else View.VISIBLE

                view!!.findViewById<RecyclerView>(R.id.webResultRec).visibility =
                    mainVisibility
                webSearchView.findViewById<ConstraintLayout>(R.id.layout_result).visibility =
                    mainVisibility
                view!!.findViewById<RecyclerView>(R.id.webResultRec).setOnTouchListener(object: View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        hideKeyboard()
                        return false
                    }

                })
                    result.data?.let { webSearchSingleAdaptor.updateitem(it) }
                // The row searches the trimmed input text at tap time, not the query that produced
                // these suggestions, and saves it to history first.
                view!!.findViewById<ConstraintLayout>(R.id.layout_text_search_web)
                    .setOnClickListener {
                        val query = inputEditText.text.toString().trim()
                        searchHistoryPreference.add(query.trim())
                        startSearch(query)
                        updateSearchHistoryList()
                    }


            }
            is Resource.Error -> {

                handleWebVisibilityGone()
            }
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. Loading and Error hide the
     * calculator row. Success shows it only for a non-null, non-empty result string and writes
     * that string into the row.
     */
    fun handleCalculatorData(result: Resource<String>) {
        if (fragmentSearchBinding.mainContainer.indexOfChild(calculatorView) == -1) {
            return
        }
        activity!!.runOnUiThread {
            when (result) {
                is Resource.Loading -> {
                    calculatorView.findViewById<ConstraintLayout>(R.id.layout_text_calculator)
                        .visibility = View.GONE
                }
                is Resource.Success -> {
                    val resultVisibility = if (result.data.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.layout_text_calculator)
                        .visibility = resultVisibility
                    calculatorView.findViewById<TextView>(R.id.textView_text_calculator)
                        .text = result.data ?: ""
                }
                is Resource.Error -> {
                    calculatorView.findViewById<ConstraintLayout>(R.id.layout_text_calculator)
                        .visibility = View.GONE
                }
            }
        }
    }


    /**
     * Posts to the UI thread, so it may be called off the main thread. Loading shows the header
     * and spinner and hides the list and permission button. Success shows everything only for a
     * non-empty list and hides the show-more link at two contacts or fewer; three or more keep it.
     * Error splits on its message.
     */
    fun handleContactsResult(result: Resource<List<AccelContact>>) {
        if (fragmentSearchBinding.mainContainer.indexOfChild(contactView) == -1) {
            return
        }
        activity!!.runOnUiThread {
            when (result) {
                is Resource.Loading -> {
                    view!!.findViewById<TextView>(R.id.textView_text_contacts)
                        .visibility = View.VISIBLE
                    view!!.findViewById<Group>(R.id.group_loading_contacts)
                        .visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_contacts)
                        .visibility = View.GONE
                    view!!.findViewById<Button>(R.id.btn_give_permission)
                        .visibility = View.GONE
                }
                is Resource.Success -> {
                    view!!.findViewById<Group>(R.id.group_loading_contacts)
                        .visibility = View.GONE
                    val mainVisibility: Int =
                        if (result.data.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view!!.findViewById<TextView>(R.id.textView_text_contacts)
                        .visibility = mainVisibility
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_contacts)
                        .visibility = mainVisibility
                    view!!.findViewById<TextView>(R.id.textView_show)
                        .visibility = mainVisibility
                    view!!.findViewById<Button>(R.id.btn_give_permission)
                        .visibility = View.GONE
                    if (result.data!!.size <= 2) {
                        view!!.findViewById<TextView>(R.id.textView_show)
                            .visibility = View.GONE
                    }

                    // The query text is passed along with the list so the adapter can work with
                    // the current input.
                    contactsAdapter.updateContacts(
                        result.data ?: listOf(),
                        inputEditText.text.toString()
                    )
                }
                is Resource.Error -> {
                    when {
                        // Only this exact message shows the grant-permission button; every other
                        // error hides the contacts section entirely.
                        result.message == "ERROR_CONTACT_PERMISSION_NOT_GIVEN" -> {
                            handleContactsNoPermissionGiven()
                        }
                        else -> {
                            handleContactVisibilityGone()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the contacts header and the grant button only, so the user sees why no contacts are
     * listed.
     */
    private fun handleContactsNoPermissionGiven() {
        if (fragmentSearchBinding.mainContainer.indexOfChild(contactView) == -1
        ) {
            return
        }
        contactView.findViewById<TextView>(R.id.textView_text_contacts)
            .visibility = View.VISIBLE
        contactView.findViewById<TextView>(R.id.textView_show)
            .visibility = View.GONE
        contactView.findViewById<Group>(R.id.group_loading_contacts)
            .visibility = View.GONE
        contactView.findViewById<RecyclerView>(R.id.recycler_view_contacts)
            .visibility = View.GONE
        contactView.findViewById<Button>(R.id.btn_give_permission)
            .visibility = View.VISIBLE
    }

    /**
     * Hides every part of the contacts section while leaving the section view attached.
     */
    fun handleContactVisibilityGone() {
        if (fragmentSearchBinding.mainContainer.indexOfChild(contactView) == -1) {
            return
        }
        contactView.findViewById<TextView>(R.id.textView_text_contacts)
            .visibility = View.GONE
        contactView.findViewById<TextView>(R.id.textView_show)
            .visibility = View.GONE
        contactView.findViewById<Group>(R.id.group_loading_contacts)
            .visibility = View.GONE
        contactView.findViewById<RecyclerView>(R.id.recycler_view_contacts)
            .visibility = View.GONE
        contactView.findViewById<Button>(R.id.btn_give_permission)
            .visibility = View.GONE
    }

    /**
     * Hides the search-web row, spinner and suggestion list while leaving the web section
     * attached.
     */
    fun handleWebVisibilityGone() {
        if (fragmentSearchBinding.mainContainer.indexOfChild(webSearchView) == -1) {
            return
        }
        webSearchView.findViewById<ConstraintLayout>(R.id.layout_text_search_web)?.visibility =
            View.GONE

        webSearchView.findViewById<Group>(R.id.group_loading_web_search).visibility = View.GONE

        webSearchView.findViewById<RecyclerView>(R.id.webResultRec).visibility = View.GONE

    }

    /**
     * Ignored unless the app-results section is attached. The container is emptied on every
     * result, so Loading and Error leave it empty without changing the group's visibility. Success
     * shows the group only for a non-empty list and adds one icon per app, with no cap. Labels may
     * take two lines, and true is passed as the last argument.
     */
    fun handleAppsResult(result: Resource<List<AppInfo>>) {

        if (fragmentSearchBinding.mainContainer.indexOfChild(searchappView) == -1
        ) {
            return
        }
        view!!.findViewById<FlowLayout>(R.id.appsContainer)?.removeAllViews()
        when (result) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                if (result.data.isNullOrEmpty()) {
                    view!!.findViewById<Group>(R.id.group_apps)
                        .visibility = View.GONE
                } else {
                    view!!.findViewById<Group>(R.id.group_apps)
                        .visibility = View.VISIBLE
                }
                result.data?.let {
                    for (appinfo in it) {
                        var text = AccelAppSearchText(activity!!)
                        val layoutParams = ViewGroup.LayoutParams(
                            text.context.resources
                                .getDimension(R.dimen.search_result_apps_width).toInt(),
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        text.layoutParams = layoutParams
                        text.applyFromApplicationInfo(
                            appinfo,
                            inputEditText.text.toString(),
                            true
                        )
                        text.setMaxLines(2)
                        text.setOnClickListener(ItemClickHandler.INSTANCE)
                        text.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
                        text.setLongPressTimeoutFactor(1f)

                        view!!.findViewById<FlowLayout>(R.id.appsContainer)
                            .addView(text)
                    }
                }
            }
            is Resource.Error -> {

            }
        }
    }

    /**
     * Only Success acts: the list, possibly null, is handed to addLatestAppView. Loading and Error
     * change nothing.
     */
    private fun handleLatestApp(result: Resource<List<AppInfo>>) {


        when (result) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                Log.d("latestapp","" + result.data?.size)
                addLatestAppView(result.data)

            }
            is Resource.Error -> {

            }
        }
    }

    /**
     * Only Success acts: the list, possibly null, goes to addFrequentlyApp. Loading and Error
     * leave the tab as it is.
     */
    fun handleFrequently(result: Resource<List<FrequentlyModel>>) {


        when (result) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                Log.d("freq", result.data.toString())
                addFrequentlyApp(result.data)
            }
            is Resource.Error -> {

            }
        }
    }


    /**
     * A non-null list replaces currentLatestList, while null keeps the previous one; either way
     * the tab is redrawn from it. The return inside the inlined forEach exits this whole method,
     * so at most four icons are drawn, e.g. seven apps give four.
     */
    private fun addLatestAppView(data: List<AppInfo>?) {
        data?.let {
            Log.d("latestapps", it.size.toString())
        }
        data?.let {
            currentLatestList.clear()
            currentLatestList.addAll(data)

        }
        latestappsContainer.removeAllViews()
        currentLatestList.forEach {
            it?.let {
                if (latestappsContainer.childCount > 3) {
                    return
                }
                var text = AccelAppSearchText(activity!!)
                val layoutParams = ViewGroup.LayoutParams(
                    text.context.resources
                        .getDimension(R.dimen.search_result_apps_width).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                text.layoutParams = layoutParams
                text.applyFromApplicationInfo(
                    it,
                    inputEditText.text.toString(),
                    false
                )
                text.setMaxLines(1)
                text.setOnClickListener(ItemClickHandler.INSTANCE)
                text.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
                text.setLongPressTimeoutFactor(1f)

                latestappsContainer.addView(text)
            }

        }

    }

    /**
     * Clears the tab and draws one-line icons from each model's appList, also stopping at four
     * through the non-local return. A null list leaves the tab empty.
     */
    private fun addFrequentlyApp(data: List<FrequentlyModel>?) {
        frequentlyContainer.removeAllViews()
        data?.let {
            it.forEach {
                it?.let {
                    if (frequentlyContainer.childCount > 3) {
                        return
                    }
                    var text = AccelAppSearchText(activity!!)
                    val layoutParams = ViewGroup.LayoutParams(
                        text.context.resources
                            .getDimension(R.dimen.search_result_apps_width).toInt(),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    text.layoutParams = layoutParams
                    text.applyFromApplicationInfo(
                        it.appList,
                        inputEditText.text.toString(),
                        false
                    )
                    text.setMaxLines(1)
                    text.setOnClickListener(ItemClickHandler.INSTANCE)
                    text.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
                    text.setLongPressTimeoutFactor(1f)

                    frequentlyContainer.addView(text)
                }


            }
        }

    }

    /**
     * Ignored unless the settings section is attached. The container is cleared on every result.
     * Success shows the group only when the list is non-empty and inflates one binding per setting
     * with its icon resource, its name highlighted against the query, and a SettingClickListener.
     */
    fun handleSettings(result: Resource<List<AccelSettings>>) {
        if (fragmentSearchBinding.mainContainer.indexOfChild(settingsView) == -1) {
            return
        }
        view!!.findViewById<FlowLayout>(R.id.flow_container_settings)?.removeAllViews()
        when (result) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                view!!.findViewById<Group>(R.id.group_settings).visibility =
                    if (result.data.isNullOrEmpty()) View.GONE else View.VISIBLE

                result.data?.forEach { settings ->
                    val binding = DataBindingUtil.inflate<LayoutIconSettingsBinding>(
                        LayoutInflater.from(activity),
                        R.layout.layout_icon_settings,
                        view!!.findViewById<FlowLayout>(R.id.flow_container_settings),
                        false
                    )

                    binding.imageViewSettingsIcon
                        .setImageResource(settings.icon)
                    binding.textViewSettingsName
                        .setTextWithQuery(settings.name, inputEditText.text.toString())
                    binding.root
                        .setOnClickListener(SettingClickListener(settings, this))
                    view!!.findViewById<FlowLayout>(R.id.flow_container_settings)
                        .addView(binding.root)
                }
            }
            is Resource.Error -> {
            }
        }
    }

    /**
     * Only fills the input and moves the cursor to the end. The text watcher reacts to the change,
     * and no web search is started here.
     */
    fun setVoiceSearchResult(searchString: String) {
        inputEditText.setText(searchString)
        inputEditText.placeCursorToEnd()

    }

    /**
     * Rebuilds the sections first if the stored order changed since the last build. The keyboard
     * then opens after 500 ms with withDelay, else after 100 ms.
     */
    fun onFragmentVisible(withDelay: Boolean =false) {
        if (accelPreference.getSearchOrderChange()){
            initSearchItem()
        }
        val delay = if (withDelay) {
            500
        } else {
            100
        }
        Handler().postDelayed({
            showKeyboard()
        }, delay.toLong())

    }

    /**
     * Leaves delete mode before clearing the query, so the sections hidden by that mode are
     * restored. The empty text then lets the watcher reset the results.
     */
    fun onFragmentInVisible() {
        if (isInDeleteMode) {
            toggleDeleteMode()
        }
        searchUse =false
        Log.d("recentApp","fragment")
        inputEditText.setText("")
        hideKeyboard()

    }

    /**
     * isInitialized guards the dismiss, because the chooser exists only after a multi-number
     * contact tap.
     */
    override fun onPause() {
        hideKeyboard()
        if (this::contactChooserFragment.isInitialized) {
            contactChooserFragment.dismiss()
        }
        super.onPause()
    }

    /**
     * Redraws the recent tab from the given list, with the same four-icon cap and empty-state
     * handling as addRecentContainer.
     */
    fun updateRecent(recentApp: List<AppInfo>) {
        if (recentappsContainer != null) {
            addRecentContainer(this, recentApp, recentappsContainer)
        }
    }

    /**
     * Debounced reload of the latest tab: a call within 300 ms of the previous one cancels it, so
     * only the last list is queried.
     */
    fun latestApp(apps: ArrayList<AppInfo>) {
        val oldJob = joblatest
        joblatest = launch {
            oldJob?.cancel()
            delay(300L)
            latestApps(apps, this)
        }
    }



    /**
     * Debounced reload of the frequently tab with the same 300 ms cancel-and-replace pattern.
     * frequentlyApp re-checks usage access before querying.
     */
    fun freqApp(apps: ArrayList<AppInfo>) {
        Log.d("latestapps","inside" + apps.size)
        val oldJob = jobfreq
        jobfreq = launch() {
            oldJob?.cancel()
            delay(300L)
            frequentlyApp(apps, this)
        }
    }

    /**
     * Puts the given apps in front of the current latest list and redraws, which also stores the
     * combined list. For example, [X] with current [A, B, C, D] gives [X, A, B, C, D], and the
     * four-icon cap shows X, A, B and C.
     */
    fun latestAppAdd(apps: ArrayList<AppInfo>) {
            val newList = ArrayList<AppInfo>()
            newList.addAll(apps)
            newList.addAll(currentLatestList)
            addLatestAppView(newList)
    }


}
