// Stand-in for Cloud Firestore (firebase-firestore), a server that can't be had here: a small
// working replacement that keeps documents in memory, by path ("collection/doc/collection/doc"),
// in one static map shared by every getInstance() caller. Each operation returns a real
// play-services Task already completed with its result.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final Map<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }
}
