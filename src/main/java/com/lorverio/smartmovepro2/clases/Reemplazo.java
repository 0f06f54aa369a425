/*
 * Pairs a numeric key with two card-type texts: the one being replaced and the one replacing it.
 * All three are set once by the constructor and only read afterwards.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * A card type (reemplazado) that is replaced by another (reemplazante).
 */
public class Reemplazo {

    private int codigo_reemplazo;
    private String reemplazado;
    private String reemplazante;

    /**
     * Values are stored unchecked, so the same text in both fields is accepted.
     */
    public Reemplazo(int codigo_reemplazo, String reemplazado, String reemplazante) {
        this.codigo_reemplazo = codigo_reemplazo;
        this.reemplazado = reemplazado;
        this.reemplazante = reemplazante;
    }

    public int getCodigo_reemplazo() {
        return codigo_reemplazo;
    }

    public String getReemplazado() {
        return reemplazado;
    }

    public String getReemplazante() {
        return reemplazante;
    }
}
