// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters and a limit
// over one collection's documents, read when get() is called.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final Map<String, Map<String, Object>> documents;
    private final Map<String, Object> filters;
    private final long limit;

    Query(Map<String, Map<String, Object>> documents, Map<String, Object> filters, long limit) {
        this.documents = documents;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(filters);
        more.put(field, value);
        return new Query(documents, more, limit);
    }

    /**
     * Firestore rejects a limit that is zero or negative, but this stub accepts one; a limit of
     * zero returns no documents here.
     */
    public Query limit(long limit) {
        return new Query(documents, filters, limit);
    }

    /**
     * Firestore runs a query asynchronously and sorts by document id, but this stub answers with
     * an already completed task and lists matches in insertion order.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (found.size() >= limit) {
                break;
            }
            if (matches(document.getValue())) {
                found.add(new DocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (!Objects.equals(data.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
