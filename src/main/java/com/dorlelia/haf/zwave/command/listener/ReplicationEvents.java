/*
 * Four callbacks, one for each transfer kind: group members, group names, scene levels and scene
 * names.
 */
package com.dorlelia.haf.zwave.command.listener;

/**
 * Controller Replication (0x21) transfers received from the primary controller.
 */
public interface ReplicationEvents {

    void onTransferGroup(byte group, byte node);

    void onTransferGroupName(byte group, String name);

    void onTransferScene(byte scene, byte node, byte level);

    void onTransferSceneName(byte scene, String name);
}
