// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    /** Sets one field of the stored document; fails, as Firestore does, when there is none. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = documents.get(id);
        if (data == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + id));
        }
        data.put(field, value);
        return Tasks.forResult(null);
    }
}
