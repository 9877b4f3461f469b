/*
 * Shows a one-button sheet offering to make this app the default launcher, and passes the press to
 * a caller-supplied onDefaultLauncherMenuItemClick. showDefaultLauncher inflates the sheet, sets
 * the listener and calls populateAndShow. That gives the DefaultLauncherFragment at
 * R.id.sheet_prefs the listener plus Runnables bound to this sheet. While the force-open flag is
 * set, close requests are ignored, and an activity result either reopens the sheet or clears the
 * flag. The fragment is removed when the sheet detaches.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrovel.launcher.preference.AccelPreference;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.SystemUiController;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.nitro.launcher.R;

public class SetDefaultLauncherBottomSheet extends WidgetsBottomSheet {
    private EditText mEditTitle;
    private String mPreviousTitle;
    /**
     * Initialized after the superclass constructor returns, so mLauncher must already be set by
     * it.
     */
    private FragmentManager mFragmentManager = mLauncher.getFragmentManager();

    private ItemInfo mItemInfo;
    private onDefaultLauncherMenuItemClick itemClick;
    /**
     * When true, handleClose returns without closing; changed only through the fragment's
     * Runnables and reopen.
     */
    private boolean mForceOpen;



    public SetDefaultLauncherBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetDefaultLauncherBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupNavBarColor() {
        getSystemUiController().updateUiState(2, SystemUiController.FLAG_LIGHT_NAV);
    }

    @Override
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);
        mItemInfo = itemInfo;
        DefaultLauncherFragment fragment = (DefaultLauncherFragment) mFragmentManager.findFragmentById(R.id.sheet_prefs);
        fragment.loadForApp(
                itemClick,
                () -> setForceOpen(),
                () -> unsetForceOpen(),
                () -> reopen(),
                () -> handleCloseSheet()
        );
    }

    public void setListener(onDefaultLauncherMenuItemClick listener){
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

    private void handleCloseSheet() {
        handleClose(true);
    }

    /**
     * Restores the open state directly and re-notifies the drag layer, skipping inflation and
     * populateAndShow.
     */
    private void reopen() {
        mForceOpen = false;
        mIsOpen = true;
        mLauncher.getDragLayer().onViewAdded(this);
    }

    public static class DefaultLauncherFragment extends Fragment {
        /**
         * The low 16 bits are kept because framework fragments reject request codes wider than 16
         * bits.
         */
        public static final int requestCode = "swipeUp".hashCode() & 0xffff;

        private Runnable setForceOpen;
        private Runnable unsetForceOpen;
        private Runnable reopen;
        private Runnable handleClose;
        private onDefaultLauncherMenuItemClick onMenuItemClick;

        private ComponentKey mKey;
        private AccelPreference accelPreference;

        /**
         * Must run before the button is pressed or a result arrives, because both paths invoke
         * these stored callbacks directly.
         */
        public void loadForApp(
                onDefaultLauncherMenuItemClick listener, Runnable setForceOpen, Runnable unsetForceOpen, Runnable reopen, Runnable handleClose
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
            accelPreference = AccelPreference.Companion.getInstance(inflater.getContext());
            // A new view is inflated on every call; the preference instance is looked up first but
            // not read anywhere in this fragment.
            return inflater.inflate(R.layout.bottom_sheet_set_default_launcher, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Button button = view.findViewById(R.id.btn_set_default_launcher);
            TextView text = view.findViewById(R.id.text_set_default);
            // The app name comes from the string resource, so the label follows the localized
            // application_name.
            text.setText("Set " + view.getResources().getString(R.string.application_name) + " as default launcher");
            // The sheet is closed before the listener runs, so its action starts with the sheet
            // already dismissing.
            button.setOnClickListener(newView -> {
                handleClose.run();
                onMenuItemClick.onSetDefaultLauncherClicked();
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

    public interface onDefaultLauncherMenuItemClick {
        void onSetDefaultLauncherClicked();
    }

    /**
     * The drag layer is passed only for layout parameters; with no ItemInfo, the sheet shows the
     * default-launcher prompt, and an InflateException leaves nothing shown.
     */
    public static void showDefaultLauncher(final Launcher launcher, onDefaultLauncherMenuItemClick listener){
        try {
            SetDefaultLauncherBottomSheet sheet = (SetDefaultLauncherBottomSheet) launcher.getLayoutInflater().inflate(R.layout.default_launcher_bottom_sheet, launcher.getDragLayer(), false);
            sheet.setListener(listener);
            sheet.populateAndShow(null);
        } catch (InflateException e) {
        }
    }
}
