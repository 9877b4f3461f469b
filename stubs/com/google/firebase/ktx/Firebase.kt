// Stand-in for Firebase's common ktx library (com.google.firebase:firebase-common-ktx), which no registry here
// serves: the object that the Firebase ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
