/*
 * Maps a line to the ORMLite table Linea, keyed by _codigo, with a description and a
 * last-generation date that are both declared non-null. toString returns the description, so
 * anything that renders the object as text shows that value.
 */
package com.lorverio.smartmovepro2.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="Linea")
public class Linea {

	@DatabaseField(id = true, canBeNull = false)
	private int _codigo;

	@DatabaseField(canBeNull = false)
	private String _descripcion;

	@DatabaseField(canBeNull = false)
	private String _fechaUltimaGeneracion;

	@Override
	public String toString() {
	    return _descripcion;
	}
	public Linea(int codigo, String descripcion, String fechaUltimaGeneracion) {
		_codigo = codigo;
		_descripcion = descripcion;
		_fechaUltimaGeneracion = fechaUltimaGeneracion;
	}

	/**
	 * Leaves _fechaUltimaGeneracion null, which the canBeNull=false column refuses if the object
	 * is persisted before the setter fills it.
	 */
	public Linea(int codigo, String descripcion) {
		_codigo = codigo;
		_descripcion = descripcion;
	}

	// ORMLite needs a no-arg constructor
	public Linea() {

	}

	public int get_codigo() {
		return _codigo;
	}
	public void set_codigo(int _codigo) {
		this._codigo = _codigo;
	}
	public String get_descripcion() {
		return _descripcion;
	}
	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}
	public String get_fechaUltimaGeneracion() {
		return _fechaUltimaGeneracion;
	}
	public void set_fechaUltimaGeneracion(String _fechaUltimaGeneracion) {
		this._fechaUltimaGeneracion = _fechaUltimaGeneracion;
	}

}
