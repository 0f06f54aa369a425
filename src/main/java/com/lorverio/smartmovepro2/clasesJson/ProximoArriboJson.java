/*
 * Gson maps both fields by their exact capitalised names, so renaming either breaks parsing.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clases.ProximoArribo;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"MensajeEstado": "...", "Arribos": [...]}.
 * Arribos is absent (null) when there is no arrival; MensajeEstado then says why.
 */
public class ProximoArriboJson {

    private String MensajeEstado;
    /**
     * Code reading this list has to test getArribos for null before iterating it.
     */
    private List<ProximoArribo> Arribos;

    public String getMensajeEstado() {
        return MensajeEstado;
    }

    public List<ProximoArribo> getArribos() {
        return Arribos;
    }
}
