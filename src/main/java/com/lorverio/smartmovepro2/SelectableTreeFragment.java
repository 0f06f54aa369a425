/*
 * Builds a checkable filter tree with three groups, read through ManagerORM: monitoring states,
 * lines with their bandera leaves, and mobile devices. Nodes whose text matches a filter saved
 * earlier start checked, and a 'sinfiltro' flag in the 'filtro' shared preferences can check every
 * node instead. When the filter button is pressed, the stored filters are replaced by the current
 * selection (or by the flag alone), the save flag is recorded through SharedPreference, and the
 * activity closes. onSaveInstanceState stores the tree state under 'tState', and onCreateView
 * applies it when the view is recreated.
 */
package com.lorverio.smartmovepro2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Filtros;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.complementos.BasicPopUp;
import com.lorverio.smartmovepro2.complementos.IconTreeItemHolder;
import com.lorverio.smartmovepro2.complementos.ProfileHolder;
import com.lorverio.smartmovepro2.complementos.SelectableHeaderHolder;
import com.lorverio.smartmovepro2.complementos.SelectableItemHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class SelectableTreeFragment extends Fragment {

    /**
     * Built in onCreateView; onSaveInstanceState wraps its use in a try block, since it is null
     * before the view exists.
     */
    private AndroidTreeView tView;
    private ImageView imageInfo, fabButtonFiltro;
    private ViewGroup containerView;
    private View rootView;
    /**
     * Static so code outside this fragment can reach the select-all checkbox; its listener reads
     * ORIGEN_CLICK before acting on a change.
     */
    public static CheckBox seleccionarTodos;
    private CheckBox expandir;
    private ManagerORM bdManagerORM;
    /**
     * False until the filter button saves; its value is pushed to SharedPreference both when the
     * view is created and after saving.
     */
    private boolean isGuardarFiltro = false;

    /**
     * Static and shared by every instance; the values nivel1, nivel2 and nivel3 stop the
     * select-all listener from selecting or clearing the whole tree.
     */
    public static String ORIGEN_CLICK = "";

    private List<MonitorizacionGrilla> auxMonitorizacionGrilla = new ArrayList<>();
    /**
     * Reused for each of the three distinct-value queries in turn, so after onCreateView it holds
     * the device rows.
     */
    private List<MonitorizacionGrilla> estadoActual = new ArrayList<>();
    /**
     * Group nodes, one per query that returned rows, added in the order states, lines, devices
     * under the invisible root.
     */
    private List<TreeNode> arrayListTreeNodeRaiz = new ArrayList<>();
    private List<TreeNode> arrayListTreeNode1 = new ArrayList<>();
    private List<TreeNode> arrayListTreeNode2 = new ArrayList<>();
    private List<TreeNode> arrayListTreeNode3 = new ArrayList<>();
    /**
     * Scratch list reused for every line; it is cleared before that line's banderas are collected.
     */
    private List<TreeNode> arrayListTreeNodeChild = new ArrayList<>();
    /**
     * Filters saved by an earlier run, loaded once per view creation and used by getNodeSelected
     * to pre-check nodes.
     */
    private List<Filtros> filtrado = new ArrayList<>();
    private List<DateIconTree> dateIconTreeList = new ArrayList<>();
    private List<TreeNode> arrayListTreeNode = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_selectable_nodes, null, false);
        containerView = (ViewGroup) rootView.findViewById(R.id.filtro_container);
        seleccionarTodos = (CheckBox) rootView.findViewById(R.id.filtro_selecciona_todos);
        expandir = (CheckBox) rootView.findViewById(R.id.filtro_expande_contrae);
        fabButtonFiltro = (ImageView) rootView.findViewById(R.id.fab_btn_filtro);
        imageInfo = (ImageView) rootView.findViewById(R.id.image_info_frament);

        ManagerORM.init(getActivity());
        bdManagerORM = ManagerORM.getInstance();
        filtrado = bdManagerORM.recuperarFiltros();

        TreeNode root = TreeNode.root();

        estadoActual = bdManagerORM.recuperarEstadosMonitorizacionDistintos();

        // Resets the stored flag so it reads false unless the filter button runs before the screen
        // closes.
        SharedPreference.insertarIsGuardoFiltro(isGuardarFiltro);

        // A group is built only when its query returns rows; null and empty results leave it out,
        // so the tree holds zero to three groups.
        if (estadoActual != null && estadoActual.size() > 0) {
            IconTreeItemHolder.IconTreeItem icon = new IconTreeItemHolder.IconTreeItem(R.string.ic_filter, "Estados");
            TreeNode icono1 = new TreeNode(icon).setViewHolder(new ProfileHolder(getActivity()));
            icono1.setSelectable(true);

            ArrayList<IconTreeItemHolder.IconTreeItem> iconTreeItemList = new ArrayList<>();

            for (MonitorizacionGrilla item : estadoActual) {
                IconTreeItemHolder.IconTreeItem icon2 = new IconTreeItemHolder.IconTreeItem(R.string.ic_history, item.getEstado());
                TreeNode icono2 = new TreeNode(icon2).setViewHolder(new SelectableHeaderHolder(getActivity()));

                // Mode 0 matches on the IconTreeItem text, so a state whose text equals a saved
                // filter description starts checked.
                icono2 = getNodeSelected(icono2, filtrado, 0);


                arrayListTreeNode1.add(icono2);
                iconTreeItemList.add(icon2);
            }

            icono1.addChildren(arrayListTreeNode1);
            arrayListTreeNodeRaiz.add(icono1);
            // Each group also records its icon, child icons and child nodes in dateIconTreeList.
            DateIconTree dateIconTree1 = new DateIconTree(icon, iconTreeItemList, arrayListTreeNode1);
            dateIconTreeList.add(dateIconTree1);
        }

        // MOSTRAR EN FILTRO LINEAS

        estadoActual = bdManagerORM.recuperarLineaMonitorizacionDistintos();

        if (estadoActual != null && estadoActual.size() > 0) {

            IconTreeItemHolder.IconTreeItem icon = new IconTreeItemHolder.IconTreeItem(R.string.ic_filter, "Líneas");
            TreeNode icono1 = new TreeNode(icon).setViewHolder(new ProfileHolder(getActivity()));
            icono1.setSelectable(true);

            ArrayList<IconTreeItemHolder.IconTreeItem> iconTreeItemList = new ArrayList<>();

                for (MonitorizacionGrilla item : estadoActual) {

                    // Lines described as 'sin datos' in any letter case are left out; banderas
                    // below follow the same rule.
                    if (!item.getDescripcionLinea().toLowerCase().equals("sin datos")) {
                        TreeNode folder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_directions_bus, item.getDescripcionLinea())).setViewHolder(new SelectableHeaderHolder(getActivity()));

                        // One bandera query per line description.
                        auxMonitorizacionGrilla = bdManagerORM.recuperarBanderaPorLinea(item.getDescripcionLinea());
                        // BANDERAS
                        arrayListTreeNodeChild.add(folder);
                        // folder is added to the scratch list first, but the list is cleared
                        // whenever banderas exist, so addChildren receives only this line's
                        // banderas; a line with no banderas gets no children.
                        if (auxMonitorizacionGrilla != null && auxMonitorizacionGrilla.size() > 0) {
                            arrayListTreeNodeChild.clear();

                            for (MonitorizacionGrilla itemBandera : auxMonitorizacionGrilla) {
                                if (!itemBandera.getBandera().toLowerCase().equals("sin datos")) {
                                    IconTreeItemHolder.IconTreeItem icon2 = new IconTreeItemHolder.IconTreeItem(R.string.ic_folder_mydrive, itemBandera.getBandera());
                                    // Bandera leaves hold the raw string as their value rather
                                    // than an IconTreeItem, which is why getNodeSelected mode 1
                                    // reads the value as a String.
                                    TreeNode treeNode = new TreeNode(itemBandera.getBandera()).setViewHolder(new SelectableItemHolder(getActivity()));
                                    treeNode = getNodeSelected(treeNode, filtrado, 1);
                                    arrayListTreeNodeChild.add(treeNode);
                                    // Only bandera icons go into this group's icon list; the line
                                    // folders' own items are not added.
                                    iconTreeItemList.add(icon2);
                                }
                            }
                            folder.addChildren(arrayListTreeNodeChild);

                        }
                        arrayListTreeNode.add(folder);

                        arrayListTreeNode2.add(folder);

                    }
                }
            // Group, line folder and bandera end up as levels 1, 2 and 3 under the root, the
            // levels the save handler switches on.
            icono1.addChildren(arrayListTreeNode2);
            arrayListTreeNodeRaiz.add(icono1);
            DateIconTree dateIconTree1 = new DateIconTree(icon, iconTreeItemList, arrayListTreeNode2);
            dateIconTreeList.add(dateIconTree1);
        }
        // MOSTRAR EN FILTRO DISPOSITIVOS MOVILES

        estadoActual = bdManagerORM.recuperarCodEquipoMonitorizacionDistintosDispositivosMoviles();

        if (estadoActual != null && estadoActual.size() > 0) {
            IconTreeItemHolder.IconTreeItem icon = new IconTreeItemHolder.IconTreeItem(R.string.ic_filter, "Dispositivos Móviles");
            TreeNode icono1 = new TreeNode(icon).setViewHolder(new ProfileHolder(getActivity()));
            icono1.setSelectable(true);

            ArrayList<IconTreeItemHolder.IconTreeItem> iconTreeItemList = new ArrayList<>();

            for (MonitorizacionGrilla item : estadoActual) {
                IconTreeItemHolder.IconTreeItem icon2 = new IconTreeItemHolder.IconTreeItem(R.string.ic_settings_cell, item.getDescripcionEquipo());
                TreeNode icono2 = new TreeNode(icon2).setViewHolder(new SelectableHeaderHolder(getActivity()));

                // Mode 2 behaves like mode 0, matching the device description text.
                icono2 = getNodeSelected(icono2, filtrado, 2);
                iconTreeItemList.add(icon2);
                arrayListTreeNode3.add(icono2);
            }
            icono1.addChildren(arrayListTreeNode3);
            arrayListTreeNodeRaiz.add(icono1);
            DateIconTree dateIconTree1 = new DateIconTree(icon, iconTreeItemList, arrayListTreeNode3);
            dateIconTreeList.add(dateIconTree1);
        }


        root.addChildren(arrayListTreeNodeRaiz);

        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        // Selection mode is turned on before selectAll and getSelected are used below.
        tView.setSelectionModeEnabled(true);
        containerView.addView(tView.getView());


        //RECUPERANDO EL ESTADO DEL CHECK MARCADO DE LA OPCIÓN SIN FILTRO
        SharedPreferences preferences = getActivity().getSharedPreferences("filtro", Context.MODE_PRIVATE);
        // 'sinfiltro' defaults to false, so on first use only nodes matched by saved filters start
        // checked.
        boolean seleccionTodos = preferences.getBoolean("sinfiltro", false);

        if (seleccionTodos) {
            tView.selectAll(true);
        }


        // Bundle state, present on recreation, is applied after the preference-driven selection.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }

        // setChecked(true) runs before the expandir listener is attached, so the label is set by
        // hand here; later toggles go through the listener.
        tView.expandAll();
        expandir.setText("Contraer");
        expandir.setChecked(true);

        seleccionarTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Any other value, including the initial empty string, lets a check select every
                // node and an uncheck clear every selection.
                if (!ORIGEN_CLICK.equals("nivel1") && !ORIGEN_CLICK.equals("nivel2") && !ORIGEN_CLICK.equals("nivel3")) {
                    if (isChecked) {
                        tView.selectAll(true);
                    } else {
                        tView.deselectAll();
                    }
                }
            }
        });

        expandir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tView.expandAll();
                    expandir.setText("Contraer");
                } else {
                    tView.collapseAll();
                    expandir.setText("Expandir");
                }
            }
        });

        imageInfo.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View view) {
                // Above API 22 Fragment.getContext is used, which is why the method is marked for
                // API 23; older devices get the application context.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    new BasicPopUp(getResources().getString(R.string.mensaje_info_filtro_mapa), getActivity(), getContext());
                } else {
                    new BasicPopUp(getResources().getString(R.string.mensaje_info_filtro_mapa), getActivity(), getActivity().getApplicationContext());
                }
            }
        });


        fabButtonFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the tree was collapsed, checking expandir fires its listener and expands
                // everything; if already checked, nothing fires.
                expandir.setChecked(true);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("filtro", Context.MODE_PRIVATE).edit();
                final List<TreeNode> nodosSeleccionados = tView.getSelected();

                // Every branch below starts from an empty filter table, so a save replaces the
                // previous set rather than adding to it.
                List<Filtros> filtros = new ArrayList<>(bdManagerORM.recuperarFiltros());
                bdManagerORM.eliminarFiltros(filtros);

                // Three outcomes: select-all unchecked with nodes checked stores one filter per
                // checked level 2 or 3 node; nothing checked stores no filters with sinfiltro
                // false; select-all checked stores no filters with sinfiltro true.
                if (!seleccionarTodos.isChecked()) {
                    editor.putBoolean("sinfiltro", false);
                    editor.apply();

                    if (nodosSeleccionados != null && nodosSeleccionados.size() > 0) {
                        bdManagerORM.eliminarFiltros(filtrado);
                        for (TreeNode nodo : nodosSeleccionados) {
                            // Level 1 is a group, level 2 a state, line or device, level 3 a
                            // bandera under a line.
                            int nivel = nodo.getLevel();
                            String valor = "";
                            String padre = "";
                            String abuelo = "";
                            switch (nivel) {
                                case 1:
                                    ProfileHolder profileHolder = (ProfileHolder) nodo.getViewHolder();
                                    // Group nodes leave valor empty and are skipped by the check
                                    // below, so a group contributes no filter of its own.
                                    valor = "";
                                    padre = "";
                                    abuelo = "";
                                    break;
                                case 2:
                                    SelectableHeaderHolder selectableHeaderHolder = (SelectableHeaderHolder) nodo.getViewHolder();
                                    valor = selectableHeaderHolder.getTVValorNivel2();
                                    abuelo = selectableHeaderHolder.getAbueloNivel2();
                                    padre = "";
                                    break;
                                case 3:
                                    SelectableItemHolder selectableItemHolder = (SelectableItemHolder) nodo.getViewHolder();
                                    // For a bandera the node's string value is stored with
                                    // 'Bandera' as abuelo; e.g. a checked bandera X gives
                                    // Filtros(X, 'Bandera', padre from its holder).
                                    valor = String.valueOf(nodo.getValue());
                                    padre = selectableItemHolder.getPadreNivel3();
                                    abuelo = "Bandera";
                                    break;
                            }
                            // Nodes whose value is empty are never stored.
                            if (!valor.equals(""))
                                bdManagerORM.agregarFiltro(new Filtros(valor, abuelo, padre));
                        }
                    } else {
                        List<Filtros> filtros1 = new ArrayList<>(bdManagerORM.recuperarFiltros());
                        bdManagerORM.eliminarFiltros(filtros1);
                        editor.putBoolean("sinfiltro", false);
                        editor.commit();
                    }
                } else {
                    List<Filtros> filtros2 = new ArrayList<>(bdManagerORM.recuperarFiltros());
                    bdManagerORM.eliminarFiltros(filtros2);
                    // Select-all is stored only as the preference flag, which onCreateView turns
                    // back into selectAll.
                    editor.putBoolean("sinfiltro", true);
                    editor.commit();
                }
                // The flag is set to true only on this path, before the activity is closed by
                // onBackPressed followed by finish.
                isGuardarFiltro = true;
                SharedPreference.insertarIsGuardoFiltro(isGuardarFiltro);
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });

        return rootView;
    }

    // Marks the node as selected when its text matches a saved filter
    private TreeNode getNodeSelected(TreeNode treeNode, List<Filtros> listNodo, int nivel) {
        // A null or empty list returns the node unchanged; otherwise the first filter whose
        // description equals the node text checks it and ends the loop. Nivel 1 reads the value as
        // a String (bandera leaves), any other nivel as an IconTreeItem's text.
        if (listNodo != null && listNodo.size() > 0) {

            for (Filtros filtros : listNodo) {
                String valor = "";
                if (nivel == 1) {
                    valor = (String) treeNode.getValue();
                } else {
                    IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) treeNode.getValue();
                    valor = item.text;
                }

                if (valor.equals(filtros.getDescFiltro())) {
                    treeNode.setSelected(true);
                    break;
                }
            }
        }
        return treeNode;
    }


    /**
     * Walks the running-service list from ActivityManager and returns true on the first entry
     * whose class name equals the fully qualified name of serviceClass, false otherwise.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stores the tree state under 'tState' for onCreateView to restore; if that throws, for
     * example when tView was never built, the trace is printed and the activity is finished.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("tState", tView.getSaveState());
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }
}
