/*
 * Checks several settings rules on their own against Robolectric's app and its default shared
 * preferences. These cover colour resolvers and their fallbacks in ColorEngine, clock-time
 * comparison, the scales derived from the drawer grid size, and the icon pack list. Stored values
 * are written before the engine or preference that reads them is built. installPack fakes an
 * installed icon pack: it registers an activity for the icon pack action and gives the shadow
 * package manager a Resources subclass that answers only the lookups an appfilter reader needs.
 */
package com.cyrovel.launcher.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Xml
import androidx.preference.ListPreference
import com.android.launcher3.Utilities
import com.cyrovel.launcher.colors.ARGBColorResolver
import com.cyrovel.launcher.colors.AccelAccentResolver
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.colors.RGBColorResolver
import com.cyrovel.launcher.customization.IconDatabase
import com.cyrovel.launcher.icons.pack.IconPackManager
import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import com.cyrovel.launcher.settings.ui.DrawerGridSizePreference
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import java.io.StringReader
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = Utilities.getPrefs(app)
    /**
     * Both fields are preference keys, used both to store resolver specs and to look resolvers up.
     */
    private val accent = ColorEngine.Resolvers.ACCENT
    private val drawerLabels = ColorEngine.Resolvers.ALL_APPS_LABEL

    @Test
    fun eachColourKeyTakesItsDefaultAndOtherKeysFollowTheAccent() {
        val engine = ColorEngine(app)
        assertEquals(app.getColor(R.color.default_accent), engine.accent)
        assertEquals(app.getColor(R.color.white_with_opacity), engine.getResolver(drawerLabels).resolveColor())
        assertEquals(app.getColor(R.color.white), engine.getResolver(ColorEngine.Resolvers.WORKSPACE_LABEL).resolveColor())

        val heard = mutableListOf<Int>()
        // Registered for "other_key", which has no default of its own and so follows the accent.
        engine.addColorChangeListeners(object : ColorEngine.OnColorChangeListener {
            override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
                heard += resolveInfo.color
            }
        }, "other_key")
        engine.setResolver(accent, RGBColorResolver::class.java.name, listOf("255", "0", "128"))
        // The listener hears the accent once when it is registered and again after the change; RGB
        // 255, 0, 128 resolves to the opaque 0xFFFF0080.
        assertEquals(listOf(app.getColor(R.color.default_accent), 0xFFFF0080.toInt()), heard)
    }

    @Test
    fun badCustomArgsAndAnAccentFollowingItselfFallBackToTheKeysDefault() {
        // "x" is not a number and ARGB gets only two values, so both stored specs are rejected and
        // each key falls back to its default colour.
        prefs.edit().putString(accent, "${RGBColorResolver::class.java.name}|255|x|0")
            .putString(drawerLabels, "${ARGBColorResolver::class.java.name}|255|0").commit()
        val engine = ColorEngine(app)
        assertEquals(app.getColor(R.color.default_accent), engine.accent)
        assertEquals(app.getColor(R.color.white_with_opacity), engine.getResolver(drawerLabels).resolveColor())

        // An accent resolver on the accent key would refer to itself, so the engine keeps the
        // default accent.
        engine.setResolver(accent, AccelAccentResolver::class.java.name)
        assertEquals(app.getColor(R.color.default_accent), engine.accent)
    }

    @Test
    fun clockTimesCompareAsTimesOfDayAcrossTen() {
        // The times compare as times of day, not as text: as strings, "9:30" would sort after
        // "10:00".
        assertTrue(isBefore("9:30", "10:00"))
        assertFalse(isAfter("9:30", "10:00"))
        assertTrue(isAfter("10:00", "6:45"))
        // A span holds its start, not its end; padding does not count.
        assertTrue(isAfter("06:45", "6:45"))
        assertFalse(isBefore("20:30", "20:30"))
    }

    @Test
    fun moreDrawerRowsThanTheDefaultScaleIconsAndLabelsDownAndFewerDropTheScale() {
        val pref = DrawerGridSizePreference(app, null)
        // 6 rows and 5 columns are stored as given; 5/6 is about 0.833, and the 0.02 tolerance
        // allows for rounding in the derived scale.
        pref.setSize(6, 5)
        assertEquals(6, prefs.getInt("pref_numRowsDrawer", 0))
        assertEquals(5, prefs.getInt("pref_numColsDrawer", 0))
        assertEquals(5f / 6, prefs.getFloat("pref_allAppsIconSize", 1f), 0.02f)
        assertEquals(5f / 6, prefs.getFloat("pref_allAppsIconTextScale", 1f), 0.02f)

        pref.setSize(5, 5)
        // Returning to 5 rows removes both scale keys rather than writing 1.
        assertFalse(prefs.contains("pref_allAppsIconSize"))
        assertFalse(prefs.contains("pref_allAppsIconTextScale"))
    }

    @Test
    fun theDefaultIconPackRowStoresNoPackWhileTheGlobalPackIsListedElseKeepsIt() {
        installPack("com.example.zeta", "Zeta icons")
        val pref = ListPreference(app)

        IconDatabase.setGlobal(app, "com.example.zeta")
        // While the global pack is installed, the Default row stores an empty value and the pack's
        // row stores its package name.
        IconPackPrefSetter(app).updateList(pref)
        assertEquals(listOf("Default", "Zeta icons"), pref.entries.map { it.toString() })
        assertEquals(listOf("", "com.example.zeta"), pref.entryValues.map { it.toString() })

        IconDatabase.setGlobal(app, "com.example.gone")
        IconPackPrefSetter(app).updateList(pref)
        // When the global pack is not among the listed ones, the Default row keeps that package as
        // its value, so saving Default does not clear it.
        assertEquals(listOf("com.example.gone", "com.example.zeta"), pref.entryValues.map { it.toString() })
    }
}

