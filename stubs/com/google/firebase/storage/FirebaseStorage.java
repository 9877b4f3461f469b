// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here serves: the app's
// storage bucket, whose references name files by path. No storage server is reached.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /**
     * Works with no FirebaseApp initialized, unlike Firebase, where getInstance throws
     * IllegalStateException when no default app exists.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("/");
    }
}
