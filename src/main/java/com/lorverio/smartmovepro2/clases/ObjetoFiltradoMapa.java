/*
 * Holds a text item with a primitive selected flag and two boxed Boolean flags, all set by the
 * constructor and read or changed only through plain accessors.
 */
package com.lorverio.smartmovepro2.clases;

public class ObjetoFiltradoMapa {

	String Item = null;
	boolean selected = false;
    /**
     * enBase and Is_sigue are boxed, so they hold null if null is passed in, while selected is
     * always true or false.
     */
    Boolean enBase = false;
    Boolean Is_sigue = false;

	public ObjetoFiltradoMapa( String Item, boolean selected, Boolean enBase, Boolean Is_sigue) {
		this.Item = Item;
		this.selected = selected;
        this.enBase = enBase;
        this.Is_sigue = Is_sigue;
	}

	public String getItem() {
		return Item;
	}

	public void setItem( String item ) {
		Item = item;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected( boolean selected ) {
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


}
