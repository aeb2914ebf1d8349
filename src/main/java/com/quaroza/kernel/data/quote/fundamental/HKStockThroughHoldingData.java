/*
 * Carries two holding sections from MaterialTabData, hkThroughHolding and organizationHolding,
 * together in one object. It adds nothing beyond getters and setters.
 */
package com.quaroza.kernel.data.quote.fundamental;

public class HKStockThroughHoldingData{

    private MaterialTabData.HKStockThroughHolding hkThroughHolding;
    private MaterialTabData.OrganizationHolding organizationHolding;

    public MaterialTabData.HKStockThroughHolding getHkThroughHolding() {
        return hkThroughHolding;
    }

    public void setHkThroughHolding(MaterialTabData.HKStockThroughHolding hkThroughHolding) {
        this.hkThroughHolding = hkThroughHolding;
    }

    public MaterialTabData.OrganizationHolding getOrganizationHolding() {
        return organizationHolding;
    }

    public void setOrganizationHolding(MaterialTabData.OrganizationHolding organizationHolding) {
        this.organizationHolding = organizationHolding;
    }
}
