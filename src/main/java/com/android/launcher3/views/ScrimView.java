/*
 * Draws a flat colour and a drag handle, both fading with mProgress. The end colour is the theme's
 * allAppsScrimColor composited over the wallpaper's main colour. setProgress scales the colour's
 * alpha and the handle's alpha by (1 - progress), and onDraw paints both. The wallpaper colour is
 * read when the view attaches to a window.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.icons.GraphicsUtils;
import com.android.launcher3.uioverrides.WallpaperColorInfo;
import com.android.launcher3.util.Themes;
import com.nitro.launcher.R;

/**
 * The shade behind the app drawer: clear while the drawer is closed (progress 1), the theme's
 * scrim colour over the wallpaper's when it is open (progress 0), with a drag handle above it.
 */
public class ScrimView extends View {

    protected final Launcher mLauncher;
    protected final int mEndScrim;
    protected int mScrimColor;
    /**
     * The colour of the fully open state. Its alpha, kept in mEndFlatColorAlpha, is the top of the
     * fade.
     */
    protected int mEndFlatColor;
    protected int mEndFlatColorAlpha;
    /**
     * What onDraw paints; 0 means paint nothing.
     */
    protected int mCurrentFlatColor;
    /**
     * 1 is the closed state, so a new view starts clear.
     */
    protected float mProgress = 1;
    /**
     * The handle's top offset in pixels. This class only reads it, so it starts at 0.
     */
    protected float mDragHandleOffset;
    protected final float mDragHandleSize;

    private final Paint mDragHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mEndScrim = Themes.getAttrColor(context, R.attr.allAppsScrimColor);
        mDragHandleSize = getResources().getDimension(R.dimen.vertical_drag_handle_size);
        mDragHandlePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The colours are taken before reInitUi, so the first update already uses the wallpaper
        // colour.
        onExtractedColorsChanged(WallpaperColorInfo.getInstance(getContext()));
        reInitUi();
    }

    public void onExtractedColorsChanged(WallpaperColorInfo wallpaperColorInfo) {
        mScrimColor = wallpaperColorInfo.getMainColor();
        // Lays the scrim over the wallpaper colour. For example, a half-transparent scrim over an
        // opaque wallpaper colour gives an opaque mix with alpha 255.
        mEndFlatColor = ColorUtils.compositeColors(mEndScrim, mScrimColor);
        mEndFlatColorAlpha = Color.alpha(mEndFlatColor);
        updateColors();
        invalidate();
    }

    public void reInitUi() {
        updateColors();
        updateDragHandleAlpha();
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        updateColors();
        updateDragHandleAlpha();
        invalidate();
    }

    public void updateColors() {
        // For example, progress 0.25 with an end alpha of 255 gives round(0.75 × 255) = 191.
        // Progress of 1 or more gives 0, so onDraw skips the fill.
        mCurrentFlatColor = mProgress >= 1 ? 0 : GraphicsUtils.setColorAlphaBound(mEndFlatColor,
                Math.round((1 - mProgress) * mEndFlatColorAlpha));
    }

    /**
     * The handle shows while the drawer is open.
     */
    protected void updateDragHandleAlpha() {
        // For example, progress 0.5 gives round(127.5) = 128.
        mDragHandlePaint.setAlpha(mProgress >= 1 ? 0 : Math.round((1 - mProgress) * 255));
    }

    protected void drawDragHandle(Canvas canvas) {
        if (mDragHandlePaint.getAlpha() == 0) return;
        // The handle is centred horizontally. For a size of 48 on a 1080 wide view, left is 516,
        // top is offset + 24, the bar is 6 high and the corner radius is 3.
        float left = (getWidth() - mDragHandleSize) / 2;
        float top = mDragHandleOffset + mDragHandleSize / 2;
        canvas.drawRoundRect(left, top, left + mDragHandleSize, top + mDragHandleSize / 8,
                mDragHandleSize / 16, mDragHandleSize / 16, mDragHandlePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0 means fully clear, so the fill is skipped.
        if (mCurrentFlatColor != 0) {
            canvas.drawColor(mCurrentFlatColor);
        }
        drawDragHandle(canvas);
    }
}
