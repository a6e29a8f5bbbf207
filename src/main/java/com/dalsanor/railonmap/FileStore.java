/*
 * Reads and writes app files under the external files directory, and also reads raw resources,
 * assets and network images. Most readers catch their errors and return an empty value instead of
 * throwing: an empty byte array, an empty line array, null text or resource id 0. Callers
 * therefore test for emptiness. For example, getLines first tries the stored file "<base>.<ext>".
 * When that gives no lines, it falls back to the raw resource named by the base name, which
 * getResourceId finds by reflection on ResIds fields. getRootDir supplies the directory shared by
 * every file path here.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class FileStore {

    private static final String TAG = "DalsaNorMetro";

    /**
     * s[0] is the base name and s[1] the extension. The stored file is decoded with default
     * options. The RGB_565, unscaled options apply only to the fallback raw resource with the same
     * base name. That fallback is used when decoding returns null or opening the file throws.
     */
    public static Bitmap loadBitmap(Context ctx, String[] s)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            String rootStr = FileStore.getRootDir(ctx);
            File fi = new File(rootStr + s[0] + "." + s[1]);
            FileInputStream fmap = new FileInputStream(fi);
            Bitmap b;
            try {
                b = BitmapFactory.decodeStream(fmap);
            } finally {
                fmap.close();
            }
            return b != null ? b : BitmapFactory.decodeResource(ctx.getResources(), FileStore.getResourceId(ctx, s[0]), opt);
        } catch (Exception ex) {
            Log.w(TAG, "read["+ Arrays.toString(s) +"]:" + ex.toString());
            return BitmapFactory.decodeResource(ctx.getResources(), FileStore.getResourceId(ctx, s[0]), opt);
        }
    }
    /**
     * Returns null on any IOException. It also returns null when the stream holds no decodable
     * image, because decodeStream gives null in that case.
     */
    public static Bitmap downloadBitmap(String urlString)
    {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap b;
            try {
                b = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
            Log.w(TAG, "loaded texture: "+urlString);
            return b;
        }
        catch(IOException ex) {
            Log.w(TAG, ex.toString());
            return null;
        }
    }

    public static String getRootDir(Context ctx)
    {
        // The result always ends with a separator, so callers append file names directly.
        String rootStr = ctx.getExternalFilesDir(null) + File.separator;
        Log.w(TAG, "rootStr: {"+rootStr+"}");
        return rootStr;
    }
    /**
     * Lines are joined with '\n' and no trailing newline; readLine drops each line's terminator.
     * An empty stream gives "", and a read failure gives null. With needClose false, the reader is
     * left open and so is the caller's stream.
     */
    public static String readAllText(InputStream is, boolean needClose)
    {
        String text = null;
        String line;
        StringBuilder total;
        BufferedReader reader = null;

        try {
            boolean first = true;
            total = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));

            while ((line = reader.readLine()) != null) {
                if (!first)
                    total.append('\n');
                else
                    first = false;
                total.append(line);
            }
            text = total.toString();

        } catch (IOException ex) {
            Log.w(TAG, "Error opening is ");
        }
        finally {
            if (reader != null && needClose) {
                try {
                    reader.close();
                }
                catch (IOException ex) {
                    Log.w(TAG, "Error closing is ");
                }
            }
        }
        return text;
    }
    public static void clearCache(Context ctx, boolean keepHash, boolean keepImages)
    {
        try {
            // Each call also resets the stored KEY_IGNORE_MAP_DOWNLOAD flag to false, before any
            // deletion.
            AppUtils.saveB(ctx, A_Options.KEY_IGNORE_MAP_DOWNLOAD, false);
            File dir = new File(FileStore.getRootDir(ctx));
            File[] files = dir.listFiles();
            // If listFiles returns null, the outer catch logs it and nothing is deleted. A failure
            // on one entry is logged and the loop moves on to the next.
            for (int i = 0; i < files.length; i++) {
                String nameStr = files[i].getName();
                boolean deleted = false;
                try {
                    File file = new File(dir, nameStr);
                    // the hash file and downloaded images are kept when asked
                    boolean doit = !(keepHash && nameStr.equals(FileListing.getHashFileName()));
                    // keepImages protects every entry whose name starts with "img_", whatever its
                    // type.
                    if (keepImages && nameStr.startsWith("img_"))
                        doit = false;

                    if (doit)
                        deleted = file.delete();
                } catch (Exception ex) {
                    deleted = false;
                }
                Log.w(TAG, "inner_file_del[" + nameStr + "]: " + deleted);
            }
        }
        catch(Exception ex)
        {
            Log.w(TAG, "clearHash:" + ex.toString());
        }
    }

    public static boolean writeFile(Context ctx, String fileName, byte[] bytes)
    {
        boolean succ = false;
        try {
            // Replaces any existing file of that name. The result is true only after write, flush
            // and close have all succeeded.
            FileOutputStream outputStream = new FileOutputStream(getRootDir(ctx) + fileName);
            try {
                outputStream.write(bytes);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            succ = true;
        }
        catch (Exception ex) {
            Log.w(TAG, "write[" + fileName + "]:" + ex.toString());
        }
        return succ;
    }
    /**
     * Copies the stream in 1 KB chunks. Any failure, including resource id 0 from a failed
     * getResourceId, returns an empty array.
     */
    public static byte[] readRawResource(Context ctx, int rawResource) {
        try (InputStream inputStream = ctx.getResources().openRawResource(rawResource)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int rd = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((rd = inputStream.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, rd);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception ex) {
            Log.w(TAG, ex.toString());
        }
        return new byte[0];
    }
    public static byte[] readAssetBytes(Context ctx, String asset)
    {
        try {
            // An asset that cannot be opened gives an empty array, with nothing logged.
            InputStream is = ctx.getAssets().open(asset);
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return buffer;
        }
        catch(IOException ex) {
            return new byte[0];
        }
    }
    public static long getFreeSpace(Context context){
        try {
            String rootStr = FileStore.getRootDir(context);
            File file = new File(rootStr);
            File absFile = new File(file.getAbsoluteFile().toString());
            // Reports the smaller of free and usable space on the root directory's volume, or 0 if
            // anything throws.
            return Math.min(absFile.getFreeSpace(), absFile.getUsableSpace());
        }
        catch(Exception ex) {
            return 0;
        }
    }
    public static String readAssetText(Context ctx, String asset)
    {
        try {
            // readAllText is told to close the stream. Failure to open the asset returns null.
            InputStream is = ctx.getAssets().open(asset);
            return readAllText(is, true);
        }
        catch(IOException ex) {
            Log.w(TAG, "Error opening asset "+asset);
            return null;
        }
    }
    public static String readLinesJoined(Context ctx, String[] s)
    {
        // Every line, the last included, is followed by "\n"; no lines gives "".
        String[] lines = getLines(ctx, s);
        String ret = "";
        for(int i=0; i<lines.length; i++)
            ret = ret + lines[i] + "\n";
        return ret;
    }
    /**
     * Reads every line of the raw resource into an array.
     */
    public static String [] readRawLines(Context ctx, int id)
    {
        try (InputStream is = ctx.getResources().openRawResource(id)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            ArrayList<String> records = new ArrayList<String>();
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) break;
                records.add(line);
            }
            String[] linesArr = new String[records.size()];
            for(int i = 0; i < linesArr.length; i++) linesArr[i] = records.get(i);
            return linesArr;
        }
        catch(Exception ex) {
            // On failure this returns a one-element array holding "", not an empty array, so
            // callers see length 1.
            return new String[]{""};
        }
    }
    /**
     * Reads the public static int field of ResIds named resName. The argument to getInt is ignored
     * for a static field. A name with no such field gives 0.
     */
    public static int getResourceId(Context ctx, String resName){
        try {
            Field idField = ResIds.class.getField(resName);
            return idField.getInt(ctx.getResources());
        }
        catch(Exception e) {
            Log.w(TAG, e.toString());
            return 0;
        }
    }
    public static String[] getLines(Context ctx, String[] s)
    {
        String[] fileLines = readFileLines(ctx, s[0]+"."+s[1]);
        // Only an empty result from the stored file triggers the raw-resource fallback. A stored
        // file with any content wins.
        if (fileLines.length > 0) return fileLines;
        else {
            return readRawLines(ctx, getResourceId(ctx, s[0]));
        }
    }
    public static byte[] readFileBytes(Context ctx, String fileName)
    {
        try {
            // A missing or unreadable file gives an empty array.
            FileInputStream inputStream = new FileInputStream(getRootDir(ctx) + fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception ex) {
            return new byte[0];
        }
    }
    /**
     * Splits the UTF-8 text on "\n"; String.split drops trailing empty strings. For example,
     * "abc\n1\n" gives {"abc","1"}. A missing or empty file gives a zero-length array, which
     * getLines and verifyLocalHash treat as absent.
     */
    public static String[] readFileLines(Context ctx, String fileName)
    {
        String lines[] = new String[0];
        try {
            byte[] buffer = readFileBytes(ctx, fileName);
            if (buffer.length > 0) {
                String text = new String(buffer, "UTF-8");
                lines = text.split(Pattern.quote("\n"));
            }
        } catch (Exception ex) {
            ;
        }
        return lines;
    }
}
