/*
 * Reuses the base row and only bolds its text, tagging taps as nivel1 so a tap selects or clears
 * the whole group below.
 */
package com.lorverio.smartmovepro2.complementos;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.unnamed.b.atv.model.TreeNode;

/**
 * Group header of the filter tree (nivel1: Estados, Líneas, Dispositivos Móviles), shown in bold.
 * Checking it checks the whole group.
 */
public class ProfileHolder extends IconTreeItemHolder {

    public ProfileHolder(Context context) {
        super(context, "nivel1");
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        View view = super.createNodeView(node, value);
        // tvValue is created by super.createNodeView, so the bold must be set after that call.
        tvValue.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }
}
