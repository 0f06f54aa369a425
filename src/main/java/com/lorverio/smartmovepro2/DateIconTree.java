/*
 * Holds a parent IconTreeItem, a list of items and a list of checked TreeNodes. The item list is
 * copied element by element in the constructor, while the checked list is kept by reference.
 */
package com.lorverio.smartmovepro2;

import com.lorverio.smartmovepro2.complementos.IconTreeItemHolder;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class DateIconTree {

	private IconTreeItemHolder.IconTreeItem nodoPadreTree;
        
	private ArrayList<IconTreeItemHolder.IconTreeItem> arrayListIconTreeItem = new ArrayList<IconTreeItemHolder.IconTreeItem>();
	private List<TreeNode> arrayChecked = new ArrayList<TreeNode>();
	
	public DateIconTree(IconTreeItemHolder.IconTreeItem nodoPadreTree, ArrayList<IconTreeItemHolder.IconTreeItem> arrayListIconTreeItem, List<TreeNode> arrayChecked) {
        
		this.nodoPadreTree = nodoPadreTree;
		this.arrayListIconTreeItem.addAll(arrayListIconTreeItem);
		this.arrayChecked = arrayChecked;
	}
    

	public void agregarIconTreeItem( IconTreeItemHolder.IconTreeItem iconTreeItem ){
		
		this.arrayListIconTreeItem.add(iconTreeItem);
		
	}

	public void borrarDatos(){
		
		this.nodoPadreTree = null;
		this.arrayListIconTreeItem = new ArrayList<IconTreeItemHolder.IconTreeItem>();
		this.arrayChecked = new ArrayList<TreeNode>();
		
	}

	public List<TreeNode> getArrayChecked() {
		return arrayChecked;
	}

	public void setArrayChecked(List<TreeNode> arrayChecked) {
		// Appends to the current list instead of replacing it. Until borrarDatos runs, that list
		// is the one passed to the constructor, so the caller's list grows too.
		this.arrayChecked.addAll(arrayChecked);
	}
	
	
}
