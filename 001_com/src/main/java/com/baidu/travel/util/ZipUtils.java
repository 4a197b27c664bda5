/*
 * Packs the files of one directory into a zip archive, and unpacks an archive into a target
 * folder. zip returns a success flag. unzip throws on failure, creates folders as it goes, and
 * uses isInsideTarget to drop any entry whose resolved path lies outside the target. Both copy
 * data through a 2048-byte buffer.
 */
package com.baidu.travel.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final int BUFFER = 2048;

    public static boolean zip(final String sourceFilePath,
            final String destinationFilePath) {
        boolean result = true;
        BufferedInputStream origin = null;
        FileOutputStream fos = null;
        ZipOutputStream out = null;
        try {
            fos = new FileOutputStream(destinationFilePath);
            out = new ZipOutputStream(new BufferedOutputStream(fos));
            byte data[] = new byte[BUFFER];
            final File sourceFile = new File(sourceFilePath);
            // listFiles gives null when the source is not a readable directory, so the loop then
            // throws and the method returns false. Only the directory's direct children are
            // stored, under their bare names. A child that is itself a directory makes
            // FileInputStream throw, which also gives false.
            File[] allFiles = sourceFile.listFiles();
            FileInputStream fi = null;
            for (int i = 0; i < allFiles.length; i++) {
                fi = new FileInputStream(allFiles[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(allFiles[i].getName());
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                // Each input is closed as soon as its entry is copied, so open streams don't pile
                // up over many files. The finally block covers a stream left open by an exception.
                origin.close();

            }
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (origin != null)
                    origin.close();
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * targetPath is joined to entry names by plain concatenation, so it must end with a separator.
     * With "/data/x/", the entry "a/b.txt" becomes /data/x/a/b.txt.
     */
    public static void unzip(String zipName, String targetPath)
            throws Exception {
        final int RESULT_OK = 0;
        final int RESULT_ERROR_WRITE_SDCARD = -1;
        final int RESULT_ERROR_UNKNOW = -2;

        int iCurRunCode = RESULT_OK;
        ZipFile zFile = new ZipFile(zipName);
        Enumeration<? extends ZipEntry> zList = zFile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[BUFFER];
        while (zList.hasMoreElements()) {
            // The status is reset for each entry. A skipped entry, or a file that can't be opened,
            // leaves it at OK, so extraction carries on.
            iCurRunCode = RESULT_OK;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                ze = (ZipEntry) zList.nextElement();
                if (ze.isDirectory()) {
                    File folder = new File(targetPath + ze.getName());
                    // An entry such as "../e" resolves outside the target and is skipped without
                    // an error.
                    if (!isInsideTarget(targetPath, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                    continue;
                }

                File file = new File(targetPath + ze.getName());
                if (!isInsideTarget(targetPath, file)) {
                    continue;
                }
                bis = new BufferedInputStream(zFile.getInputStream(ze));

                // Parent folders are made here because an archive may list a file before its
                // directory entry, or with no directory entry at all.
                if (file.getParentFile() != null) {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos, BUFFER);

                int readSize = 0;
                while ((readSize = bis.read(buf, 0, BUFFER)) != -1) {
                    try {
                        bos.write(buf, 0, readSize);
                    } catch (IOException e) {
                        // 有可能SDCard失效 文件拒绝访问
                        iCurRunCode = RESULT_ERROR_WRITE_SDCARD;
                        // A failed write stops copying this entry. The code is then checked after
                        // cleanup, which ends the whole extraction.
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                // 没有SDcard权限 也会走到这里, 跳过该文件继续解压
            } catch (Exception e) {
                // 未知异常错误
                iCurRunCode = RESULT_ERROR_UNKNOW;
            } finally {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            if (iCurRunCode != RESULT_OK) {
                // 一个文件失败就不再操作了
                break;
            }
        }
        zFile.close();
        // A write failure comes out as an IOException and any other failure as a plain Exception.
        // A run that only skipped entries returns normally.
        if (iCurRunCode == RESULT_ERROR_WRITE_SDCARD) {
            throw new IOException("Write Disk failed");
        } else if (iCurRunCode != RESULT_OK) {
            throw new Exception("Unknow Error");
        }
    }

    private static boolean isInsideTarget(String targetPath, File file) throws IOException {
        String base = new File(targetPath).getCanonicalPath();
        String path = file.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        // The separator is appended so that a sibling such as /data/x2 does not pass as being
        // inside /data/x. The base itself counts as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

}
