/*
 * Reads a map's text file of clickable station rectangles and route points into the static rects
 * and routes arrays, then answers lookups against them: which rect a touch falls in, where a named
 * station's rect centre is, and which segments join two stations. loadClickers must run before
 * replaceTextAt or findRectCenter, because those two read the static arrays; findRect and findPath
 * take their arrays as arguments. Through loadedName, a repeated load of the same map returns at
 * once unless forced.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.regex.Pattern;

public class ClickerMap {
	/**
	 * Map name from the last completed loadClickers; it is compared there to skip reparsing the
	 * same map.
	 */
	static String loadedName = "";
	static ClickerRegion[] rects; // clickable rects, each with a label and an anchor point
	static ClickerRoute[] routes; // array of polyline points (ordered), with from-to-names string identifiers

	/**
	 * One hit area: left, top, width and height bound the touch test, pointX and pointY are the
	 * anchor used as a path end, and key is matched against schema ids and codes.
	 */
	public static class ClickerRegion {

		int pointX = 0;
		int pointY = 0;
		int left = 0;
		int top = 0;
		int width = 1;
		int height = 1;
		String key = "0";
		String label = "?";
		String flag = "";

		public ClickerRegion (String _key, String _label,
				int _left, int _top, int _width, int _height, int _cenx, int _ceny, String _flag) {
			left = _left;
			top = _top;
			width = _width;
			height = _height;
			pointX = _cenx;
			pointY = _ceny;
			key = _key;
			label = _label;
			flag = _flag;
		}
	}

	/**
	 * Polyline for one directed from/to pair. Each point carries its order, so lines may arrive in
	 * any order and are sorted afterward by sortPoints.
	 */
	public static class ClickerRoute {

		String from = "";
		String to = "";
		int[][] points = new int[0][]; // order,x,y per point

		public ClickerRoute (String _from, String _to,
				int _order, int _x, int _y) {
			points = new int[1][];
			points[0] = new int[]{_order, _x, _y};
			from = _from;
			to = _to;
		}

		/**
		 * Adds the point to the route whose from and to both match (the last such route if there
		 * are several), or else appends a new one-point route. Callers must keep the returned
		 * array, since only it holds a newly added route.
		 */
		public static ClickerRoute[] addOrMergeRoute(ClickerRoute[] routes,
				String _from, String _to, int _order, int _x, int _y) {
			int idx = -1;
			for (int i = 0; i < routes.length; i++) {
				if (routes[i].from.equals(_from) && routes[i].to.equals(_to)) {
					idx = i;
				}
			}
			if (idx > -1) {
				routes[idx].addPoint(_order, _x, _y);
			} else {
				routes = AppUtils.appendElement(routes, new ClickerRoute(_from, _to, _order, _x, _y));
			}
			return routes;
		}

		/**
		 * Arrays.sort on objects is stable, so points that share an order value keep their file
		 * order.
		 */
		public void sortPoints() {
			if (points.length > 1) {
				Arrays.sort(points,
						new PointComparator(this));
			}
		}

		public void addPoint (int _order, int _x, int _y) {
			points = AppUtils.appendElement(points, new int[]{_order, _x, _y});
		}
	}

	/**
	 * Hit test with inclusive edges: a rect at left 100 with width 40 accepts x from 100 to 140.
	 * Returns null when nothing was loaded or nothing is hit.
	 */
	public static ClickerRegion replaceTextAt (MapData.MapEntry[] schemas, int x, int y) {
		ClickerRegion result = null;
		if (rects == null) {
			return result;
		}
		// Because the scan runs from the end, the rect loaded last wins where rects overlap.
		for(int i = rects.length - 1; i >= 0; i--) {
			if ((rects[i] != null)
					&& (x >= rects[i].left)
					&& (y >= rects[i].top)
					&& (x <= rects[i].left + rects[i].width)
					&& (y <= rects[i].top + rects[i].height)) {
				result = rects[i];
				// Overwrites the label of the shared rect, so the new title stays for later
				// lookups. A failure while scanning schemas is ignored and the hit rect is still
				// returned.
				try {
					for (MapData.MapEntry schema: schemas) {
						if (result.key.equals(schema.id)) {
							Log.i("DalsaNorMetro", "replaced_img_txt:" + result.label + ">" + schema.title);
							result.label = schema.title;
							break;
						}
					}
				}
				catch (Exception e) {

				}
				break;
			} // if touch
		} // for
		return result;
	}

	public static ClickerRegion findRect (ClickerRegion[] _rects, String rectId) {
		ClickerRegion result = null;
		for (ClickerRegion cr: _rects) {
			if (cr.key.equals(rectId)) {
				result = cr;
				break;
			}
		}
		return result;
	}

	/**
	 * Titles and English names are compared through normalize, so case and the two spellings of
	 * the same letter don't matter. If several schemas match, the last one's code wins. The result is the rect
	 * centre, e.g. left 100, width 41 gives 100 + 20 = 120. Returns null when nothing matches or
	 * on any exception.
	 */
	public static int[] findRectCenter (String stationName) {
		int[] result = null;
		try {
			Log.w("DalsaNorMetro", "searching id in map rects: " + stationName);
			String stationId = CustomAutoCompleteTextView.normalize(stationName, true);
			String found_id = "";
			for (MapData.MapEntry it : A_Main.schemas) {
				if (CustomAutoCompleteTextView.normalize(it.title, true).equals(stationId)
						|| CustomAutoCompleteTextView.normalize(it.note, true).equals(stationId)) {
					found_id = it.code;
				}
			}
			Log.w("DalsaNorMetro", "found id in map rects: " + found_id);
			for (ClickerRegion cr : rects) {
				if (found_id.equals(cr.key)) {
					result = new int[]{cr.left + (cr.width / 2), cr.top + (cr.height / 2)};
					break;
				}
			}
		}
		catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns segments as {x1, y1, x2, y2}. With longRoute set and a route stored for exactly
	 * startKey to endKey (the reverse direction is not matched), segments run from the start
	 * anchor to the first point, then point to point, then from the last point to the end anchor,
	 * so 3 points give 4 segments. Otherwise one straight segment joins the two anchors. Null
	 * means a key was not found or something threw.
	 */
	public static int[][] findPath
		(ClickerRegion[] _rects, ClickerRoute[] _routes,
				String startKey, String endKey, boolean longRoute) {
		int[][] result = null;
		try {
			ClickerRegion start = findRect(_rects, startKey);
			ClickerRegion end = findRect(_rects, endKey);
			if ((start != null) && (end != null)) {
				result = new int[0][];
				ClickerRoute polyLine = null;
				for (ClickerRoute pl : _routes) {
					if (pl.from.equals(startKey) && pl.to.equals(endKey)) {
						polyLine = pl;
					}
				}
				if (longRoute && (polyLine != null)) {

					result = AppUtils.appendElement(result, new int[] {start.pointX, start.pointY,
							polyLine.points[0][1], polyLine.points[0][2]});

					for (int i = 0; i < polyLine.points.length - 1; i++) {
						result = AppUtils.appendElement(result, new int[] {polyLine.points[i][1], polyLine.points[i][2],
								polyLine.points[i + 1][1], polyLine.points[i + 1][2]});
					}

					result = AppUtils.appendElement(result, new int[] {polyLine.points[polyLine.points.length - 1][1],
							polyLine.points[polyLine.points.length - 1][2], end.pointX, end.pointY});

				} else
					result = AppUtils.appendElement(result, new int[] {start.pointX, start.pointY,
							end.pointX, end.pointY});
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Skips all work when curMap is already loaded, unless forced is set. Each line has '//'
	 * turned into a space and is then split on single literal spaces. A line that fails to parse
	 * is logged and skipped, so one bad line doesn't stop the rest.
	 */
	public static void loadClickers(Context context, String curMap,
			boolean forced) {
		if (!loadedName.equals(curMap) || forced) {
			String[] lines;
			lines = FileStore.getLines(context, new String[]{curMap, "txt"});
			String spaceTest = Pattern.quote(" ");
			String imgTest = Pattern.quote("img_");
			String lineTest = Pattern.quote("//");
			String underscoreTest = Pattern.quote("_");
			String pointPrefixTest = Pattern.quote("p_");
			// Both arrays are reset first so a reload drops the previous map's data; they end up
			// empty, not null, when the file yields nothing.
			rects = new ClickerRegion[0];
			routes = new ClickerRoute[0];
			String[] fields;
			for (int li = 0; li < lines.length; li++) {
				fields = lines[li].replaceAll(lineTest, " ").split(spaceTest);
				try {
					// img_<key> left top width height pointX pointY [flag]
					if (fields[0].startsWith("img_")) {
						int left = Integer.parseInt(fields[1]);
						int top = Integer.parseInt(fields[2]);
						int width = Integer.parseInt(fields[3]);
						int height = Integer.parseInt(fields[4]);
						int anchorX = -1;
						int anchorY = -1;
						try {
							anchorX = Integer.parseInt(fields[5]);
							anchorY = Integer.parseInt(fields[6]);
						} catch (Exception e) {
							anchorY = -1;
						}
						String _flag = "";
						try {
							// A flag of X counts as no flag, and a missing field 7 also gives an
							// empty flag.
							if (!fields[7].equals("X")) {
								_flag = fields[7];
							}
						} catch (Exception e) {
							_flag = "";
						}
						rects = AppUtils.appendElement(rects, 
								new ClickerRegion(
										fields[0].replaceAll(imgTest, ""),
										fields[5].replaceAll(lineTest, "").replaceAll(underscoreTest, " "), 
										left, top, width, height, anchorX, anchorY, _flag));
					}
					// p_<from>_<to>_<order> with the point's x and y in fields 5 and 6
					if (fields[0].startsWith("p_")) {
						int cX = Integer.parseInt(fields[5]);
						int cY = Integer.parseInt(fields[6]);
						// Because the key is split on underscores, from and to names cannot
						// contain one themselves; for example, p_12_15_3 gives route 12 to 15 with
						// order 3.
						String[] routeParts = fields[0].replaceAll(pointPrefixTest, "").split(underscoreTest);
						int order = Integer.parseInt(routeParts[2]);
						routes = ClickerMap.ClickerRoute.addOrMergeRoute
								(routes, routeParts[0], routeParts[1], order, cX, cY);
					}
				} catch (Exception e) {
					Log.w("DalsaNorMetro", "clicker loading: " + "[" + li + "] " + e.toString());
				}
			}
			// Sorting happens after all lines are read because findPath walks the points in array
			// order.
			for (int r = 0; r < routes.length; r++) {
				routes[r].sortPoints();
			}
			loadedName = curMap;
			Log.w("DalsaNorMetro", "clicker loaded: " + curMap);
		}
	}

	public static String[] getDalsanorImageFile() {
		return new String[] {"map_img_dalsanor", "png"};
	}
	public static String[] getDalsanorButtonFile() {
		return new String[] {"map_btn_dalsanor", "txt"};
	}
	public static String[] getOfficialImageFile() {
		return new String[] {"map_img_official", "jpg"};
	}
	public static String[] getOfficialButtonFile() {
		return new String[] {"map_btn_official", "txt"};
	}
	public static String[] getTrackmapImageFile() {
		return new String[] {"map_img_trackmap", "png"};
	}
	public static String[] getPmetroImageFile() {
		return new String[] {"map_img_pmetro", "png"};
	}
	public static String[] getPmetroButtonFile() {
		return new String[] {"map_btn_pmetro", "txt"};
	}

}
