/*
 * Keeps each camera's last snapshot as a file in a "snapshots" subdirectory, named deviceId_uid,
 * so device abc with camera 7 gives "abc_7". The file's modification time serves as the snapshot's
 * time. Saving returns false until start has created the directory. Loading reads the whole file
 * back into a new Snapshot.
 */
package com.dorlelia.bagon.service;

import com.dorlelia.bagon.ipcam.Snapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The cameras' last snapshots, one file each under the service's cache directory, named by
 * device id and camera uid; the file's time is the snapshot's.
 */
public class FileCache {
    private final File dir;

    public FileCache(String dir) {
        this.dir = new File(dir, "snapshots");
    }

    public void start() {
        dir.mkdirs();
    }

    public void stop() {
    }

    private File file(String deviceId, String uid) {
        return new File(dir, deviceId + "_" + uid);
    }

    /** The stored snapshot, or null when there is none. */
    public Snapshot loadSnapshot(String deviceId, String uid) {
        File f = file(deviceId, uid);
        if (!f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            // A read error is reported the same way as a missing snapshot.
            return null;
        }
        Snapshot snapshot = new Snapshot();
        snapshot.setData(data);
        snapshot.setTime(new Date(f.lastModified()));
        return snapshot;
    }

    public boolean saveSnapshot(String deviceId, String uid, Snapshot snapshot) {
        File f = file(deviceId, uid);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(snapshot.getData());
        } catch (IOException e) {
            return false;
        }
        // Without a time, the file keeps the moment of writing, and a later load reports that as
        // the snapshot's time.
        if (snapshot.getTime() != null) {
            f.setLastModified(snapshot.getTime().getTime());
        }
        return true;
    }
}
