// Stand-in for the Firebase.crashlytics extension property of com.google.firebase.crashlytics.ktx
// from the Firebase Android SDK. This is a plain stand-in written for this project, not the real
// SDK; it returns the log-only FirebaseCrashlytics stand-in.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics
