/*
 * Checks the generated data-binding mapper against the layout resources under Robolectric. Every
 * layout the mapper knows must inflate into the binding class named after it, with that binding
 * tagged on its root. Lookups with a missing tag, a foreign tag or an unknown layout must fail as
 * expected.
 */
package com.android.launcher3

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val mapper = DataBinderMapperImpl()

    @Test
    fun everyLayoutOfTheMapperInflatesWithItsBinding() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.SettingsTheme_V2))
        // A layout counts as the mapper's when the mapper returns that layout's own id for the tag
        // "layout/<name>_0". Unknown tags give 0, so the filter drops them. Adding or removing a
        // bound layout changes the count of 30.
        val layouts = R.layout::class.java.fields.filter { mapper.getLayoutId("layout/${it.name}_0") == it.getInt(null) }
        assertEquals(30, layouts.size)
        for (layout in layouts) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout.getInt(null), null, false)
            // For example, feed_item becomes FeedItem and is expected as FeedItemBindingImpl.
            val name = layout.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            assertEquals(name + "BindingImpl", binding.javaClass.simpleName)
            assertEquals(binding, binding.root.tag)
        }
    }

    @Test
    fun aKnownLayoutNeedsItsOwnTagAndAnUnknownOneHasNoBinding() {
        val view = View(context)
        // A view with no tag throws. A view tagged for another layout throws with a message that
        // names both layouts.
        assertThrows(RuntimeException::class.java) { mapper.getDataBinder(null, view, R.layout.feed_item) }
        view.tag = "layout/row_contact_0"
        val wrongTag = assertThrows(IllegalArgumentException::class.java) {
            mapper.getDataBinder(null, view, R.layout.feed_item)
        }
        assertEquals("The tag for feed_item is invalid. Received: layout/row_contact_0", wrongTag.message)
        assertNull(mapper.getDataBinder(null, view, R.layout.launcher))
        assertEquals(0, mapper.getLayoutId("layout/launcher_0"))
        assertEquals("model", mapper.convertBrIdToString(5))
    }
}
