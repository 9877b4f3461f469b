/*
 * Hosts the launcher's preference screens in one activity. onCreate reads the launching intent and
 * shows one of three things: the top-level LauncherSettingsFragment, a SubSettingsFragment
 * inflated from an XML content resource, or a fragment class named in an extra. The static
 * startFragment helpers build those intents. Between onCreate and onDestroy the activity listens
 * to the launcher preferences and turns some key changes into side effects, such as recreating
 * itself, toggling the grid options provider, rescheduling night mode or notifying the invariant
 * device profile. SubSettingsFragment wires per-screen behaviour according to which resource it
 * inflated, including the night-mode time pickers, the two-step dock reset and the
 * notification-dots observer.
 */
package com.android.launcher3.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovel.launcher.customization.IconDatabase;
import com.cyrovel.launcher.customization.IconShapeOverride;
import com.cyrovel.launcher.gestures.ui.GesturePreference;
import com.cyrovel.launcher.gestures.ui.SelectGestureHandlerFragment;
import com.cyrovel.launcher.icons.pack.IconPackManager;
import com.cyrovel.launcher.preference.ColorPickerPreference;
import com.cyrovel.launcher.preference.SimpleSpinnerPreference;
import com.cyrovel.launcher.preference.StyledSwitchPreferenceCompat;
import com.cyrovel.launcher.preference.ThemedListPreferenceDialogFragment;
import com.cyrovel.launcher.preference.TimeHelper;
import com.cyrovel.launcher.preference.TimePickerFragment;
import com.cyrovel.launcher.settings.IconPackPrefSetter;
import com.cyrovel.launcher.settings.NotificationSubSettingActivity;
import com.cyrovel.launcher.settings.ReloadingListPreference;
import com.cyrovel.launcher.settings.SearchSubSettingActivity;
import com.cyrovel.launcher.settings.ui.ControlledPreference;
import com.cyrovel.launcher.settings.ui.DockSizeDialogFragmentCompat;
import com.cyrovel.launcher.settings.ui.DockSizePreference;
import com.cyrovel.launcher.settings.ui.GridSizeDialogFragmentCompat;
import com.cyrovel.launcher.settings.ui.GridSizePreference;
import com.cyrovel.launcher.settings.ui.PreferenceController;
import com.cyrovel.launcher.settings.ui.SettingsBaseActivity;
import com.cyrovel.launcher.settings.ui.SingleDimensionGridSizeDialogFragmentCompat;
import com.cyrovel.launcher.settings.ui.SingleDimensionGridSizePreference;
import com.cyrovel.launcher.settings.ui.SubPreference;
import com.cyrovel.launcher.shortcut_menu.FloatingMenuListActivity;
import com.cyrovel.launcher.usage.AppUsageActivity;
import com.cyrovel.launcher.utils.AppReloader;
import com.cyrovel.launcher.utils.NightMode;
import com.cyrovel.launcher.utils.NotificationUtils;
import com.cyrovel.launcher.workmode.RestModeActivity;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.graphics.GridOptionsProvider;
import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.states.RotationHelper;
import com.android.launcher3.util.SecureSettingsObserver;
import com.android.launcher3.util.SettingsObserver;
import com.android.launcher3.views.ButtonPreference;
import com.zennolix.ui.ApplockActivity;
import com.calvetec.PhoneBooster;
import com.lanrelix.ui.BlockertActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.drasazo.WorkModeActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The three callbacks link the pieces together. Preference clicks that name a fragment are routed
 * through onPreferenceStartFragment. Back-stack changes refresh the up arrow. Writes to the
 * launcher preferences reach onSharedPreferenceChanged while the activity is alive.
 */
