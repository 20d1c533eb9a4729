package com.dorlelia.haf.zwave.command.listener;

/**
 * Callback for a manufacturer report, with the three ids given as ints.
 */
public interface ManufacturerListener {

    void onManufacturerReport(int manufacturerId, int productType, int productId);
}
