// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(Map<String, Map<String, Object>> documents) {
        super(documents, new HashMap<String, Object>(), Long.MAX_VALUE);
    }

    /** Stores the data as a new document under a new random id. */
    public Task<DocumentReference> add(Map<String, ?> data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        documents.put(id, new HashMap<String, Object>(data));
        return Tasks.forResult(document(id));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }
}
