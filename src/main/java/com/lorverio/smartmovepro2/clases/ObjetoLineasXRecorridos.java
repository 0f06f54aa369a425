/*
 * Holds a text item and a line code string with one primitive flag and two boxed Boolean flags,
 * all set by the constructor and read or changed only through plain accessors.
 */
package com.lorverio.smartmovepro2.clases;

public class ObjetoLineasXRecorridos {

	String Item = null;
	String cod_linea = null;
	boolean selected = false;
  	/**
  	 * The boxed flags keep null if null is passed; selected cannot.
  	 */
  	Boolean enBase = false;
	Boolean Is_sigue = false;


	public ObjetoLineasXRecorridos(String Item, String cod_linea,  boolean selected, Boolean enBase, Boolean Is_sigue) {
		this.Item = Item;
		this.cod_linea=cod_linea;
		this.selected = selected;
		this.enBase = enBase;
        this.Is_sigue = Is_sigue;
	}

	public String getItem() {
		return Item;
	}

	public void setItem(String item) {
		Item = item;
	}

	/**
	 * Unlike ObjetoFiltradoMapa, this accessor is named getSelected, not isSelected.
	 */
	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    public Boolean getEnBase() {
        return enBase;
    }

    public void setEnBase(Boolean enBase) {
        this.enBase = enBase;
    }

    public Boolean getIs_sigue() {
        return Is_sigue;
    }

    public void setIs_sigue(Boolean is_sigue) {
        Is_sigue = is_sigue;
    }

	public String getCod_linea() {
		return cod_linea;
	}

	public void setCod_linea(String cod_linea) {
		this.cod_linea = cod_linea;
	}
}
