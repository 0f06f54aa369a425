/*
 * Holds one favorite entry for display: a description, a line and a name as text, plus a Drawable
 * image. It only stores and returns these values, without any checks.
 */
package com.lorverio.smartmovepro2.clases;

import android.graphics.drawable.Drawable;

public class LocalFavoritos {
	private String localDescripcion;
	private Drawable img;
	private String localLinea;
	private String localNombre;

	public String getLocalDescripcion() {
		return localDescripcion;
	}

	public void setLocalDescripcion(String localDescripcion) {
		this.localDescripcion = localDescripcion;
	}

	public Drawable getImg() {
		return img;
	}

	public void setImg(Drawable img) {
		this.img = img;
	}

	public String getLocalLinea() {
		return localLinea;
	}

	public void setLocalLinea(String localLinea) {
		this.localLinea = localLinea;
	}

	public String getLocalNombre() {
		return localNombre;
	}

	public void setLocalNombre(String localNombre) {
		this.localNombre = localNombre;
	}
}
