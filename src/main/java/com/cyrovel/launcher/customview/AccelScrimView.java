/*
 * Draws the scrim behind the all-apps panel, either as one flat full-screen color or as a rounded
 * shelf that rises with the panel. reInitUi picks the mode from the device profile and works out
 * the geometry: shift range, top offset, mid progress and drag-handle threshold. updateColors
 * turns the current progress into the shelf top, the shelf color, the color of the screen above
 * the shelf, and the drag-handle offset. onDraw paints from those fields. Wallpaper color changes
 * go through onExtractedColorsChanged, which rebuilds the end flat color before calling
 * updateColors. The shelf geometry fields are only set in reInitUi.
 */
package com.cyrovel.launcher.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.icons.GraphicsUtils;
import com.android.launcher3.uioverrides.WallpaperColorInfo;
import com.android.launcher3.util.Themes;
import com.android.launcher3.views.ScrimView;
import com.nitro.launcher.R;

public class AccelScrimView extends ScrimView {
    private static final float BOTTOM_CORNER_RADIUS_RATIO = 2.0f;
    /**
     * Progress below which the shelf top stops following the panel linearly and instead eases from
     * just above the screen to its position at this threshold.
     */
    private static final float SCRIM_CATCHUP_THRESHOLD = 0.2f;
    private float mDragHandleProgress;
    private final Paint mPaint;
    private final float mRadius;
    private int mRemainingScreenColor;
    private final Path mRemainingScreenPath = new Path();
    /**
     * Cleared on size change and in reInitUi. While it is false, drawBackground rebuilds the
     * cutout path before drawing it.
     */
    private boolean mRemainingScreenPathValid = false;
    private float mShelfTop;
    private float mShelfTopAtThreshold;
    private int mShelfColor;
    private float mShiftRange;
    private final float mShelfOffset;
    private float mTopOffset;
    private final Path mTempPath = new Path();
    private boolean mDrawingFlatColor;
    private Interpolator mBeforeMidProgressColorInterpolator = Interpolators.ACCEL;
    private Interpolator mAfterMidProgressColorInterpolator = Interpolators.ACCEL;
    private float mMidProgress;
    private final int mOverrideEndScrim;
    private final int mEndAlpha;
    private final int mMaxScrimAlpha;
    private int mMidAlpha;

    public AccelScrimView(Context context, AttributeSet attr) {
        super(context, attr);
        // The shelf corner radius is twice the theme's dialog corner radius.
        mRadius = Themes.getDialogCornerRadius(context) * BOTTOM_CORNER_RADIUS_RATIO;
        // Scales the overview scrim alpha from 0–1 to a 0–255 channel value, so 0.5 rounds to 128.
        mMaxScrimAlpha = Math.round(LauncherState.OVERVIEW.getOverviewScrimAlpha(mLauncher) * 255);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShelfOffset = context.getResources().getDimension(R.dimen.shelf_surface_offset);
        mDrawingFlatColor = true;
        final int transparent = getResources().getColor(android.R.color.transparent);
        int overrideEndScrim = ColorUtils.setAlphaComponent(transparent, 0);
        // setAlphaComponent only changes alpha, so this branch runs only when the transparent
        // color resource has a nonzero alpha. It then takes the alpha from a dark or light integer
        // resource, chosen by isMainColorDark.
        if (overrideEndScrim != transparent) {
            final boolean accentColorIsDark = Themes.getAttrBoolean(context, R.attr.isMainColorDark);
            overrideEndScrim = ColorUtils.setAlphaComponent(transparent,
                    context.getResources().getInteger(
                            accentColorIsDark
                                    ? R.integer.shade_all_apps_dark_alpha
                                    : R.integer.shade_all_apps_light_alpha));
        }
        // The override is composited over the inherited end scrim. Its alpha becomes the shelf
        // alpha at progress 0.
        mOverrideEndScrim = ColorUtils.compositeColors(overrideEndScrim, mEndScrim);
        mEndAlpha = Color.alpha(mOverrideEndScrim);
    }

