/*
 * Pairs an android Path with a mutable color int and stroke width.
 */
package ca.pridedor.android.library.models

import android.graphics.Path

class FingerPath (
    var color: Int,
    var strokeWidth: Float,
    var path: Path,
)
