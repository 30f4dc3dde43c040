// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics from the Firebase Android SDK.
// This is a plain stand-in written for this project, not the real SDK: nothing is sent anywhere.
// It has only the members the app calls, and keeps their text in the device log (logcat).
package com.google.firebase.crashlytics

import android.util.Log

object FirebaseCrashlytics {

    private const val TAG = "FirebaseCrashlytics"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    /**
     * This stub only writes to logcat; the SDK reports the exception as a non-fatal issue.
     */
    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Recorded exception", throwable)
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "User id: $identifier")
    }
}
