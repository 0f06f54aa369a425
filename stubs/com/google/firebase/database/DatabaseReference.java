/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the tree that
 * FirebaseDatabase reads from its JSON file. A single-value read looks the path up in the file
 * and hands the listener the result on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The reference at a relative path below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // No key check here; Firebase's child() throws on a path with '.', '#', '$', '[' or ']'.
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(Collections.unmodifiableList(childPath));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        JsonElement node;
        try {
            // Read on the calling thread before this method returns, where Firebase reads in the
            // background.
            node = readTree();
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError("Cannot read the database file: " + e);
            main.post(() -> listener.onCancelled(error));
            return;
        }
        for (String segment : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
        }
        final DataSnapshot snapshot =
                new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
        main.post(() -> listener.onDataChange(snapshot));
    }

    private static JsonElement readTree() throws Exception {
        String name = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (name == null || !new File(name).isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(name).toPath()),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }
}
