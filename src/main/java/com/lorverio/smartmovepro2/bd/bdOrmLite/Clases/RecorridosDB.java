/*
 * Maps one stored route point to ORMLite: a generated integer key, an integer code grouping the
 * point, and latitude and longitude kept as text. The three-argument constructor fills everything
 * except the key, which stays 0 until the database assigns it when the row is created.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RecorridosDB {
	public static final String CODIGO_RECORRIDO = "codigo_recorrido";
	public static final String CODIGO_BANDERA_RECORRIDO = "codigo_bandera_recorrido";
	public static final String LATITUD_RECORRIDO = "latitud_recorrido";
	public static final String LONGITUD_RECORRIDO = "longitud_recorrido";

	@DatabaseField(generatedId = true, columnName = RecorridosDB.CODIGO_RECORRIDO)
	private int codigoRecorrido;

	/**
	 * This column has no uniqueness constraint, so many rows can share the same code, one per
	 * stored point.
	 */
	@DatabaseField(columnName = RecorridosDB.CODIGO_BANDERA_RECORRIDO)
	private int codigoBanderaRecorrido;

	/**
	 * Coordinates are stored exactly as passed, without the formatting step the
	 * MonitorizacionGrilla constructors apply.
	 */
	@DatabaseField(columnName = RecorridosDB.LATITUD_RECORRIDO)
	private String latitudRecorrido;

	@DatabaseField(columnName = RecorridosDB.LONGITUD_RECORRIDO)
	private String longitudRecorrido;

	public RecorridosDB() {
		super();
	}

	/**
	 * The key is not a parameter, so when the object is created through ORMLite the database
	 * assigns it.
	 */
	public RecorridosDB(int codRecorridoBandera, String latRecorrido,
                        String lonRecorrido) {

		this.codigoBanderaRecorrido = codRecorridoBandera;
		this.latitudRecorrido = latRecorrido;
		this.longitudRecorrido = lonRecorrido;
	}

	public int getCodigoRecorrido() {
		return codigoRecorrido;
	}

	public void setCodigoRecorrido(int codigoRecorrido) {
		this.codigoRecorrido = codigoRecorrido;
	}

	public int getCodigoBanderaRecorrido() {
		return codigoBanderaRecorrido;
	}

	public void setCodigoBanderaRecorrido(int codigoBanderaRecorrido) {
		this.codigoBanderaRecorrido = codigoBanderaRecorrido;
	}

	public String getLatitudRecorrido() {
		return latitudRecorrido;
	}

	public void setLatitudRecorrido(String latitudRecorrido) {
		this.latitudRecorrido = latitudRecorrido;
	}

	public String getLongitudRecorrido() {
		return longitudRecorrido;
	}

	public void setLongitudRecorrido(String longitudRecorrido) {
		this.longitudRecorrido = longitudRecorrido;
	}

}
