/*
 * Pairs two texts, set once by the constructor and read through getters. Nothing is checked, so
 * either may be null.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * An id and a description, both text.
 */
public class Simple {

    private String id;
    private String descripcion;

    public Simple(String id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
