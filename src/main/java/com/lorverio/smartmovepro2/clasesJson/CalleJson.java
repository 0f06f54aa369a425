/*
 * Gson matches the field name Calles to the JSON key, so renaming the field breaks parsing. A
 * reply without the key leaves the list null.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clases.Calle;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"Calles": [...]}.
 */
public class CalleJson {

    private List<Calle> Calles;

    public List<Calle> getCalles() {
        return Calles;
    }
}
