/*
 * Gathers launcher search results from several sources: a web suggestion endpoint, the app lists
 * cached in AccelSingleton, a calculator, the contacts provider, usage statistics and a settings
 * list. Each result is wrapped in a Resource. Most query methods take the caller's
 * CoroutineContext and check isActive after doing the work, so a cancelled search yields an empty
 * Success rather than results that are out of date. queryForAppListWithHidden returns nothing and
 * publishes through the appsWithHidden LiveData instead. Contact search runs in a chain: the
 * contacts query, then a phone-number query for each row, then the messenger lookups that the
 * installed-package flags allow.
 */
package com.cyrovel.launcher.repository

import android.Manifest
import android.app.usage.UsageStatsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log

import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.cyrovel.launcher.AccelAppFilter
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.utils.Utils
import com.cyrovel.launcher.utils.calculator.CalculatorProvider
import com.android.launcher3.AppInfo
import com.nitro.launcher.R

import java.util.Calendar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Request

/**
 * Holds the Context that supplies string resources, the package manager, the content resolver and
 * the usage stats service; the app lists are read from AccelSingleton and not stored here.
 */
class SearchResultsRepository(val context: Context) {
    // The system property launcher.suggest.host points the suggestions at another host, such as
    // the stand-in server of stubs/.
    private val WEB_URL = System.getProperty("launcher.suggest.host", "https://suggestqueries.google.com") +
        "/complete/search?output=chrome&hl=en&q="
    /**
     * Only queryForAppListWithHidden writes here: a Loading value first, then a Success unless the
     * search was cancelled.
     */
    val appsWithHidden = MutableLiveData<Resource<List<AppInfo>>>()

    private val filter: AccelAppFilter = AccelAppFilter(context)

    val pm = context.packageManager
    /**
     * These three flags are read once at construction and again at the start of every getContacts
     * call, so an install or uninstall is picked up on the next contact search.
     */
    var whatsapp = Utils.isPackageInstalled(context.getString(R.string.whatspackage), pm)
    var viber = Utils.isPackageInstalled(context.getString(R.string.viber), pm)
    var telegram = Utils.isPackageInstalled(context.getString(R.string.telegram), pm)
    var calculatorProvider = CalculatorProvider()


    /**
     * Blank input returns an empty list without touching the network. Otherwise the request is
     * enqueued on the shared OkHttp client and the coroutine suspends until SuggestionCallback
     * resumes the continuation it was handed. Because the coroutine is cancellable, cancelling the
     * search stops waiting on the callback.
     */
    suspend fun getSuggestions(
            queryString: String,
            coroutineContext: CoroutineContext): Resource<List<String>> {

        if (queryString.isBlank()) return Resource.Success(emptyList())
        // Uri.encode percent-encodes the query so it can follow q= safely, for example "a b"
        // becomes "a%20b".
        val finalUrl = WEB_URL + Uri.encode(queryString)
         val request = Request.Builder().url(finalUrl).build()
        return suspendCancellableCoroutine { continuation ->
            AccelSingleton.client.value.newCall(request).enqueue(
                    SuggestionCallback(
                            continuation,
                            request,
                            coroutineContext
                    )
            )
        }
    }

    /**
     * Runs synchronously on the calling thread; isActive on a context with no Job is true, so such
     * callers always get the filtered list.
     */
    fun getApps(queryString: String, coroutineContext: CoroutineContext): Resource<List<AppInfo>> {
        if (queryString.isBlank()) return Resource.Success(emptyList())
        val result = fetchApps(queryString)
        return if (coroutineContext.isActive) Resource.Success(result)
        else Resource.Success(emptyList())
    }

    /**
     * The display symbols are rewritten into operators the calculator understands before it runs.
     * For example "50%×2" becomes "50/100*2". Any "/100" in the result is turned back into "%"
     * only when the input had a percent sign.
     */
    fun getCalculatorData(queryString: String, coroutineContext: CoroutineContext): Resource<String> {
        if (queryString.isBlank()) return Resource.Success("")
        var str = queryString
        if (queryString.contains("×")) {
            str = str.replace("×", "*")
        }
        if (queryString.contains("÷")) {
            str = str.replace("÷", "/")
        }
        if (queryString.contains("%")) {
            str = str.replace("%", "/100")
        }
        var result = calculatorProvider.requestResults(str)

        if (queryString.contains("%")) {
            result = result.replace("/100", "%")
        }
        Log.d("TAG", "getCalculatorData: result "+result +"      "+str)

        return if (coroutineContext.isActive) {
            Resource.Success(result)
        } else {
            Resource.Success("")
        }
    }

