/*
 * Builds flat text geometry from a glyph set loaded from JSON. parseFonts turns an array of glyph
 * records into a table keyed by glyph id, each with an advance width and two flat lists of 2D
 * triangle coordinates. addText splits a label into lines with wrapText. addLine then measures
 * each line, centres it on x and appends every glyph's triangles, grey fill first and white
 * contour second, to the caller's vertex and colour lists at one height.
 */
package com.dalsanor.railonmap.draw3d;

import android.util.Log;

import com.dalsanor.railonmap.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Font3D {
	String glyphId = "";
	float advance = 0f;
	/**
	 * Both arrays hold x,y pairs in glyph units, six floats per triangle.
	 */
	float[] polygon = null;
	float[] contour = null;

	/**
	 * A malformed record or missing key stops the loop, and the warning is logged. The glyphs
	 * parsed so far are returned, so the table may be partial or empty but never null, and a
	 * repeated id replaces the earlier glyph.
	 */
	public static Hashtable<String, Font3D> parseFonts(String json) {
		Hashtable<String, Font3D> glyphList = new Hashtable<String, Font3D>();

		try {
            JSONObject mainObject = new JSONObject(json);
			JSONArray jsonArray = mainObject.getJSONArray("arr");
			for (int i=0; i < jsonArray.length(); i++) {
                JSONObject jsonGlyph = jsonArray.getJSONObject(i);

                Font3D glyph = new Font3D();
                glyph.glyphId = jsonGlyph.getString("id");
				glyph.advance = jsonGlyph.getInt("w");

				JSONArray jsonPoly = jsonGlyph.getJSONArray("poly");
				float[] polyp = new float[jsonPoly.length()];
                for (int j = 0; j < jsonPoly.length(); j++)
					polyp[j] = new Float(jsonPoly.getDouble(j));
				glyph.polygon = polyp;

				JSONArray jsonContr = jsonGlyph.getJSONArray("contour");
				float[] contr = new float[jsonContr.length()];
				for (int j = 0; j < jsonContr.length(); j++)
					contr[j] = new Float(jsonContr.getDouble(j));
				glyph.contour = contr;

				glyphList.put(glyph.glyphId, glyph);
            }
        } catch (Exception je) {
            Log.w("DalsaNorMetro", "font3d-parse:" + je.toString());
        }

		return glyphList;
    }
	
		private static void addExtrusion(ArrayList<Float> tv, ArrayList<Float> tc, float x, float y, float z, float scale, float[] plypData, float[] col) {

			// Glyph y goes to the third coordinate and z to the second, so the letters lie flat at
			// height z.
			for (int f = 0; f < plypData.length / 6; f++) {
				int face = f * 6;

				tv.add(plypData[face + 0] * scale + x); tv.add(z); tv.add(plypData[face + 1] * scale + y);
				tv.add(plypData[face + 2] * scale + x); tv.add(z); tv.add(plypData[face + 3] * scale + y);
				tv.add(plypData[face + 4] * scale + x); tv.add(z); tv.add(plypData[face + 5] * scale + y);
			}

			// one colour per vertex (two coordinates per vertex in the glyph data)
			for (int f = 0; f < plypData.length / 2; f++) {
				tc.add(col[0]);
				tc.add(col[1]);
				tc.add(col[2]);
			}
		}


		public static void addText(ArrayList<Float> vdata, ArrayList<Float> cdata, Hashtable<String, Font3D> fontList, float x, float y, float z, String text) {
			float rgb = 0.4f;
			float[] polyColor = new float[] { rgb, rgb, rgb };
			float[] contColor = new float[] { 1f, 1f, 1f };
			float scale = 0.0004f;

			String[] textLines = wrapText(text);
			// With 3 lines mid is 1, giving line offsets of -scale, 0 and +scale; a single line
			// gets 0.
			float mid = (textLines.length / 2f) - 0.5f;
			for (int i = 0; i < textLines.length; i++) {
                addLine(fontList, vdata, cdata, x, y, z + 0.001f, scale, textLines[i], polyColor, contColor, scale * i - scale * mid);
            }

	}

    private static void addLine(Hashtable<String, Font3D> fontList, ArrayList<Float> vdata, ArrayList<Float> cdata, float x, float y, float z, float scale, String text, float[] polyColor, float[] contColor, float mid) {
        char[] bigLetters = text.toCharArray();
        float letterGap = 12f * scale;
        float spaceGap = 60.000004f * scale;

        // The row offset is 100 times the already scaled mid, so at scale 0.0004 three lines sit
        // at -0.02, 0.02 and 0.06.
        float centerZ = scale * 100 / 2f + 100 * mid;
        float lettersLen = 0;
        // A character with no glyph, other than a space, adds no width here and is also skipped
        // when drawing, so both passes agree.
        for (int al = 0; al < bigLetters.length; al++) {
            if (fontList.containsKey("" + bigLetters[al])) {
                Font3D bf = fontList.get("" + bigLetters[al]);
                lettersLen += (bf.advance * scale) + letterGap;
            } else if (bigLetters[al] == ' ') {
                lettersLen += spaceGap;
            }
        }

        // Starts at minus half the width, less the gap after the last glyph: two glyphs of advance
        // 100 at scale 0.0004 measure 0.0896 and start at -0.0424.
        float moveX = -(lettersLen - letterGap) / 2;
        for (int al = 0; al < bigLetters.length; al++) {
            if (fontList.containsKey("" + bigLetters[al])) {
                Font3D bf = fontList.get("" + bigLetters[al]);

                addExtrusion(vdata, cdata, x + moveX, y + centerZ, z, scale, bf.polygon, polyColor);
                addExtrusion(vdata, cdata, x + moveX, y + centerZ, z, scale, bf.contour, contColor);

                moveX += (bf.advance * scale) + letterGap;
            } else if (bigLetters[al] == ' ') {
                moveX += spaceGap;
            }
        }
    }

    /**
     * Wraps greedily with a budget of at least 6 characters, raised to the longest word so every
     * word fits on some line. The joining space isn't counted, so with budget 6 "abc def" stays
     * one line. Empty text yields no lines, and addText then adds nothing.
     */
    public static String[] wrapText(String text) {
		int maxPad = 6;
		String[] parts = text.split(" ");
		String[] newlData = new String[0];
		String tmp = "";
		for (int i = 0; i < parts.length; i++)
			if (parts[i].length() > maxPad) maxPad = parts[i].length();

		for (int i = 0; i < parts.length; i++) {
			if ((tmp + parts[i]).length() <= maxPad) {
				if (tmp.equals(""))
					tmp = parts[i];
				else
					tmp += " " + parts[i];
			} else {
				newlData = AppUtils.appendElement(newlData, tmp);
				tmp = parts[i];
			}
		}

		if (!tmp.equals(""))
			newlData = AppUtils.appendElement(newlData, tmp);

		return newlData;
	}
}
