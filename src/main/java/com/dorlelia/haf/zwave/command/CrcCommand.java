/*
 * Adds optional CRC-16 wrapping to a node's commands. When it is enabled, outgoing frames are
 * wrapped as 86/1 with a trailing checksum. Incoming 86/1 frames are checked and unwrapped before
 * going on.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public class CrcCommand
  extends CommandRequest
{
  private boolean crcEnabled = false;
  
  public CrcCommand(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
  {
    super(network, nodeId, controller, node);
    this.crcEnabled = crcEnabled;
  }
  
  @Override
  protected void sendCommand(Frame frame, Callback callback)
  {
    // Frames that carry the "no crc" property are sent unwrapped even when CRC is on.
    if ((this.crcEnabled) && (!frame.hasProperty("no crc")))
    {
      Frame crcFrame = new Frame(4 + frame.getCapacity());
      crcFrame.putByte((byte)86);
      crcFrame.putByte((byte)1);
      crcFrame.putFrame(frame);
      // The checksum covers the two header bytes and the inner frame. For example, a 3-byte frame
      // becomes 7 bytes, with the CRC taken over the first 5.
      int crc = computeCrc(crcFrame.getData(), 2 + frame.getCapacity());
      crcFrame.putShort((short)crc);
      crcFrame.copyPropertiesFrom(frame);
      super.sendCommand(crcFrame, callback);
    }
    else
    {
      super.sendCommand(frame, callback);
    }
  }
  
  protected final int getFrameSize()
  {
    // Returns 4 less when CRC is on, which is the number of bytes sendCommand adds around each
    // frame.
    return this.crcEnabled ? 44 : 48;
  }
  
  // CRC-16 with polynomial 0x1021 and initial value 0x1D0F
  private static int computeCrc(byte[] data, int length)
  {
    int crc = 7439;
    for (int i = 0; i < length; i++)
    {
      int value = data[i] & 0xFF;
      for (int bit = 0; bit < 8; bit++)
      {
        // The carry is the XOR of the CRC's top bit and the data byte's top bit; the masks keep
        // the two within 16 and 8 bits.
        int carry = crc >> 15 ^ value >> 7;
        crc = crc << 1 & 0xFFFF;
        if (carry > 0) {
          crc = (crc ^ 0x1021) & 0xFFFF;
        }
        value = value << 1 & 0xFF;
      }
    }
    return crc;
  }
  
  @Override
  public CommandResult handleCommand(Frame frame)
  {
    if ((this.crcEnabled) && (frame.getCommand() == 86)) {
      switch (frame.getSubCommand())
      {
      case 1: 
        byte[] data = frame.getData();
        int computed = computeCrc(data, data.length - 2);
        // The received CRC is the last two bytes, read high byte first. A mismatch returns an
        // empty result, so the frame is dropped.
        int received = (data[(data.length - 2)] & 0xFF) << 8 | data[(data.length - 1)] & 0xFF;
        if (computed != received)
        {
          return new CommandResult(null);
        }
        // The unwrapped frame leaves out the two header bytes and the two CRC bytes, and it is
        // marked "crc16" for later handlers.
        Frame innerFrame = new Frame(data, 2, data.length - 4);
        innerFrame.copyPropertiesFrom(frame);
        innerFrame.setProperty("crc16", Boolean.valueOf(true));
        return new CommandResult(innerFrame);
      }
    }
    return super.handleCommand(frame);
  }
}
