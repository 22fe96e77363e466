/*
 * Gives the app a random identifier that persists across launches. The first call writes a random
 * UUID into a file named INSTALLATION in the app's private files directory, and the value read
 * back is kept in a static cache.
 */
package com.quavivio.lingqian.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Random id stored in a file, created on first use.
 */
public class InstallationId {

    private static String cachedId = null;

    /**
     * Synchronized so that two first callers cannot both find the file missing and write different
     * ids; any I/O failure is rethrown as an unchecked exception.
     */
    public synchronized static String getInstallationId(Context context) {
        if(cachedId==null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if(!installation.exists()) {
                    writeInstallationId(installation);
                }
                cachedId = readFile(installation);
            }
            catch(Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return cachedId;
    }

    private static String readFile(File file)throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, "UTF-8");
    }

    private static void writeInstallationId(File installation)throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes("UTF-8"));
        out.close();
    }

}
