/*
 * Builds each tree row in code as a horizontal layout, indented by the node's depth. A tap on the
 * row's check box spreads the new state down to every descendant, recomputes each ancestor from
 * its children up to the root, and then syncs the fragment's shared select-all box with the whole
 * tree. Subclasses only add the level name, styling or readers of the node's and its parent's
 * text. All selection changes go through getTreeView().selectNode, so the tree's own selection
 * state stays the single source of truth.
 */
package com.lorverio.smartmovepro2.complementos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.smartmovepro2.SelectableTreeFragment;
import com.unnamed.b.atv.model.TreeNode;

/**
 * One row of the filter tree: a check box bound to the node's selection, the item's icon label
 * (the text of its icon string) and its text. The group, estado, line and device nodes hold an
 * IconTreeItem; bandera nodes hold a plain String and show no icon. Each subclass names the tree
 * level it stands for, which is put in SelectableTreeFragment.ORIGEN_CLICK while a tap on its
 * check box updates the tree, so the "select all" box does not push the change to the whole tree.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<Object> {

    /**
     * Written to ORIGEN_CLICK during a tap. The subclasses pass nivel1, nivel2 or nivel3.
     */
    private final String nivel;
    /**
     * Kept so toggleSelectionMode can show, hide and resync the box created in createNodeView.
     */
    private CheckBox nodeSelector;
    /**
     * Protected so subclasses can restyle the text after super.createNodeView has created it.
     */
    protected TextView tvValue;

    public IconTreeItemHolder(Context context, String nivel) {
        super(context);
        this.nivel = nivel;
    }

    @Override
    public View createNodeView(final TreeNode node, Object value) {
        // Density converts dp to pixels. At density 2 a level-3 node gets 24 × 2 × 2 = 96 px of
        // left padding, and max(0, …) keeps levels below 1 at zero.
        float densidad = context.getResources().getDisplayMetrics().density;
        LinearLayout fila = new LinearLayout(context);
        fila.setOrientation(LinearLayout.HORIZONTAL);
        fila.setGravity(Gravity.CENTER_VERTICAL);
        // Each level below the group headers is indented one step further.
        fila.setPadding((int) (24 * densidad * Math.max(0, node.getLevel() - 1)), 0, 0, 0);

        nodeSelector = new CheckBox(context);
        // The box starts from the node's current selection, so rebuilt rows show earlier choices.
        nodeSelector.setChecked(node.isSelected());
        fila.addView(nodeSelector);

        if (value instanceof IconTreeItem) {
            TextView tvIcono = new TextView(context);
            // icon is a string resource id, and getString throws if the id is not a string
            // resource.
            tvIcono.setText(context.getResources().getString(((IconTreeItem) value).icon));
            tvIcono.setPadding(0, 0, (int) (8 * densidad), 0);
            fila.addView(tvIcono);
        }

        tvValue = new TextView(context);
        tvValue.setText(getTexto(value));
        fila.addView(tvValue);

        // onClick fires only for the user's taps, not for the setChecked calls below.
        nodeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any selectNode call and reset at the end, so the level is present
                // only while this tap is being applied.
                SelectableTreeFragment.ORIGEN_CLICK = nivel;
                // Order matters. Descendants change first, ancestors are then recomputed from
                // them, and select-all is read last from the updated tree.
                marcar(node, nodeSelector.isChecked());
                actualizarAncestros(node.getParent());
                if (SelectableTreeFragment.seleccionarTodos != null) {
                    // Example: unchecking one bandera unselects its line and the group header
                    // above it, so select-all clears as well.
                    SelectableTreeFragment.seleccionarTodos.setChecked(todosMarcados(node.getRoot()));
                }
                SelectableTreeFragment.ORIGEN_CLICK = "";
            }
        });
        return fila;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        // Resyncs the box with the node, whose selection may have changed while the box was
        // hidden.
        nodeSelector.setChecked(mNode.isSelected());
    }

    /**
     * The text a node shows: an IconTreeItem's text or the plain value.
     */
    protected static String getTexto(Object value) {
        if (value instanceof IconTreeItem) {
            return ((IconTreeItem) value).text;
        }
        // Bandera nodes hold a String shown as is. String.valueOf turns a null value into the text
        // null.
        return String.valueOf(value);
    }

    // The node and everything under it take the new state.
    private void marcar(TreeNode nodo, boolean marcado) {
        // Recursion depth equals the subtree's depth, and every node is set even if it already has
        // the state.
        getTreeView().selectNode(nodo, marcado);
        for (TreeNode hijo : nodo.getChildren()) {
            marcar(hijo, marcado);
        }
    }

    // A parent is selected exactly when all its children are.
    private void actualizarAncestros(TreeNode nodo) {
        // Climbs one level per pass, so each parent sees its child's freshly computed state. The
        // root itself is never changed here.
        while (nodo != null && !nodo.isRoot()) {
            boolean todos = true;
            for (TreeNode hijo : nodo.getChildren()) {
                // A node with no children stays selected, since all of none are selected.
                todos = todos && hijo.isSelected();
            }
            getTreeView().selectNode(nodo, todos);
            nodo = nodo.getParent();
        }
    }

    private boolean todosMarcados(TreeNode nodo) {
        for (TreeNode hijo : nodo.getChildren()) {
            // Checks every node below the given one but not that node itself. A tree with no
            // children counts as fully marked.
            if (!hijo.isSelected() || !todosMarcados(hijo)) {
                return false;
            }
        }
        return true;
    }

    public static class IconTreeItem {
        /**
         * Public and mutable; the row reads them only when it is built.
         */
        public int icon;
        public String text;

        /**
         * @param icon id of the string shown as the item's icon label
         */
        public IconTreeItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}
