/*
 * The reply reuses the key Calles, but here Gson builds Interseccion objects from it. A missing
 * key leaves the list null.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clases.Interseccion;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"Calles": [...]}.
 */
public class InterseccionesJson {

    private List<Interseccion> Calles;

    public List<Interseccion> getCalles() {
        return Calles;
    }
}
