/*
 * Lays out apps for a hide-apps screen as a RecyclerView grid. Apps are grouped by alphabetic
 * index bucket, and each bucket is cut into rows holding as many icons as fit the screen width.
 * setApps, reset and addApps all end by rebuilding mHeaderList, the row list the adapter binds,
 * and then the section map behind the SectionIndexer lookups. initParams must run before rows are
 * built, because it fixes the column count used for both row slicing and view holder inflation,
 * and it reloads the selected keys from the activity's hidden-app preference; tapping an icon then
 * flips its key both in that in-memory set and in the stored preference set.
 */
package com.cyrovel.launcher.custom

import android.content.ComponentName
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.customview.AutoFitTextView
import com.cyrovel.launcher.ui.hideapps.HideAppsActivity
import com.cyrovel.launcher.ui.search.AccelAppSearchTextView
import com.cyrovel.launcher.utils.px
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherModel
import com.android.launcher3.compat.AlphabeticIndexCompat
import com.android.launcher3.util.ComponentKey
import com.nitro.launcher.R
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.math.floor

class HideAppListAdapter(private var hideAppsActivity: HideAppsActivity, isHorizontalAppDrawer: Boolean) : RecyclerView.Adapter<HideAppListAdapter.ViewHolder>(), SectionIndexer {
    /**
     * Rows in display order. A bucket's first row has isChild false and carries the header, and
     * the rows after it are children of the same bucket.
     */
    val mHeaderList: ArrayList<AppItemIndexedInfo> = ArrayList()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(hideAppsActivity)
    /**
     * Maps each header key (a String label or the Int clock drawable id) to its section ordinal
     * and row position, and is rebuilt by populateSectionHeaders. While it is null,
     * getItemViewType reports every row as type 0.
     */
    private var mSectionHeaders: LinkedHashMap<Any, SectionIndices>? = null
    private var mProtectedApps: ArrayList<ComponentName>? = null
    private val textLabelColor: Int
    private var mExtraPadding = 0
    private var mNumColumns: Int = 0
    private var mDeviceProfile = hideAppsActivity.deviceProfile
    /**
     * Keys of apps currently marked hidden, filled from the preference in initParams and flipped
     * by toggleSelection.
     */
    private var selections:HashSet<ComponentKey> = HashSet()
    private var mIconParams: LinearLayout.LayoutParams? = null
    private var mIconRect: Rect? = null
    private var queryText = ""
    private var mHideIconLabels = false
    /**
     * textLabelColor is a val, so it is resolved here once and kept for the life of this instance.
     */
    init {
        val colorEngine = ColorEngine(hideAppsActivity)
        textLabelColor = colorEngine.getResolver("pref_allAppsLabelColorResolver").resolveColor()
        initParams()
        updateProtectedAppsList(hideAppsActivity)
    }
    private fun initParams() {
        val HORIZONTAL_PADDING_COEFFICIENT = 12
        val HOME_HORIZONTAL_PADDING_COEFFICIENT = 20
        val APP_CATEGORY_HORIZONTAL_PADDING = 16
        val VERTICAL_SEPARATOR_COEFFICIENT = 8

        // Each cell is the icon plus an edge margin on both sides, so a 144 px icon with 24 px
        // margins takes 192 px.
        val iconWidth: Int = mDeviceProfile.allAppsIconSizePx + mDeviceProfile.edgeMarginPx * 2
        // Four padding amounts are summed and doubled for both sides, giving 112 in all, and that
        // width is reserved before columns are counted.
        val neededWidth = (HORIZONTAL_PADDING_COEFFICIENT.px + HOME_HORIZONTAL_PADDING_COEFFICIENT.px +
                APP_CATEGORY_HORIZONTAL_PADDING.px + VERTICAL_SEPARATOR_COEFFICIENT.px) *2

        val availableWidth: Int = mDeviceProfile.availableWidthPx - neededWidth

        // Example: with neededWidth 112dp at density 3 (336 px), availableWidthPx 1080 and
        // iconWidth 192, this gives floor(744 / 192) = 3 columns with 744 % 192 = 168 px left
        // over. A window too narrow for one icon still gets one column.
        mNumColumns = floor(availableWidth.toDouble()/ iconWidth).toInt().coerceAtLeast(1)

        Log.e("AppDrawerListAdapter",
            " available width = " + mDeviceProfile.availableWidthPx + " iconwidth = " + iconWidth + " needed width = " + neededWidth + " numcolumn " + mNumColumns)
        // Width left over after the whole columns, spread as cell margins below.
        val extraHorizontalSpace:Int = availableWidth % iconWidth

        // Rebuilding selections here resyncs the in-memory set with the stored hidden-app strings
        // on every setApps call, parsing each string back into a ComponentKey.
        val hiddenAppsList = hideAppsActivity.accelPreference.hiddenAppSet

        val arrayList = ArrayList<ComponentKey>(hiddenAppsList.size)
        for (key in hiddenAppsList){
            arrayList.add(ComponentKey(hideAppsActivity,key))
        }
        selections = HashSet(arrayList)

        // Each gap between neighbouring columns gets this value twice, once as the right margin of
        // one cell and once as the left margin of the next. So the leftover width is split across
        // the mNumColumns - 1 gaps and then halved. Example: 168 px left over with 3 columns gives
        // (168 / 2) / 2 = 42 px per side. A single column has no gap and gets none.
        mExtraPadding = if (mNumColumns > 1) (extraHorizontalSpace / (mNumColumns - 1))/2 else 0

        // onBindViewHolder gives each cell a copy of these params before setting its margins, so
        // all cells share this fixed width.
        mIconParams = LinearLayout.LayoutParams(iconWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        mIconRect = Rect(0, 0, mDeviceProfile.allAppsIconSizePx, mDeviceProfile.allAppsIconSizePx)

        mHideIconLabels = false
    }

    /**
     * Builds one bucket per call. The first app's bucket label becomes the header, every app in
     * the remaining list with that label is gathered (not only neighbours), and the group is
     * sliced into rows of mNumColumns, then removed before recursing on the rest. The first app
     * always matches its own header, so each call removes at least one app and the recursion ends
     * after one call per distinct header. Only the final empty call sorts mHeaderList by bucket
     * index; the sort is stable, so rows keep their order within a bucket. Callers must clear the
     * list first.
     */
    fun populateByCharacter(info: List<AppInfo>?) {
        if(info != null && info.size>0){
            val copy = ArrayList<AppInfo>(info)
            val alphabeticallyGroupedList = ArrayList<AppInfo>()
            val first = copy[0]
            val alphabeticIndex = AlphabeticIndexCompat(hideAppsActivity)
            var bucketIndex = alphabeticIndex.getBucketIndex(first.title.toString())
            var header = alphabeticIndex.getBucketLabel(bucketIndex)
            // Items of type 256 and titles without a bucket label share the "-" group, which is
            // indexed by the bucket of the "-" string.
            if (first.itemType == 256 || TextUtils.isEmpty(header)) {
                header = NUMERIC_OR_SPECIAL_HEADER
                bucketIndex = alphabeticIndex.getBucketIndex("-")
            }
            for (info in copy) {
                var s = alphabeticIndex
                    .getBucketLabel(alphabeticIndex.getBucketIndex(info.title.toString()))
                if (info.itemType == 256 ||
                    TextUtils.isEmpty(s)
                ) {
                    s = NUMERIC_OR_SPECIAL_HEADER
                }
                if (s == header) {
                    alphabeticallyGroupedList.add(info)
                }
            }
            // Example: 7 apps under "B" with 3 columns give rows at i = 0, 3 and 6 holding 3, 3
            // and 1 apps, and only the row at i = 0 is a header.
            var i = 0
            while (i < alphabeticallyGroupedList.size) {
                var list = ArrayList<AppInfo>(
                    alphabeticallyGroupedList.subList(
                        i, (i + mNumColumns).coerceAtMost(
                            alphabeticallyGroupedList.size
                        )
                    )
                )
                val itemInfo : AppItemIndexedInfo?
                if (header == NUMERIC_OR_SPECIAL_HEADER) {
                    itemInfo = AppItemIndexedInfo(R.drawable.ic_clock, bucketIndex, list, i != 0)
                }else{
                    itemInfo = AppItemIndexedInfo(header, bucketIndex, list, i != 0)
                }
                mHeaderList.add(itemInfo)
                i += mNumColumns
            }
            for(app in alphabeticallyGroupedList){
                copy.remove(app)
            }
            populateByCharacter(copy)
        }else{
            mHeaderList.sort()
        }
    }

    /**
     * Order matters here: initParams sets mNumColumns before rows are sliced, and section headers
     * are rebuilt from the finished rows before the RecyclerView is notified. Protected apps are
     * removed from the caller's list in place.
     */
    fun setApps(list:MutableList<AppInfo>){
        initParams()
        filterProtectedApps(list)
        mHeaderList.clear()
        populateByCharacter(list)
        populateSectionHeaders()
        notifyDataSetChanged()
    }

    /**
     * Only header rows get an entry, mapped to their section ordinal and row position.
     * LinkedHashMap keeps the entries in row order, which getSections relies on. Example: rows A,
     * A-child, B give A to (0, 0) and B to (1, 2). Either branch leaves the map empty before it is
     * filled.
     */
    private fun populateSectionHeaders() {
        // fast scroller section headers

        if (mSectionHeaders == null || mSectionHeaders!!.size != mHeaderList.size) {
            mSectionHeaders = LinkedHashMap()
        } else {
            mSectionHeaders!!.clear()
        }

        var sectionIndex = 0
        var itemIndex = 0
        val size = mHeaderList.size

        for (i in 0 until size) {
            if (!mHeaderList[i].isChild) {
                val header = mHeaderList[i].string
                mSectionHeaders!![header] = SectionIndices(sectionIndex++, itemIndex)
            }
            itemIndex++
        }
    }

    /**
     * Rebuilds the rows from the apps already held, sorted by title text, so a new column count or
     * slicing takes effect. The activity must hold the hide_apps_recycler view with a layout
     * manager, or the non-null assertions throw.
     */
    fun reset(){
        var apps = getAllApps()
        if (apps.size > 1) {
            apps.sortBy { it.title.toString() }
        }
        val hideappsRecyclerView: VerticalAppDrawerRecyclerView? = hideAppsActivity.findViewById(com.android.launcher3.R.id.hide_apps_recycler)
        val layoutManager = hideappsRecyclerView!!.layoutManager
        layoutManager!!.removeAllViews()

        setApps(apps)
    }

    /**
     * Flattens the rows back into one list in row order, leaving out items of type 256.
     */
    fun getAllApps():MutableList<AppInfo>{
        val apps: MutableList<AppInfo> = ArrayList()
        val size: Int = mHeaderList.size
        for (i in 0 until size) {
            val appItemInfoIndexed: AppItemIndexedInfo = mHeaderList[i]
            val list: MutableList<AppInfo> = appItemInfoIndexed.mInfo
            for (info in list) {
                if (info.itemType != 256) {
                    apps.add(info)
                }
            }
        }
        return apps
    }

    /**
     * addAppsWithoutInvalidate builds one unsliced section per header from the given apps. reset
     * then flattens them, re-sorts by title and slices them into proper rows.
     */
    fun addApps(list: List<AppInfo>, queryText: String) {
        mHeaderList.clear()
        this.queryText = queryText
        addAppsWithoutInvalidate(list)
        reset()
    }

    /**
     * Adds the provided apps to the list of apps returned by this adapter.
     */
    private fun addAppsWithoutInvalidate(apps: List<AppInfo>) {
        val N = apps.size
        // We add it in place, in alphabetical order
        val alphabeticIndex = AlphabeticIndexCompat(hideAppsActivity)
        for (i in 0 until N) {
            val info = apps[i]
            var matchedSection: AppItemIndexedInfo? = null
            var bucketIndex = alphabeticIndex.getBucketIndex(info.title.toString())
            var header = alphabeticIndex.getBucketLabel(bucketIndex)
            if (info.itemType == 256 ||
                TextUtils.isEmpty(header)
            ) {
                header = NUMERIC_OR_SPECIAL_HEADER
                bucketIndex = alphabeticIndex.getBucketIndex("-")
            }
            // Search for a matching section
            var addedToExistingSection = false
            // If the app's name is found in the matching section, it counts as already added and
            // is skipped. The binary search assumes each section list stays in the order of the
            // app name comparator.
            for (section in mHeaderList) {
                if (header == section.string) {
                    matchedSection = section

                    // See if this app should go in this existing section
                    val searchIndex =
                        Collections.binarySearch(section.mInfo, info, LauncherModel.getAppNameComparator())

                    if (searchIndex >= 0) {
                        // An item in this section matches this app, ignore it (already added)
                        addedToExistingSection = true
                        break
                    }
                }
            }

            // Add the info to the existing section
            if (!addedToExistingSection) {
                // A matched section takes the app at its end. Otherwise a new header section is
                // made, and sorting keeps the sections in bucket order.
                if (matchedSection != null) {
                    matchedSection.mInfo.add(info)
                } else {
                    val list = ArrayList<AppInfo>()
                    list.add(info)

                    mHeaderList.add(AppItemIndexedInfo(header, bucketIndex, list, false))
                    mHeaderList.sort()
                }
            }
        }
    }

    /**
     * Replaces the activity used for preferences, view lookup and bucket indexing. The inflater
     * and device profile keep the ones taken at construction.
     */
    fun setup(activity: HideAppsActivity){
        this.hideAppsActivity = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.app_drawer_item, parent, false)
        val viewHolder = ViewHolder(view)
        val layoutParams = viewHolder.mContainerView.layoutParams as RecyclerView.LayoutParams
        // Sets a right margin of 16 + 8 + 8 + 16, each converted through the px extension.
        layoutParams.setMargins(
            0,
            0,
            16.px + 8.px + 8.px + 16.px,
            0
        )
        viewHolder.mContainerView.layoutParams = layoutParams
        val layoutParams1 =
            viewHolder.mTextView.layoutParams
        if (layoutParams1 is ViewGroup.MarginLayoutParams) {
            val mlayoutParams =
                layoutParams1
            mlayoutParams.setMargins(
                mlayoutParams.leftMargin,
                mlayoutParams.topMargin,
                mlayoutParams.rightMargin,
                mlayoutParams.bottomMargin
            )
            viewHolder.mTextView.setLayoutParams(layoutParams1)
        }
        // The cell count is fixed at creation from the current mNumColumns. onBindViewHolder walks
        // the holder's own children, not mNumColumns.
        for (i in 0 until mNumColumns) {
            val appView = mLayoutInflater
                .inflate(R.layout.app_item, viewHolder.mLayout, false)
            viewHolder.mLayout.addView(appView)
        }
        return viewHolder
    }

