package com.dalsanor.railonmap;

/**
 * Name and extension of the file with official closure information
 *
 */
public class OfficialFiles {

    /**
     * Returns {name, extension} in that order, as a new array on each call.
     */
    public static String[] getFileTypes(){
        return new String[]{"closed_official", "txt"};
    }
}
