/*
 * Wraps outgoing frames in security encapsulation once a SecurityCommandHandler is set, and passes
 * encapsulated incoming frames to it for decryption. A frame too large for one message is split in
 * two, and a chain of callbacks runs the steps in order: encrypt first, send first, encrypt
 * second, send second. Any failure along that chain reaches the caller's callback. Frames marked
 * "plain", and every frame while no security handler is set, go straight to CrcCommand.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public class SecureCommandHandler extends CrcCommand
{
    /**
     * Stays null until setController is called, and while it is null no frame is encrypted or
     * decrypted.
     */
    SecurityCommandHandler  controller;

    public SecureCommandHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controller, nodeId, crcEnabled, node);
    }

    public final void setController(SecurityCommandHandler controller)
    {
        this.controller = controller;
    }

    @Override public CommandResult handleCommand(Frame frame)
    {
        CommandResult result;

        if (controller != null)
        {
            // The byte casts in the test below matter: a byte holding 0x98 is -104, so comparing
            // it with the int 0x98 (152) would never match.
            byte cmd = frame.getCommand();
            byte data = frame.getSubCommand();

            // Only the encapsulations 0x81 and 0xC1 (with nonce get) are decrypted; every other
            // frame, and every frame when no security handler is set, goes to the base handler.
            if ((cmd == (byte) 0x98) && (data == (byte) 0x81 || data == (byte) 0xC1))
            {
                result = controller.decryptFrame(frame);
            }
            else
            {
                result = super.handleCommand(frame);
            }
        }
        else
        {
            result = super.handleCommand(frame);
        }

        return result;
    }

    protected final int getTimeout()
    {
        // The timeout is the longer one while a security handler is set.
        return getTimeout(controller != null);
    }

    @Override
    public void sendCommand(Frame frame, Callback sendCallback)
    {
        if (controller == null || frame.hasProperty("plain"))
        {
            super.sendCommand(frame, sendCallback);
        }
        else
        {
            // A frame larger than the frame size minus 20 is split; for example, with a frame size
            // of 46, a 40-byte frame splits into 26 and 14 bytes.
            if (frame.getCapacity() > (getFrameSize() - 20))
            {
                byte[]      byteData = frame.getData();

                Frame       frame1 = new Frame(byteData, 0, getFrameSize() - 20);
                Frame       frame2;

                // Both halves carry the original frame's properties.
                frame1.copyPropertiesFrom(frame);

                frame2 = new Frame(byteData, frame1.getCapacity(), byteData.length - frame1.getCapacity());
                frame2.copyPropertiesFrom(frame);

                // One sequence from nextSequence goes into the flags of both halves. The second
                // half's callback is built before the others because FirstSentCallback takes it as
                // argument 0.
                byte bSequence = controller.nextSequence();

                // ----- second
                EncryptionFrame secondFrame = new SecondEncryptedFrameCallback(this, sendCallback.getHandler(), "security encryption - second", frame2, new Object[] { sendCallback });
                secondFrame.setFlags(true, bSequence);

                // ----- first sent
                FirstSentCallback firstSentFrame = new FirstSentCallback(this, sendCallback.getHandler(), "security encryption - first sent", new Object[] { secondFrame, sendCallback });

                // ----- first
                EncryptionFrame encryptedFrame = new FirstEncryptedFrameCallback(this, sendCallback.getHandler(), "security encryption - first", frame1, new Object[] { firstSentFrame, sendCallback });
                encryptedFrame.setFlags(false, bSequence);

                // Only the first half is encrypted at this point; every later step runs from the
                // callbacks.
                controller.sendEncrypted(encryptedFrame);
            }
            else
            {
                // ----- encapsulation
                // Runs on the send callback's handler, as the split path above does.
                EncryptionFrame encryptedFrame = new EncapsulationCallback(this, sendCallback.getHandler() , "security encapsulation", frame, new Object[] { sendCallback });
                controller.sendEncrypted(encryptedFrame);
            }
        }
    }

    // Sends through the base class, bypassing the security encapsulation above
    final void sendUnencrypted(Frame frame, Callback sendCallback)
    {
        // The callbacks use this for messages that are already encrypted, since sendCommand would
        // encapsulate them again unless they were marked "plain".
        super.sendCommand(frame, sendCallback);
    }
}
