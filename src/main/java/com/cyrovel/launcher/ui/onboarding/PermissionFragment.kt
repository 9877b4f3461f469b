/*
 * Inflates the static onboarding_permission layout and sets no listeners, so the permission
 * requests come from the hosting activity.
 */
package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.nitro.launcher.R

/**
 * The last onboarding page: it tells which permissions the activity's Next then asks for.
 */
class PermissionFragment : Fragment() {

    companion object {
        fun newInstance(): PermissionFragment {
            return PermissionFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.onboarding_permission, container, false)
    }
}
