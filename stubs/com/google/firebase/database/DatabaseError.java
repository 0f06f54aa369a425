/*
 * Stand-in for Firebase Realtime Database's DatabaseError: why a read was cancelled (here, a
 * database file that cannot be read or parsed).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /**
     * No getCode, getMessage or toException here.
     */
    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
