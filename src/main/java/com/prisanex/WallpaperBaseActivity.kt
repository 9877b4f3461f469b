/*
 * Base activity for data-bound wallpaper screens: onCreate applies the launcher theme, then
 * inflates the subclass layout, binds the subclass view model to its variable and ties bindings to
 * this activity's lifecycle.
 */
package com.prisanex

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme

abstract class WallpaperBaseActivity<DATA_BINDING : ViewDataBinding, VIEW_MODEL : ViewModel> : AppCompatActivity() {

    /**
     * Set in performDataBinding, so it can only be used after onCreate has run.
     */
    lateinit var layout: DATA_BINDING
    private var viewModel: VIEW_MODEL? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView so the inflated views pick up the theme.
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        performDataBinding()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun getViewModel(): VIEW_MODEL
    abstract fun getBindingVariable(): Int

    private fun performDataBinding() {
        layout = DataBindingUtil.setContentView(this, getLayoutId())
        // Keeps an existing model; on first creation it is null, so the subclass supplies it.
        this.viewModel = viewModel ?: getViewModel()
        layout.setVariable(getBindingVariable(), viewModel)
        layout.lifecycleOwner = this
        layout.executePendingBindings()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
