// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here serves: the files that
// a listing of a folder of the storage bucket found.
package com.google.firebase.storage;

import java.util.List;

public class ListResult {

    private final List<StorageReference> mItems;

    ListResult(List<StorageReference> items) {
        mItems = items;
    }

    public List<StorageReference> getItems() {
        return mItems;
    }
}
