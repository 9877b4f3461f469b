// Stand-in for PatternLockView (com.andrognito.patternlockview:patternlockview), which no registry here serves:
// the 3x3 grid of dots on which a pattern is drawn. It follows the finger from dot to dot, draws the path unless
// in stealth mode, and hands the dots to its listeners when the finger lifts.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mInStealthMode;
    private final List<Dot> mPattern = new ArrayList<>();
    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private float mFingerX;
    private float mFingerY;
    private boolean mDrawing;

    /**
     * The library's layout attributes, such as dot count, sizes and colours, are not read: the
     * grid is always 3x3, with white dots and one path colour.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.WHITE);
        mPathPaint.setColor(Color.rgb(0x64, 0xB5, 0xF6));
        mPathPaint.setStrokeWidth(8f);
    }

    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    /**
     * A touch starts a new pattern; each dot the finger comes near joins it once; lifting the finger hands the
     * pattern on, if it holds a dot.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mDrawing = true;
                addDotUnderFinger();
                break;
            case MotionEvent.ACTION_MOVE:
                addDotUnderFinger();
                break;
            case MotionEvent.ACTION_UP:
                addDotUnderFinger();
                mDrawing = false;
                if (!mPattern.isEmpty()) {
                    for (PatternLockViewListener listener : mListeners) {
                        listener.onComplete(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                mPattern.clear();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** The dot whose centre lies within a third of a cell of the finger, if one does. */
    private void addDotUnderFinger() {
        // A dot lying between two joined dots is never added, unlike the library, which fills in
        // the skipped middle dot.
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int row = (int) (mFingerY / cellHeight);
        int column = (int) (mFingerX / cellWidth);
        if (row < 0 || row > 2 || column < 0 || column > 2) return;
        float dx = mFingerX - (column + 0.5f) * cellWidth;
        float dy = mFingerY - (row + 0.5f) * cellHeight;
        float reach = Math.min(cellWidth, cellHeight) / 3f;
        Dot dot = Dot.DOTS[row][column];
        if (dx * dx + dy * dy <= reach * reach && !mPattern.contains(dot)) mPattern.add(dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 10f;
        if (!mInStealthMode) {
            for (int i = 1; i < mPattern.size(); i++) {
                Dot from = mPattern.get(i - 1);
                Dot to = mPattern.get(i);
                canvas.drawLine((from.mColumn + 0.5f) * cellWidth, (from.mRow + 0.5f) * cellHeight,
                        (to.mColumn + 0.5f) * cellWidth, (to.mRow + 0.5f) * cellHeight, mPathPaint);
            }
            if (mDrawing && !mPattern.isEmpty()) {
                Dot last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine((last.mColumn + 0.5f) * cellWidth, (last.mRow + 0.5f) * cellHeight,
                        mFingerX, mFingerY, mPathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean drawn = !mInStealthMode && mPattern.contains(Dot.DOTS[row][column]);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        drawn ? radius * 1.6f : radius, mDotPaint);
            }
        }
    }

    /** One dot of the grid; there is one object per row and column. */
    public static class Dot {
        /**
         * Dots cannot be had from outside, unlike the library's Dot.of(row, column).
         */
        private static final Dot[][] DOTS = new Dot[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int mRow;
        private final int mColumn;

        private Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }
    }
}
