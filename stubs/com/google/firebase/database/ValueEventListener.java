/*
 * Stand-in for Firebase Realtime Database's ValueEventListener: receives the result of a read on
 * the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
