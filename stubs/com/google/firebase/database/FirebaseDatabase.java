/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase: the database whose tree is read
 * from a JSON file, named by the Java system property "firebase.database.file". The file holds
 * the whole tree as one JSON object (the form the Firebase console exports), for example
 * {"EstadosActuales": {"<company code>": {"<person id>": "<';'-separated frame>"}}}.
 * The file is read again on every read request, so a run may change it; with the property unset
 * or the file missing, every path reads as not existing.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    /** System property naming the JSON file that holds the database tree. */
    static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
