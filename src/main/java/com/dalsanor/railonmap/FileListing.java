/*
 * Builds size-and-hash lines for bundled files, formats byte counts as megabyte text, sorts file
 * entries, and decides whether a background update must start. verifyLocalHash compares the first
 * line of the stored hash file with the app version string. When they differ, or the file is empty
 * or missing, it sets the shared UpdateViews.updateRunning flag and then launches
 * UpdateViews.UpdateTask. While that flag is set, later calls do nothing, so only one task runs at
 * a time. All byte and line reading goes through FileStore.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.Arrays;
import java.util.regex.Pattern;

public class FileListing {

    private static final String TAG = "DalsaNorMetro";

    public static String getHashFileName() { return "local_hash.txt"; }
    public static String getHashSuffix() { return ".sha1"; }

    /**
     * Plain mutable holder for one file: its name, its size in bytes, an image name and a hash
     * string.
     */
    public static class FileEntry {
        public String name;
        public long size;
        public String imageName;
        public String hash;
        public FileEntry(String fileName, long fileSize, String schemaName, String hashValue) {
            this.name = fileName;
            this.size = fileSize;
            this.imageName = schemaName;
            this.hash = hashValue;
        }
    }
    /**
     * s[0] is the base name and s[1] the extension; s[2] is a path prefix that is read only when
     * assets is true. Failed reads in FileStore yield an empty array, so the line then shows size
     * 0 and the SHA-1 of empty input. Example: s = {"map","png","x/"} with 2048 bytes gives
     * "\nmap.png 2048_" followed by the hex hash. The leading newline lets callers concatenate
     * lines directly.
     */
    public static String fileHashLine(Context ctx, String[] s, boolean assets) {
        byte[] bt;
        if (!assets) {
            int resId = FileStore.getResourceId(ctx, s[0]);
            bt = FileStore.readRawResource(ctx, resId);
        }
        else {
            String assetCompleteName = s[2]+s[0]+"."+s[1];
            bt = FileStore.readAssetBytes(ctx, assetCompleteName);
        }
        int fileSize = bt.length;
        String fileHash = AppUtils.sha1Hex(bt);
        return "\n"+s[0]+"."+s[1]+" "+fileSize+"_"+fileHash;
    }
    public static String formatMegabytes(Resources r, long bytes)
    {
        // The integer division truncates before the float step, giving decimal megabytes to two
        // places. For example, 1,234,567 / 10000 = 123, and 123 / 100 = 1.23. Any count below
        // 10,000 bytes becomes 0.0.
        float mb = ((float)(bytes/10000)) / 100f;
        String sz = ""+mb;
        // A zero result is shown as "< 0.01"; any other value gets the "≈ " prefix and has commas
        // replaced by dots.
        if (sz.equals("0.0") || sz.equals("0,0") || sz.equals("0")) sz = "< 0.01";
        else sz = "≈ " + sz.replaceAll(Pattern.quote(","), ".");
        return sz + " " + r.getString(R.string.universal_megabyte);
    }
    public static String totalSizeText(Resources r, FileEntry[] entries)
    {
        // The sum is a long; an empty array gives 0 and therefore "< 0.01".
        long size = 0;
        for(FileEntry fe:entries) {
            size+=fe.size;
        }
        return formatMegabytes(r, size);
    }
    public static void verifyLocalHash(androidx.appcompat.app.AppCompatActivity ctx)
    {
        if (!UpdateViews.updateRunning) {
            String hash_actual = AppUtils.getAppVersion(ctx);
            String[] lines = FileStore.readFileLines(ctx, getHashFileName());
            for(int i=0; i<lines.length; i++)
            {
            }
            boolean needUpdate = (lines.length==0 || !hash_actual.equals(lines[0]));
            if (!needUpdate){
                Log.w(TAG, "hash_actual");
            }
            else {
                // The flag is set before execute, so a call made while the task is still running
                // skips the whole check.
                UpdateViews.updateRunning = true;
                Log.w(TAG, "updating_hash...");
                new UpdateViews.UpdateTask(ctx).execute();
            }
        }
    }
    public static FileEntry[] sortEntries(FileEntry[] entries)
    {
        try {
            // Sorts a copy, so the caller's array keeps its order. If sorting throws, the original
            // unsorted array is returned instead.
            final FileEntry[] filtered = new FileEntry[entries.length];
            for (int i=0; i<entries.length; i++) {
                filtered[i] = entries[i];
            }
            Arrays.sort(filtered, new ImgNameComparator());
            return filtered;
        }
        catch(Exception ex)
        {
            Log.w(TAG, ex.toString());
            return entries;
        }
    }
}