    @Override
    public void onExtractedColorsChanged(WallpaperColorInfo wallpaperColorInfo) {
        // The flat color is the override end scrim laid over the wallpaper's main color, with that
        // color's alpha capped at the overview scrim alpha. updateColors also uses mScrimColor for
        // the area above the shelf.
        mScrimColor = wallpaperColorInfo.getMainColor();
        mEndFlatColor = ColorUtils.compositeColors(mOverrideEndScrim,
                GraphicsUtils.setColorAlphaBound(mScrimColor, mMaxScrimAlpha));
        mEndFlatColorAlpha = Color.alpha(mEndFlatColor);
        updateColors();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRemainingScreenPathValid = false;
    }

    @Override
    public void reInitUi() {
        DeviceProfile dp = mLauncher.getDeviceProfile();
        // Vertical bar layouts draw a flat color and skip all the shelf geometry below.
        mDrawingFlatColor = dp.isVerticalBarLayout();
        if (!mDrawingFlatColor) {
            mRemainingScreenPathValid = false;
            mShiftRange = mLauncher.getAllAppsController().getShiftRange();
            // When the overview visible-element mask has the bit tested by 8 clear, mid progress
            // and the drag-handle threshold are pinned to 1 and mid alpha to 0. Below progress 1
            // the shelf then fades from mEndAlpha to 0, and the drag handle is always shifted.
            if ((LauncherState.OVERVIEW.getVisibleElements(mLauncher) & 8) == 0) {
                mMidProgress = 1.0f;
                mDragHandleProgress = 1.0f;
                mMidAlpha = 0;
            } else {
                mMidAlpha = Themes.getAttrInteger(getContext(), R.attr.allAppsInterimScrimAlpha);
                mMidProgress = LauncherState.OVERVIEW.getVerticalProgress(mLauncher);
                Rect padding = dp.getHotseatLayoutPadding();
                float hotseatOnlyHeight = dp.hotseatBarSizePx + dp.getInsets().bottom
                        - padding.bottom - padding.top;
                // The threshold is the progress at which the panel has moved by the hotseat
                // height. A 200 px hotseat over a 1000 px shift range gives 0.8.
                mDragHandleProgress = 1 - hotseatOnlyHeight / mShiftRange;
            }
            mTopOffset = dp.getInsets().top - mShelfOffset;
            // The shelf top at the catch-up threshold, where the two branches in updateColors
            // meet. With a top offset of 50 and a shift range of 1000 it is 250.
            mShelfTopAtThreshold = mTopOffset + mShiftRange * SCRIM_CATCHUP_THRESHOLD;
        }
        updateColors();
        updateDragHandleAlpha();
        invalidate();
    }