public class SettingsActivity extends SettingsBaseActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        FragmentManager.OnBackStackChangedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String FLAGS_PREFERENCE_KEY = "flag_toggler";
    private static final String NOTIFICATION_DOTS_PREFERENCE_KEY = "pref_icon_badging";
    /**
     * Public because the same key drives two things: the preference row that
     * LauncherSettingsFragment may keep or drop, and the enabled state of the GridOptionsProvider
     * component in onSharedPreferenceChanged.
     */
    public static final String GRID_OPTIONS_PREFERENCE_KEY = "pref_grid_options";
    private static final String DEVELOPER_OPTIONS_KEY = "pref_developer_options";
    /**
     * Name of the secure setting that lists the enabled notification listener components.
     * IconBadgingObserver searches it for this app's listener and also observes it, so that
     * granting or revoking access refreshes the dots summary.
     */
    private static final String NOTIFICATION_ENABLED_LISTENERS = "enabled_notification_listeners";
    /**
     * LauncherSettingsFragment saves its highlighted flag under this key, so a recreated fragment
     * does not flash the same row a second time.
     */
    public static final String SAVE_HIGHLIGHTED_KEY = "android:preference_highlighted";
    public static final String EXTRA_SHOW_FRAGMENT_ARGS = ":settings:show_fragment_args";
    /**
     * The dock reset writes this as true before its first step and back to false at the end of its
     * delayed second step. Other code can therefore tell that a reset is in progress.
     */
    public static final String PREFERENCE_KEY_RESET_DEFAULT = "preference_key_reset_default";

    /**
     * Delay before highlighting the requested preference
     */
    private static final int DELAY_HIGHLIGHT_DURATION_MILLIS = 600;

    /**
     * Read once in onCreate after the base class has run. When true, the up arrow is enabled even
     * for the top-level screen.
     */
    protected boolean forceSubSettings = false;

    /**
     * True whenever the activity was opened for a nested screen. It keeps the up arrow visible
     * even though this activity's own back stack is empty.
     */
    private boolean isSubSettings;

    Launcher launcher;

    public static final String EXTRA_FRAGMENT = "fragment";
    /**
     * This key is used two ways. As a fragment argument it carries the key of the row to
     * highlight. As an intent extra to the system listener settings it carries this app's
     * flattened listener component.
     */
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    public static final String PREFERENCE_KEY_DOCK_SIZE = "pref_dock_size";
    public static final String PREFERENCE_KEY_APP_DRAWER_ICON = "pref_show_app_drawer_icon";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";

    /**
     * Key of the app lock row. LauncherSettingsFragment attaches an intent to it, and
     * onSharedPreferenceChanged also checks it.
     */
    private static final String applock = "applock";

    private boolean hasPreview=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


         // Any one of three sources makes this a nested screen. For example, an intent with a
         // content resource of 0, no fragment extra and forceSubSettings false yields false, and
         // the top-level list is shown.
         isSubSettings = getIntent()
                .getIntExtra(SubSettingsFragment.CONTENT_RES_ID, 0) != 0
                 || getIntent()
                .getStringExtra(EXTRA_FRAGMENT) != null
                || forceSubSettings;
         hasPreview = getIntent()
                 .getBooleanExtra(SubSettingsFragment.HAS_PREVIEW,false);

        // The layout must be set before the toolbar lookup, because the toolbar only exists once
        // the layout is inflated.
        setContentView(R.layout.activity_settings);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Only on a fresh start. After a configuration change the fragment manager restores the
        // existing fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            // Display the fragment as the main content.
            Fragment f = createLaunchFragment(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commit();
        }
        // Pushing or popping a fragment changes whether the up arrow should show, so the listener
        // recomputes it each time.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateUpButton();
        // Registered on the application-context preferences and removed again in onDestroy, so
        // only the living activity reacts to preference writes.
        Utilities.getPrefs(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);


    }

    @Override
    protected void onDestroy() {
        // A closed or recreated screen takes no more preference changes.
        Utilities.getPrefs(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Picks the fragment to show. The title extra is applied first, whichever fragment is chosen.
     * A fragment class name takes priority over a content resource id, and when neither is present
     * the top-level list is returned. For example, an intent with both a fragment name and a
     * content id shows the named fragment.
     */
    protected Fragment createLaunchFragment(Intent intent) {
        CharSequence title = intent.getCharSequenceExtra(EXTRA_TITLE);
        if (title != null) setTitle(title);

        String fragmentName = intent.getStringExtra(EXTRA_FRAGMENT);
        if (fragmentName != null) {
            return Fragment.instantiate(this, fragmentName, intent.getBundleExtra(EXTRA_FRAGMENT_ARGS));
        }

        int contentResId = intent.getIntExtra(SubSettingsFragment.CONTENT_RES_ID, 0);
        if (contentResId != 0) {
            // The sub screen is built from the activity's own intent, reading its title and
            // content resource id.
            return SubSettingsFragment.newInstance(getIntent());
        } else {
            return new LauncherSettingsFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home arrow behaves like the back key: it pops a pushed fragment or closes
        // this screen. The base method is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d("Settings", "onSharedPreferenceChanged: " + key);
        // Every key is forwarded here first. The if/else chain below then runs at most one branch,
        // and the final applock check is evaluated separately.
        Utilities.getAccelPreference(getApplicationContext()).onSharedPreferenceChanged(sharedPreferences, key);
        if (key.equals("pref_numRowsDrawer")) {
            // Changing the drawer row count rebuilds the whole activity, so every visible screen
            // is inflated again with the new value.
            recreate();

        } else if (GRID_OPTIONS_PREFERENCE_KEY.equals(key)) {
            ComponentName cn = new ComponentName(getApplicationContext(),
                    GridOptionsProvider.class);
            Context applicationContext = getApplicationContext();
            int state = applicationContext.getPackageManager().getComponentEnabledSetting(cn);
            // The component's state follows the boolean preference. The current state is compared
            // first so that an unchanged value skips the package manager write.
            boolean enabled = Utilities.getPrefs(applicationContext).getBoolean(GRID_OPTIONS_PREFERENCE_KEY, false);
            int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // Check if state changed
            if (state == newState) return;

            // DONT_KILL_APP keeps the launcher process running while the component's enabled state
            // changes.
            applicationContext.getPackageManager().setComponentEnabledSetting(cn,
                    newState, PackageManager.DONT_KILL_APP);
        } else if (key.equals("pref_device_theme")) {
            onThemeChanged();
        } else if (key.equals("pref_night_mode") ||
                key.equals("pref_is_time_set") &&
                        (sharedPreferences.getBoolean("pref_is_time_set", false))) {
            onNightModeChanged();
            NightMode.INSTANCE.scheduleNightMode(getApplicationContext());
        } else if (key.equals("idp_grid_name")) {
            LauncherAppState.getInstance(this).getInvariantDeviceProfile().onConfigChanged(this);
        } else if (key.equals("pref_show_notification")) {
            NotificationUtils.INSTANCE.showAccelPermanentNotification(getApplicationContext());

        } else if (key.equals(PREFERENCE_KEY_APP_DRAWER_ICON)) {
            // While the drawer icon is shown, the dock size is kept odd. For example, a stored
            // size of 4 becomes 5, and 5 stays as it is. The write fires this listener again with
            // the dock size key.
            if (sharedPreferences.getBoolean(PREFERENCE_KEY_APP_DRAWER_ICON, true)) {
                int prevValue = sharedPreferences.getInt(PREFERENCE_KEY_DOCK_SIZE, DockSizePreference.Dock.DEFAULT_DOCK_SIZE);
                if (prevValue % 2 == 0) {
                    Utilities.getPrefs(getApplicationContext()).edit().putInt(PREFERENCE_KEY_DOCK_SIZE, ++prevValue).apply();
                }
            }
            // The device profile is notified whether the icon was turned on or off.
            LauncherAppState.getInstance(this).getInvariantDeviceProfile().onAppDrawerIconVisibilityChange(this);

        } else if (key.equals(PREFERENCE_KEY_DOCK_SIZE)) {
            LauncherAppState.getInstance(this).getInvariantDeviceProfile().onDockSizeChanged(this);
        }

        if (key.equals(applock)) {
            Toast.makeText(getApplicationContext(), "clikc", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the string resource as the new screen's title. For example, a resource holding "Dock"
     * opens the named fragment with that title and no arguments.
     */
    public static void startFragment(Context context, String fragment, int parentKey) {
        startFragment(context, fragment, null, context.getString(parentKey));
    }

    /**
     * Opens the named fragment with arguments and no title, so the new activity keeps its default
     * title.
     */
    public static void startFragment(Context context, String fragment, @Nullable Bundle arguments) {
        startFragment(context, fragment, arguments, null);
    }

    public static void startFragment(Context context, String fragment, @Nullable Bundle arguments,
                                     @Nullable CharSequence title) {
        // Every overload ends here. Each call starts a new SettingsActivity rather than pushing a
        // fragment onto this one.
        context.startActivity(createFragmentIntent(context, fragment, arguments, title));
    }

    @NotNull
    private static Intent createFragmentIntent(Context context, String fragment,
                                               @Nullable Bundle arguments, @Nullable CharSequence title) {
        // A null arguments bundle is still stored under the extra. createLaunchFragment then
        // passes that null on to Fragment.instantiate.
        Intent intent = new Intent(context, SettingsActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment)
                .putExtra(EXTRA_FRAGMENT_ARGS, arguments);
        // The title is only added when present, so createLaunchFragment's null check leaves the
        // activity title unchanged.
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return intent;
    }

    private void updateUpButton() {
        // The arrow shows for a nested screen or whenever at least one fragment has been pushed in
        // this activity.
        updateUpButton(isSubSettings || getSupportFragmentManager().getBackStackEntryCount() != 0);
    }

    private void updateUpButton(boolean enable) {
        // The action bar is null when no toolbar has been set, and then there is nothing to
        // update.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        if (pref instanceof SubPreference) {
            ((SubPreference) pref).start(this);
            return true;
        } else if (pref instanceof ColorPickerPreference) {
            ((ColorPickerPreference) pref).showDialog(getSupportFragmentManager());
            return true;
        } else {
            // The fragment is instantiated first only to check its type. A dialog fragment is
            // shown over this screen, tagged with the preference key. Any other fragment instance
            // is discarded and recreated inside a new activity, with the preference's title.
            Fragment fragment = Fragment.instantiate(this, pref.getFragment(), pref.getExtras());
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).show(getSupportFragmentManager(), pref.getKey());
            } else {
                startFragment(this, pref.getFragment(), pref.getExtras(), pref.getTitle());
            }
            return true;
        }


    }

    @Override
    public void onBackStackChanged() {
        updateUpButton();
    }

    /**
     * A sub screen meant for a dialog. It takes the same two arguments as SubSettingsFragment,
     * leaves the activity title alone and supplies a dialog-specific list layout.
     */
    public static class DialogSettingsFragment extends SubSettingsFragment {

        public static DialogSettingsFragment newInstance(String title, @XmlRes int content) {
            DialogSettingsFragment frag = new DialogSettingsFragment();
            Bundle args = new Bundle(2);
            args.putString(TITLE, title);
            args.putInt(CONTENT_RES_ID, content);
            frag.setArguments(args);
            return frag;
        }

        @Override
        protected void setActivityTitle() {
            // Don't set title. This is a dialog.
        }

        @Override
        protected int getRecyclerViewLayoutRes() {
            return R.layout.preference_dialog_recyclerview;
        }
    }


    /**
     * Top-level settings list. It inflates launcher_preferences, removes each row that
     * initPreference rejects, attaches launch intents to fixed rows, and can briefly highlight one
     * row named in its arguments.
     */
    public static class LauncherSettingsFragment extends PreferenceFragmentCompat {

        /**
         * Preference which should be highlighted when the activity starts
         */
        private String mHighLightKey;
        private SecureSettingsObserver mNotificationDotsObserver;
        private boolean mPreferenceHighlighted = false;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Bundle args = getArguments();
            // The highlight key comes from the fragment arguments. If a parent key is found for
            // it, the screen is rooted there. With the getParentKeyForPref shown here, the root
            // stays null.
            mHighLightKey = args == null ? null : args.getString(EXTRA_FRAGMENT_ARG_KEY);

            if (rootKey == null && !TextUtils.isEmpty(mHighLightKey)) {
                rootKey = getParentKeyForPref(mHighLightKey);
            }
            if (savedInstanceState != null) {
                // Restores whether the highlight already ran before a recreation, so it is not
                // repeated.
                mPreferenceHighlighted = savedInstanceState.getBoolean(SAVE_HIGHLIGHTED_KEY);
            }

            // Set before inflation, so the preferences read and write the named file
            // "com.android.launcher3.prefs".
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            setPreferencesFromResource(R.xml.launcher_preferences, rootKey);
            PreferenceScreen screen = getPreferenceScreen();
            // Both loops run from the last index down, so removing a row never shifts a row that
            // has not been visited yet. For example, removing index 2 of 5 leaves indices 0 and 1
            // in place. Only the screen and one level of categories are checked.
            for (int i = screen.getPreferenceCount() - 1; i >= 0; i--) {
                Preference preference = screen.getPreference(i);
                if (preference instanceof PreferenceCategory) {
                    PreferenceCategory category = (PreferenceCategory) preference;
                    for (int j = category.getPreferenceCount() - 1; j >= 0; j--) {
                        Preference pref = category.getPreference(j);
                        if (!initPreference(pref)) {
                            category.removePreference(pref);
                        }
                    }
                } else {
                    if (!initPreference(preference)) {
                        screen.removePreference(preference);
                    }
                }
            }

            // Each of these rows gets an explicit intent, so a tap starts that activity through
            // the preference's default click handling. The search row is the only one checked for
            // absence.
            Preference pref = findPreference("search_setting");
            Intent intent = new Intent(getActivity(), SearchSubSettingActivity.class);
            if (pref != null) {
                pref.setIntent(intent);

            }

            Preference applockPref = findPreference(applock);
            Intent applockIntent = new Intent(getActivity(), ApplockActivity.class);
            applockPref.setIntent(applockIntent);


            Preference batteryBoosterPref = findPreference("batterBooster");
            Intent batteryBoosterIntent = new Intent(getActivity(), PhoneBooster.class);
            batteryBoosterPref.setIntent(batteryBoosterIntent);

            Preference workModePref = findPreference("work_mode");
            Intent workModeIntent = WorkModeActivity.Companion.getIntent(getContext());
            workModePref.setIntent(workModeIntent);


            Preference usageModePref = findPreference("pref_usage_mode");
            Intent usageModeIntent = new Intent(getActivity(), AppUsageActivity.class);
            usageModePref.setIntent(usageModeIntent);

            Preference privacyPref = findPreference("pref_privacy");
            // The privacy row opens the address stored in a string resource with a generic view
            // intent, so whichever app handles that link shows it.
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
            privacyPref.setIntent(privacyIntent);

            Preference floatingMenuPref = findPreference("pref_floating_menu");
            Intent floatingIntent = FloatingMenuListActivity.Companion.getIntent(getContext());
            // The floating menu title is built at runtime from the app's short name, rather than
            // taken from the XML.
            floatingMenuPref.setTitle(getResources().getString(R.string.application_short_name) + " Floating Menu");
            floatingMenuPref.setIntent(floatingIntent);

        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            // The flag is written before the base class saves its own state into the same bundle.
            outState.putBoolean(SAVE_HIGHLIGHTED_KEY, mPreferenceHighlighted);
            super.onSaveInstanceState(outState);
        }

        /**
         * Initializes a preference. This is called for every preference. Returning false here
         * will remove that preference from the list.
         */
        protected boolean initPreference(Preference preference) {
            switch (preference.getKey()) {
                case NOTIFICATION_DOTS_PREFERENCE_KEY:
                    return initNotificationDotsPref(preference);

                case FLAGS_PREFERENCE_KEY:
                    return FeatureFlags.showFlagTogglerUi(getContext());


                case GRID_OPTIONS_PREFERENCE_KEY:
                    return initGridOption(preference);

                case DEVELOPER_OPTIONS_KEY:
                    return false;

                case "pref_allowRotation":
                    if (getResources().getBoolean(R.bool.allow_rotation)) {
                        // If the device already supports rotation, skip this.
                        return false;
                    } else {
                        // When the row is kept, its default is taken from RotationHelper, so an
                        // unset value matches what the rotation logic assumes.
                        preference.setDefaultValue(RotationHelper.getAllowRotationDefaultValue());
                        return true;
                    }

                case "pref_add_icon_to_home":
                    Log.d("SessionCommitReceiver", "initPreference:");
                    return true;

            }
            return true;
        }

        /**
         * The grid options row is kept only when all three hold: developer options are on, this is
         * a debug device and style wallpapers exist.
         */
        private boolean initGridOption(Preference preference) {

            return Utilities.isDevelopersOptionsEnabled(getContext())
                    && Utilities.IS_DEBUG_DEVICE
                    && Utilities.existsStyleWallpapers(getContext());
        }


        /**
         * Kept only on Oreo or later and when the resource flag enables dots. The observer watches
         * the dots setting and the enabled-listeners list. The immediate dispatch sets the row's
         * initial state without waiting for a change.
         */
        private boolean initNotificationDotsPref(Preference preference) {
            if (Utilities.ATLEAST_OREO && getResources().getBoolean(R.bool.notification_dots_enabled)) {
                mNotificationDotsObserver = SecureSettingsObserver.newNotificationSettingsObserver(
                        getActivity(), (NotificationDotsPreference) preference);
                mNotificationDotsObserver.register();

                // Listen to the notification enabled settings for our listener change
                mNotificationDotsObserver.getResolver().registerContentObserver(
                        Settings.Secure.getUriFor(NOTIFICATION_ENABLED_LISTENERS),
                        false, mNotificationDotsObserver);
                mNotificationDotsObserver.dispatchOnChange();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Highlight the preference
            if (isAdded() && !mPreferenceHighlighted) {
                PreferenceHighlighter highlighter = createHighlighter();
                if (highlighter != null) {
                    // Posted 600 ms later so the list has been laid out before the row is
                    // highlighted.
                    getView().postDelayed(highlighter, DELAY_HIGHLIGHT_DURATION_MILLIS);
                    mPreferenceHighlighted = true;
                }
            }
            dispatchOnResume(getPreferenceScreen());
        }

        /**
         * Walks the preference tree depth-first, descending into each nested group it finds.
         */
        public void dispatchOnResume(PreferenceGroup group) {
            int preferenceCount = group.getPreferenceCount();
            for (int i = 0; i < preferenceCount; i++) {
                Preference pref = group.getPreference(i);
                if (pref instanceof PreferenceGroup) {
                    dispatchOnResume((PreferenceGroup) pref);
                }
            }
        }


        /**
         * Returns null in three cases: no key was passed, there is no screen, or the key is not in
         * the adapter. The last case appears as a negative position.
         */
        private PreferenceHighlighter createHighlighter() {
            if (TextUtils.isEmpty(mHighLightKey)) return null;

            PreferenceScreen screen = getPreferenceScreen();
            if (screen == null) return null;

            RecyclerView list = getListView();
            // The list adapter produced by the preference framework implements this callback,
            // which maps a key to its adapter row.
            PreferenceGroup.PreferencePositionCallback callback =
                    (PreferenceGroup.PreferencePositionCallback) list.getAdapter();
            int position = callback.getPreferenceAdapterPosition(mHighLightKey);
            return position >= 0 ? new PreferenceHighlighter(list, position) : null;
        }

        @Override
        public void onDestroy() {
            // Stops the observer registered in initNotificationDotsPref. Clearing the field makes
            // a second destroy a no-op.
            if (mNotificationDotsObserver != null) {
                mNotificationDotsObserver.unregister();
                mNotificationDotsObserver = null;
            }
            super.onDestroy();
        }

        /**
         * Returns the parent key of {@param prefKey} or null if there is no parent
         */
        protected String getParentKeyForPref(String prefKey) {
            return null;
        }

    }

    /**
     * Generic nested screen, driven entirely by its arguments: a title and an XML content
     * resource. onCreate compares that resource against known screens and wires each one's own
     * rows. The instance also acts as a click listener and guards its preference dialogs against
     * repeated taps.
     */
    public static class SubSettingsFragment extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        public static final String TITLE = "title";
        public static final String CONTENT_RES_ID = "content_res_id";
        public static final String HAS_PREVIEW = "has_preview";
        private static final String KEY_APP_VERSION = "pref_app_version";
        private static final String KEY_ICON_PACK = "pref_icon_pack";

        private IconBadgingObserver mIconBadgingObserver;
        /**
         * Kept as a field so the time picker callbacks can refresh the night mode summary after a
         * time is chosen.
         */
        SimpleSpinnerPreference nightModePreference;
        Preference showAppDrawerIconPreference;
        private static final String CATEGORY_STYLE = "category_style";


        private Context mContext;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Cached because the icon pack code runs in listeners that need a context long after
            // onCreate.
            mContext = getActivity();

            // The base onCreate has already run onCreatePreferences, so every findPreference call
            // below sees the inflated rows.
            if (getContent() == R.xml.accel_theme_preference) {
                setupThemeFragmentValue();
            } else if (getContent() == R.xml.accel_general_preference) {
                findPreference("kill").setOnPreferenceClickListener(this);
                // Badging wiring happens only when the resource flag allows dots. The observer
                // watches both the badging setting and the enabled-listeners list.
                if (getResources().getBoolean(R.bool.notification_dots_enabled)) {
                    ButtonPreference badgingPref =
                            findPreference(NOTIFICATION_DOTS_PREFERENCE_KEY);
                    mIconBadgingObserver = new IconBadgingObserver(badgingPref,
                            getActivity().getContentResolver(), getFragmentManager());
                    mIconBadgingObserver.register("notification_badging",
                            NOTIFICATION_ENABLED_LISTENERS);
                }
            } else if (getContent() == R.xml.accel_notification_preference) {
                Preference preference = findPreference("custom_notification_setting");
                Intent intent = new Intent(getActivity(), NotificationSubSettingActivity.class);
                if (preference != null) {
                    preference.setIntent(intent);

                }
                Preference blockerPreference = findPreference("lanreLix_setting");
                Intent blockerIntent = new Intent(getActivity(), BlockertActivity.class);
                if (blockerPreference != null) {
                    blockerPreference.setIntent(blockerIntent);
                }
            } else if (getContent() == R.xml.night_mode_preference) {
                nightModePreference = findPreference("pref_night_mode");
                // The summary starts from the stored mode, falling back to "off" when nothing is
                // stored.
                nightModePreference.setNightModeSummary(Utilities.getPrefs(getContext())
                        .getString("pref_night_mode", "off"));
                nightModePreference.setListener(currentNightMode -> {
                    nightModePreference.setNightModeSummary(currentNightMode);
                    // Clearing the flag first means the true written when the pickers finish or
                    // are cancelled counts as a change. The activity's listener then turns that
                    // change into a night-mode reschedule.
                    if (currentNightMode.equals("custom")) {
                        Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", false).apply();
                        showSunsetTimePickerMaterial(currentNightMode);
                    }
                });

            } else if (getContent() == R.xml.dock_settings_preference) {
                showAppDrawerIconPreference = findPreference(PREFERENCE_KEY_APP_DRAWER_ICON);
                // This only updates the summary, using the same odd rounding as the activity
                // listener. For example, a stored 4 shows "5". Returning true lets the switch
                // store its new value.
                showAppDrawerIconPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    if (((Boolean) newValue)){
                        int prevValue = Utilities.getPrefs(getContext()).getInt(PREFERENCE_KEY_DOCK_SIZE, DockSizePreference.Dock.DEFAULT_DOCK_SIZE);
                        if (prevValue % 2 == 0) {
                            prevValue = prevValue+1;
                        }
                        findPreference(PREFERENCE_KEY_DOCK_SIZE).setSummary(prevValue +"");
                    }
                    return true;
                });
                // Needed so the dock screen's reset item reaches onCreateOptionsMenu.
                setHasOptionsMenu(true);
            } else if (getContent() == R.xml.accel_mode_preference) {
                Preference restModePref = findPreference("pref_rest_mode");
                Intent restModeIntent = new Intent(getActivity(), RestModeActivity.class);
                if (restModePref != null) {
                    restModePref.setIntent(restModeIntent);
                }
            }


        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // The reset menu is inflated only for the dock screen, so other screens show no extra
            // items.
            if (getContent() == R.xml.dock_settings_preference) {
                menuInflater.inflate(R.menu.dock_setting_menu, menu);
            }
            super.onCreateOptionsMenu(menu, menuInflater);
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
            // First step of the dock reset. The summary shows 5 and the drawer-icon switch is
            // checked immediately. The stored size becomes the maximum and the reset flag is
            // raised before the profile is notified.
            if (menuItem.getItemId() == R.id.dock_reset) {
                LauncherAppState instance = LauncherAppState.getInstance(getContext());

                findPreference(PREFERENCE_KEY_DOCK_SIZE).setSummary("5");
                StyledSwitchPreferenceCompat showAppDockIconPreference = findPreference(PREFERENCE_KEY_APP_DRAWER_ICON);
                showAppDockIconPreference.setChecked(true);

                Utilities.getPrefs(getContext()).edit().putInt(PREFERENCE_KEY_DOCK_SIZE,
                        DockSizePreference.Dock.MAX_DOCK_SIZE).apply();

                Utilities.getPrefs(getContext()).edit().putBoolean(
                        SettingsActivity.PREFERENCE_KEY_RESET_DEFAULT, true).apply();
                instance.getInvariantDeviceProfile().onAppDrawerIconVisibilityChange(getContext());

                // The second step runs 400 ms later on the main thread, with the application's
                // context, so it also completes when the screen has been left. It turns the drawer
                // icon back on, sets the final size of 5, restores default favorites through the
                // provider call, and then notifies the device profile again.
                Context context = getContext().getApplicationContext();
                new Handler().postDelayed(() -> {
                    Utilities.getPrefs(context).edit().putBoolean(
                            PREFERENCE_KEY_APP_DRAWER_ICON, true).apply();
                    Utilities.getPrefs(context).edit().putInt(PREFERENCE_KEY_DOCK_SIZE,
                            DockSizePreference.Dock.DEFAULT_DOCK_SIZE).apply();

                    LauncherSettings.Settings.call(context.getContentResolver(),
                            "method_restore_default_favorites");
                    Utilities.getPrefs(context).edit().putBoolean(
                            SettingsActivity.PREFERENCE_KEY_RESET_DEFAULT, false).apply();
                    instance.getInvariantDeviceProfile().onAppDrawerIconVisibilityChange(context);
                }, 400);
            }
            return true;
        }

        /**
         * Fragment-based sunset picker. Setting a time stores it, refreshes the summary and chains
         * to the material sunrise dialog. Cancelling marks the time as set, so night mode is
         * rescheduled with whatever is stored.
         */
        private void showSunsetTimePicker(String currentNightMode) {
            TimePickerFragment sunsetPicker = TimePickerFragment.Companion.newInstance("pref_sunset_time", true);
            sunsetPicker.setListener(new TimePickerFragment.OnTimeSetListener() {
                @Override
                public void onSetSunrise(@NotNull String sunrise) {
                }

                @Override
                public void onCancel() {
                    Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply();
                }

                @Override
                public void onSetSunset(@NotNull String sunset) {
                    Utilities.getPrefs(getContext()).edit().putString("pref_sunset_time", sunset).apply();
                    nightModePreference.setNightModeSummary(currentNightMode);
                    showSunriseTimePickerMaterial(currentNightMode);
                }
            });
            sunsetPicker.show(getChildFragmentManager(), "timePicker");
        }

        /**
         * Fragment-based sunrise picker. The sunrise value is written before the time-set flag, so
         * the reschedule that the flag triggers reads the new time.
         */
        private void showSunriseTimePicker(String currentNightMode) {
            TimePickerFragment sunrisePicker = TimePickerFragment.Companion.newInstance("pref_sunrise_time", false);
            sunrisePicker.setListener(new TimePickerFragment.OnTimeSetListener() {
                @Override
                public void onSetSunrise(@NotNull String sunrise) {
                    Utilities.getPrefs(getContext()).edit().putString("pref_sunrise_time", sunrise).apply();
                    nightModePreference.setNightModeSummary(currentNightMode);
                    Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply();

                }

                @Override
                public void onCancel() {
                    Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply();

                }

                @Override
                public void onSetSunset(@NotNull String sunset) {

                }
            });
            sunrisePicker.show(getChildFragmentManager(), "timePicker");
        }

        private void showSunriseTimePickerMaterial(String currentNightMode) {
            // Stored values default to 6:00 for sunrise and 18:00 for sunset, and the dialog opens
            // at the current sunrise.
            String sunrise = Utilities.getPrefs(getContext()).getString("pref_sunrise_time", "6:00");
            String sunset = Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00");

            TimePickerDialog sunrisePicker = TimePickerDialog.newInstance(
                    (view, hourOfDay, minute, second) -> {
                        // The sunrise string is stored before the time-set flag becomes true, so
                        // the activity's reschedule sees it.
                        Utilities.getPrefs(getContext()).edit().putString("pref_sunrise_time",
                                TimeHelper.Companion.timeToString(hourOfDay, minute)).apply();
                        nightModePreference.setNightModeSummary(currentNightMode);
                        Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply();

                    }, TimeHelper.Companion.parseHour(sunrise), TimeHelper.Companion.parseMinute(sunrise), false);
            // Cancelling still marks the time as set, so the schedule is rebuilt from the
            // previously stored times.
            sunrisePicker.setOnCancelListener(dialog ->
                    Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply());
            sunrisePicker.setTitle("Sunrise Time");
            sunrisePicker.setThemeDark(false);
            // Sunrise is capped to before the sunset hour. For example, a sunset of 18:30 parses
            // to hour 18, so the latest sunrise allowed is 17:00:00.
            sunrisePicker.setMaxTime(TimeHelper.Companion.parseHour(sunset) - 1, 0, 0);
            sunrisePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            sunrisePicker.show(getChildFragmentManager(), "TimePicker");
        }

        /**
         * First dialog of the custom night-mode flow. It opens at the stored sunset, defaulting to
         * 18:00. Choosing a time stores it and opens the sunrise dialog, which can therefore cap
         * itself against the new sunset.
         */
        private void showSunsetTimePickerMaterial(String currentNightMode) {
            String sunset = Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00");

            TimePickerDialog sunsetPicker = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> {
                Utilities.getPrefs(getContext()).edit().putString("pref_sunset_time",
                        TimeHelper.Companion.timeToString(hourOfDay, minute)).apply();
                nightModePreference.setNightModeSummary(currentNightMode);
                showSunriseTimePickerMaterial(currentNightMode);

            }, TimeHelper.Companion.parseHour(sunset), TimeHelper.Companion.parseMinute(sunset), false);
            sunsetPicker.setOnCancelListener(dialog ->
                    Utilities.getPrefs(getContext()).edit().putBoolean("pref_is_time_set", true).apply());
            sunsetPicker.setTitle("Sunset Time");
            sunsetPicker.setThemeDark(true);
            sunsetPicker.setVersion(TimePickerDialog.Version.VERSION_2);
            sunsetPicker.show(getChildFragmentManager(), "TimePicker");
        }

        private void setupThemeFragmentValue() {
            IconPackManager.get(mContext);

            // Icon pack row. A missing global pack is shown as an empty value. A change clears
            // every stored icon entry, saves the new global pack and reloads the apps so their
            // icons pick it up. Returning true lets the list store the value.
            final ReloadingListPreference iconPackPref = findPreference(KEY_ICON_PACK);
            if (iconPackPref != null) {
                String currentPack = IconDatabase.getGlobal(mContext);
                if (currentPack == null) {
                    currentPack = "";
                }
                iconPackPref.setValue(currentPack);
                iconPackPref.setOnReloadListener(new IconPackPrefSetter(mContext));
                iconPackPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    IconDatabase.clearAll(mContext);
                    IconDatabase.setGlobal(mContext, (String) newValue);
                    AppReloader.get(mContext).reload();
                    return true;
                });
            }


            // The icon shape row is configured when the device supports overriding the shape, and
            // removed from the screen otherwise.
            final Preference pref = findPreference("pref_override_icon_shape");
            if (pref != null) {
                if (IconShapeOverride.isSupported(getActivity())) {
                    IconShapeOverride.handlePreferenceUi((ListPreference) pref);
                } else {
                    getPreferenceScreen().removePreference(pref);
                }
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Uses the same named preferences file as the top-level list. Controllers are applied
            // after inflation, so they can remove rows before the screen is shown.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(getContent());
            onPreferencesAdded(getPreferenceScreen());
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
        }

        @Override
        public void onDestroy() {
            // Stops the badging observer, if one was registered. Clearing the field makes a second
            // destroy a no-op.
            if (mIconBadgingObserver != null) {
                mIconBadgingObserver.unregister();
                mIconBadgingObserver = null;
            }
            super.onDestroy();
        }

        /**
         * Walks the tree and asks each row's controller whether it stays. When a controller
         * returns false, the index is stepped back so the same position is read again. This is
         * correct only if the controller removed the row: for example, if index 3 goes, the row
         * formerly at 4 is read next. A false result without removal would revisit the same row
         * indefinitely.
         */
        void onPreferencesAdded(PreferenceGroup group) {
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                Preference child = group.getPreference(i);
                if (child instanceof ControlledPreference) {
                    PreferenceController controller =
                            ((ControlledPreference) child).getController();
                    if (controller != null && !controller.onPreferenceAdded(child)) {
                        i--;
                        continue;
                    }
                }

                if (child instanceof PreferenceGroup) {
                    onPreferencesAdded((PreferenceGroup) child);
                }
            }
        }

        /**
         * Fragment arguments must be set, and a missing content id reads as 0.
         */
        private int getContent() {
            return getArguments().getInt(CONTENT_RES_ID);
        }


        @Override
        public void onResume() {
            super.onResume();
            // The title is set on every resume, so coming back to this screen restores its own
            // title.
            setActivityTitle();
        }

        protected void setActivityTitle() {
            getActivity().setTitle(getArguments().getString(TITLE));
        }

        /**
         * Two guards stop repeated taps from opening duplicate dialogs. A call within 600 ms of
         * the previous call is dropped, and the timestamp is updated even for dropped calls. For
         * example, taps at 1000 and 1400 ms are 400 ms apart, so the second is ignored. The static
         * flag then blocks every instance until the timer clears it.
         */
        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            final long currentTime = SystemClock.uptimeMillis();
            final long elapsedTime = currentTime - mLastClickTime;
            mLastClickTime = currentTime;
            if (elapsedTime <= MIN_CLICK_INTERVAL) {
                return;
            }

            if (!isViewClicked) {
                isViewClicked = true;
                startTimer();

                DialogFragment fragment;
                // Known preference types get their own dialog fragments. Any other type falls back
                // to the framework's dialog.
                if (preference instanceof GesturePreference) {
                    fragment = SelectGestureHandlerFragment.Companion.newInstance(
                            (GesturePreference) preference);
                } else if (preference instanceof ListPreference) {
                    Log.d("success", "onDisplayPreferenceDialog: yay");
                    fragment = ThemedListPreferenceDialogFragment.Companion.newInstance(preference.getKey());
                } else if (preference instanceof GridSizePreference) {
                    fragment = GridSizeDialogFragmentCompat.Companion.newInstance(preference.getKey());
                } else if (preference instanceof SingleDimensionGridSizePreference) {
                    fragment = SingleDimensionGridSizeDialogFragmentCompat.Companion.newInstance(preference.getKey());
                } else if (preference instanceof DockSizePreference) {
                    fragment = DockSizeDialogFragmentCompat.Companion.newInstance(preference.getKey());
                } else {
                    super.onDisplayPreferenceDialog(preference);
                    return;
                }
                // The target fragment lets the dialog find this fragment again, so it can read and
                // write the preference by key.
                fragment.setTargetFragment(this, 0);
                fragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
                return;
            }
        }

        private void startTimer() {
            // Runs on the main thread and clears the shared flag after the same 600 ms interval.
            new Handler().postDelayed(() -> isViewClicked = false, MIN_CLICK_INTERVAL);
        }

        private static final long MIN_CLICK_INTERVAL = 600;
        private long mLastClickTime;
        /**
         * Static, so a dialog opened on one screen also blocks taps on any other
         * SubSettingsFragment until the timer runs.
         */
        public static boolean isViewClicked;

        /**
         * The factories produce the same two arguments. This one reads them from a SubPreference's
         * title and content resource.
         */
        public static SubSettingsFragment newInstance(SubPreference preference) {
            SubSettingsFragment frag = new SubSettingsFragment();
            Bundle args = new Bundle(2);
            args.putString(TITLE, (String) preference.getTitle());
            args.putInt(CONTENT_RES_ID, preference.getContent());
            frag.setArguments(args);
            return frag;
        }

        public static SubSettingsFragment newInstance(
                @NotNull Intent intent) {
            SubSettingsFragment frag = new SubSettingsFragment();
            Bundle args = new Bundle(2);
            args.putString(TITLE, intent.getStringExtra(EXTRA_TITLE));
            // A missing content id becomes 0 here, so getContent would later match none of the
            // known screens.
            args.putInt(CONTENT_RES_ID, intent.getIntExtra(CONTENT_RES_ID, 0));
            frag.setArguments(args);
            return frag;
        }


        public static SubSettingsFragment newInstance(String title, @XmlRes int content) {
            SubSettingsFragment frag = new SubSettingsFragment();
            Bundle args = new Bundle(2);
            args.putString(TITLE, title);
            args.putInt(CONTENT_RES_ID, content);
            frag.setArguments(args);
            return frag;
        }

        /**
         * Layout resource for this fragment's list; DialogSettingsFragment supplies a different
         * one.
         */
        protected int getRecyclerViewLayoutRes() {
            return R.layout.preference_insettable_recyclerview;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Only the "kill" key does anything. Returning false leaves the rest of the
            // framework's click handling in place.
            switch (preference.getKey()) {
                case "kill":
                    Utilities.killLauncher();
                    break;
            }
            return false;
        }


        /**
         * Observes the badging secure setting. It rewrites the dots row's summary and widget
         * frame, and takes over the row's click when notification access is missing or the
         * platform is older than Oreo.
         */
        private static class IconBadgingObserver extends SettingsObserver.Secure
                implements Preference.OnPreferenceClickListener {

            private final ButtonPreference mBadgingPref;
            private final ContentResolver mResolver;
            private final FragmentManager mFragmentManager;
            /**
             * Starts true and is recomputed only while badging is on. When badging is turned off,
             * the widget frame keeps its previous visibility.
             */
            private boolean serviceEnabled = true;

            public IconBadgingObserver(ButtonPreference badgingPref, ContentResolver resolver,
                                       FragmentManager fragmentManager) {
                super(resolver);
                mBadgingPref = badgingPref;
                mResolver = resolver;
                mFragmentManager = fragmentManager;
            }

            @Override
            public void onSettingChanged(boolean enabled) {
                int summary;
                if (!enabled) {
                    summary = R.string.icon_badging_desc_off;
                } else {
                    summary = R.string.icon_badging_desc_on;

                    String enabledListeners = Settings.Secure.getString(mResolver, NOTIFICATION_ENABLED_LISTENERS);
                    ComponentName myListener = new ComponentName(mBadgingPref.getContext(), NotificationListener.class);
                    // Both the full and the short flattened names are checked, because the
                    // enabled-listeners list may contain either form. The setting is null when no
                    // listener is enabled.
                    serviceEnabled = enabledListeners != null &&
                            (enabledListeners.contains(myListener.flattenToString()) ||
                                    enabledListeners.contains(myListener.flattenToShortString()));
                    if (!serviceEnabled) {
                        summary = R.string.title_missing_notification_access;
                    }
                }

                mBadgingPref.setWidgetFrameVisible(!serviceEnabled);
                // With access granted on Oreo or later, the click listener is cleared so the row
                // keeps its default behaviour. In every other case this observer handles the
                // click.
                mBadgingPref.setOnPreferenceClickListener(
                        serviceEnabled && Utilities.ATLEAST_OREO ? null : this);
                mBadgingPref.setSummary(summary);
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The confirmation dialog is shown whenever access is missing, and always on Oreo
                // or later. Only before Oreo, with access already granted, does the click jump
                // straight to the system listener settings.
                if (Utilities.ATLEAST_OREO || !serviceEnabled) {
                    new NotificationAccessConfirmation().show(mFragmentManager, "notification_access");
                } else {
                    ComponentName cn = new ComponentName(preference.getContext(), NotificationListener.class);
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_FRAGMENT_ARG_KEY, cn.flattenToString());
                    preference.getContext().startActivity(intent);
                }
                return true;
            }
        }

    }

    /**
     * Explains that notification access is missing, naming the app. Cancel dismisses the dialog.
     * The positive button opens the system listener settings with this app's listener passed as
     * the fragment argument key.
     */
    public static class NotificationAccessConfirmation extends DialogFragment
            implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            String msg = context.getString(R.string.msg_missing_notification_access,
                    context.getString(R.string.derived_app_name));
            return new AlertDialog.Builder(context, R.style.DarkDialogStyle)
                    .setTitle(R.string.title_missing_notification_access)
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.title_change_settings, this)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            ComponentName cn = new ComponentName(getActivity(), NotificationListener.class);
            // FLAG_ACTIVITY_NEW_TASK starts the system screen as its own task. The flattened
            // component name is passed under the fragment argument key.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_FRAGMENT_ARG_KEY, cn.flattenToString());
            getActivity().startActivity(intent);
        }

    }

    public interface OnResumePreferenceCallback {
        void onResume();
    }

}
