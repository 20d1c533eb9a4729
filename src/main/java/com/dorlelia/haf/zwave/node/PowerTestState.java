/*
 * Mutable record of the controller node's running power level test, shared by the test callbacks;
 * reset zeroes target, state and ACK count in place, so holders of the object see the cleared
 * values.
 */
package com.dorlelia.haf.zwave.node;

/** The controller node's running power level test: target node, state (0 failed, 1 ok, 2 running), ACKs. */
final class PowerTestState {
    final ZwaveControllerNode node;
    byte testNodeId;
    byte testState;
    short ackCount;

    PowerTestState(ZwaveControllerNode node, byte testNodeId) {
        this.node = node;
        this.testNodeId = testNodeId;
    }

    static void reset(PowerTestState state) {
        state.testNodeId = 0;
        state.testState = 0;
        state.ackCount = 0;
    }
}
