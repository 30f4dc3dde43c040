/*
 * Captures finger strokes as a signature and draws them. Each touch-down starts a new Path, wraps
 * it in a FingerPath and appends it to paths. Move events extend that same Path object, so the
 * stored entry grows as the finger moves. onDraw clears an off-screen bitmap to white, replays
 * every stored path onto it and copies it to the screen canvas. The bitmap and its canvas are
 * created in onSizeChanged, which must run before onDraw.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.models.FingerPath
import kotlin.math.abs

class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): View(context, attrs) {

    interface OnSignedListener {
        fun onSigned()
    }

    companion object {
        private const val DEFAULT_COLOR = Color.BLACK
        private const val DEFAULT_BG_COLOR = Color.WHITE
        private const val BRUSH_SIZE = 6f
        private const val TOUCH_TOLERANCE = 4f
    }

    /**
     * The last point added to the current stroke; touchMove measures distances from it.
     */
    private var mX = 0f
    private var mY = 0f
    private var mPath = Path()
    private lateinit var mBitmap: Bitmap
    private val mPaint = Paint()
    /**
     * Each entry keeps its own color and stroke width, and setPaths can replace the whole list.
     */
    val paths = ArrayList<FingerPath>()
    private lateinit var mCanvas: Canvas
    private val mBitmapPaint: Paint
    private var currentColor = DEFAULT_COLOR
    private var strokeWidth: Float
    /**
     * Set on the first touch-down; setPaths does not change it.
     */
    private var hasSigned = false
    var listener: OnSignedListener? = null

    init {
        strokeWidth = Utils.dpToPx(BRUSH_SIZE, context.resources).toFloat()

        mBitmapPaint = Paint(Paint.DITHER_FLAG)
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.color = DEFAULT_COLOR
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.xfermode = null
        mPaint.alpha = 0xff
    }

    fun setPaths(newPaths: ArrayList<FingerPath>) {
        paths.clear()
        paths.addAll(newPaths)
        invalidate()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bitmap is sized to the view. Dropping the old bitmap's content on a resize loses
        // nothing, because onDraw redraws every path.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mCanvas = Canvas(mBitmap)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Clearing first lets every stroke be redrawn each frame without earlier frames piling up
        // underneath.
        mCanvas.drawColor(DEFAULT_BG_COLOR)

        for (fp in paths) {
            mPaint.color = fp.color
            mPaint.strokeWidth = fp.strokeWidth
            mPaint.maskFilter = null

            mCanvas.drawPath(fp.path, mPaint)
        }

        canvas.drawBitmap(mBitmap, 0f, 0f, mBitmapPaint)
        canvas.restore()
    }

    private fun touchStart(x: Float, y: Float) {
        hasSigned = true
        // A fresh Path is needed because the previous one is still referenced by the earlier
        // FingerPath.
        mPath = Path()
        val fp = FingerPath(currentColor, strokeWidth, mPath)
        paths.add(fp)

        mPath.reset()
        mPath.moveTo(x, y)
        mX = x
        mY = y
    }

    private fun touchMove(x: Float, y: Float) {
        val dx = abs(x - mX)
        val dy = abs(y - mY)

        // For example, from (10,10) a move to (12,13) is ignored. A move to (15,10) adds a curve
        // ending at (12.5,10) and makes (15,10) the new last point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curve through the midpoint to smooth the stroke
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2)
            mX = x
            mY = y
        }
    }

    private fun touchUp() {
        // Ends the stroke at the last accepted point. A tap with no movement gives a zero-length
        // segment.
        mPath.lineTo(mX, mY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStart(x, y)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                touchMove(x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                touchUp()
                invalidate()
                listener?.onSigned()
            }
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        // Actions other than down, move and up are ignored.
        return true
    }

    fun hasSignature(): Boolean {
        return hasSigned
    }
}
