/*
 * Stand-in for Firestore's DocumentReference (see FirebaseFirestore in this folder): set, update and
 * delete act on the in-memory documents.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** Replaces the document with the fields of data (a map, as the app passes it). */
    @SuppressWarnings("unchecked")
    public void set(Object data) {
        firestore.documents.put(path, new HashMap<>((Map<String, Object>) data));
    }

    /** Changes the given fields of a document that exists; a missing document stays missing. */
    public void update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents.get(path);
        if (document != null) {
            document.putAll(data);
        }
    }

    public void delete() {
        firestore.documents.remove(path);
    }
}
