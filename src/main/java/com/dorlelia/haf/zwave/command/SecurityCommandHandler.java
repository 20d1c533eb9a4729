/*
 * Adds a security layer on top of the CRC command path. Frames marked for encapsulation are
 * encrypted with AES-OFB and signed with an AES-CBC MAC, then sent through the base class;
 * decryptFrame checks and decrypts incoming ones. Each encryption needs a fresh receiver nonce, so
 * sendEncrypted uses the one handleTask stored last or first sends a nonce get and is re-entered
 * from NonceGetRequest. Nonces this side issues wait in nonces until one incoming frame uses them
 * or they expire. handleTask settles replies to pending tasks, handleCommand answers unsolicited
 * security commands, and setupNodeKeys runs the key exchange as a chain.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.LocalNode;
import com.dorlelia.haf.zwave.NetworkKey;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.TransportListener;
import com.dorlelia.haf.zwave.node.Node;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityCommandHandler extends CrcCommand
{
    private LocalNode node;
    private TransportListener listener;
    NetworkKey networkKey;
    /**
     * Supplies the keys for frames that carry the temporary_key property. It stays unset until
     * handleTask accepts a scheme report.
     */
    private NetworkKey tempKey;
    /**
     * Collects command ids from supported reports. It stays null until the first report arrives,
     * and each report adds to it.
     */
    private TreeSet supportedCommands;
    /**
     * Holds nonces issued by this side, including each sender nonce sendEncrypted makes. findNonce
     * removes an entry when a frame uses it, and expired entries are dropped during lookups and
     * before each send.
     */
    LinkedList nonces;
    /**
     * Holds the id byte for the next nonce sendEncrypted makes. It is seeded from the low eight
     * bits of the clock, rises by one per nonce and wraps from 127 to -128.
     */
    byte nonceCounter;
    /**
     * Holds the receiver nonce from the last nonce report. sendEncrypted uses it for exactly one
     * frame and then clears it, so every secure send needs a new report.
     */
    private Nonce currentNonce;
    private byte sequenceNumber;
    /**
     * Holds the decrypted first half of a split message until a second half with the same sequence
     * bits arrives.
     */
    private byte[] firstFrame;

    public SecurityCommandHandler(LocalNode localNode, Network network0, Controller controller0, byte nodeId, boolean crcEnabled, Node node) {
        super(network0, controller0, nodeId, crcEnabled, node);
        this.node = localNode;
        this.nonces = new LinkedList();
        this.nonceCounter = (byte)((int)System.currentTimeMillis());
        this.currentNonce = null;
        this.sequenceNumber = 0;
        this.firstFrame = null;
    }

    public void setNetworkKey(NetworkKey networkKey) {
        this.networkKey = networkKey;
    }

    @Override
    protected void sendCommand(Frame frame, Callback completion) {
        // Only frames with the encapsulation property are encrypted. All others go straight to the
        // base class.
        if(!frame.hasProperty("encapsulation")) {
            super.sendCommand(frame, completion);
        }
        else {
            // The caller's completion is passed as argument 0, so SecurityFrameRequest can send
            // the encrypted result or pass a failure on to it.
            SecurityFrameRequest command = new SecurityFrameRequest(this, completion.getHandler(), "security commands", frame, new Object[]{completion});

            // temporary_key frames take their keys from tempKey. Other frames get the network key
            // later, in sendEncrypted.
            if(frame.hasProperty("temporary_key"))
            {
                command.setKeys(this.tempKey.getEncryptionKey(), this.tempKey.getAuthKey());
            }

            this.sendEncrypted(command);
        }
    }

    // Sends a frame through the base class without security encapsulation.
    void sendUnencrypted(Frame frame, Callback completion) {
        super.sendCommand(frame, completion);
    }

    @Override
    protected CommandResult handleTask(Frame frame, ReportWaitTask task) {
        // The labelled blocks route control. Breaking out of label_5 returns result0 as set, while
        // breaking out of label_4 falls to the branch after it, which only a rejected scheme
        // report reaches.
        CommandResult result0;

        label_5:
        { label_4:
            {
                byte[] data;

                if(frame.getCommand() != -104) {
                    result0 = super.handleTask(frame, task);
                    break label_5;
                }
                else{ 
		    switch(frame.getSubCommand())
                    {
                        // For a nonce report, the frame data becomes the receiver nonce.
                        // Completing the task then lets NonceGetRequest call sendEncrypted again.
                        case -128:
                        {
                            this.currentNonce = new Nonce(this, frame.getData());
                            break;
                        }
                        case 3:
                        {
                            // A non-zero third byte makes parseSupportedCommands return true, and
                            // the early return leaves the task open for the next report. A report
                            // with 0 falls through and completes the task.
                            if(this.parseSupportedCommands(frame.getData())) {
                                return new CommandResult(null);
                            }

                            break;
                        }
                        case 5:
                        {
                            data = frame.getData();
                            // A non-zero third byte fails the task. A 0 builds tempKey from a
                            // fresh 16-byte array, and the task completes below.
                            if(data[2] != 0) {
                                task.fail();
                                break label_4;
                            }

                            byte[] nwkey = new byte[16];
                            Arrays.fill(nwkey, (byte)0x00);
                            this.tempKey = new NetworkKey(nwkey);
                            break;
                        }
                        // Sub-command 7 only needs the waiting task completed.
                        case 7:
                            break;

                        default: {
                            return super.handleTask(frame, task);
                        }
                    }

                    task.complete();
                    result0 = new CommandResult(null);
                    break label_5;
                 }
            }

            // Reached only after task.fail() for a rejected scheme report.
            result0 = new CommandResult(null);
        }
            
        return result0;

    }

    @Override
    public CommandResult handleCommand(final Frame frame)
    {
        // Breaking out of label_4 (sub-command 2) falls to the listener notification after the
        // block. Every other handled case breaks out of label_5 with an empty result.
        CommandResult result0;
        label_5: { label_4:
            {
                if(frame.getCommand() != -104) {
                    result0 = super.handleCommand(frame);
                    break label_5;
                }
		
                final byte[] data;
                switch(frame.getSubCommand())
                {
                    case 64:
                    {
                        // The node asking for a nonce is there: reachable again, as on a wake-up, so
                        // its nonce and then its frame (a Wake Up Notification, say) get through.
                        super.node.onWakeup();
                        if(this.listener != null)
                        {
                            this.listener.onTransportSent();
                        }

                        // The nonce is sent with sendNow through SecurityNonceGenerateCommand,
                        // with a ten-thousand timeout and one retry.
                        Callback nonceReport = new Callback(new Handler(), "nonce report", null);
                        CommandWaitTask nonceCommand = new SecurityNonceGenerateCommand(this, nonceReport);

                        nonceCommand.setTimeout(10000);
                        nonceCommand.setRetries(1);
                        nonceCommand.sendNow();
                        break;
                    }
                    case 8:
                        data = frame.getData();
                        // Only a frame of at least three bytes with a third byte of 0 triggers
                        // SecureSchemeEncapsulatedCommand. Any other form only notifies the
                        // listener.
                        if(data.length >= 3 && data[2] == 0)
                        {
                            if(this.listener != null)
                            {
                                this.listener.onTransportReceived();
                            }

                            Callback nonceReport1 = new Callback(new Handler(), "nonce report", null);
                            CommandWaitTask nonceSchemeInherit = new SecureSchemeEncapsulatedCommand(this, nonceReport1);

                            nonceSchemeInherit.setTimeout(10000);
                            nonceSchemeInherit.setRetries(1);
                            nonceSchemeInherit.send();
                            break;
                        }

                        if(this.listener != null)
                        {
                            this.listener.onTransportReceived();
                        }
                        break;
                    case 4:
                        data = frame.getData();
                        // Only a frame of at least three bytes with a third byte of 0 acts: the
                        // listener hears of the reset, networkKey is replaced and a scheme report
                        // goes back. Other values are ignored.
                        if(data.length >= 3 && data[2] == 0)
                        {
                            if(this.listener != null)
                            {
                                this.listener.onNetworkKeyReset();
                            }

                            byte[] nwkey = new byte[16];
                            Arrays.fill(nwkey, (byte)0x00);
                            this.networkKey = new NetworkKey(nwkey);
                            Callback nonceReport2 = new Callback(new Handler(), "nonce report", null);
                            CommandWaitTask command = new SecuritySchemeReportCommand(this, nonceReport2);

                            command.setTimeout(10000);
                            command.setRetries(1);
                            command.send();
                            break;
                        }
                        break;
                    // Jumps to the onSecurityCommandsSupportedGet notification after the labelled
                    // block.
                    case 2:
                        break label_4;
                    case 3:
                        break;
                    case 6:
                        data = frame.getData();
                        // Key bytes start after the command and sub-command bytes. networkKey is
                        // replaced at once, so later encryptions of frames without keys use it,
                        // and the listener gets its own copy.
                        this.networkKey = new NetworkKey(Arrays.copyOfRange(data, 2, data.length));
                        if(this.listener != null)
                        {
                            this.listener.onTransportData(Arrays.copyOfRange(data, 2, data.length));
                        }
                        break;
                    default: {
                        return super.handleCommand(frame);
                    }
                }

                result0 = new CommandResult(null);
                break label_5;
            }

            if(this.listener != null)
            {
                this.listener.onSecurityCommandsSupportedGet();
            }

            result0 = new CommandResult(null);
        }

        return result0;

    }

    public void setListener(TransportListener listener0) {
        this.listener = listener0;
    }

    /**
     * Builds the 8-byte authentication code. The 16-byte IV, header, two node id bytes, message
     * length and message are zero-padded to whole 16-byte blocks and AES-CBC encrypted with a zero
     * IV. The first eight bytes of the last block are kept, or null is returned if the cipher
     * throws.
     */
    private static byte[] computeMac(byte[] authKey, byte[] iv, byte header, byte srcNodeId, byte sequence, byte[] message) {

        // Example: a 3-byte message gives 23 bytes, and 23 % 16 = 7, so padding is 9 and total is
        // 32. A 12-byte message gives exactly 32, so no padding is added.
        int padding = 16 - (message.length + 20) % 16;
        int total;

        if(padding != 16) {
            total = message.length + 20 + padding;
        }
        else {
            total = message.length + 20;
            padding = 0;
        }

        // ByteBuffer.allocate zero-fills, so the bytes left after the message act as the padding.
        ByteBuffer bb = ByteBuffer.allocate(total);
        bb.put(iv);
        bb.put(header);
        bb.put(srcNodeId);
        bb.put(sequence);
        bb.put((byte)message.length);
        bb.put(message);
        
        if(padding > 0) {
            byte[] nulls = new byte[padding];
            Arrays.fill(nulls, (byte)0);
        }

        SecretKeySpec ks = new SecretKeySpec(authKey, "AES");
        byte[] aesIv = new byte[16];

        Arrays.fill(aesIv, (byte)0);
        IvParameterSpec aesIvSpec = new IvParameterSpec(aesIv);
        byte[] resultData;
 
        try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

                // Mode 1 is Cipher.ENCRYPT_MODE. NoPadding requires the whole-block length worked
                // out above.
                cipher.init(1, ks, aesIvSpec);
                resultData = cipher.doFinal(bb.array());
            }
            catch (Exception ex) {
                Log.e("haf", "encrypt message", ex);
                return null;
            }

        byte[] resultResizedData = new byte[8];
        // The last block begins at length - 16. For 32 bytes, the MAC is bytes 16 to 23.
        System.arraycopy(resultData, resultData.length - 16, resultResizedData, 0, 8);

        return resultResizedData;

    }

    /**
     * Reads command ids after the first three bytes and returns whether the third byte is
     * non-zero, which handleTask uses to keep its task waiting.
     */
    private boolean parseSupportedCommands(byte[] data) {
        if(this.supportedCommands == null) {
            this.supportedCommands = new TreeSet();
        }

        // Stops at the end of the data or at the first -17 byte (0xEF).
        for(int i = 3; i < data.length && data[i] != -17; ++i) {
            int cmd = data[i] & 255;
            // A byte above 240 starts a two-byte id. For example, 0xF1 followed by 0x02 becomes
            // 0xF102 (61698), and the second byte is skipped.
            if(cmd > 240) {
                cmd = (cmd << 8) + (data[i + 1] & 255);
                ++i;
            }

            this.supportedCommands.add(Integer.valueOf(cmd));
        }

        return data[2] != 0;
    }

    public Set getSupportedCommands() {
        return this.supportedCommands;
    }

    public void sendSchemeInherit(Callback completion) {
        // Waits for the same sub-command 5 reply as SchemeGetStep, so handleTask fails the task or
        // sets tempKey just as it does for the setup chain.
        ReportWaitTask wait = new SecuritySchemeInheritCommand(this, completion);

        wait.setTimeout(10000);
        wait.setRetries(1);
        wait.setProperty("waitReport", Integer.valueOf(makeWord((byte) -104, (byte) 5)));
        wait.send();
    }

    public void sendNetworkKeyVerify(Callback completion) {
        // A CommandWaitTask with no waitReport property, given one retry.
        CommandWaitTask wait = new SecureKeyVerifyCommand(this, completion);

        wait.setTimeout(10000);
        wait.setRetries(1);
        wait.send();
    }

    public void requestSecurityCommands(Callback completion) {
        // The frame SecuritySupportedGet builds carries the encapsulation property, so it is
        // encrypted first. The task stays open while replies carry a non-zero third byte.
        ReportWaitTask wait = new SecuritySupportedGet(this, completion);

        wait.setTimeout(this.getTimeout(true));
        wait.setRetries(2);
        wait.setProperty("waitReport", Integer.valueOf(makeWord((byte) -104, (byte) 3)));
        wait.send();
    }

    public void sendSupportedReport(byte[] commandClasses, Callback completion) {
        CommandWaitTask wait = new SecuritySupportedReport(this, completion, commandClasses);

        wait.setTimeout(this.getTimeout(true));
        wait.setRetries(2);
        wait.send();
    }

    /**
     * Both steps run in order in one TaskChain that reports to completion. The scheme reply
     * accepted in the first step sets tempKey before the network key set step runs.
     */
    public void setupNodeKeys(Callback completion) {

        TaskChain taskManager = new TaskChain("node key setup", completion);

        taskManager.add(new SchemeGetStep(this, "get scheme"))
                   .add(new NetworkKeySetStep(this, "networkkey set"))
                   .start();
    }

    /**
     * Encrypts and signs the command's frame, then stores the result as its message. If no
     * unexpired receiver nonce is held, it first asks the node for one, and NonceGetRequest calls
     * this method again once the report is in.
     */
    public void sendEncrypted(final EncryptionFrame command) {
        if(!command.hasKeys()) {
            // Frames without their own keys take the current network key at send time, so a key
            // replaced in handleCommand applies to frames sent afterwards.
            command.setKeys(this.networkKey.getEncryptionKey(), this.networkKey.getAuthKey());
        }

        if(this.currentNonce != null && !this.currentNonce.isExpired()) {
            this.removeExpiredNonces();
            // The sender nonce is kept in nonces as well as used in the IV, and the counter moves
            // on for the next one.
            Nonce ownNonce = new Nonce(this, this.nonceCounter++);

            this.nonces.add(ownNonce);

            Frame frame1 = command.getFrame();
            // The message holds 2 header bytes, an 8-byte nonce, the flags byte plus the data, a
            // 1-byte nonce id and an 8-byte MAC, so it is 20 bytes longer than the data. A 2-byte
            // frame becomes 22 bytes.
            Frame message = new Frame(frame1.getCapacity() + 20);

            message.putByte((byte)-104);
            message.putByte((byte)-127);
            message.putBytes(ownNonce.getNonce());
            byte[] iv = new byte[16];

            // The IV is the sender nonce followed by the receiver's nonce, and decryptFrame builds
            // it the same way from the incoming frame.
            System.arraycopy(ownNonce.getNonce(), 0, iv, 0, 8);
            System.arraycopy(this.currentNonce.getNonce(), 0, iv, 8, 8);
            SecretKeySpec resultData = new SecretKeySpec(command.getEncryptionKey(), "AES");
            IvParameterSpec aesIv = new IvParameterSpec(iv);
            byte[] encrypted;
            
            try {
                // OFB makes AES a stream cipher, so the ciphertext is exactly as long as the flags
                // byte plus the frame data.
                Cipher mac = Cipher.getInstance("AES/OFB128/NoPadding");
                mac.init(1, resultData, aesIv);
                byte[] sequenced = new byte[]{command.getFlags()};
                byte[] head = mac.update(sequenced);
                byte[] tail = mac.doFinal(frame1.getData());
                // A stream provider returns the sequence byte from update, a buffering one with
                // doFinal.
                int headLength = head == null ? 0 : head.length;
                encrypted = new byte[headLength + tail.length];
                if (headLength > 0) {
                    System.arraycopy(head, 0, encrypted, 0, headLength);
                }
                System.arraycopy(tail, 0, encrypted, headLength, tail.length);
            }
            catch (Exception ex) {
                Log.e("haf", "encrypt message", ex);
                encrypted = null;
            }

            if(encrypted == null) {
                // A cipher failure fails the command with 105. A SecurityFrameRequest passes that
                // code on to the caller's completion.
                command.fail(105);
                return;
            }

            message.putBytes(encrypted);
            // The receiver's nonce id byte tells the receiver which of its nonces to use. The
            // nonce is then dropped, since it serves only one frame.
            message.putByte(this.currentNonce.getNonce()[0]);
            this.currentNonce = null;
            // The MAC covers the ciphertext only, with the local node id before this handler's
            // node id. decryptFrame passes the two ids in the opposite order for incoming frames.
            byte[] authCode = computeMac(command.getAuthKey(), iv, (byte)-127, this.node.getNodeId(), this.getNodeId(), encrypted);

            if(authCode == null) {
                command.fail(105);
                return;
            }

            message.putBytes(authCode);
            message.copyPropertiesFrom(frame1);
            // The finished message is attached before complete(). On success, a
            // SecurityFrameRequest sends getMessage() through sendUnencrypted.
            command.setMessage(message);
            command.complete();
        }
        else {
            // The pending command rides as argument 0 of NonceGetRequest, which either re-enters
            // this method or fails the command with the nonce get's code.
            Callback nonceReport1 = new NonceGetRequest(this, command.getHandler(), "nonceGet", new Object[]{command});
            ReportWaitTask nonceGet = new SecurityNonceGetCommand(this, nonceReport1);

            nonceGet.setTimeout(10000);
            nonceGet.setRetries(1);
            // The nonce get waits for the -128 reply, whose data handleTask stores as
            // currentNonce.
            nonceGet.setProperty("waitReport", Integer.valueOf(makeWord((byte) -104, (byte) -128)));
            nonceGet.sendNow();
        }
    }

    /**
     * Counts 1 to 15, then 0, and repeats: 15 gives 0 and 0 gives 1. The result fits the low four
     * flag bits that decryptFrame compares between the halves of a split message.
     */
    public byte nextSequence() {

        this.sequenceNumber = (byte)((this.sequenceNumber + 1) % 16);
        return this.sequenceNumber;
    }

    /**
     * Runs before each encryption so the list drops nonces that have expired unused.
     */
    final void removeExpiredNonces() {
        Iterator i = this.nonces.iterator();

        while(i.hasNext()) {
            if(((Nonce)i.next()).isExpired()) {
                i.remove();
            }
        }

    }

    /**
     * Returns the first unexpired nonce whose id byte equals nonceId and removes it from the list,
     * so a nonce serves at most one frame. Expired nonces met on the way are removed too, and null
     * means no match.
     */
    private Nonce findNonce(byte nonceId) {
        Iterator i = this.nonces.iterator();

        Nonce nonce;
        do {
            if(!i.hasNext()) {
                return null;
            }

            nonce = (Nonce)i.next();
            if(nonce.isExpired()) {
                i.remove();
            }
        } while(nonce.isExpired() || nonce.getIdByte() != nonceId);

        i.remove();
        return nonce;
    }

    /**
     * Returns null for frames other than command -104 with sub-command -127 or -63. Every such
     * frame that is dropped gets a CommandResult with no frame: too short, unknown nonce, bad MAC,
     * failed decryption, or a half of a split message that isn't yet complete.
     */
    public CommandResult decryptFrame(Frame frame) {
        byte header = frame.getSubCommand();
        if(frame.getCommand() != -104 || (header != -127 && header != -63)) {
            return null;
        }

        byte[] data = frame.getData();

        // The layout is command and sub-command, an 8-byte sender nonce at index 2, the
        // ciphertext, the nonce id at length - 9 and an 8-byte MAC at length - 8. Twenty bytes is
        // the least that leaves one byte of ciphertext.
        if(data.length < 20) {
            return new CommandResult(null);
        }

        Nonce nonce = this.findNonce(data[data.length - 9]);
        if(nonce == null) {
            return new CommandResult(null);
        }

        byte[] iv = new byte[16];
        System.arraycopy(data, 2, iv, 0, 8);
        System.arraycopy(nonce.getNonce(), 0, iv, 8, 8);
        // The ciphertext is length - 19 bytes long. For example, a 22-byte frame holds 3 bytes:
        // the flags byte and two payload bytes.
        byte[] cipher = new byte[data.length - 19];
        System.arraycopy(data, 10, cipher, 0, data.length - 19);
        // The MAC is checked before decryption, with the remote node as source, the reverse of the
        // id order sendEncrypted uses.
        byte[] mac = computeMac(this.networkKey.getAuthKey(), iv, header, this.getNodeId(), this.node.getNodeId(), cipher);
        byte[] macFromFrame = new byte[8];

        System.arraycopy(data, data.length - 8, macFromFrame, 0, 8);
        if(!Arrays.equals(mac, macFromFrame)) {
            return new CommandResult(null);
        }

        SecretKeySpec resultFrame1 = new SecretKeySpec(this.networkKey.getEncryptionKey(), "AES");
        IvParameterSpec aesIv = new IvParameterSpec(iv);
        byte[] plain;

        try {
            Cipher params = Cipher.getInstance("AES/OFB128/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE. In OFB the same IV and key rebuild the keystream the
            // sender used.
            params.init(2, resultFrame1, aesIv);
            plain = params.doFinal(cipher);
        } catch (Exception e) {
            Log.e("haf", "decrypt message", e);
            return new CommandResult(null);
        }

        if(header == -63) {
            // 0xC1: the sender asks for a nonce for its next frame
            Callback nonceReport = new Callback(new Handler(), "nonce report", null);
            // The nonce goes out after the MAC check but before the payload is examined, so it is
            // sent even if the payload is then dropped.
            CommandWaitTask nonceCommand = new SecurityNonceGenerateCommand(this, nonceReport);

            nonceCommand.setTimeout(10000);
            nonceCommand.setRetries(1);
            nonceCommand.sendNow();
        }

        // Flag bit 0x10 clear marks a single frame whose payload follows the flags byte. An
        // IllegalArgumentException from Frame drops that payload.
        if((plain[0] & 16) == 0) {
            try {
                Frame params1 = new Frame(plain, 1, plain.length - 1);
                params1.copyPropertiesFrom(frame);
                params1.setProperty("encrypted", Boolean.valueOf(true));
                return new CommandResult(params1);
            } catch (IllegalArgumentException e) {
                return new CommandResult(null);
            }
        }

        // Bit 0x20 clear marks the first half of a split message, which is stored and not returned
        // yet.
        if((plain[0] & 32) == 0) {
            this.firstFrame = plain;
            return new CommandResult(null);
        }

        if(this.firstFrame == null){
            return new CommandResult(null);
        }

        // Both halves must share the low four flag bits. On a mismatch the stored half is
        // discarded.
        if((this.firstFrame[0] & 15) != (plain[0] & 15)){
            this.firstFrame = null;

            return new CommandResult(null);
        }

        // Capacity is two bytes less than both halves together, one flags byte per half.
        Frame params3 = new Frame(this.firstFrame.length + plain.length - 2);
        params3.putBytes(this.firstFrame, this.firstFrame.length - 1);
        params3.putBytes(plain, plain.length - 1);
        params3.copyPropertiesFrom(frame);
        params3.setProperty("encrypted", Boolean.valueOf(true));
        return new CommandResult(params3);
    }
}
