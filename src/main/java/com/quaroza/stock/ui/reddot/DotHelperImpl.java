/*
 * Keeps red-dot state in a tree of nodes keyed by int id. The constructor builds the tree from a
 * config: first every node the config defines, then each leaf's initial flag from config.traverse.
 * Setting a node copies the new data into it. Each ancestor below the root is then recomputed as
 * the sum of its children's data, and a status-change broadcast is sent. Tree reads and writes by
 * id are synchronized on this instance.
 */
package com.quaroza.stock.ui.reddot;

import base.stock.consts.Event;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

import com.quaroza.stock.data.DotData;

import java.util.List;
import java.util.Objects;

public class DotHelperImpl implements IDotHelper {
    public static final int ID_DOT_ROOT = 0;

    private TreeNode<DotData> root;

    /**
     * A failed build is only printed. The helper keeps whatever part of the tree was already
     * inserted.
     */
    public DotHelperImpl(IDotHelperConfig config) {
        try {
            initTreeDot(config);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private TreeNode<DotData> initTreeDot(IDotHelperConfig config) throws RuntimeException {
        root = new TreeNode<>();
        root.setSelfId(ID_DOT_ROOT);
        // The root is its own parent, and the upward walk in setDataByID uses that to stop.
        root.setParentId(ID_DOT_ROOT);
        root.setData(null);

        List<IDotHelperConfig.IDotNode> dotNodes = config.getDotNodes();
        for (IDotHelperConfig.IDotNode dotNode : dotNodes) {
            // Null entries are skipped. A false result from createTreeNode aborts the rest of the
            // build.
            if (dotNode == null) continue;
            if (!createTreeNode(dotNode.getSelfId(), dotNode.getParentId(), root)) {
                throw new RuntimeException("create treeDot fail");
            }
        }
        List<IDotHelperConfig.IDotNode> leafNodes = config.getLeafNodes();
        for (IDotHelperConfig.IDotNode leafNode : leafNodes) {
            final int selfId = leafNode.getSelfId();
            // Leaf ids must already be in the tree from getDotNodes; setDataByID silently ignores
            // ids it cannot find.
            setDataByID(selfId, config.traverse(selfId));
        }
        return root;
    }


    @Override
    public boolean getDataByID(int selfId) {
        DotData dotData = getDotDataByID(selfId);
        return dotData != null && dotData.getRed();
    }

    @Override
    public boolean mineTabHasRedExceptMsgCenter() {
        // Id 1 is RedDotConst.ID_DOT_MINE_TAB. Only its direct children are checked, skipping the
        // message node and nodes with no data.
        TreeNode<DotData> mineTreeNode = root.findTreeNodeById(1);
        if (mineTreeNode == null) return false;
        boolean hasRed = false;
        for (TreeNode<DotData> node : mineTreeNode.childList) {
            if (node.selfId == RedDotConst.ID_DOT_EMAIL_MASSAGE || node.data == null) {
                continue;
            }
            if (node.data.getRed()) {
                hasRed = true;
                break;
            }
        }
        return hasRed;
    }

    @Override
    public int getNumByID(int selfId) {
        DotData dotData = getDotDataByID(selfId);
        return dotData != null ? dotData.getUnreadNum() : 0;
    }

    public synchronized DotData getDotDataByID(int selfId) {
        TreeNode<DotData> node = root.findTreeNodeById(selfId);
        if (node == null) {
            return null;
        }
        return node.getData();
    }

    @Override
    public void setDataByID(int selfId, boolean red) {
        setDataByID(selfId, new DotData(red));
    }

    @Override
    public void setNumByID(int selfId, int num) {
        setDataByID(selfId, new DotData(num));
    }

    private synchronized void setDataByID(int selfId, DotData data) {
        TreeNode<DotData> curNode = root.findTreeNodeById(selfId);
        // When Objects.equals finds the new data equal to the current data, the method returns
        // with no recompute and no broadcast.
        if (curNode == null || Objects.equals(data, curNode.getData())) return;
        if (curNode.getData() == null) curNode.setData(new DotData(0));
        DotData dotData = curNode.getData();
        if (dotData != null) {
            dotData.copy(data);
        }

        TreeNode parent = curNode.getParentNode();
        // The walk stops at the root, found by selfId equal to parentId, so the root's data is
        // never recomputed.
        while (parent != null && parent.getSelfId() != parent.getParentId()) {
            if (parent.getData() == null) parent.setData(new DotData(0));
            DotData parentDotData = (DotData) parent.getData();
            if (parentDotData != null) {
                // The parent is rebuilt from scratch: reset, then add each child's data, so stale
                // totals cannot remain.
                parentDotData.reset();
            }
            List<TreeNode> childs = parent.getChildList();
            for (Object child : childs) {
                TreeNode n = (TreeNode) child;
                DotData parentData = (DotData) parent.getData();
                if (parentData != null) {
                    parentData.add((DotData) n.getData());
                }
            }
            parent = parent.getParentNode();
        }

        // This is sent once per effective change, after every ancestor is updated.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DOT_HELPER_STATUS_CHANGE));
    }

    private static boolean createTreeNode(int selfId, int parentId, TreeNode<DotData> root) {
        if (root == null) return false;
        // Each node starts with zero data, so aggregation in a parent never meets a null child.
        TreeNode<DotData> newNode = new TreeNode<>(
                selfId,
                parentId,
                new DotData(0));

        return root.insertJuniorNode(newNode);
    }

}
