/*
 * Builds the home screen in onCreate: gets a DeviceProfile from the shared grid settings, inflates
 * the layout, passes window insets to the profile and the drag layer, fills the drawer's
 * RecyclerView from LauncherModel and starts in NORMAL. layOutDrawer switches the drawer between a
 * vertical grid and horizontal pages; it runs again on each drawer opening and in onIdpChanged, so
 * a changed orientation setting takes effect there. LauncherStateManager holds the current state,
 * which the drawer button and back change.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.AllAppsTransitionController;
import com.android.launcher3.util.SystemUiController;
import com.cyrovel.launcher.customview.AllAppsConstraintLayout;
import com.cyrovel.launcher.colors.ColorEngine;
import com.cyrovel.launcher.preference.AccelPreference;
import com.nitro.launcher.R;

/**
 * The home screen: a dock with the app drawer button, and the app drawer it opens.
 */
public class Launcher extends Activity {

    private DeviceProfile mDeviceProfile;
    private LauncherStateManager mStateManager;
    private AllAppsTransitionController mAllAppsController;
    private AllAppsGridAdapter mAppsAdapter;
    private AllAppsConstraintLayout mAppsView;
    private ColorEngine mColorEngine;
    private SystemUiController mSystemUiController;

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        // Any other context must be a ContextWrapper whose base context is the Launcher, or the
        // casts throw.
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, since views such as BubbleTextView read it through
        // getLauncher.
        mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile()
                .getDeviceProfile(this);
        mStateManager = new LauncherStateManager(this);
        mAllAppsController = new AllAppsTransitionController(this);
        setContentView(R.layout.launcher);

        InsettableFrameLayout dragLayer = findViewById(R.id.drag_layer);
        dragLayer.setOnApplyWindowInsetsListener((v, windowInsets) -> {
            Rect insets = new Rect(windowInsets.getSystemWindowInsetLeft(),
                    windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(),
                    windowInsets.getSystemWindowInsetBottom());
            // The profile keeps its own copy of the insets, and the same Rect then goes to the
            // Insettable children.
            mDeviceProfile.updateInsets(insets);
            dragLayer.setInsets(insets);
            return windowInsets;
        });

        View allAppsButton = findViewById(R.id.all_apps_button);
        // Hidden when pref_show_app_drawer_icon is false.
        updateAllAppsButton();
        allAppsButton.setOnClickListener(v -> {
            // Laid out again on each opening, so a changed drawer orientation setting applies.
            layOutDrawer();
            mStateManager.goToState(LauncherState.ALL_APPS);
        });