    /**
     * Returns 1 for header rows and 0 for child rows, or 0 for every row before section headers
     * exist. onCreateViewHolder inflates the same layout for both types.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mSectionHeaders == null || mHeaderList[position].isChild) {
            0
        } else 1
        // header
    }

    override fun getItemCount(): Int {
        return mHeaderList.size
    }

    /**
     * Returns null instead of throwing for positions past the last row.
     */
    fun getItemAt(position: Int): AppItemIndexedInfo? {
        return if (position < mHeaderList.size) {
            mHeaderList[position]
        } else {
            null
        }
    }
    private fun isSelected(component: ComponentKey):Boolean{
        return selections.contains(component)
    }
    /**
     * Flips the key in memory, then setSelections flips the stored string. The two flips are
     * independent and stay in step because initParams loads the set from that same preference.
     */
    private fun toggleSelection(appInfo: AppInfo){
        val componentKey = appInfo.toComponentKey()
        if(selections.contains(componentKey)){
            selections.remove(componentKey)
        }else{
            selections.add(componentKey)
        }
        setSelections(appInfo)
    }
    /**
     * Toggles the key's string form in the preference set and writes the whole set back through
     * setHiddenAppSet.
     */
    private fun setSelections(appInfo: AppInfo){
        val accelPreference = hideAppsActivity.accelPreference
        val hiddenApps = accelPreference.hiddenAppSet
        if(hiddenApps.contains(appInfo.toComponentKey().toString())){
            hiddenApps.remove(appInfo.toComponentKey().toString())
        }else{
            hiddenApps.add(appInfo.toComponentKey().toString())
        }
        accelPreference.setHiddenAppSet(hiddenApps)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val appItemIndexInfo = mHeaderList[position]
        holder.mTextView.visibility = if (appItemIndexInfo.isChild) View.INVISIBLE else View.VISIBLE
        if (!appItemIndexInfo.isChild) {
            // Headers take one of three forms: the "-" string, a bucket label with the icon
            // hidden, or the Int clock id, which shows the clock icon in place of text.
            if (appItemIndexInfo.string == NUMERIC_OR_SPECIAL_HEADER) {
                holder.mTextView.text = NUMERIC_OR_SPECIAL_HEADER
            } else if (appItemIndexInfo.string is String) {
                holder.mTextView.text = appItemIndexInfo.string as String
                holder.mIcon.visibility = View.GONE
                holder.mContainerView.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.mContainerView.context,
                        android.R.color.transparent
                    )
                )
            } else if (appItemIndexInfo.string is Int) {
                holder.mTextView.setText("")
                holder.mIcon.visibility = View.VISIBLE
                holder.mIcon.setImageResource(R.drawable.ic_clock)
            }
        } else {
            // Child rows of the clock group get the bottom drawable as background, and other child
            // rows a transparent one.
            holder.mIcon.visibility = View.GONE
            if (appItemIndexInfo.string is Int) {
                holder.mContainerView.setBackgroundResource(R.drawable.recent_app_bottom_drawable)
            } else {
                holder.mContainerView.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.mContainerView.context,
                        android.R.color.transparent
                    )
                )
            }
        }
        // Anchors any scaling of the title at its left edge, halfway down, using the height from
        // the last layout.
        holder.mTextView.pivotX = 0f
        holder.mTextView.pivotY = holder.mTextView.height.toFloat() / 2
        val count = appItemIndexInfo.mInfo.size
        val limit = holder.mLayout.childCount
        for (i in 0 until limit) {
            val item = holder.mLayout.getChildAt(i)
            val itemCheckBox:CheckBox = item.findViewById(R.id.check)
            val icon: AccelAppSearchTextView = item.findViewById(R.id.icon)
            val label: TextView = item.findViewById(R.id.label)

            item.layoutParams = LinearLayout.LayoutParams(mIconParams!!)
            var leftPadding = mExtraPadding
            var rightPadding = mExtraPadding
            // Inner cell edges get mExtraPadding and outer edges get none, so the gap between
            // neighbouring cells is twice that value.
            if (i == 0) {
                leftPadding = 0
            } else if (i == limit - 1) {
                rightPadding = 0
            }
            var lp: LinearLayout.LayoutParams =
                item.layoutParams as LinearLayout.LayoutParams
            lp.leftMargin = leftPadding
            lp.rightMargin = rightPadding
            item.setLayoutParams(lp)
            // Unused cells in a short row become invisible rather than gone, so the filled cells
            // keep their column positions. Example: one app in a three-column row leaves cells 1
            // and 2 invisible.
            if (i >= count) {
                item.setVisibility(View.INVISIBLE)
                continue
            }
            item.setVisibility(View.VISIBLE)
            val info = appItemIndexInfo.mInfo[i]
            item.tag = info
            // After the toggle, the selection is read again to set the checkbox and to dim the
            // icon to half opacity for hidden apps.
            var onClickListener = View.OnClickListener {
                toggleSelection(info)

                val key = info.toComponentKey()
                val isSet = isSelected(key)
                itemCheckBox.isChecked = isSet
                icon.alpha = if (isSet) 0.5F else 1F
            }
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeviceProfile.allAppsIconTextSizePx.toFloat())
            icon.setCompoundDrawablePadding(mDeviceProfile.allAppsIconDrawablePaddingPx)
            icon.applyFromApplicationInfo(info, mDeviceProfile.allAppsIconSizePx, queryText, 8, textLabelColor)
            icon.setOnClickListener(onClickListener)
            // Recycled cells get their check state and dimming restored from selections on every
            // bind.
            itemCheckBox.isChecked = isSelected(info.toComponentKey())
            icon.alpha = if(isSelected(info.toComponentKey())) 0.5F else 1F
        }
        holder.mContainerView.tag = appItemIndexInfo
    }

    /**
     * Keys come out in row order because the map is a LinkedHashMap.
     */
    override fun getSections(): Array<Any> {
        if (mSectionHeaders == null || mSectionHeaders!!.isEmpty()) return arrayOf(
            arrayOfNulls<String>(0))
        return mSectionHeaders!!.keys.toTypedArray()
    }

    /**
     * Looks up the key at sectionIndex and returns the row where that section starts.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        return if (mSectionHeaders!!.isEmpty()) 0 else mSectionHeaders!![sections[sectionIndex]]!!.mItemIndex
    }

    override fun getSectionForPosition(position: Int): Int {
        if (mSectionHeaders == null) {
            return 0
        }
        // Child rows carry the same header key as their header row, so they resolve to that
        // section.
        val pos: Int = position.coerceAtLeast(0).coerceAtMost(mHeaderList.size)
        val indices: SectionIndices? = mSectionHeaders!![mHeaderList[pos].string]
        return if (indices != null) {
            indices.mSectionIndex
        } else {
            Log.w(TAG, "SectionIndices are null")
            0
        }
    }

    /**
     * Maps a stored int to a mode, and unknown values fall back to Drawer.
     */
    enum class DrawerType(val value: Int) {
        Drawer(0),
        Pager(1);

        companion object {
            fun getModeForValue(value: Int) = when (value) {
                Drawer.value -> Drawer
                Pager.value -> Pager
                else -> Drawer
            }
        }
    }
    inner class ViewHolder(var mContainerView: View) : RecyclerView.ViewHolder(mContainerView) {
        var mTextView: AutoFitTextView
        var mIcon: ImageView
        var mFadingBackgroundBackView: View
        var mFadingBackgroundFrontView: View
        var mLayout: ViewGroup

        init {
            mTextView = mContainerView.findViewById(R.id.drawer_item_title)
            mIcon = mContainerView.findViewById(R.id.drawer_item_icon)
            mFadingBackgroundBackView = mContainerView.findViewById(R.id.fading_background_back)
            mFadingBackgroundFrontView = mContainerView.findViewById(R.id.fading_background_front)
            // Draws the title above its siblings in the row layout.
            mTextView.bringToFront()
            mLayout = mContainerView.findViewById(R.id.drawer_item_flow)
            // These paddings are raw pixel values, not scaled by density.
            mLayout.setPadding(8, 8, 8, 8)
        }
    }
    private class SectionIndices(var mSectionIndex: Int, var mItemIndex: Int)
    /**
     * string is either a bucket label or, for the numeric or special group built by
     * populateByCharacter, the clock drawable id. index is the alphabetic bucket used for
     * ordering.
     */
    inner class AppItemIndexedInfo constructor(
        val string: Any, index:Int, val mInfo: MutableList<AppInfo>,
        val isChild: Boolean
    ):Comparable<Any?> {
        private var mStringIndex = 0
        init {
            mStringIndex = index
            // Both forms of the numeric or special group sort at index 0, ahead of higher buckets.
            if(string == NUMERIC_OR_SPECIAL_HEADER || string == R.drawable.ic_clock){
                mStringIndex = 0
            }
        }

        /**
         * Rows compare only by bucket index, and anything that is not a row compares as equal.
         */
        override fun compareTo(other: Any?): Int {
            if(other is AppItemIndexedInfo){
                return this.mStringIndex.compareTo(other.mStringIndex)
            }
            return 0
        }
    }
    /**
     * Reloads the protected list, then removes in place the apps whose component is in it.
     */
    private fun filterProtectedApps(apps: MutableList<AppInfo>) {
        updateProtectedAppsList(hideAppsActivity)
        val i = apps.iterator()
        while (i.hasNext()) {
            val appInfo = i.next()
            if (mProtectedApps!!.contains(appInfo.componentName)) {
                i.remove()
            }
        }
    }
    /**
     * Parses a pipe-separated list of flattened component names and skips entries that don't
     * parse.
     */
    private fun updateProtectedAppsList(context: Context) {
        val protectedApps = "".split("\\|".toRegex()).toTypedArray()
        mProtectedApps = ArrayList(protectedApps.size)
        for (app in protectedApps) {
            val componentName = ComponentName.unflattenFromString(app)
            if (componentName != null) {
                mProtectedApps!!.add(componentName)
            }
        }
    }
    fun updateHiddenApps() {
    }
    companion object {
        /**
         * The "-" string serves both as the group's header text and as the title used to look up
         * its bucket index.
         */
        private const val NUMERIC_OR_SPECIAL_HEADER = "-"
        private val TAG = HideAppListAdapter::class.java.simpleName
    }
}
