/*
 * Builds the station list of the map as MapEntry objects from text data files read through
 * FileStore: the list of lines, one stations file per line, English names and connection groups.
 * It also looks up external ids by station code, finds coordinates for image names, and turns data
 * file names into readable type labels for update screens. When loadLines is asked to change the
 * cache, it gathers a hash line for each data file and asset zip it touches and writes them to the
 * hash file.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;

import java.util.regex.Pattern;

public class MapData {

	/**
	 * One station: code comes from its stations file; id starts equal to code but loadLines may
	 * replace it with a connection group id; posX and posY stay 0 when unknown; note holds the
	 * English name, empty until set.
	 */
	public static class MapEntry {
		public String code;
		public String title;
		public String id;
		public int    color;
		public long posX=0;
		public long posY=0;
		public String note;
		public MapEntry(String entry_code, String entry_id, String entry_title, int entry_color, long entry_x, long entry_y) {
			title = entry_title;
			id = entry_id;
			code = entry_code;
			color = entry_color;
			posX = entry_x;
			posY = entry_y;
			note = "";
		}
	}

	/**
	 * Linear search returning the first entry whose code equals codeValue, or null when none does;
	 * a null codeValue throws NullPointerException on the first comparison.
	 */
	public static MapEntry findByCode(MapEntry[] elements, String codeValue) {
		for (int i=0; i< elements.length; i++)
			if (codeValue.equals(elements[i].code)) return elements[i];
		return null;
	}

	/**
	 * File descriptors are two-element arrays, base name then extension, in the form FileStore and
	 * FileListing take.
	 */
	public static String[] getLinesListFile() { return new String[] {"lines_list",  "txt"}; }
	public static String[] getLinesConnectFile() { return new String[] {"lines_connect",  "txt"}; }

	public static String[] getRouteTimeFile() { return new String [] {"route_time",  "txt"}; }

	public static String[] getMoreInfoFile() { return new String[] {"more_info",  "txt"}; }
	public static String[] getEnglishNamesFile() { return new String[] {"names_english",  "txt"}; }
	public static String[] getMetro2SiteFile() { return new String[] {"metro2org_site",  "txt"}; }
	public static String[] getMetro24AppFile() { return new String[] {"metro24_app",  "txt"}; }
	public static String   getStationsPrefix() { return "stations_"; }

	//Return "" if not found.
	//ID_from_App
	public static String lookupMetro24Id(Context context, String code) {
		try {
			String separator = Pattern.quote(" ");
			String[] entries = FileStore.getLines(context, getMetro24AppFile());
			for (int i=0; i< entries.length; i++) {
				String[] line = entries[i].split(separator);
				if (line[0].equals(code)) return line[1];
			}
		} catch (Exception e) {
			Log.e("RailMapLog", "getMetro24_ID: "+e.toString());
		}
		return "";
	}

	//ID_from_Map
	public static String getMetro2SiteId(Context context, String code) {
		try {
			String separator = Pattern.quote(" ");
			String[] entries = FileStore.getLines(context, getMetro2SiteFile());
			for (int i=0; i< entries.length; i++) {
				String[] line = entries[i].split(separator);
				if (line[0].equals(code)) return line[1];
			}
		} catch (Exception e) {
			Log.e("RailMapLog", "getMetro2Site_ID: "+e.toString());
		}
		return "";
	}

	/**
	 * Removes the first "img_" and matches the rest against entry ids, not codes: "img_12" finds
	 * the entry with id "12" and returns its {posX, posY}. No match, or an error while scanning,
	 * gives {0, 0}.
	 */
	public static long[] getSiteCoords(MapEntry[] elements, String imageNameFW) {
		try {
			String codeValue = imageNameFW.replaceFirst( Pattern.quote("img_"), "");
			for (int i=0; i < elements.length; i++) {
				if (elements[i].id.equals(codeValue))	return new long[] {elements[i].posX, elements[i].posY};
			}
		} catch (Exception e) {
			Log.e("RailMapLog", "getMetro2Site_ID: "+e.toString());
		}
		return new long[] {0, 0};
	}

	/**
	 * Tests the lowercased name against each known file in turn, and the first match wins. Schema
	 * images and buttons and the two line list files must equal "name.ext" exactly. The other text
	 * data files only need to start with the base name, so "route_time_x.txt" also counts as a
	 * route file. Any name left unmatched gets the generic label.
	 */
	public static String getFileTypeName(Resources resources, String codeValueLC, MapEntry[] mapElements) {
		String[] parts;
		String name;

		parts = ClickerMap.getDalsanorImageFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_10);

		parts = ClickerMap.getDalsanorButtonFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_11);

		parts = ClickerMap.getOfficialImageFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_20);

		parts = ClickerMap.getOfficialButtonFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_21);

		parts = ClickerMap.getPmetroImageFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_30);

		parts = ClickerMap.getPmetroButtonFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_31);

		parts = ClickerMap.getTrackmapImageFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_schema_40);

		parts = getEnglishNamesFile();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_eng);

		parts = getRouteTimeFile();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_route);

		parts = getMetro2SiteFile();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_metro2);

		parts = getMetro24AppFile();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_metro24);

		parts = getMoreInfoFile();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_info);

		// Only the first element of the returned array serves as the prefix here.
		parts = OfficialFiles.getFileTypes();
		if (codeValueLC.startsWith(parts[0])) return resources.getString(R.string.file_type_official_closed);

		parts = getLinesListFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_txt_lines);

		parts = getLinesConnectFile();
		if (codeValueLC.equals(parts[0]+"."+parts[1])) return resources.getString(R.string.file_type_txt_connect);

		//***STATIONS
		String match = Pattern.quote(getStationsPrefix());
		// Example: "stations_3.txt" loses the prefix and ".txt", leaving "3", which is appended to
		// the line label.
		if (codeValueLC.startsWith(getStationsPrefix())) {
			name = codeValueLC.replaceAll( match, "").replaceAll( Pattern.quote(".txt"), "");
			return resources.getString(R.string.file_type_txt_line) + name;
		}

		if (codeValueLC.startsWith("svg_")) {
			// Example: "svg_12.zip" becomes "svg_12", and substring(4) leaves "12". This is
			// matched against entry ids to quote that station's title, and no match yields the
			// "new" label.
			name = codeValueLC.replaceAll( Pattern.quote(".zip"), "" ).substring(4);
			for (int i=0; i< mapElements.length; i++) {
				if (name.equals(mapElements[i].id)) {
					return resources.getString(R.string.file_type_txt_svg) + " \""+mapElements[i].title+"\"";
				}
			}
			return resources.getString(R.string.file_type_txt_svg_new);
		}

		if (codeValueLC.startsWith("jst_")) {
			name = codeValueLC.replaceAll( Pattern.quote(".zip"), "" ).substring(4);
			for (int i=0; i< mapElements.length; i++) {
				if (name.equals(mapElements[i].id)) {
					return resources.getString(R.string.file_type_txt_3d) + " \""+mapElements[i].title+"\"";
				}
			}
			return resources.getString(R.string.file_type_txt_3d_new);
		}

		if (codeValueLC.startsWith("tiles_")) {
			// The "tiles_" prefix is six characters long, hence substring(6).
			name = codeValueLC.replaceAll( Pattern.quote(".zip"), "" ).substring(6);
			for (int i=0; i< mapElements.length; i++) {
				if (name.equals(mapElements[i].id)) {
					return resources.getString(R.string.file_type_txt_tiles) + " \""+mapElements[i].title+"\"";
				}
			}
			return resources.getString(R.string.file_type_txt_tiles_new);
		}
		return resources.getString(R.string.file_type_txt_new_other);
	}

	/**
	 * Each listed asset name is lowercased and stripped of ".zip", then hashed as a zip under
	 * "folder/" with the flag true. If listing fails, a warning is logged and nothing is appended.
	 */
	public static void appendAssetZips(StringBuilder builder, Context context,  String folder) {
		String[] files;
		try {
			String suff = Pattern.quote(".zip");
			files = context.getAssets().list(folder);
			for (int i = 0; i < files.length; i++) {
				String nameCased = files[i].toLowerCase().replaceAll(suff, "");
				builder.append(FileListing.fileHashLine(context, new String[]{nameCased, "zip", folder+"/"}, true));
			}
		} catch (Exception e) {
			Log.w("RailMapLog", "Assets().list() load: "+e.toString());
		}
	}

	/**
	 * The steps run in a fixed order: stations are created per line first, then English names are
	 * added by code, then connection groups overwrite ids and positions. Only the later steps can
	 * find entries the earlier ones created. Any problem in one line is logged and skipped, so a
	 * partial array is returned rather than an exception.
	 */
	public static MapEntry[] loadLines(Context context, boolean changeCache) {
		final String separator =  Pattern.quote(" ");
		MapEntry[] elements = new MapEntry[0];
		int i, j;
		int mapElementsCount;
		String[] parts;
		String entryId;

		//***LINE_LIST
		String[] linesList = FileStore.getLines(context, getLinesListFile());
		StringBuilder fileNamesBuilder = new StringBuilder();

		// The app version comes first in the hash list, followed by one hash line per fixed data
		// file in this order. Stations files and asset zips follow below.
		if (changeCache) {
			fileNamesBuilder.append(AppUtils.getAppVersion(context));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getDalsanorImageFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getDalsanorButtonFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getOfficialImageFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getOfficialButtonFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getPmetroImageFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getPmetroButtonFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, ClickerMap.getTrackmapImageFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getMoreInfoFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getEnglishNamesFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getMetro2SiteFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getMetro24AppFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getLinesListFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getLinesConnectFile(), false));
			fileNamesBuilder.append(FileListing.fileHashLine(context, getRouteTimeFile(), false));
		}

		for (i = 0; i < linesList.length; i++) {
			if (changeCache) { //check for update
				// The hash line for a stations file is added before the parsing try, so it is
				// recorded even if that line later fails to load.
				parts = linesList[i].split(separator);
				fileNamesBuilder.append(FileListing.fileHashLine(context, new String[]{getStationsPrefix()+parts[0], "txt"}, false));
			}

			try {
				// Line list fields: [0] the line code naming "stations_<code>.txt", [1] to [3]
				// red, green and blue. Missing or non-numeric colour fields leave the colour 0.
				parts = linesList[i].split(separator);
				int intColor = 0;
				try {
					intColor = Color.argb(255, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
				} catch (Exception e ) {}

				//***STATIONS
				String[] stations = FileStore.getLines(context, new String[] {getStationsPrefix()+parts[0], "txt"});
				for (j = 0; j < stations.length; j++) {
					// Station fields: [0] code with dashes removed, [2] and [3] x and y (0 if
					// unparsable), [4] title with underscores as spaces. For example, "1-05 q 120
					// 340 Red_Square" gives code "105" and title "Red Square". A line with fewer
					// than five fields throws and stops the rest of that stations file.
					String[] station = stations[j].split(separator);
					long coordX = 0;
					long coordY = 0;
					try {
					coordX = Long.parseLong(station[2]);
					coordY = Long.parseLong(station[3]);
					} catch (Exception e) {}

					entryId = station[0].replaceAll( Pattern.quote("-"), "" );
					MapEntry entry = new MapEntry(entryId, entryId, station[4].replaceAll( Pattern.quote("_"), " " ), intColor, coordX, coordY );
					elements = AppUtils.appendElement(elements, entry);
				}
			} catch (Exception e) {
				Log.e("RailMapLog", "LINE_LOADING_ERROR: "+ e.toString());
			}
		}

		//***ZIPS with MAPs - complex data
		appendAssetZips(fileNamesBuilder, context, "data_svg");
		appendAssetZips(fileNamesBuilder, context, "data_map");
		appendAssetZips(fileNamesBuilder, context, "stations_3d");

		//***NAMES
		String[] namesList = FileStore.getLines(context, getEnglishNamesFile());
		// Names lines are "code English_Name", and every entry with that code gets the name as its
		// note. A matching line without a second field throws and is logged.
		for (i = 0; i < namesList.length; i++) {
			try {
				parts = namesList[i].split(separator);
				mapElementsCount = elements.length;
				for (j = 0; j < mapElementsCount; j++) {
					if (elements[j].code.equals(parts[0])) elements[j].note = parts[1].replaceAll( Pattern.quote("_"), " ");
				}
			} catch (Exception e) {
				Log.e("RailMapLog", "ENG_LOADING_ERROR: "+ e.toString());
			}
		}

		//***LINE_CONNECTS
		String[] linesConnect = FileStore.getLines(context, getLinesConnectFile());
		for (i = 0; i < linesConnect.length; i++) {
			// Connect fields: [0] group id, [2] x, [3] y, [4] station codes joined by "_", so
			// "a_b" names two stations. A line with fewer fields, such as a blank one, is skipped.
			parts = linesConnect[i].split(separator);
			if (parts.length < 5) continue;
			long coordX = 0;
			long coordY = 0;
			try {
				coordX = Long.parseLong(parts[2]);
				coordY = Long.parseLong(parts[3]);
			} catch (Exception e) {}

			// Every station listed gets the group id, so entries in one group share an id.
			// Example: "g1 k 500 600 a_b" gives stations a and b id "g1" and position 500,600.
			String[] codes = parts[4].split(Pattern.quote("_"));
			for (j = 0; j < codes.length; j++) {
				entryId = parts[0];

				mapElementsCount = elements.length;
				for (int k = 0; k < mapElementsCount; k++) {
					if (elements[k].code.equals(codes[j])) {
						elements[k].id = entryId;
						// Positions are replaced only when y is above 0, so a group line with y of
						// 0 or an unparsable y keeps each station's own coordinates.
						if (coordY >0) {
							elements[k].posX = coordX;
							elements[k].posY = coordY;
						}
					}
				}
			}
		}
		//***CACHE hash list of the loaded files
		if (changeCache) {
			try {
				// A failed write is only printed; the loaded entries are returned either way.
				FileStore.writeFile(context, FileListing.getHashFileName(), fileNamesBuilder.toString().getBytes());
			} catch (Exception e) { e.printStackTrace(); }
		}
		return elements;
	}

}
