/*
 * Listener that copies a manufacturer report's three ids onto the probed node.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.listener.ManufacturerListener;

/** Stores the node's manufacturer, product type and product id. */
final class ProbeManufacturerListener implements ManufacturerListener {
    final ProbedNode node;

    ProbeManufacturerListener(ProbedNode node) {
        this.node = node;
    }

    @Override
    public void onManufacturerReport(int manufacturerId, int productType, int productId) {
        node.manufacturerId = manufacturerId;
        node.productType = productType;
        node.productId = productId;
    }
}
