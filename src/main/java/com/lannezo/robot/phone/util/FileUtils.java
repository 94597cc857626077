/*
 * Helpers for the file system that log through both Logger and DownloadLog. trimFiles keeps a
 * directory bounded: when it holds more than a limit, it sorts the entries newest first with
 * FileAgeComparator and removes the oldest through deletePath. touch refreshes a file's
 * modification time so that it sorts as newest and survives trimming. The other methods list
 * names, read a text file into one string, create directories and delete paths, and they report
 * problems by logging rather than throwing.
 */
package com.lannezo.robot.phone.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.util.Logger;

public class FileUtils {
    private static final String TAG = "i";
    private static String prefix = "";

    /**
     * Orders files by modification time, newest first: a file modified later compares as smaller.
     */
    private static class FileAgeComparator implements Comparator {

        public int compareByModified(File file, File file2) {
            if (file.lastModified() > file2.lastModified())
                return -1;
            if (file.lastModified() == file2.lastModified())
                return 0;
            return 1;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareByModified((File) obj, (File) obj2);
        }
    }

    /**
     * Returns the bare names of the entries directly in path, without recursing and in whatever
     * order listFiles yields. A blank path, a missing path or an unreadable directory gives an
     * empty list, and with onlyDir set, plain files are skipped.
     */
    public static List<String> listFileNames(String path, boolean onlyDir) {
        List<String> list = new ArrayList<String>();
        File file = new File(path);
        if (path != null && !path.trim().equals("")) {
            if (!file.exists())
                return list;
            File[] files = file.listFiles();
            if (files == null)
                return list;
            File[] files1 = files;
            int count = files1.length;
            for (int index = 0; index < count; index++) {
                File file2 = files1[index];
                if (!onlyDir || file2.isDirectory())
                    list.add(file2.getName());
            }

        }
        return list;
    }

    public static void touch(File file) {
        if (file == null || !file.exists()) {
            log((new StringBuilder()).append("file is not exist ... path:").append(file).toString());
            return;
        } else {
            // A fresh timestamp makes trimFiles sort this file as newest, so it is deleted last.
            file.setLastModified(System.currentTimeMillis());
            return;
        }
    }

    /**
     * Nothing is removed unless the directory holds more than dirLimit entries. Then maxCount
     * entries are removed from the oldest end in one pass, not down to the limit. Example: 12
     * entries with dirLimit 10 and maxCount 3 are sorted newest first, and indices 11, 10 and 9
     * are deleted. Errors, including a missing directory, are caught and logged.
     */
    public static void trimFiles(String s, int dirLimit, int maxCount) {
        try {
            File input[] = new File(s).listFiles();
            if (input.length <= dirLimit) {
                log((new StringBuilder()).append("begin check dir,now count: ").append(input.length).toString());
                return;
            }
            log((new StringBuilder()).append("begin check dir, size is too big ... will del ").append(maxCount).append(" files ,now count: ").append(input.length).toString());
            // newest first, so the oldest files are removed from the end
            Collections.sort(Arrays.asList(input), new FileAgeComparator());
            for (int i = input.length - 1; i >= input.length - maxCount; i--) {
                deletePath(input[i], false);
                log((new StringBuilder()).append("rem file: ").append(input[i].getName()).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            log((new StringBuilder()).append("checkDirFileNum has error:").append(e).toString());
        }
    }

    /**
     * A plain file is deleted directly. A directory has its children deleted first and is removed
     * only if every child deletion succeeded. With onlyDeleteFile, each child gets a single
     * File.delete, so a non-empty subdirectory fails and the parent is kept; otherwise children
     * are removed recursively. Outcomes are only logged: the method returns true on every path,
     * including a missing file.
     */
    public static boolean deletePath(File file, boolean onlyDeleteFile) {
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                boolean result = file.delete();
                log((new StringBuilder()).append("delete file: ").append(file.getAbsolutePath()).append(" ... ").append(result).toString());
                return result;
            }
            boolean r = false;
            boolean flag1 = true;
            String as[] = file.list();
            int len = as.length;
            for (int k = 0; k < len; k++) {
                String s1 = as[k];
                File file1;
                if (onlyDeleteFile) {
                    File file3 = new File((new StringBuilder()).append(file.getAbsolutePath()).append(File.separator).append(s1).toString());
                    r = file3.delete();
                } else {
                    boolean flag = false;
                    file1 = new File((new StringBuilder()).append(file.getAbsolutePath()).append(File.separator).append(s1).toString());
                    flag = deletePath(file1, onlyDeleteFile);
                    r = flag;
                }
                flag1 = flag1 && r;
            }

            if (flag1) {
                boolean flag2 = file.delete();
                r = flag2;
            } else {
                r = false;
            }
            log((new StringBuilder()).append("delete dir: ").append(file.getAbsolutePath()).append(" end...").append(r).toString());
        } else {
            log("file is not exist....");
        }
        return true;
    }

    public static boolean exists(String s) {
        File file = new File(s);
        return file.exists();
    }

    /**
     * Returns null for a null path, a missing file or a file that cannot be opened. Lines are
     * appended without separators, so "a\nb" reads as "ab", and a read error part way through
     * returns what was read so far.
     */
    public static String readFile(String str) {
        BufferedReader bufferedReader;
        File file;
        StringBuilder build;
        if (str == null) {
            return null;
        }
        file = new File(str);
        if (!file.exists()) {
            return null;
        }
        build = null;
        bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            build = new StringBuilder();
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                build.append(line);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                bufferedReader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return build == null ? null : build.toString();
    }

    public static void makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A path that does not exist counts as deleted and yields true; otherwise the result comes
     * from a recursive deletePath.
     */
    public static boolean deleteIfExists(String path) {
        if (!exists(path)) {
            Logger.debug(TAG, (new StringBuilder()).append("file is not exist ... path:").append(path).toString());
            return true;
        } else {
            return deletePath(new File(path), false);
        }
    }

    /**
     * Every message goes both to the debug log under TAG and into DownloadLog.
     */
    private static void log(String msg) {
        Logger.debug(TAG, (new StringBuilder()).append("").append(msg).toString());
        DownloadLog.logBook(msg);
    }

}
