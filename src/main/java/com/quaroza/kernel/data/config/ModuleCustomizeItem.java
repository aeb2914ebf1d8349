package com.quaroza.kernel.data.config;

/**
 * An entry of a customizable module list: its title, whether it is shown, and whether it may be
 * removed or moved.
 */
public interface ModuleCustomizeItem {
    String getName2();

    boolean isShow();

    void setShow(boolean show);

    /**
     * Items are removable and sortable unless an implementation overrides these defaults.
     */
    default boolean isRemovable() {
        return true;
    }

    default boolean isSortable() {
        return true;
    }
}
