// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here serves: a file or
// folder of the storage bucket, named by its path.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;

public class StorageReference {

    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    /**
     * The reference to the path below this one; the slashes between them are joined into one.
     */
    public StorageReference child(String pathString) {
        // Empty pathString is taken here ("/a" gives "/a/"); Firebase throws
        // IllegalArgumentException for it.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(mPath.endsWith("/") ? mPath + child : mPath + "/" + child);
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The files and folders under this one: none, as the bucket that no server holds here is empty.
     */
    public Task<ListResult> listAll() {
        return Tasks.forResult(new ListResult(Collections.emptyList()));
    }
}
