/*
 * Parses a product information reply into product type, product ID, firmware version, a 16-byte
 * key and a 16-byte nonce. A frame of any other length fails the report.
 */
package com.dorlelia.haf.zwave.frame.info;

import android.util.Log;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.ReportBase;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ProductInfoReport extends ReportBase {

    private int firmwareVersion;
    private int productId;
    private int productType;
    private byte[] key;
    private byte[] nonce;
    private int count = 1;

    private ProductInfoReport(byte ignored) {
        super(null);
        prepare();
        setFunctionId((byte)-4);
    }

    public ProductInfoReport() {
        this((byte) 0);
    }

    @Override
    public final void onFrame(byte[] data, FrameType type) {
        int len = data.length - 2;
        // After the two leading bytes the payload is 2 + 2 + 4 + 16 + 16 = 40 bytes, or 42 with
        // the count field.
        if (len != 40 && len != 42) {
            Log.e("haf", getClass().getName() + ": invalid format");
            fail();
            return;
        }

        ByteBuffer buffer = ByteBuffer.allocate(len);
        buffer.put(data, 2, len);
        ((Buffer) buffer).flip();

        // the longer format starts with an extra count field
        if(len == 42) {
            // Without that field count stays 1. getShort reads high byte first and sign-extends,
            // so 0x8001 reads as -32767, and productType and productId are read the same way.
            count = buffer.getShort();
        }

        productType = buffer.getShort();
        productId = buffer.getShort();
        firmwareVersion = buffer.getInt();

        key = new byte[16];
        buffer.get(key);

        nonce = new byte[16];
        buffer.get(nonce);

        accept(type);
    }

    public final int getProductType() {
        return productType;
    }

    public final int getProductId() {
        return productId;
    }

    public final int getFirmwareVersion() {
        return firmwareVersion;
    }

    public final byte[] getKey() {
        return key;
    }

    public final byte[] getNonce() {
        return nonce;
    }

    public final int getCount() {
        return count;
    }
}
