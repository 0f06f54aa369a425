/*
 * Gson fills Lineas by exact name match with the JSON key. If the key is missing, the getter
 * returns null.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clasessoap.LineaRespuesta;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"Lineas": [...]}.
 */
public class LineaJson {

    private List<LineaRespuesta> Lineas;

    public List<LineaRespuesta> getLineas() {
        return Lineas;
    }
}