    /**
     * Unlike the other queries, a cancelled call posts nothing after Loading, so observers keep
     * seeing Loading. postValue can be called from a background thread and delivers on the main
     * thread.
     */
    fun queryForAppListWithHidden(
            queryString: String,
            coroutineContext: CoroutineContext
    ) {
        appsWithHidden.postValue(Resource.Loading(message = "Loading"))
        val result = fetchAppsWithHidden(queryString)
        if (coroutineContext.isActive) appsWithHidden.postValue(Resource.Success(result))
    }

    fun getContacts(
        queryString: String,
        coroutineContext: CoroutineContext,
        hasPermission: Boolean
    ): Resource<List<AccelContact>> {
        // The flags are refreshed before the permission checks, so they are current even when the
        // method returns early.
        whatsapp = Utils.isPackageInstalled(context.getString(R.string.whatspackage), pm)
        telegram = Utils.isPackageInstalled(context.getString(R.string.telegram), pm)
        viber = Utils.isPackageInstalled(context.getString(R.string.viber), pm)
        // The caller's own permission flag yields an Error, while a failed runtime check below
        // yields an empty Success.
        if (!hasPermission) return Resource.Error(message = "ERROR_CONTACT_PERMISSION_NOT_GIVEN")
        if (queryString.isBlank()) return Resource.Success(emptyList())
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return Resource.Success(emptyList())
        }
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        )
        // Every character that is not an ASCII letter or digit is stripped before the text goes
        // into the SQL strings. For example "Jo-hn 3" becomes "John3", and input such as "+-"
        // becomes blank and returns empty.
        val sanitizedInputText = queryString.replace("[^a-zA-Z0-9]".toRegex(), "")
        if (sanitizedInputText.isBlank()) return Resource.Success(emptyList())
        val selection = StringBuilder()
        selection.append("${ContactsContract.Contacts.DISPLAY_NAME} LIKE \"%$sanitizedInputText%\"")
        val contacts = ArrayList<AccelContact>()
        // Ranks an exact name match 0, a prefix match 1 and a substring match 2, then sorts by
        // name. The trailing LIMIT 20 caps the rows the provider returns.
        val sortOrder =
            "CASE WHEN ${ContactsContract.Contacts.DISPLAY_NAME} = '$sanitizedInputText' THEN 0   WHEN ${ContactsContract.Contacts.DISPLAY_NAME} LIKE '$sanitizedInputText%' THEN 1   WHEN ${ContactsContract.Contacts.DISPLAY_NAME} LIKE '%$sanitizedInputText%' THEN 2 WHEN ${ContactsContract.Contacts.DISPLAY_NAME} LIKE '%searchstring' THEN 3 ELSE 4 END, " + "${ContactsContract.Contacts.DISPLAY_NAME} ASC " + "LIMIT 20 "

        context.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            projection,
            selection.toString(),
            null,
            sortOrder
        )?.use { cursor ->
            var contactId: Long
            var name: String?
            var thumbnailUri: String?
            var image: Uri? = null
            // For each row, the phone numbers are fetched first; a row is kept only if it has a
            // display name and at least one number.
            if (cursor.moveToFirst()) {
                do {
                    contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    name =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    thumbnailUri =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                    val number = getContactNumber(contactId)
                    image = thumbnailUri?.let { Uri.parse(it) }
                    if (name != null && number.isNotEmpty()) {
                        val accelContact = AccelContact(
                            name,
                            number,
                            image,
                            contactId
                        )

                        // Fills the messenger fields on the contact before it is added to the
                        // list.
                        readMessengers(contactId, accelContact, number)
                        contacts.add(accelContact)
                    }
                } while (cursor.moveToNext())
            }
        }
        return if (coroutineContext.isActive) {
            Log.d("SearchResults", "Setting data for $queryString")
            // The provider's ordering is replaced by ContactNameComparator using the original,
            // unsanitized query.
            Resource.Success(contacts.sortedWith(ContactNameComparator(queryString)))
        } else {
            Resource.Success(emptyList())
        }
    }

    /**
     * Each installed-package flag gates one extra provider query per contact, and the string found
     * is stored on the contact. The contactNumber list is passed through to the lookups.
     */
    private fun readMessengers(id: Long, accelContact: AccelContact, contactNumber: List<String>) {
        if (whatsapp) {
            val whatsappData =
                getWhatsAppData(id, context.getString(R.string.whatspackage), contactNumber)
            accelContact.whatsapp = whatsappData

        }
        if (telegram) {
            val telegramData =
                getTelegramData(id, context.getString(R.string.telegram), contactNumber)
            accelContact.teleGram = telegramData

        }
        if (viber) {
            val viberData =
                getViberData(id, context.getString(R.string.viber), contactNumber)
            accelContact.viber = viberData

        }
    }

    /**
     * Finds Data rows for this contact whose ACCOUNT_TYPE_AND_DATA_SET equals packageName. It
     * returns column 0 (data1) of the last row, or an empty string when nothing matches or the
     * cursor is null.
     */
    private fun getTelegramData(
        id: Long,
        packageName: String,
        contactNumber: List<String>
    ): String {
        val data1 = "data1"
        val data3 = "data3"
        val displayName = ContactsContract.Data.DISPLAY_NAME
        val id1 = ContactsContract.Data.CONTACT_ID
        val whereString =
            ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET + "=? AND " + id1 + "=?"
        val phoneCur = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(data1, data3, displayName),
            whereString,
            arrayOf(packageName, "$id"),
            null,
        )
        if (null != phoneCur && phoneCur.moveToLast()) {
            val telegramData = phoneCur.getString(0)
            if (packageName == context.getString(R.string.telegram)) {
                Log.d("telegramData", telegramData.toString())
            }
            return telegramData
        }
        return ""
    }

    /**
     * Matches the contact's Data row by a fixed MIME type and returns that row's _ID as a string.
     * The cursor is closed on both branches, and the result is empty when there is no cursor or no
     * row.
     */
    private fun getViberData(
        id: Long,
        packageName: String,
        contactNumber: List<String>
    ): String {

        val cr = context.contentResolver

        val projection = arrayOf(ContactsContract.Data._ID)

        // this is how you search through the table for element and return a cursor to the results
        val where = ContactsContract.Data.MIMETYPE + "= ? AND " +
                ContactsContract.Data.CONTACT_ID + "= ?"

        val selectionArgs = arrayOf(
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
            "" + id
        )

        cr.query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, null)
            .also { cursor ->
                if (null != cursor) {
                    if (!cursor.moveToFirst()) {
                        cursor.close()
                        return ""
                    } else {
                        val dataId = cursor.getString(
                            cursor
                                .getColumnIndex(ContactsContract.Data._ID)
                        )
                        cursor.close()
                        return dataId
                    }
                } else {
                    return ""
                }
            }
    }

    /**
     * A general form of the MIME-type lookup that uses the given context instead of the field. It
     * returns null rather than an empty string when nothing is found.
     */
    fun getContactMimeTypeDataId(
        @NonNull context: Context,
        contactId: String,
        @NonNull mimeType: String
    ): String? {
        val cr = context.contentResolver

        val projection = arrayOf(ContactsContract.Data._ID)

        // this is how you search through the table for element and return a cursor to the results
        val where = ContactsContract.Data.MIMETYPE + "= ? AND " +
                ContactsContract.Data.CONTACT_ID + "= ?"

        val selectionArgs = arrayOf(mimeType, contactId)

        val cursor = cr.query(
            ContactsContract.Data.CONTENT_URI,
            projection,
            where,
            selectionArgs,
            null
        )
        if (null != cursor) {
            if (!cursor.moveToFirst()) {
                cursor.close()
                return null
            } else {
                val dataId = cursor.getString(
                    cursor
                        .getColumnIndex(ContactsContract.Data._ID)
                )
                cursor.close()
                return dataId
            }
        } else {
            return null
        }
    }

    /**
     * Mirrors getTelegramData but reads data4 from the last matching row, and maps a null column
     * value to an empty string.
     */
    private fun getWhatsAppData(
        id: Long,
        packageName: String,
        contactNumber: List<String>
    ): String {
        val data4 = "data4"
        val data2 = "data2"
        val displayName = ContactsContract.Data.DISPLAY_NAME
        val id1 = ContactsContract.Data.CONTACT_ID
        val whereString =
            ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET + "=? AND " + id1 + "=?"
        val phoneCur = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(data4, data2, displayName),
            whereString,
            arrayOf(packageName, "$id"),
            null,
        )
        if (null != phoneCur && phoneCur.moveToLast()) {
            val whatsappData = phoneCur.getString(0)
            return whatsappData ?: ""
        } else {
            return ""
        }

    }

    /**
     * This function retrieves a list of phone numbers
     * associated with a specific contact.
     */
    private fun getContactNumber(contactId: Long): List<String> {
        // The query passes a null projection, so all columns come back; only NUMBER is read.
        val phoneNumbers = mutableListOf<String>()

        // Define the content resolver and query
        val contentResolver: ContentResolver = context.contentResolver
        val uri: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val selection = "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?"
        val selectionArgs = arrayOf(contactId.toString())

        // Query the content resolver
        val cursor: Cursor? = contentResolver.query(uri, null, selection, selectionArgs, null)

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    // Extract the phone number from the cursor
                    val phoneNumber =
                        it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    // Add the phone number to the list
                    phoneNumbers.add(phoneNumber)
                } while (it.moveToNext())
            }
        }

        // Return the list of phone numbers
        return phoneNumbers.distinct()
    }

    /**
     * Matching is a case-insensitive substring test on the title, so "cal" matches "Calendar" and
     * "Local". The matches are then ordered by AppTitleComparator for this query.
     */
    private fun fetchApps(queryString: String): List<AppInfo> {
        val resultList =
                AccelSingleton.listOfApps.filter { it.title.contains(queryString, true) }
        return resultList.toMutableList().sortedWith(AppTitleComparator(queryString))
    }

    fun getFreqApp(apps: ArrayList<AppInfo>,coroutineContext: CoroutineContext): Resource<List<FrequentlyModel>> {
        val resultList = frequentlyApps(apps)
        Log.d("latestapps", apps.size.toString()+" "+coroutineContext.isActive)
        return if (coroutineContext.isActive) Resource.Success(resultList)
        else Resource.Success(emptyList())
    }
    /**
     * Thin wrapper around latestApps that discards the result if the search was cancelled.
     */
    fun getLatestApp(apps: ArrayList<AppInfo>,packageManager: PackageManager,coroutineContext: CoroutineContext): Resource<List<AppInfo>> {
        Log.d("getLatestApp",""+apps.size)
        val resultList = latestApps(apps, packageManager)
        return if (coroutineContext.isActive) Resource.Success(resultList)
        else Resource.Success(emptyList())
    }

    /**
     * Sorts with LatestAppComparator and reverses that order. If the comparator throws
     * NameNotFoundException for any app, the whole result is an empty list rather than a partial
     * one.
     */
    fun latestApps(apps: List<AppInfo>, packageManager: PackageManager): List<AppInfo> {

        try {
            val sortedApps = apps.sortedWith(LatestAppComparator(packageManager))
            return sortedApps.reversed()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return ArrayList()
    }

    /**
     * Aggregates usage over the last seven days, from now minus 7 days until now. Each app gets
     * its package's total foreground time.
     */
    fun frequentlyApps(apps: ArrayList<AppInfo>): List<FrequentlyModel> {
        val cal = Calendar.getInstance()
        val endTime = cal.time // Use it as end date
        val weekAgo = Calendar.getInstance()
        weekAgo.add(Calendar.DAY_OF_YEAR, -7)
        val startTime = weekAgo.time // Use it as start date
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageStatsList = usageStatsManager.queryAndAggregateUsageStats(startTime.time, endTime.time)
        val mAppList = ArrayList<AppInfo>()
        mAppList.addAll(apps)
        val frequentlyModelList = ArrayList<FrequentlyModel>()
        for (app in mAppList) {
            var time = 0L
            try {
                // A package missing from the stats map makes the !! throw, and the catch leaves
                // time at 0, so unused apps still appear, with zero.
                time = usageStatsList[app.componentName.packageName]!!.totalTimeInForeground
            } catch (_: NullPointerException) {
            }
            val frequentlyModel = FrequentlyModel(app, time)
            frequentlyModelList.add(frequentlyModel)
        }
        return sortingFrequently(frequentlyModelList)
    }

    private fun sortingFrequently(frequentlyModelList: ArrayList<FrequentlyModel>): List<FrequentlyModel> {
        // The list is ordered with FrequentlyComparator and then reversed.
        return frequentlyModelList.sortedWith(FrequentlyComparator()).reversed()
    }

    /**
     * Uses the list that also contains hidden apps, with the same case-insensitive title match. It
     * sorts with AppTitleSortComparator, which is not given the query.
     */
    private fun fetchAppsWithHidden(queryString: String): List<AppInfo> {
        val resultList =
                AccelSingleton.listOfAppsIncludingHiddenApps.filter { it.title.contains(queryString, true) }
        return resultList
                .sortedWith(AppTitleSortComparator())
    }

    /**
     * Settings entries are generated on every call and filtered by a case-insensitive substring
     * match on their name.
     */
    fun getSettings(
            queryString: String,
            coroutineContext: CoroutineContext
    ): Resource<List<AccelSettings>> {
        if (queryString.isBlank()) return Resource.Success(emptyList())
        val resultList =
                AccelSettings.generateSetting().filter { it.name.contains(queryString, true) }
        return if (coroutineContext.isActive) Resource.Success(resultList)
        else Resource.Success(emptyList())
    }


}
