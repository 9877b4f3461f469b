package com.prisanex.photoview

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Pinch zoom and pan on an ImageView. The drawable is placed in the view as scaleType says; the user's zoom, from 1
 * to maximumScale, and pan go on top of that, and a picture larger than the view is kept covering it. The drawable
 * may be set after the attacher is made: it is placed again whenever it changes.
 */
class PhotoViewAttacher(private val imageView: ImageView) : View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            placed = null
            update()
        }
    var maximumScale = 3f

    private val baseMatrix = Matrix()
    private val userMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)
    private var placed: Drawable? = null
    private var placedWidth = 0
    private var placedHeight = 0

    /** The user's zoom, on top of the scale type's placement. */
    val scale: Float
        get() {
            userMatrix.getValues(values)
            return sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y])
        }

    /** Where the drawable lies, in the view's pixels. */
    val displayRect: RectF
        get() {
            update()
            val drawable = imageView.drawable ?: return RectF()
            val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            drawMatrix.mapRect(rect)
            return rect
        }

    private val scaleDetector = ScaleGestureDetector(imageView.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = scale
            val target = (current * detector.scaleFactor).coerceIn(1f, max(1f, maximumScale))
            userMatrix.postScale(target / current, target / current, detector.focusX, detector.focusY)
            settle()
            return true
        }
    })

    private val gestureDetector = GestureDetector(imageView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleDetector.isInProgress) return false
            userMatrix.postTranslate(-distanceX, -distanceY)
            settle()
            return true
        }
    })

    init {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setOnTouchListener(this)
        imageView.viewTreeObserver.addOnPreDrawListener(this)
        update()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        update()
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onPreDraw(): Boolean {
        update()
        return true
    }

    /** Places a new drawable, or the same one in a resized view, afresh; then applies the user's zoom and pan. */
    private fun update() {
        val drawable = imageView.drawable
        val width = imageView.width
        val height = imageView.height
        if (drawable !== placed || width != placedWidth || height != placedHeight) {
            placed = drawable
            placedWidth = width
            placedHeight = height
            userMatrix.reset()
            place(drawable, width.toFloat(), height.toFloat())
        }
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(userMatrix)
        imageView.imageMatrix = drawMatrix
    }

    private fun place(drawable: Drawable?, width: Float, height: Float) {
        baseMatrix.reset()
        val dw = drawable?.intrinsicWidth?.toFloat() ?: return
        val dh = drawable.intrinsicHeight.toFloat()
        if (dw <= 0 || dh <= 0 || width <= 0 || height <= 0) return
        val fit = when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> max(width / dw, height / dh)
            ImageView.ScaleType.CENTER -> 1f
            ImageView.ScaleType.CENTER_INSIDE -> min(1f, min(width / dw, height / dh))
            else -> null
        }
        if (fit != null) {
            baseMatrix.setScale(fit, fit)
            baseMatrix.postTranslate((width - dw * fit) / 2, (height - dh * fit) / 2)
        } else {
            val toFit = when (scaleType) {
                ImageView.ScaleType.FIT_XY -> Matrix.ScaleToFit.FILL
                ImageView.ScaleType.FIT_START -> Matrix.ScaleToFit.START
                ImageView.ScaleType.FIT_END -> Matrix.ScaleToFit.END
                else -> Matrix.ScaleToFit.CENTER
            }
            baseMatrix.setRectToRect(RectF(0f, 0f, dw, dh), RectF(0f, 0f, width, height), toFit)
        }
    }

    /** Pans back so that the picture covers the view where it is large enough, and is centred where it is not. */
    private fun settle() {
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(userMatrix)
        val drawable = imageView.drawable ?: return
        val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        userMatrix.postTranslate(
            shift(rect.left, rect.right, imageView.width.toFloat()),
            shift(rect.top, rect.bottom, imageView.height.toFloat())
        )
        update()
    }

    private fun shift(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
