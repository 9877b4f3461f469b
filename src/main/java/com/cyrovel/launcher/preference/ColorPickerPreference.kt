/*
 * Ties a settings row to one ColorEngine colour, found by the row's key. While the row is
 * attached, it listens for changes to that colour and rewrites its summary from the engine's
 * resolver; detaching stops the listening. showDialog opens the picker with the row's key, title
 * and the resolver names read from app:resolvers.
 */
package com.cyrovel.launcher.preference

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.preference.colors.ColorPickerDialog
import com.nitro.launcher.R

/**
 * A colour of the ColorEngine, under the row's key: the summary names its resolver, and a tap opens the colour
 * picker with the resolvers of app:resolvers.
 */
class ColorPickerPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs),
    ColorEngine.OnColorChangeListener {

    private val resolvers: Array<String>
    private val engine = ColorEngine.getInstance(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerPreference)
        // app:resolvers must name a string array: without it the resource id is 0, and
        // getStringArray throws.
        resolvers = context.resources.getStringArray(a.getResourceId(R.styleable.ColorPickerPreference_resolvers, 0))
        a.recycle()
        // A tap on a row with a fragment reaches the settings activity's onPreferenceStartFragment.
        fragment = ColorPickerDialog::class.java.name
    }

    override fun onAttached() {
        super.onAttached()
        // Registered on attach and removed on detach, in reverse order, so a row that leaves the
        // screen stops receiving changes.
        engine.addColorChangeListeners(this, key)
    }

    override fun onDetached() {
        engine.removeColorChangeListeners(this, key)
        super.onDetached()
    }

    override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
        // The summary comes from the engine's current resolver for the key, not from the
        // resolveInfo that was passed in.
        summary = engine.getResolver(key).getDisplayName()
    }

    /**
     * The key also serves as the fragment tag.
     */
    fun showDialog(fragmentManager: FragmentManager) =
        ColorPickerDialog.newInstance(key, title, resolvers).show(fragmentManager, key)
}
