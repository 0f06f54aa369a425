/*
 * Pairs an int code with a text description, both set by the constructor. Only the description has
 * a getter.
 */
package com.lorverio.smartmovepro2.clases;

import java.io.Serializable;

/**
 * A code and a description. Serializable, so a list of them travels in an Intent ("lista").
 */
public class Simple2 implements Serializable {

    /**
     * Though private and without a getter, it is still written by default Java serialization along
     * with the description.
     */
    private int id;
    private String descripcion;

    public Simple2(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
