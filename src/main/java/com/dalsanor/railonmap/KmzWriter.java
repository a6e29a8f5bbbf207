/*
 * Builds a KMZ archive: a zip of scheme JPEG images plus a metro.kml file that places each written
 * image on the map as a GroundOverlay. writeKmz takes the schemes from A_Main.schemas and drops
 * repeated ids. It then picks either all of them or a random set of at most 30. Each picked image
 * is copied from a file or a raw resource and measured, and its geographic box is derived from the
 * scheme's tile position and its size in tiles. KmzWriteTask runs writeKmz off the UI thread and
 * hands progress and result display to runnables on the UI thread.
 */
package com.dalsanor.railonmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KmzWriter{
    
    /**
     * Write KMZ-file: zip-archive containing the KML-file and the scheme images
     * 
     * @param activity - activity that is not null
     * @param out_file - path to file
     * @param from_file  - from what source images are taken first: false - resources, true - files
     * @param write_all - true if write all images, otherwise a random part of them
     * @return true if the file was written
     */
    public static boolean writeKmz(Activity activity, String out_file, boolean from_file, boolean write_all){
        // Declared outside the try so the catch block can close a partly written archive.
        ZipOutputStream zout= null;
        try{
            Log.w("RailMapApp","write_KMZ_File:" + out_file);
            try {
                File tmpFile = new File(out_file + "");
                // Removes an existing file first. A failure here is ignored, since the
                // FileOutputStream below truncates the file anyway.
                if (tmpFile.exists()&&!tmpFile.isDirectory()) tmpFile.delete();
            } catch(Exception ex){}
            
            zout= new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out_file + "")));

            // prepare list of unique schemes
            MapData.MapEntry[] all_schemes = A_Main.schemas;
            MapData.MapEntry[] schemes_list = new MapData.MapEntry[0];
            // The inner loop keeps only the first scheme with each id, so ids A, B, A give the
            // list A, B.
            for (int i = 0; i < all_schemes.length; i++) {
                boolean duplicate = false;
                for (int j = 0; j < schemes_list.length; j++) {
                    if (all_schemes[i].id.equals(schemes_list[j].id)) duplicate = true;
                }
                if (!duplicate) schemes_list = AppUtils.appendElement(schemes_list, all_schemes[i] );                
            }

            // Entry i holds width, height and tile size for schemes_list[i]. Unselected schemes
            // get a placeholder, so the indexes stay aligned with schemes_list.
            int[][] schemes_wh = new int[0][]; // width, height and tile size
            
            String path = FileStore.getRootDir(activity);
            // random schemes for write
            int samples = 30;
            Random rand_generator = new Random(System.currentTimeMillis());
            int selectedCount = 0;
            // Never asks for more distinct schemes than exist. With 12 schemes at most 12 are
            // picked, and with none the loop below does not run.
            samples = Math.min(samples, schemes_list.length);
            boolean[] indexes = new boolean[schemes_list.length];            
            for (int i = 0; i < schemes_list.length; i++) 
                if (write_all) indexes[i] = true;
            // pick random schemes until enough different ones are selected
            while ((!write_all)&&(selectedCount < samples) ) try{
                // Marks a random index from 0 to length minus 1. A repeated pick hits a slot that
                // is already true, so the loop keeps going until the number of true slots reaches
                // samples.
                indexes[(int)(Math.abs(rand_generator.nextLong())%schemes_list.length)] = true;
                // Recounts every pass, so repeated picks are not counted twice.
                int count_true = 0;
                for (int i = 0; i < schemes_list.length; i++) if (indexes[i]) count_true++;
                selectedCount = count_true;
            } catch(Exception e){
                Log.w("RailMapApp", e.toString());
                break;
            }

            for (int i = 0; i < schemes_list.length; i++){
                if (indexes[i]){
                    byte[] buf = null;
                    // An image taken from resources keeps the default tile size. Only an image
                    // read from a file has its tile size read from its EXIF data.
                    int tmp_tile_size = A_StationJPG.defaultTileSize;                                        
                    if (from_file) buf = FileStore.readFileBytes(activity, "img_" + schemes_list[i].id + ".jpg");
                    // A missing or empty file falls back to the raw resource named img_ plus the
                    // scheme id.
                    if ((buf == null)||(buf.length == 0)) {
                        buf = FileStore.readRawResource(activity, FileStore.getResourceId(activity, "img_" + schemes_list[i].id));
                    } else tmp_tile_size = A_StationJPG.readTileFromExif(path + "img_" + schemes_list[i].id + ".jpg");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    // inJustDecodeBounds fills outWidth and outHeight without decoding pixels.
                    // inScaled false keeps the sizes in raw image pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(buf, 0, buf.length,options);
                    schemes_wh = AppUtils.appendElement(schemes_wh, new int[]{options.outWidth, options.outHeight, tmp_tile_size});
                    // The entry name matches the href written into the KML below.
                    zout.putNextEntry(new ZipEntry("img_" + schemes_list[i].id + ".jpg"));
                    zout.write(buf, 0, buf.length);
                } else {
                    schemes_wh = AppUtils.appendElement(schemes_wh, new int[]{A_StationJPG.defaultTileSize, A_StationJPG.defaultTileSize, A_StationJPG.defaultTileSize});
                }
            }
            // prepare KML text
            StringBuilder kml_str = new StringBuilder();
            kml_str.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");                    
            kml_str.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\">\n");
            kml_str.append("<Document>\n");            
            for (int i = 0; i < schemes_list.length; i++){
                if (indexes[i]){
                    // Tile coordinates at zoom 17. Index 0 of the result is used as longitude and
                    // index 1 as latitude.
                    float[] top_left_lon_lat = AppUtils.tileToLatLon(schemes_list[i].posX, schemes_list[i].posY, 17);
                    String west_border = "" + top_left_lon_lat[0];
                    String north_border = "" + top_left_lon_lat[1];
                    
                    // Image size in whole tiles, by integer division. A 1000 by 600 image with
                    // tile size 256 spans 3 by 2 tiles, so the box ends 3 tiles east and 2 tiles
                    // south of the top-left tile.
                    int x_2_save = schemes_wh[i][0]/schemes_wh[i][2];
                    int y_2_save = schemes_wh[i][1]/schemes_wh[i][2];
                    float[] bot_right_lon_lat = AppUtils.tileToLatLon(schemes_list[i].posX + x_2_save, schemes_list[i].posY + y_2_save, 17);                    
                    String east_border = "" + bot_right_lon_lat[0];
                    String south_border = "" + bot_right_lon_lat[1];

                    kml_str.append("  <GroundOverlay>\n");
                    kml_str.append("    <Icon>\n");
                    kml_str.append("      <href>img_" + schemes_list[i].id + ".jpg</href>\n");
                    kml_str.append("    </Icon>\n");
                    kml_str.append("    <LatLonBox>\n");                    
                    kml_str.append("      <rotation>0</rotation>\n");
                    kml_str.append("      <north>" + north_border + "</north>\n");
                    kml_str.append("      <south>" + south_border + "</south>\n");
                    kml_str.append("      <west>" + west_border + "</west>\n");
                    kml_str.append("      <east>" + east_border + "</east>\n");
                    kml_str.append("    </LatLonBox>\n");
                    kml_str.append("  </GroundOverlay>\n");                    
                }
            }
            kml_str.append("</Document>\n");            
            kml_str.append("</kml>\n");
            
            byte[] kmlBytes = kml_str.toString().getBytes();
            // The KML entry is written after all images, and its hrefs name those entries.
            zout.putNextEntry(new ZipEntry("metro.kml"));
            zout.write(kmlBytes, 0, kmlBytes.length);
            
            // Closing writes the zip directory. true is returned only after it succeeds.
            zout.close();
            return true;
        }catch(Exception e){            
            // zout is still null if the file could not be opened. The inner catch absorbs the
            // resulting exception.
            try {zout.close();} catch(Exception ex){}
            Log.w("RailMapApp", "write_KMZ_File:" + e.toString());
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Asynchronous task for writing kmz-file
     * 
     */
    static class KmzWriteTask extends AsyncTask<String, Integer, Boolean>{
        /**
         * Holds writeKmz's result for the result runnable, since doInBackground returns null.
         */
        boolean success;
        String path;
        AppCompatActivity activity;
        ProgressDialog progress_dialog;
        boolean write_all;

        public KmzWriteTask(AppCompatActivity activity, boolean write_all){
            this.activity = activity;
            this.write_all = write_all;
            success = false;
            path = "";
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Log.w("RailMapApp", "write_KMZ_File: START");
            // from_file is true, so images in the app's files are tried first, with resources as
            // the fallback.
            success = writeKmz(activity, path, true, write_all);
            Log.w("RailMapApp", "write_KMZ_File: FINISH");            
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {               
            // Passes this task to ShowResultToastRunnable, so it can read success on the UI
            // thread.
            activity.runOnUiThread(new ShowResultToastRunnable(this));
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs ShowProgressRunnable with this task on the UI thread before doInBackground
            // starts.
            activity.runOnUiThread(new ShowProgressRunnable(this));
        }        
    }    
}
