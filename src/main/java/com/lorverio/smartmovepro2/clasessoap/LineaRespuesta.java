/*
 * Gson fills both private fields by name, with no constructor or setters involved. The capitalised
 * field names must therefore stay identical to the JSON keys.
 */
package com.lorverio.smartmovepro2.clasessoap;

/**
 * One line of the web service's JSON reply: {"CodigoLineaParada": "...", "Descripcion": "..."}.
 */
public class LineaRespuesta {

    private String CodigoLineaParada;
    private String Descripcion;

    public String getCodigoLineaParada() {
        return CodigoLineaParada;
    }

    public String getDescripcion() {
        return Descripcion;
    }
}
