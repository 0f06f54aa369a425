/*
 * Tags taps as nivel3 and reads its parent's text, which is the line, through getTexto. The row's
 * own text comes from the base class.
 */
package com.lorverio.smartmovepro2.complementos;

import android.content.Context;

/**
 * Bandera node (nivel3) under its line. Its value is the bandera's plain text.
 */
public class SelectableItemHolder extends IconTreeItemHolder {

    public SelectableItemHolder(Context context) {
        super(context, "nivel3");
    }

    /**
     * The text of the line the bandera belongs to, stored as the filter's dependency.
     */
    public String getPadreNivel3() {
        return getTexto(mNode.getParent().getValue());
    }
}
