/*
 * Orders file entries by name, but each "img_" occurrence is removed from image names and a "zy"
 * or "zz" prefix is added. This puts them after plain names that sort below "zy".
 */
package com.dalsanor.railonmap;

import java.util.Comparator;
import java.util.regex.Pattern;

final class ImgNameComparator implements Comparator<FileListing.FileEntry> {

    @Override
    public int compare(FileListing.FileEntry entry1, FileListing.FileEntry entry2) {
        String txt_quot = Pattern.quote("img_");
        String name1 = entry1.name;
        String name2 = entry2.name;
        // Example: "img_dx" gives key "zydx" and "img_ax" gives "zzax", so "img_dx" sorts first.
        String key1 = name1.startsWith("img_") ? toSortKey(name1.replaceAll(txt_quot, "")) : name1;
        String key2 = name2.startsWith("img_") ? toSortKey(name2.replaceAll(txt_quot, "")) : name2;
        return key1.compareTo( key2 );
    }

    public String toSortKey(String key) {
        // Keys starting with "d" sort before the other image names
        return (key.startsWith("d") ? "zy" : "zz") + key;
    }
}