/** An app with an icon-pack activity whose res/xml/appfilter maps com.example.mail's Main to its drawable "mail", icon. */
internal fun installPack(pkg: String, label: String, icon: Drawable = ColorDrawable(Color.RED)) {
    val app = RuntimeEnvironment.getApplication()
    val component = ComponentName(pkg, "$pkg.Main")
    val packageManager = shadowOf(app.packageManager)
    packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
    // The activity gets only the icon-pack action filter, not a launcher one.
    packageManager.addIntentFilterForActivity(component, IntentFilter(IconPackManager.ACTION_ICON_PACK))
    val appfilter = "<resources><item component=\"ComponentInfo{com.example.mail/com.example.mail.Main}\" drawable=\"mail\"/></resources>"
    @Suppress("DEPRECATION")
    ShadowPackageManager.resources[pkg] = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
        // Lookups made within pkg get id 1 for the appfilter XML and id 2 for the "mail" drawable;
        // anything else gets 0, which Resources uses for "not found".
        override fun getIdentifier(name: String, defType: String, defPackage: String) = when {
            defPackage != pkg -> 0
            name == "appfilter" && defType == "xml" -> 1
            name == "mail" && defType == "drawable" -> 2
            else -> 0
        }

        // Only id 2 yields the given icon; every other id goes to the app's real resources.
        override fun getDrawable(id: Int, theme: Theme?) = if (id == 2) icon else super.getDrawable(id, theme)

        // Whatever id is asked for, each call returns a new parser over the appfilter text, so
        // every read starts from the top.
        override fun getXml(id: Int): XmlResourceParser {
            val parser = Xml.newPullParser().apply { setInput(StringReader(appfilter)) }
            // A plain pull parser is not an XmlResourceParser, so a dynamic proxy passes each
            // interface call to the parser's public method of the same name and parameters, with
            // no-argument calls given an empty array.
            return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, method, args ->
                parser.javaClass.getMethod(method.name, *method.parameterTypes).invoke(parser, *(args ?: arrayOf()))
            } as XmlResourceParser
        }
    }
}
