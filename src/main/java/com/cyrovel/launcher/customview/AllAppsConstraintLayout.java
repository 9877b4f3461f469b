/*
 * A constraint-layout container for the app drawer. It holds an alphabetical app list, a
 * two-channel alpha for itself, and a scrim over the navigation bar area. Window insets set the
 * scrim height, and dispatchDraw paints the scrim after the children. setInsets pads the drawer's
 * recycler view at the bottom, then passes the insets on to insettable children.
 */
package com.cyrovel.launcher.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AlphabeticalAppsList;
import com.android.launcher3.util.MultiValueAlpha;
import com.android.launcher3.util.Themes;
import com.nitro.launcher.R;

public class AllAppsConstraintLayout extends ConstraintLayout implements Insettable {

    private static final int ALPHA_CHANNEL_COUNT = 2;

    private final Paint mNavBarScrimPaint;
    private final MultiValueAlpha mMultiValueAlpha;
    private int mNavBarScrimHeight = 0;
    private final Launcher mLauncher;
    private final AlphabeticalAppsList mApps;
    /**
     * Only the bottom side is written here, in setInsets. The other sides keep whatever they hold,
     * which is zero by default.
     */
    final Rect padding = new Rect();

    public AllAppsConstraintLayout(Context context) {
        this(context, null);
    }

    public AllAppsConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AllAppsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mNavBarScrimPaint = new Paint();
        mNavBarScrimPaint.setColor(Themes.getAttrColor(context, R.attr.allAppsNavBarScrimColor));

        // Created with two channels, so the valid indexes for getAlphaProperty are 0 and 1.
        mMultiValueAlpha = new MultiValueAlpha(this, ALPHA_CHANNEL_COUNT);
        mLauncher = Launcher.getLauncher(context);
        mApps = new AlphabeticalAppsList(context);
    }

    /** The apps the drawer lists. */
    public AlphabeticalAppsList getApps() {
        return mApps;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // On Q and later the tappable-element bottom inset is used, which can be smaller than the
        // full navigation inset. Older versions use the stable bottom inset.
        if(Utilities.ATLEAST_Q) {
            mNavBarScrimHeight = insets.getTappableElementInsets().bottom;
        } else {
            mNavBarScrimHeight = insets.getStableInsetBottom();
        }
        return super.dispatchApplyWindowInsets(insets);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the strip covers them at the bottom edge. A height of zero
        // draws nothing.
        if (mNavBarScrimHeight > 0) {
            canvas.drawRect(0, getHeight() - mNavBarScrimHeight, getWidth(), getHeight(), mNavBarScrimPaint);
        }
    }

    public MultiValueAlpha.AlphaProperty getAlphaProperty(int index) {
        return mMultiValueAlpha.getProperty(index);
    }

    @Override
    public void setInsets(Rect insets) {
        DeviceProfile profile = mLauncher.getDeviceProfile();
        int leftRightPadding = profile.desiredWorkspaceLeftRightMarginPx
                + profile.cellLayoutPaddingLeftRightPx;
        padding.bottom = insets.bottom;
        // The bottom padding keeps the last rows of the recycler view above the system inset. The
        // view with this id must exist in the layout for this call to work.
        findViewById(R.id.app_drawer_recyclerview).
                setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Then hands the same insets to the Insettable children.
        InsettableFrameLayout.dispatchInsets(this, insets);
    }

}
