package com.dorlelia.haf.zwave.node;

final class DelayedRunnable implements Runnable {
    private DelayedRunnable(ZwaveControllerNode z) {
        node = z;
    }

    DelayedRunnable(ZwaveControllerNode z, byte marker) {
        this(z);
    }

    /**
     * Settings are cleared with null before pending work is cancelled.
     */
    @Override
    public final void run() {
        node.settings.update(null);
        node.cancelPending();
    }

    final ZwaveControllerNode node;
}
