package com.quaroza.stock.ui.reddot;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the red-dot tree: its own id, its parent's id, its data and its children.
 */
public class TreeNode<T> {
    int selfId;
    int parentId;
    T data;
    TreeNode<T> parentNode;
    List<TreeNode<T>> childList = new ArrayList<>();

    public TreeNode() {
    }

    public TreeNode(int selfId, int parentId, T data) {
        this.selfId = selfId;
        this.parentId = parentId;
        this.data = data;
    }

    public int getSelfId() {
        return selfId;
    }

    public void setSelfId(int selfId) {
        this.selfId = selfId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public TreeNode<T> getParentNode() {
        return parentNode;
    }

    public List<TreeNode<T>> getChildList() {
        return childList;
    }

    /** This node or the first descendant with the id, depth first; null when there is none. */
    public TreeNode<T> findTreeNodeById(int id) {
        if (selfId == id) return this;
        for (TreeNode<T> child : childList) {
            TreeNode<T> found = child.findTreeNodeById(id);
            if (found != null) return found;
        }
        return null;
    }

    /** Hangs the node under its parent (found by the node's parentId); false when there is none. */
    public boolean insertJuniorNode(TreeNode<T> node) {
        TreeNode<T> parent = findTreeNodeById(node.parentId);
        if (parent == null) return false;
        node.parentNode = parent;
        parent.childList.add(node);
        return true;
    }
}
