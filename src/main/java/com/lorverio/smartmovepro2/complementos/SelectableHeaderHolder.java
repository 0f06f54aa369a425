/*
 * Tags taps as nivel2 and adds two readers that return the node's text and its parent's text
 * through getTexto. Both read mNode, the node this holder was bound to.
 */
package com.lorverio.smartmovepro2.complementos;

import android.content.Context;

/**
 * Node under a group header (nivel2): an estado, a line (with its banderas below) or a device.
 */
public class SelectableHeaderHolder extends IconTreeItemHolder {

    public SelectableHeaderHolder(Context context) {
        super(context, "nivel2");
    }

    /**
     * The text of the node, stored as the filter's value.
     */
    public String getTVValorNivel2() {
        return getTexto(mNode.getValue());
    }

    /**
     * The text of the group header above the node (Estados, Líneas or Dispositivos Móviles),
     * stored as the filter's type.
     */
    public String getAbueloNivel2() {
        // The parent is one level up: the group header holding this estado, line or device.
        return getTexto(mNode.getParent().getValue());
    }
}
