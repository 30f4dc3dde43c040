/*
 * Fills the view in the main background color below a curved top edge, drawn over a transparent
 * background. The path is rebuilt in onSizeChanged from the new width and height, and onDraw only
 * paints it.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ca.pridedor.android.library.R

class WaveView(context: Context, attrs: AttributeSet)
    : ConstraintLayout(context, attrs) {

    private val mPath = Path()
    private val mPaint = Paint()

    init {
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = ContextCompat.getColor(context, R.color.colorMainBackground)
        // Setting any background, even a transparent one, lets this ViewGroup run onDraw instead
        // of skipping it.
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The path is reset first so shapes from earlier sizes do not pile up.
        mPath.reset()

        // The y values 200, 250 and 150 are fixed pixels, not scaled by height or density. For a
        // width of 1000, the edge runs flat from (0,200) to (20,200), then curves through control
        // points (530,250) and (500,0) to (1000,150) on the right edge.
        mPath.moveTo(0f, 200f)

        mPath.lineTo(width * 0.02f, 200f)

        mPath.cubicTo(
            width / 2f + width * 0.03f,
            250f,
            width / 2f,
            0f,
            width.toFloat(),
            150f
        )

        // The outline then runs down the right edge and back along the bottom, so everything below
        // the curve is filled.
        mPath.lineTo(width.toFloat(), 0f)
        mPath.lineTo(width.toFloat(), height.toFloat())
        mPath.lineTo(0f, height.toFloat())

        mPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawPath(mPath, mPaint)
    }
}
