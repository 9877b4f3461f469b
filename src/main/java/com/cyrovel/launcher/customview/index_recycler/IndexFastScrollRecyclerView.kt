/*
 * Draws a rounded index bar over the list after the list itself is drawn, with one label per
 * section from the adapter's SectionIndexer and, optionally, a large preview of the touched label
 * in the middle. The setters only store paint settings, and only setIndexBarVisibility repaints,
 * so the others show at the next draw. A gesture that starts inside the bar is claimed, and the
 * finger's y is mapped to a section to scroll to; every other gesture goes to RecyclerView.
 * touchedSection links the touch path to draw: it picks the highlighted and previewed label and
 * goes back to -1 when the gesture ends.
 */
package com.cyrovel.launcher.customview.index_recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list with a bar of its sections (A, B, C...) along its right edge, taken from its adapter's SectionIndexer: a touch
 * on the bar scrolls the list to the section under the finger.
 */
open class IndexFastScrollRecyclerView(context: Context?, attrs: AttributeSet?, defStyle: Int) :
    RecyclerView(context!!, attrs, defStyle) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bar = RectF()
    private var barVisible = true
    private var barAlpha = 0.6f
    private var margin = 0f
    private var previewVisible = true
    private var highlightVisible = true
    private var textColor = 0
    private var highlightColor = 0
    /**
     * -1 means no section is touched; otherwise it is an index into sections, clamped by
     * scrollToSection.
     */
    private var touchedSection = -1
    /**
     * Decided on ACTION_DOWN only, so a gesture that begins on the bar stays the bar's even if the
     * finger leaves it, and one that begins on the list never becomes the bar's.
     */
    private var touchingBar = false

    /**
     * Read afresh on every access, so new adapter data shows at the next draw; an adapter that is
     * not a SectionIndexer gives no sections and so no bar.
     */
    private val sections: Array<Any>
        get() = (adapter as? SectionIndexer)?.sections ?: emptyArray()

    fun setIndexTextSize(sp: Int) {
        // Stored in pixels; placeBar also uses this size for the bar's width.
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)
    }

    fun setIndexBarColor(@ColorRes color: Int) {
        barPaint.color = ContextCompat.getColor(context, color)
    }

    fun setIndexBarStrokeColor(@ColorRes color: Int) {
        strokePaint.color = ContextCompat.getColor(context, color)
    }

    /** How opaque the bar's background is, from 0 to 1. */
    fun setIndexBarTransparentValue(alpha: Float) {
        barAlpha = alpha
    }

    /** The bar's distance from the list's edges, in pixels. */
    fun setIndexbarMargin(margin: Float) {
        this.margin = margin
    }

    fun setIndexBarTextColor(@ColorRes color: Int) {
        textColor = ContextCompat.getColor(context, color)
    }

    fun setIndexbarHighLightTextColor(@ColorRes color: Int) {
        highlightColor = ContextCompat.getColor(context, color)
    }

    /** Whether the touched section's label stands in the highlight colour. */
    fun setIndexBarHighLightTextVisibility(visible: Boolean) {
        highlightVisible = visible
    }

    /** Whether the touched section's label shows large in the middle of the list. */
    fun setPreviewVisibility(visible: Boolean) {
        previewVisible = visible
    }

    fun setIndexBarVisibility(visible: Boolean) {
        barVisible = visible
        invalidate()
    }

    override fun draw(c: Canvas) {
        super.draw(c)
        val labels = sections
        if (!barVisible || labels.isEmpty()) return
        placeBar()
        val width = bar.width()
        // Set after the colour, because setting a colour also sets the paint's alpha: a barAlpha
        // of 0.6 gives an alpha of 153.
        barPaint.alpha = (barAlpha * 255).toInt()
        // A corner radius of half the width makes both ends of the bar fully round; the second
        // call outlines the same shape.
        c.drawRoundRect(bar, width / 2, width / 2, barPaint)
        c.drawRoundRect(bar, width / 2, width / 2, strokePaint)
        // Each label gets an equal slice of the height: 26 sections on a 520 px bar give 20 px
        // each, and label i is centred at top + 20 × (i + 0.5).
        val step = bar.height() / labels.size
        labels.forEachIndexed { i, section ->
            textPaint.color = if (highlightVisible && i == touchedSection) highlightColor else textColor
            // Subtracting half the (negative) ascent moves the baseline down, so the glyph sits
            // roughly centred on its slot's midpoint.
            c.drawText(label(section), bar.centerX(), bar.top + step * (i + 0.5f) - textPaint.ascent() / 2, textPaint)
        }
        // The range check also excludes -1 and any index left from before the sections shrank.
        if (previewVisible && touchedSection in labels.indices) {
            val size = textPaint.textSize
            // The size is borrowed at four times and put back, because placeBar and the bar's
            // labels read textPaint.textSize.
            textPaint.textSize = size * 4
            textPaint.color = textColor
            c.drawText(label(labels[touchedSection]), this.width / 2f, height / 2f - textPaint.ascent() / 2, textPaint)
            textPaint.textSize = size
        }
    }

    /** Places the bar along the right edge, two letters wide. */
    private fun placeBar() {
        // The width is two text sizes: 12sp at density 2 is 24 px, which gives a 48 px bar set
        // margin pixels in from the right, top and bottom.
        bar.set(width - margin - textPaint.textSize * 2, margin, width - margin, height - margin)
    }

    /** A section's label: its letter, or "-" for the section of names that start with no letter. */
    private fun label(section: Any) = section as? String ?: "-"

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Claiming the DOWN keeps RecyclerView's children from receiving a gesture that starts on
        // the bar; the rest of that gesture then arrives in onTouchEvent.
        if (e?.actionMasked == MotionEvent.ACTION_DOWN && inBar(e)) return true
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) touchingBar = inBar(e)
        // Outside the bar, the list scrolls and flings as usual.
        if (!touchingBar) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> scrollToSection(e.y)
            else -> {
                touchingBar = false
                touchedSection = -1
            }
        }
        // Repaints, so the highlight and the preview follow the finger or disappear.
        invalidate()
        return true
    }

    /**
     * placeBar runs before the hit test, so the test uses the current size and margin even before
     * the first draw.
     */
    private fun inBar(e: MotionEvent) = barVisible && sections.isNotEmpty() && placeBar().let { bar.contains(e.x, e.y) }

    private fun scrollToSection(y: Float) {
        val labels = sections
        // Maps y in proportion to a section and clamps it, so a finger above or below the bar
        // picks the first or last one: y 310 on a bar from 100 to 520 with 26 sections gives (210
        // / 420) × 26 = 13.
        touchedSection = ((y - bar.top) / bar.height() * labels.size).toInt().coerceIn(0, labels.size - 1)
        // Reached only during a bar gesture, which could begin only when the adapter gave
        // sections, so the adapter was a SectionIndexer at that point.
        val position = (adapter as SectionIndexer).getPositionForSection(touchedSection)
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
    }
}
