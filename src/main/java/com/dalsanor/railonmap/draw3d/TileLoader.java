/*
 * Loads map tile data in the background from three kinds of input. ZipTileLoadTask opens the tile
 * zip for a name, preferring a file under the app's root dir to the bundled asset, and for each
 * .jmtile entry inside the requested grid reads the JSON and starts a TileJsonLoadTask for that
 * slot of the tiles array. TileJsonLoadTask parses the JSON into the tile's terrain mesh and its
 * text-label arrays. WebTileLoadTask uses parseWebArray to tell tile geometry from image data and
 * stores either in the SceneRenderer tile whose tileX/tileY match. The tasks only fill MapTile
 * fields; GL upload happens later.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.dalsanor.railonmap.FileStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class TileLoader {

	static class ZipTileLoadTask extends AsyncTask<String, Integer, Boolean> {
		Context context;
		MapTile[] tiles;
		String zipName;
		Hashtable<String, Font3D> glyphs;
		/**
		 * The rectangle of tile coordinates the tiles array covers, stored row by row.
		 */
		int minX, minY, gridWidth, gridHeight;
		float scale;

		public ZipTileLoadTask(Context context, MapTile[] tiles, String zipName,
				float scale, Hashtable<String, Font3D> glyphs, int minX,
				int minY, int gridWidth, int gridHeight) {
			this.context = context;
			this.tiles = tiles;
			this.zipName = zipName;
			this.scale = scale;
			this.glyphs = glyphs;
			this.minX = minX;
			this.minY = minY;
			this.gridWidth = gridWidth;
			this.gridHeight = gridHeight;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... url) {

			ZipInputStream zis = null;

			String rootDir = FileStore.getRootDir(context);

			try {
				File zipFile = new File(rootDir + "tiles_" + this.zipName
						+ ".zip");
				// A zip under the root dir takes precedence over the asset of the same name.
				if (zipFile.exists()) {
					zis = new ZipInputStream(new FileInputStream(zipFile));
				} else {
					zis = new ZipInputStream(context.getAssets().open(
							"data_map/tiles_" + this.zipName + ".zip"));
				}
			} catch (Exception e) {
				Log.w("DalsaNorMetro", "zip map detect async:" + e.toString());
			}

			// If neither source opened, the task ends without touching any tile.
			if (zis != null) {
				try {
		            ZipEntry ze;					
		            
					while ((ze = zis.getNextEntry()) != null) {
		                if(!ze.isDirectory()){
		                    String fileName = ze.getName();
		                    if(fileName.endsWith(".jmtile")){
		        				// Dots become underscores so one split gives both coordinates:
		        				// "12_34.jmtile" becomes "12_34_jmtile", then ["12", "34",
		        				// "jmtile"].
		        				String[] parts = fileName.replaceAll(Pattern.quote("."), "_")
		        						.split("_");
		        				int tileX = Integer.parseInt(parts[0]);
		        				int tileY = Integer.parseInt(parts[1]);
		        				
		        				// Entries outside the rectangle are skipped unread, which keeps
		        				// the index computed below inside the array.
		        				if (tileX < minX
		        						|| tileX >= (minX + gridWidth)
		        						|| tileY < minY
		        						|| tileY >= (minY + gridHeight)) {
		        					zis.closeEntry();
		        					continue;
		        				}
		        				
								// The entry must be read fully here, before the stream moves to
								// the next entry.
								String json = FileStore.readAllText(zis, false);
								
								zis.closeEntry();
								Log.w("DalsaNorMetro", "zip map read async done:" + tileX + "/" + tileY);
								// Row-major slot: with minX=100, minY=200, gridWidth=4, tile
								// (102,201) goes to 2 + 1*4 = 6.
								int index = (tileX - minX) + (tileY - minY) * gridWidth;
								MapTile tile = tiles[index];
								new TileJsonLoadTask(context, tile, json, scale, glyphs).execute();
		                    }
		                    else{
		                        zis.closeEntry();
		                    }
		                }
		                else{
		                    zis.closeEntry();
		                }						
						
					}
					
				} catch (Exception e) {
					Log.w("DalsaNorMetro", "zip map read async:" + e.toString());
				} finally {
					try {
						zis.close();
					} catch (Exception e) {
					}
				}
			}
			// The result is never used; tiles are filled by the JSON tasks.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	static class TileJsonLoadTask extends AsyncTask<String, Integer, Boolean> {
		Context context;
		MapTile tile;
		String json;
		float scale;
		Hashtable<String, Font3D> glyphs;

		public TileJsonLoadTask(Context context, MapTile tile, String json,
				float scale, Hashtable<String, Font3D> glyphs) {
			this.context = context;
			this.tile = tile;
			this.json = json;
			this.scale = scale;
			this.glyphs = glyphs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... url) {

			try {
				JSONObject result = null;

				try {
					result = new JSONObject(json);
				} catch (Exception e) {
					Log.w("DalsaNorMetro", "tile direct load: " + e.toString());
					result = null;
				}

				if (result != null) {

					try {

						// "land" is a flat x,y,z list: every second value of a triple (i%3==1) is
						// divided by scale, the others by 1000. With scale 10, [1500, 30, 2000]
						// becomes [1.5, 3.0, 2.0].
						if (!result.isNull("land")) {
							JSONArray res = result.getJSONArray("land");					
							
							if(res.length()>0){	
								float[] vertices = new float[res.length()];
								for (int i = 0; i < vertices.length; i++) {
									vertices[i] = (float) res.getDouble(i);
									if (i % 3 == 1) {
										vertices[i] = vertices[i] / scale;
									} else {
										vertices[i] = vertices[i] / 1000f;
									}
								}
								// Only a non-empty array replaces rawMesh; otherwise the tile
								// keeps its earlier mesh.
								tile.rawMesh = vertices;
							}
						}
						
					} catch (Exception e) {
						Log.w("DalsaNorMetro", "tile mdl load: " + e.toString());
					}

					try {

						ArrayList<Float> vertices = new ArrayList<Float>();
						ArrayList<Float> colors = new ArrayList<Float>();

						// A missing "texture" key throws, is caught below, and leaves the building
						// arrays unchanged.
						JSONArray res = result.getJSONArray("texture");
						for (int i = 0; i < res.length(); i++) {
							JSONObject item = res.getJSONObject(i);

							int type = item.getInt("t");

							float x = 0, y = 0, z = 0;

							// Only type 2, a text label, is handled; other item types are passed
							// over. Its x and y use the same 1/1000 factor as the land mesh and
							// its height is divided by scale.
							switch (type) {
							case 2:
								// a broken text item is skipped
								try {
									x = (float) (item.getDouble("nx") * 0.001f);
									y = (float) (item.getDouble("ny") * 0.001f);
									z = (float) (item.getDouble("h") / scale);
									String text = item.getString("n");
									Font3D.addText(vertices, colors, glyphs, x,
											y, z, text);
								} catch (Exception e) {
								}
								break;
							}
						}
						
						// Unboxes the lists; a null entry becomes NaN instead of throwing.
						float[] vertices_ = new float[vertices.size()];
						int v=0;
						for(Float val : vertices){
							vertices_[v++] = val == null ? Float.NaN : val;
						}
						
						float[] colors_= new float[colors.size()];
						v=0;
						for(Float val : colors){
							colors_[v++] = val == null ? Float.NaN : val;
						}						
						
						// Both arrays are assigned only after both are complete, so a failure
						// earlier leaves the old pair in place.
						tile.buildingColors = colors_;
						tile.buildingVertices=vertices_;

					} catch (Exception e) {
						Log.w("DalsaNorMetro", "tile building txt load: " + e.toString());
					}
					
				}
			} catch (Exception e) {
				Log.w("DalsaNorMetro", "tile direct load: " + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	static class WebTileLoadTask extends AsyncTask<String, Integer, Boolean> {

		SceneRenderer map;
		String json;

		public WebTileLoadTask(SceneRenderer map, String json) {
			this.map = map;
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... url) {

			// Returns float[][] for geometry, Object[] for a titled image row, or null when the
			// JSON cannot be parsed.
			Object res=parseWebArray(json,true);
			
			float[][] tileGeometry=null;
			
			try{
				// An Object[] or null result leaves tileGeometry null, which sends control to the
				// image branch below.
				tileGeometry=(float[][])res;
			}catch(Exception e){				
			}
			if (tileGeometry != null) {
				try{
					// Row 0 carries the tile coordinates, row 1 the vertices and row 2 the colors.
					int tileX = Math.round(tileGeometry[0][0]);
					int tileY = Math.round(tileGeometry[0][1]);
	
					MapTile tile = null;
					
					// The loop does not stop at the first hit, so every tile with these
					// coordinates gets the same arrays.
					for (int i = 0; i < map.items.length; i++) {
						tile = map.items[i];
						if (tile.tileX == tileX && tile.tileY == tileY) {
							tile.tileColors = tileGeometry[2];
							tile.tileVertices = tileGeometry[1];
						}
					}
				}catch (Exception e) {
					Log.w("DalsaNorMetro", "web-tiles-buildings: " + e.toString());
				}
			}
			
			if(tileGeometry==null){
				
				Object[] tileImage=null;

				MapTile tile = null;

				int tileX = 0;
				int tileY = 0;
				
				try{
					tileImage=(Object[])res;				
	
					// parseWebArray stores the coordinates as boxed Floats, so this cast matches.
					tileX=Math.round((Float)tileImage[0]);
					tileY = Math.round((Float)tileImage[1]);
					
					for (int i = 0; i < map.items.length; i++) {
						MapTile item = map.items[i];
						if (item.tileX == tileX && item.tileY == tileY) {
							tile = item;
						}
					}
	
					String base64=(String)tileImage[2];
					// The text "404" sends control to the fallback download.
					if("404".equals(base64))
					{
						throw new Exception("404");
					}
					
					// Drops everything up to the first comma, such as a data-URL header; without a
					// comma p is 0 and the whole string is decoded.
					int p=base64.indexOf(",")+1;			
					byte[] imageBytes=null;
					
						imageBytes = Base64.decode(base64.substring(p),
								Base64.DEFAULT);
					
					// With no matching tile this throws, and the fallback below is skipped because
					// tile is still null.
					tile.texture=BitmapFactory.decodeByteArray(imageBytes,
							0, imageBytes.length);
					
				}
				catch (Exception e) {
					// fall back to the OpenStreetMap tile image
					if(tile!=null){
						tile.texture=FileStore.downloadBitmap("http://b.tile.openstreetmap.org/17/"+tileX+"/"+tileY+".png");
					}					
					Log.w("DalsaNorMetro", "web-tiles-img: " + e.toString());
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Converts a JSON array of number arrays to float[][]. With hasTitle, a first row whose third
	 * value is 1 means an image: the result is then {x, y, element 1 as text}, for example
	 * [[5,7,1],"abc"] gives {5f, 7f, "abc"}. This is checked right after row 0 because element 1
	 * is then a string and getJSONArray(1) would throw. Any parse error, including a first row
	 * shorter than three values when hasTitle is set, yields null.
	 */
	public static Object parseWebArray(String json, boolean hasTitle) {

			try {
				JSONArray result = new JSONArray(json);

				float[][] data = new float[result.length()][];

				for (int i = 0; i < result.length(); i++) {
					JSONArray arr1 = result.getJSONArray(i);
					data[i] = new float[arr1.length()];

					for (int j = 0; j < arr1.length(); j++) {
						data[i][j] = (float) arr1.getDouble(j);
					}

					if(hasTitle && i==0 && data[0][2]==1){
						return new Object[]{data[0][0],data[0][1],result.getString(1)};
					}
				}

				return data;

			} catch (Exception e) {
				Log.w("DalsaNorMetro", "web-array: " + e.toString());
			}

		return null;
	}
}
