// Stand-in for the Firebase Realtime Database's DatabaseReference: a path in the in-memory database of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Accepts any path, where the real client throws DatabaseException for . # $ [ or ].
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child under a new, chronologically ordered key. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Null removes the node. */
    public void setValue(Object value) {
        // Returns void; the real setValue returns a Task that completes with the write.
        database.set(path, value);
    }

    /** One read of the node's current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), database.get(path));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(listener);
    }
}
