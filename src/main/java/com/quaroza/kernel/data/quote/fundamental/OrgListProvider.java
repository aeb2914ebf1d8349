package com.quaroza.kernel.data.quote.fundamental;

/**
 * A row of an HK organization list (holdings, position changes, ratios): the organization's id
 * and name, read the same way by the shared list code.
 */
public interface OrgListProvider {
    String getId();

    String getName();
}
