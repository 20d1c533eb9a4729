/*
 * Holds the outcome of handling a frame: a frame to pass on, or null when the frame was consumed.
 */
package com.dorlelia.haf.zwave.command;

public final class CommandResult
{
  private Frame command;
  
  public CommandResult(Frame command)
  {
    this.command = command;
  }
  
  public final boolean hasCommand()
  {
    return this.command != null;
  }
  
  public final Frame getCommand()
  {
    return this.command;
  }
}
