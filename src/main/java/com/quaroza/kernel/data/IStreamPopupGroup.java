/*
 * Requires implementers to expose one String through getGroup.
 */
package com.quaroza.kernel.data;

public interface IStreamPopupGroup {
    String getGroup();
}
