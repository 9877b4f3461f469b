/*
 * Reads the default color resolver class name from resources, with PixelAccentResolver's class
 * name as the fallback.
 */
package unnamed

import android.content.Context
import com.cyrovel.launcher.colors.PixelAccentResolver
import com.cyrovel.launcher.utils.SingletonHolder
import com.cyrovel.launcher.utils.ensureOnMainThread
import com.cyrovel.launcher.utils.useApplicationContext
import com.nitro.launcher.R

class AccelConfig(context: Context) {

    val defaultColorResolver: String = context.resources.getString(R.string.config_default_color_resolver)
            ?: PixelAccentResolver::class.java.name

    /**
     * The constructor is wrapped by useApplicationContext and ensureOnMainThread before
     * SingletonHolder uses it.
     */
    companion object: SingletonHolder<AccelConfig, Context>(ensureOnMainThread(useApplicationContext(::AccelConfig)))
}