        RecyclerView apps = findViewById(R.id.app_drawer_recyclerview);
        // This span count is only a start, since layOutDrawer sets the real one; checkLayoutParams
        // runs for each item, so sideways a 1080 px drawer with 4 columns gets 270 px cells.
        apps.setLayoutManager(new GridLayoutManager(this, mDeviceProfile.inv.numColsDrawer) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                // Sideways, a cell is one column of a page that fills the drawer's width.
                lp.width = getOrientation() == HORIZONTAL
                        ? getWidth() / mDeviceProfile.inv.numColsDrawer : ViewGroup.LayoutParams.MATCH_PARENT;
                return super.checkLayoutParams(lp);
            }
        });
        mAppsView = findViewById(R.id.apps_view);
        // The drawer view gets the app list first, and the adapter then takes that same list from
        // it.
        mAppsView.getApps().setApps(LauncherModel.loadDrawerApps(this));
        mAppsAdapter = new AllAppsGridAdapter(mAppsView.getApps().getApps());
        apps.setAdapter(mAppsAdapter);
        // Must follow setAdapter, since it calls mAppsAdapter.setPages.
        layOutDrawer();
        // Sideways, a scroll that stops between pages settles on the nearer one.
        apps.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int offset = apps.computeHorizontalScrollOffset();
                int page = getDrawerPageWidth();
                // With 1080 px pages, an offset of 1500 rounds to page 1, so it scrolls by -420
                // back to 1080; an offset already on a page boundary does not move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && offset % page != 0) {
                    apps.smoothScrollBy(Math.round((float) offset / page) * page - offset, 0);
                }
            }
        });
        mColorEngine = new ColorEngine(this);
        mColorEngine.addColorChangeListeners(mAppsAdapter, ColorEngine.Resolvers.ALL_APPS_LABEL);
        mAllAppsController.setupViews(findViewById(R.id.apps_view), findViewById(R.id.scrim_view));
        mStateManager.goToState(LauncherState.NORMAL);
    }

    /**
     * Lays the drawer out as AccelPreference.isHorizontalAppDrawer chooses: the vertical grid, or
     * pages of the drawer grid's columns × rows side by side, which a fling turns one at a time.
     */
    private void layOutDrawer() {
        RecyclerView apps = findViewById(R.id.app_drawer_recyclerview);
        GridLayoutManager layout = (GridLayoutManager) apps.getLayoutManager();
        int cols = mDeviceProfile.inv.numColsDrawer;
        int rows = mDeviceProfile.inv.numRowsDrawer;
        boolean horizontal = AccelPreference.Companion.getInstance(this).isHorizontalAppDrawer();
        layout.setOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        // A horizontal GridLayoutManager spans across rows, so sideways the span count is the row
        // count and the columns are handed to setPages; 0 columns means no pages.
        layout.setSpanCount(horizontal ? rows : cols);
        mAppsAdapter.setPages(horizontal ? cols : 0, rows);
        // The vertical drawer has no fling listener, so RecyclerView's own fling applies.
        apps.setOnFlingListener(!horizontal ? null : new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int offset = apps.computeHorizontalScrollOffset();
                int page = getDrawerPageWidth();
                // Integer division gives the current page, and a positive velocityX adds one: with
                // 1080 px pages and an offset of 1500, it scrolls by (1 + 1) × 1080 − 1500 = 660;
                // otherwise it goes back by 420 to the current page's start. Returning true
                // consumes the fling.
                apps.smoothScrollBy((offset / page + (velocityX > 0 ? 1 : 0)) * page - offset, 0);
                return true;
            }
        });
    }

    /** The width of a horizontal drawer's page: its columns, each a whole share of the drawer. */
    private int getDrawerPageWidth() {
        int cols = mDeviceProfile.inv.numColsDrawer;
        // Rounds down to whole column widths to match the cells: 1082 px and 4 columns gives 1080.
        // At least 1, so an unmeasured drawer never makes the scroll math divide by zero.
        return Math.max(1, findViewById(R.id.app_drawer_recyclerview).getWidth() / cols * cols);
    }

    private void updateAllAppsButton() {
        findViewById(R.id.all_apps_button).setVisibility(Utilities.getPrefs(this)
                .getBoolean("pref_show_app_drawer_icon", true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the settings' grid and dock anew: the drawer's columns and icon sizes, the drawer button.
     */
    public void onIdpChanged() {
        DeviceProfile profile = LauncherAppState.getIDP(this).getDeviceProfile(this);
        // A new profile starts with empty insets, so it takes the current ones.
        profile.updateInsets(mDeviceProfile.getInsets());
        mDeviceProfile = profile;
        layOutDrawer();
        // Rebinds every item, so icon and label sizes from the new profile apply.
        mAppsAdapter.notifyDataSetChanged();
        updateAllAppsButton();
    }

    /**
     * Loads the drawer's apps again, with their icons as the icon settings now give them.
     */
    public void reloadApps() {
        mAppsView.getApps().setApps(LauncherModel.loadDrawerApps(this));
        // The adapter gets the new list that the drawer view now holds.
        mAppsAdapter.setApps(mAppsView.getApps().getApps());
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer; the home screen itself never closes.
        if (mStateManager.getState() != LauncherState.NORMAL) {
            mStateManager.goToState(LauncherState.NORMAL);
        }
    }

    /**
     * The launcher's root, over which its sheets show.
     */
    public InsettableFrameLayout getDragLayer() {
        // Looked up on each call rather than stored.
        return findViewById(R.id.drag_layer);
    }

    public SystemUiController getSystemUiController() {
        // Created on first use and reused after that.
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }

    /** The app drawer, with the apps it lists. */
    public AllAppsConstraintLayout getAppsView() {
        return mAppsView;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public AllAppsTransitionController getAllAppsController() {
        return mAllAppsController;
    }
}
