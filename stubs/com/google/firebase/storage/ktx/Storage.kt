// Stand-in for Firebase Storage's ktx library (com.google.firebase:firebase-storage-ktx), which no registry here
// serves: Firebase.storage is the app's storage bucket.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
