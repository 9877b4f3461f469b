/*
 * Shows an app-drawer options sheet in the launcher's drag layer and routes its three buttons to a
 * caller-supplied onMenuItemClick. The static show method inflates the sheet, stores the listener
 * and calls populateAndShow. That hands the listener, plus four Runnables bound to this sheet, to
 * the MenuFragment found at R.id.sheet_prefs. The fragment closes the sheet before forwarding each
 * click, and uses the force-open flag and the reopen callback to keep or restore the sheet around
 * activity results. Detaching the sheet removes that fragment again.
 */
package com.cyrovel.launcher.ui.bottomsheet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cyrovel.launcher.preference.AccelPreference;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.nitro.launcher.R;

public class CustomBottomSheet extends WidgetsBottomSheet {
    private EditText mEditTitle;
    private String mPreviousTitle;
    /**
     * Field initializers run after the superclass constructor, so this relies on mLauncher already
     * being set there; it is the launcher activity's framework FragmentManager.
     */
    private FragmentManager mFragmentManager = mLauncher.getFragmentManager();

    private ItemInfo mItemInfo;
    private onMenuItemClick itemClick;
    /**
     * While true, handleClose ignores every close request; only the Runnables given to
     * MenuFragment and reopen change it.
     */
    private boolean mForceOpen;

    public CustomBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);
        mItemInfo = itemInfo;
        MenuFragment fragment = (MenuFragment) mFragmentManager.findFragmentById(R.id.sheet_prefs);
        fragment.loadForApp(
                itemClick,
                () -> setForceOpen(),
                () -> unsetForceOpen(),
                () -> reopen(),
                () -> handleCloseSheet()
        );
    }

    public void setListener(onMenuItemClick listener){
        itemClick = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        Fragment fragment = mFragmentManager.findFragmentById(R.id.sheet_prefs);
        if (fragment != null) {
            mFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void handleClose(boolean animate, long delay) {
        if (mForceOpen) {
            return;
        }
        super.handleClose(animate, delay);
    }

    private void setForceOpen() {
        mForceOpen = true;
    }

    private void unsetForceOpen() {
        mForceOpen = false;
    }

    /**
     * Wrapped so MenuFragment can request an animated close through a plain Runnable.
     */
    private void handleCloseSheet() {
        handleClose(true);
    }

    /**
     * Clears the force-open flag, marks the sheet open and tells the drag layer the view was
     * added, with no new inflation or populateAndShow.
     */
    private void reopen() {
        mForceOpen = false;
        mIsOpen = true;
        mLauncher.getDragLayer().onViewAdded(this);
    }

    public static class MenuFragment extends Fragment {
        /**
         * Masked to the low 16 bits because framework fragments only accept request codes that fit
         * in 16 bits; onActivityResult compares incoming codes with it.
         */
        public static final int requestCode = "swipeUp".hashCode() & 0xffff;

        private Runnable setForceOpen;
        private Runnable unsetForceOpen;
        private Runnable reopen;
        private Runnable handleClose;
        private onMenuItemClick onMenuItemClick;

        private ComponentKey mKey;
        /**
         * Cached so app_drawer_menu is inflated at most once per fragment instance and the same
         * view is returned afterwards.
         */
        private View rootView;
        private AccelPreference accelPreference;

        /**
         * Only stores the callbacks; it must run before a button is clicked or a result arrives,
         * since the click handlers and onActivityResult call these fields directly.
         */
        public void loadForApp(
                onMenuItemClick listener, Runnable setForceOpen, Runnable unsetForceOpen, Runnable reopen, Runnable handleClose
        ) {
            this.onMenuItemClick = listener;
            this.setForceOpen = setForceOpen;
            this.unsetForceOpen = unsetForceOpen;
            this.reopen = reopen;
            this.handleClose = handleClose;
            getActivity();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Fetched on every call, even when the cached rootView is returned.
            accelPreference = AccelPreference.Companion.getInstance(inflater.getContext());
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.app_drawer_menu, container, false);
            }
            return rootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Treated as vertical when the preference object is null; read once here, so the icon,
            // label and click handler below all use the state at view creation.
            boolean horizontalViewCurrentState = accelPreference != null && accelPreference.isHorizontalAppDrawer();
            TextView orientationText = view.findViewById(R.id.text_toggle_app_drawer);

            View orientationImage = view.findViewById(R.id.img_toggle_app_drawer);
            orientationImage.setBackground(
                    horizontalViewCurrentState ? ContextCompat.getDrawable(view.getContext(), R.drawable.ic_app_drawer_horizontal) : ContextCompat.getDrawable(view.getContext(), R.drawable.ic_app_drawer_vertical));

            // Each button closes the sheet first and then forwards the click to the listener.
            view.findViewById(R.id.btn_hide_apps).setOnClickListener(newView -> {
                handleClose.run();
                onMenuItemClick.onHiddenAppClicked();
            });

            orientationText.setText(horizontalViewCurrentState ? "Switch to vertical view" : "Switch to horizontal view");
            view.findViewById(R.id.btn_toggle_app_drawer).setOnClickListener(newView -> {
                handleClose.run();
                // Sets the icon to the state captured at view creation before the listener
                // switches the drawer orientation.
                View dummyOrientationImage = view.findViewById(R.id.img_toggle_app_drawer);
                dummyOrientationImage.setBackground(
                        horizontalViewCurrentState ? ContextCompat.getDrawable(view.getContext(), R.drawable.ic_app_drawer_horizontal) : ContextCompat.getDrawable(view.getContext(), R.drawable.ic_app_drawer_vertical));
                onMenuItemClick.onSwitchAppDrawerClicked();
            });

            view.findViewById(R.id.btn_accel_settings).setOnClickListener(newView -> {
                handleClose.run();
                onMenuItemClick.onAccelSettingsClicked(newView);
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == this.requestCode) {
                reopen.run();
            } else {
                unsetForceOpen.run();
            }
        }
    }

    /**
     * Callbacks for the sheet's three buttons, implemented by whoever calls show.
     */
    public interface onMenuItemClick{
        void onAccelSettingsClicked(View view);
        void onHiddenAppClicked();
        void onSwitchAppDrawerClicked();
    }

    /**
     * Inflates the sheet with the drag layer only supplying layout parameters (attachToRoot is
     * false), stores the listener, then shows it with no ItemInfo; an InflateException ends the
     * call without showing anything.
     */
    public static void show(final Launcher launcher, onMenuItemClick listener){
        try {
            CustomBottomSheet sheet = (CustomBottomSheet) launcher.getLayoutInflater().inflate(R.layout.app_drawer_menu_bottom_sheet, launcher.getDragLayer(), false);
            sheet.setListener(listener);
            sheet.populateAndShow(null);
        } catch (InflateException e) {
        }
    }
}
