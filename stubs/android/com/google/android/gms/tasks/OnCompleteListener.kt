// Stand-in for com.google.android.gms.tasks.OnCompleteListener from Google Play services. This is
// a plain stand-in written for this project, not the real library. It is a fun interface so the
// app can pass a lambda, as it does with the real Java interface.
package com.google.android.gms.tasks

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
