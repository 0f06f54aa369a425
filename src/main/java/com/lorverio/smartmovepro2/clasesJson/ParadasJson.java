/*
 * Gson fills Paradas by exact name match with the JSON key. A reply lacking it leaves null.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clases.Parada;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"Paradas": [...]}.
 */
public class ParadasJson {

    private List<Parada> Paradas;

    public List<Parada> getParadas() {
        return Paradas;
    }
}
