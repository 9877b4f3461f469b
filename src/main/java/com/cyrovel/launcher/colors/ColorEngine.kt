/*
 * Caches one resolver per key, made by reflection from the class name and args stored in the
 * launcher's preferences, and keeps a set of listeners per key. setResolver writes the preference,
 * and the engine's own preference listener then drops the cached resolver. notifyChanged builds
 * the new resolver and tells that key's listeners. A resolver that is also a colour listener is
 * subscribed to the accent key, so a colour that follows the accent hears when the accent changes.
 */
package com.cyrovel.launcher.colors

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.launcher3.Utilities
import com.cyrovel.launcher.colors.resolvers.DrawerLabelAutoResolver
import com.cyrovel.launcher.colors.resolvers.WorkspaceLabelAutoResolver
import com.cyrovel.launcher.utils.SingletonHolder
import com.cyrovel.launcher.utils.ensureOnMainThread
import com.cyrovel.launcher.utils.useApplicationContext
import unnamed.AccelConfig

/**
 * The launcher's colours by key. A key stores its resolver's class name and args, "class|arg|arg",
 * in the launcher's settings; a key with nothing stored, or with a resolver that cannot be made
 * from what is stored, takes its default. Listeners get a key's colour at once and on each change.
 */
class ColorEngine(val context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {

    private val prefs = Utilities.getPrefs(context)
    /**
     * Filled lazily by getResolver; an entry lives until its preference changes.
     */
    private val resolvers = HashMap<String, ColorResolver>()
    /**
     * LinkedHashSet keeps listeners in the order they were added and holds each listener once per
     * key.
     */
    private val listeners = HashMap<String, MutableSet<OnColorChangeListener>>()

    init {
        // Registered for the engine's whole life, so every later write to a resolver key reaches
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    val accent: Int
        get() = getResolver(Resolvers.ACCENT).resolveColor()

    fun getResolver(key: String): ColorResolver = resolvers[key] ?: createResolver(key).also {
        resolvers[key] = it
        // A resolver that follows the accent hears of its changes.
        if (it is OnColorChangeListener) listeners.getOrPut(Resolvers.ACCENT) { LinkedHashSet() }.add(it)
    }

    fun setResolver(key: String, className: String, args: List<String> = emptyList()) {
        // For example, className "a.B" with args ["1", "2"] is stored as "a.B|1|2"; the write
        // itself triggers the reload through onSharedPreferenceChanged.
        prefs.edit().putString(key, (listOf(className) + args).joinToString("|")).apply()
    }

    fun addColorChangeListeners(listener: OnColorChangeListener, vararg keys: String) {
        for (key in keys) {
            listeners.getOrPut(key) { LinkedHashSet() }.add(listener)
            // The listener gets the current colour at once, one call per key, so it needs no
            // separate first read.
            listener.onColorChange(ResolveInfo(key, getResolver(key).resolveColor()))
        }
    }

    fun removeColorChangeListeners(listener: OnColorChangeListener, vararg keys: String) {
        for (key in keys) listeners[key]?.remove(listener)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key, or a key whose resolver was never made, stops here and notifies no one. A
        // cached key loses its resolver, so the next read builds one from the new value.
        val old = resolvers.remove(key ?: return) ?: return
        if (old is OnColorChangeListener) listeners[Resolvers.ACCENT]?.remove(old)
        notifyChanged(key)
    }

    private fun notifyChanged(key: String) {
        val color = getResolver(key).resolveColor()
        // toList copies the set first, so a listener may remove itself during its callback.
        listeners[key]?.toList()?.forEach { it.onColorChange(ResolveInfo(key, color)) }
    }

    private fun createResolver(key: String): ColorResolver {
        val stored = prefs.getString(key, null)
        if (stored != null) {
            // The first part is the class name and the rest are args, so a stored "a.B" alone
            // gives no args.
            val parts = stored.split("|")
            try {
                return newResolver(key, parts[0], parts.drop(1))
            } catch (e: Exception) {
                // Any failure falls back to the key's default below: an unknown class, a missing
                // Config constructor, a constructor that throws, or the accent check in
                // newResolver.
                Log.w(TAG, "Cannot make the resolver of $key from $stored", e)
            }
        }
        return newResolver(key, defaultResolver(key), emptyList())
    }

    internal fun newResolver(key: String, className: String, args: List<String>): ColorResolver {
        // The accent resolver reads the accent itself.
        require(key != Resolvers.ACCENT || className != AccelAccentResolver::class.java.name)
        val constructor = Class.forName(className).getConstructor(ColorResolver.Config::class.java)
        return try {
            constructor.newInstance(ColorResolver.Config(key, this, args)) as ColorResolver
        } catch (e: java.lang.reflect.InvocationTargetException) {
            // Unwrapping hands the constructor's own exception to the caller instead of the
            // reflection wrapper.
            throw e.targetException
        }
    }

    /**
     * Every key other than the three named ones defaults to AccelAccentResolver, so it follows the
     * accent.
     */
    private fun defaultResolver(key: String): String = when (key) {
        Resolvers.ACCENT -> AccelConfig.getInstance(context).defaultColorResolver
        Resolvers.ALL_APPS_LABEL -> DrawerLabelAutoResolver::class.java.name
        Resolvers.WORKSPACE_LABEL -> WorkspaceLabelAutoResolver::class.java.name
        else -> AccelAccentResolver::class.java.name
    }

    object Resolvers {
        const val ACCENT = "pref_accentColorResolver"
        const val ALL_APPS_LABEL = "pref_allAppsLabelColorResolver"
        const val WORKSPACE_LABEL = "pref_workspaceLabelColorResolver"
    }

    interface OnColorChangeListener {
        fun onColorChange(resolveInfo: ResolveInfo)
    }

    data class ResolveInfo(val key: String, val color: Int)

    /**
     * Gives a key its colour. Subclasses keep the constructor (Config), which the engine calls.
     */
    abstract class ColorResolver(val config: Config) {

        val engine: ColorEngine get() = config.engine
        val context: Context get() = engine.context
        val args: List<String> get() = config.args

        /** True for a colour that the user typed in. */
        open val isCustom: Boolean get() = false

        abstract fun resolveColor(): Int

        abstract fun getDisplayName(): String

        /** Hands the new colour to the key's listeners. */
        fun notifyChanged() = engine.notifyChanged(config.key)

        /**
         * newResolver passes a Config holding the key, the engine and the stored args to the
         * constructor it finds by reflection.
         */
        class Config(val key: String, val engine: ColorEngine, val args: List<String>)
    }

    companion object : SingletonHolder<ColorEngine, Context>(ensureOnMainThread(useApplicationContext(::ColorEngine))) {
        private const val TAG = "ColorEngine"
    }
}
