// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// in-memory database in this process. Runs and tests fill it through setValue.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
