// Stand-in for com.google.firebase.messaging.FirebaseMessaging from the Firebase Android SDK. This
// is a plain stand-in written for this project, not the real SDK, which gets its token from
// Google's servers. Here the token is made on the device: a random UUID, kept for the life of the
// process, handed out through an already finished task.
package com.google.firebase.messaging

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * A task that has already finished successfully with this process's token.
     */
    val token: Task<String>
        get() = CompletedTask(processToken)

    companion object {
        private val sharedInstance by lazy { FirebaseMessaging() }
        // This token is lost with the process, unlike the SDK's token, which persists across
        // restarts.
        private val processToken by lazy { UUID.randomUUID().toString() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = sharedInstance
    }

    private class CompletedTask<TResult>(override val result: TResult?) : Task<TResult>() {

        override val isSuccessful: Boolean = true

        /**
         * Posted to the main looper rather than called at once, so the listener runs after the
         * caller's current work, as with a real task.
         */
        override fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
            Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
            return this
        }
    }
}