    @Override
    public void updateColors() {
        super.updateColors();
        // Flat mode needs only the base class colors and an unshifted drag handle.
        if (mDrawingFlatColor) {
            mDragHandleOffset = 0;
            return;
        }
        mDragHandleOffset = mShelfOffset - mDragHandleSize;
        // At or above the threshold the shelf top follows progress linearly: offset 50, range 1000
        // and progress 0.5 give 550. Below it, progress/0.2 interpolates from -mRadius, just above
        // the screen, to the threshold value, so progress 0.1 lands halfway.
        if (mProgress >= SCRIM_CATCHUP_THRESHOLD) {
            mShelfTop = mTopOffset + mShiftRange * mProgress;
        } else {
            mShelfTop = Utilities.mapRange(
                    mProgress / SCRIM_CATCHUP_THRESHOLD, -mRadius, mShelfTopAtThreshold);
        }
        // At progress 1 or more both colors are zero, except for a mid-alpha shelf in
        // BACKGROUND_APP state. Between mid progress and 1, only the shelf shows, fading from
        // mMidAlpha to 0. Below mid progress, the shelf goes from mEndAlpha to mMidAlpha while the
        // area above it fades linearly from mMaxScrimAlpha to 0. Halfway to mid progress, that
        // area gets about half of mMaxScrimAlpha.
        if (mProgress >= 1) {
            mRemainingScreenColor = 0;
            mShelfColor = 0;
            if (mLauncher.getStateManager().getState() == LauncherState.BACKGROUND_APP) {
                mShelfColor =
                        GraphicsUtils.setColorAlphaBound(mOverrideEndScrim, mMidAlpha);
            }
        } else if (mProgress >= mMidProgress) {
            mRemainingScreenColor = 0;
            int alpha = Math.round(Utilities.mapToRange(mProgress, mMidProgress, 1f, mMidAlpha,
                    0f, mBeforeMidProgressColorInterpolator));
            mShelfColor = GraphicsUtils.setColorAlphaBound(mOverrideEndScrim, alpha);
        } else {
            int alpha = Math.round(Utilities.mapToRange(mProgress, 0f, mMidProgress, mEndAlpha,
                    mMidAlpha,
                    mAfterMidProgressColorInterpolator));
            mShelfColor = GraphicsUtils.setColorAlphaBound(mOverrideEndScrim, alpha);

            alpha = Math.round(Utilities.mapToRange(mProgress, 0f, mMidProgress, mMaxScrimAlpha,
                    0, Interpolators.LINEAR));
            mRemainingScreenColor = GraphicsUtils.setColorAlphaBound(mScrimColor, alpha);
        }

        // Shift the drag handle down while progress is below its threshold
        if (mProgress < mDragHandleProgress) {
            // The shift grows with the distance below the threshold: range 1000, threshold 0.8 and
            // progress 0.7 add 100 px.
            mDragHandleOffset += mShiftRange * (mDragHandleProgress - mProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the drag handle sits on top.
        drawBackground(canvas);
        drawDragHandle(canvas);
    }
    private void drawBackground(Canvas canvas) {
        if (mDrawingFlatColor) {
            if (mCurrentFlatColor != 0) {
                canvas.drawColor(mCurrentFlatColor);
            }
            return;
        }

        // A fully transparent shelf skips all drawing, including the area above it.
        if (Color.alpha(mShelfColor) == 0) {
            return;
        }

        // At progress 0 or below, the shelf color fills the whole view.
        if (mProgress <= 0) {
            canvas.drawColor(mShelfColor);
            return;
        }

        final int height = getHeight();
        final int width = getWidth();

        if (mRemainingScreenColor != 0) {
            if (!mRemainingScreenPathValid) {
                mTempPath.reset();
                final float addN = 10;
                // The path is the full view minus a rounded rect straddling the bottom edge. This
                // leaves a concave rounded cutout whose top sits mRadius above the bottom.
                mTempPath.addRoundRect(0f, height - mRadius, width,
                        height + mRadius + addN, mRadius, mRadius, Path.Direction.CW);
                mRemainingScreenPath.reset();
                mRemainingScreenPath.addRect(0, 0, width, height, Path.Direction.CW);
                mRemainingScreenPath.op(mTempPath, Path.Op.DIFFERENCE);
            }
            // Translating up by this amount moves the cutout's top, at height - mRadius, onto
            // mShelfTop, so the scrim above hugs the shelf's rounded corners. Translating back
            // restores the canvas for the shelf.
            float offsetY = height - mRadius - mShelfTop;
            canvas.translate(0, -offsetY);
            mPaint.setColor(mRemainingScreenColor);
            canvas.drawPath(mRemainingScreenPath, mPaint);
            canvas.translate(0, offsetY);
        }

        // Draw the shelf.
        mPaint.setColor(mShelfColor);
        // The bottom extends mRadius past the view, so only the top corners show as rounded.
        canvas.drawRoundRect(0, mShelfTop, width, height + mRadius, mRadius, mRadius, mPaint);
    }

}
