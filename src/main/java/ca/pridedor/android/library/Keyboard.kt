package ca.pridedor.android.library

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object Keyboard {

    /**
     * Opens the soft keyboard for the given view. The view should already have focus; callers
     * request it just before this call. No flags are passed, so this counts as an explicit
     * request, which the keyboard honours even after the user closed it by hand.
     */
    fun show(context: Context, view: View) {
        // The as? cast turns a missing or unexpected service into null, so the call does nothing
        // instead of throwing.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // The returned Boolean is ignored; a view without focus may get no keyboard.
        imm.showSoftInput(view, 0)
    }

    /**
     * Hides the keyboard for whichever view has focus in the activity. When nothing has focus the
     * window's decor view is used, so the call is still safe.
     */
    fun hide(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hide(activity, view)
    }

    /**
     * A null context does nothing; dialogs pass their possibly detached context straight in.
     */
    fun hide(context: Context?, view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // A view that is not attached has a null windowToken; the call is still made and its
        // result is ignored.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
