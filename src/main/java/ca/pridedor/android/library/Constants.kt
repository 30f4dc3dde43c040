/*
 * Holds one constant string, TAG, in a shared singleton object.
 */
package ca.pridedor.android.library

object Constants {
    const val TAG = "AIVIA"
}
