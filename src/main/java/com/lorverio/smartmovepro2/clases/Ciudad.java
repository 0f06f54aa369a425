/*
 * Pairs a city's integer code with its name, both set in the constructor and changeable through
 * setters; the fields are also package-visible.
 */
package com.lorverio.smartmovepro2.clases;

public class Ciudad {
    int _codigo;
    String _nombreCiudad;

    public int get_codigo() {
        return _codigo;
    }

    public void set_codigo(int _codigo) {
        this._codigo = _codigo;
    }

    public Ciudad(int codigo, String ciudad) {
        this._codigo = codigo;
        this._nombreCiudad = ciudad;
    }

    public String get_nombreCiudad() {
        return _nombreCiudad;
    }

    public void set_nombreCiudad(String _ciudad) {
        this._nombreCiudad = _ciudad;
    }
}
