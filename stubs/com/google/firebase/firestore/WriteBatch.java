// Stand-in for Firestore's WriteBatch (see FirebaseFirestore): the deletes happen on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Commit removes the queued paths in memory and returns a completed task, unlike Firestore, which
 * completes after the server.
 */
public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<String> deletes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch delete(DocumentReference documentRef) {
        deletes.add(documentRef.path);
        return this;
    }

    public Task<Void> commit() {
        for (String path : deletes) {
            firestore.documents.remove(path);
        }
        return Tasks.forResult(null);
    }
}
