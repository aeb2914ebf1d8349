package com.quaroza.stock.ui.reddot;

import java.util.List;

/**
 * Supplies the tree shape to DotHelperImpl. Every dot node must insert or construction stops, and
 * traverse gives each leaf its first red state.
 */
public interface IDotHelperConfig {
    /**
     * 定义红点树非叶子节点
     *
     * @return
     */
    List<IDotNode> getDotNodes();

    /**
     * 定义红点数叶子节点
     *
     * @return
     */
    List<IDotNode> getLeafNodes();

    /**
     * 定义遍历叶子规则
     *
     * @param leaf 叶子节点
     * @return
     */
    boolean traverse(int leaf);

    interface IDotNode {
        /**
         * 当前节点id
         *
         * @return
         */
        int getSelfId();

        /**
         * 父节点id
         *
         * @return
         */
        int getParentId();
    }
}
