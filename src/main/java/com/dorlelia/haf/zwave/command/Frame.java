package com.dorlelia.haf.zwave.command;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class Frame {

    public Frame(byte[] source, int offset, int length) {
        this(length);
        buffer.put(source, offset, length);
    }

    public Frame(int size) {
        // At least 2 bytes, because getCommand and getSubCommand read indices 0 and 1.
        if (size < 2)
            throw new IllegalArgumentException();
        
        this.data = new byte[size];
        this.buffer = ByteBuffer.wrap(data);
    }
    
    /**
     * Gets the total size of the frame.
     * 
     * @return the length of the backing array
     */
    public final int getCapacity() {
    	return this.buffer.array().length;
    }
    
    /**
     * Writes advance a fixed-size buffer; writing past the capacity throws
     * BufferOverflowException.
     */
    public final Frame putByte(byte byteValue) {
        buffer.put(byteValue);
        return this;
    }
    
    public final Frame putBytes(byte[] bytes) {
        buffer.put(bytes);
        return this;
    }

    // Copies length bytes starting at index 1 of the source
    public final Frame putBytes(byte[] bytes, int length) {
        // Skips index 0 of the source, so bytes must hold at least length + 1 elements.
        buffer.put(bytes, 1, length);
        return this;
    }

    public final Frame putShort(short shortValue) {
        // ByteBuffer's default order is big-endian, so 0x0102 is written as 0x01, 0x02.
        buffer.putShort(shortValue);
        return this;
    }

    public final Frame putInt(int intValue) {
        buffer.putInt(intValue);
        return this;
    }

    public final Frame putFrame(Frame frame) {
        // Copies the other frame's whole backing array, including any bytes not yet written.
        buffer.put(frame.data);
        return this;
    }
    
    /**
     * Returns the backing array itself, so changes to it show in the frame.
     */
    public final byte[] getData() {
        return data;
    }
    
    /**
     * Sets a property attached to this frame.
     * 
     * @param name the name of the property to set
     * @param value the value of the property
     */
    public final void setProperty(String name, Object value) {
        // The map is created on first use; frames without properties keep it null.
        if (properties == null)
            properties = new HashMap();
        properties.put(name, value);
    }

    /**
     * Queries whether a given property is set.
     * 
     * @param name the name of the property
     * @return true if the property is present
     */
    public final boolean hasProperty(String name) {
        return properties == null ? false : properties.containsKey(name);
    }

    /**
     * Queries a property attached to this frame.
     * 
     * @param name the name of the property
     * @return the value for the given property, or null if it is not set
     */
    public final Object getProperty(String name) {
        return properties == null ? null : properties.get(name);
    }
    
    public final void copyPropertiesFrom(Frame frame) {
        // Copies the map, replacing any existing properties, and clears them when the source has
        // none.
        if (frame.properties != null)
            properties = new HashMap<>(frame.properties);
        else
            properties = null;
    }

    public final byte getCommand() {
        return data[0];
    }
    
    /**
     * Returns the second byte of the frame.
     */
    public final byte getSubCommand() {
        return data[1];
    }
    
    private byte[] data;
    private ByteBuffer buffer;
    private HashMap properties;
}
