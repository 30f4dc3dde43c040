// Stand-in for com.google.android.gms.tasks.Task from Google Play services. This is a plain
// stand-in written for this project, not the real library. It has only the members the app calls:
// addOnCompleteListener, isSuccessful and result.
package com.google.android.gms.tasks

/**
 * In Play services, result throws when the task is unfinished or failed; here it may just be null.
 */
abstract class Task<TResult> {

    /**
     * True once the task has finished without an error.
     */
    abstract val isSuccessful: Boolean

    /**
     * The value the task produced, or null when it has none (not finished, or failed).
     */
    abstract val result: TResult?

    /**
     * The listener is called on the main thread once the task has finished, also when it had
     * already finished before this call.
     */
    abstract fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult>
}
