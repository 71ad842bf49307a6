/*
 * Stand-in for Firebase's Cloud Firestore client (com.google.firebase:firebase-firestore), which no
 * registry here serves. Only the members the app calls; the app reaches them only while
 * PrefUtils.isFireStore() is true, which it never is. Documents are kept in this process's memory.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Every document by its path ("collection/document/..."). */
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
