// Stand-in for com.google.firebase.ktx.Firebase from the Firebase Android SDK. This is a plain
// stand-in written for this project, not the real SDK, which only talks to Google's servers and
// does not resolve here. The app uses it only as the receiver of Firebase.crashlytics.
package com.google.firebase.ktx

object Firebase
