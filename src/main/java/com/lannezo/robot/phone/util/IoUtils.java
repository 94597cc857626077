/*
 * Stream and file helpers built around copyStream, which pumps bytes from an input to an output
 * through a fixed buffer and reports the running byte count to an optional ProgressListener.
 * String reading copies into an in-memory buffer and then decodes it. copyStreamToFile and
 * writeString prepare the target file and then copy into it. readObject and writeObject use Java
 * serialization, with writeObject going through a temporary sibling file. Failures in the copy
 * paths are rethrown as RuntimeException after the streams are flushed and closed as requested.
 */
package com.lannezo.robot.phone.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.lannezo.util.Logger;

public class IoUtils {
    private static final String TAG = "j";

    /**
     * Receives the total number of bytes copied so far, not the size of the last chunk.
     */
    public interface ProgressListener {
        void onProgress(int i);
    }

    /**
     * Decodes as UTF-8 and closes the file stream when done.
     */
    public static String readFileToString(File file) throws FileNotFoundException {
        return readStreamToString(new FileInputStream(file), true, null);
    }

    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis, 65536);
        ObjectInputStream ois = new ObjectInputStream(bis);
        Object obj = ois.readObject();
        ois.close();
        bis.close();
        fis.close();
        return obj;
    }

    /**
     * Uses UTF-8 and a 1048-byte buffer, and decodes only after the whole stream has been read.
     */
    public static String readStreamToString(InputStream is, boolean close, ProgressListener listener) {
        return readStreamToString(is, "UTF-8", 1048, close, listener);
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so its contents stay readable for decoding;
     * an unknown encoding is rethrown as RuntimeException.
     */
    public static String readStreamToString(InputStream is, String encoding, int size, boolean close, ProgressListener listener) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyStream(is, os, size, close, true, listener);
        try {
            return os.toString(encoding);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads until read returns zero or less. Example with size 1048 and a 3000-byte source
     * delivered in full chunks: the listener sees 1048, 2096 and 3000. Streams are flushed and
     * closed according to the flags on both the normal and the failing path.
     */
    public static void copyStream(InputStream is, OutputStream os, int size, boolean closeSrc, boolean closeDst, ProgressListener listener) {
        try {
            byte[] buffer = new byte[size];
            int amt = 0;
            while (true) {
                int read = is.read(buffer, 0, size);
                if (read <= 0) {
                    break;
                }
                amt += read;
                os.write(buffer, 0, read);
                if (listener != null) {
                    listener.onProgress(amt);
                }
            }
            closeStreams(is, os, closeSrc, closeDst);
        } catch (Exception e) {
            closeStreams(is, os, closeSrc, closeDst);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The output is flushed whenever it is present, even when it is left open, so buffered data
     * reaches its target.
     */
    public static void closeStreams(InputStream is, OutputStream os, boolean closeSrc, boolean closeDst) {
        if (os != null) {
            try {
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (closeSrc && is != null) {
            try {
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (closeDst && os != null) {
            try {
                os.close();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    /**
     * String.getBytes uses the platform default charset. With overwrite false and an existing
     * file, nothing is written.
     */
    public static void writeString(String content, File file, boolean overwrite) {
        copyStreamToFile(new ByteArrayInputStream(content.getBytes()), file, 1048, true, overwrite, null);
    }

    public static void writeObject(Object obj, File file) throws IOException {
        // Writing to a sibling first means a failed serialization leaves the existing file
        // untouched; the file is replaced only after the temporary file is complete.
        File tmpFile = new File(file.toString() + "-tmp");
        if (tmpFile.isDirectory()) {
            tmpFile.delete();
            Logger.debug(TAG, "saveObject:del dir...." + file + "-tmp");
        }
        FileOutputStream fos = new FileOutputStream(tmpFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 65536);
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        bos.close();
        fos.close();
        file.delete();
        tmpFile.renameTo(file);
    }

    /**
     * Children are deleted first because File.delete removes only empty directories.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] listFiles = fileOrDirectory.listFiles();
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
            try {
                fileOrDirectory.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing parent directories are created first, and when overwrite is false and dst already
     * exists, the copy is skipped. The output is wrapped in a BufferedOutputStream of size bytes
     * and is closed after copying.
     */
    public static void copyStreamToFile(InputStream is, File dst, int size, boolean closeSrc, boolean overwrite, ProgressListener listener) {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (overwrite && dst.exists()) {
            deleteRecursively(dst);
        }
        if (!dst.exists()) {
            try {
                dst.createNewFile();
                copyStream(is, new BufferedOutputStream(new FileOutputStream(dst), size), size, closeSrc, true, listener);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
}
