// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// in-memory database in this process. Runs and tests fill it through setValue.
package com.google.firebase.database;

public class DatabaseError {

    private final String details;

    public DatabaseError(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
