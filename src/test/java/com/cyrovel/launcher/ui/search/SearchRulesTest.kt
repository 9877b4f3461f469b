/*
 * Checks three rules the search screen relies on, without opening the screen: how app and contact
 * matches are ordered against a query, how many rows the suggestion and contact adapters expose,
 * and how the repository's calculator reads ×, ÷ and % before evaluating. Each test builds its
 * inputs directly and reads the result at once, so nothing waits on the main looper.
 */
package com.cyrovel.launcher.ui.search

import android.content.ComponentName
import android.os.Process
import com.android.launcher3.AppInfo
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.AppTitleComparator
import com.cyrovel.launcher.repository.ContactNameComparator
import com.cyrovel.launcher.repository.SearchResultsRepository
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the search screen's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun matchesRankExactThenPrefixThenContainedThenByName() {
        val apps = listOf("Metal", "Calendar", "alarm", "Calculator", "AL").map {
            AppInfo(it, ComponentName("p", it), Process.myUserHandle(), null)
        }
        // With query "al", "AL" equals it ignoring case and comes first, and "alarm" starts with
        // it. "Calculator", "Calendar" and "Metal" only contain it, so they are ordered by name
        // among themselves.
        assertEquals(listOf("AL", "alarm", "Calculator", "Calendar", "Metal"),
            apps.sortedWith(AppTitleComparator("al")).map { it.title })

        val contacts = listOf("Joanna", "Ann", "anna Cole", "Anna Berg").map { AccelContact(it, listOf("1"), null, 0) }
        // With "ann", "Ann" is the exact match. "Anna Berg" and "anna Cole" start with it and are
        // ordered by name, and "Joanna" only contains it, so it comes last.
        assertEquals(listOf("Ann", "Anna Berg", "anna Cole", "Joanna"),
            contacts.sortedWith(ContactNameComparator("ann")).map { it.primaryName })
    }

    @Test
    fun suggestionAndContactListsKeepTheirRowLimits() {
        val suggestions = WebSearchSingleAdaptor(object : WebSearchSingleAdaptor.WebSearchListener {
            override fun onClick(searchString: String) {}
            override fun onArrowClick(searchString: String) {}
        })
        // Seven suggestions go in and only five rows come out, so the adapter caps its row count
        // at five.
        suggestions.updateitem((1..7).map { "s$it" })
        assertEquals(5, suggestions.itemCount)

        val contacts = ContactsAdapter(object : ContactsAdapter.ContactsListener {
            override fun onPhoneCallClick(contactNumber: List<String>) {}
            override fun onMessageClick(contactNumber: List<String>) {}
            override fun onCardClick(contactId: Long) {}
            override fun onWhatsAppClick(contactNumber: String) {}
            override fun onTelegramClick(contactNumber: String) {}
            override fun onViberClick(contactNumber: String) {}
        })
        // All twelve contacts match "c", but only two rows show until show-more is toggled, and
        // then the list is capped at ten.
        contacts.updateContacts((1..12).map { AccelContact("c$it", listOf("$it"), null, it.toLong()) }, "c")
        assertEquals(2, contacts.itemCount)
        contacts.toggleShowMore()
        assertEquals(10, contacts.itemCount)
    }

    @Test
    fun calculatorMapsTimesDivideAndPercentBeforeEvaluating() {
        val repository = SearchResultsRepository(app)
        // A bare Job serves as the coroutine context argument, so the calculator is called
        // directly with no scope or dispatcher running.
        val context = Job()
        assertEquals("3.5", repository.getCalculatorData("7÷2", context).data)
        // "50%×2" reads as 0.5 × 2 = 1, so % divides by a hundred, and a whole result is printed
        // without a decimal part.
        assertEquals("1", repository.getCalculatorData("50%×2", context).data)
        // An unfinished expression yields empty data instead of failing the call.
        assertEquals("", repository.getCalculatorData("2×", context).data)
    }
}
