package com.melbelix.office;

import java.io.File;
import java.io.FilenameFilter;

public class Utils {

    /**
     * The entries of the folder that the filter accepts, folders included; null if it can't be listed.
     */
    public static File[] getFilesInMergeDir(String dirName, FilenameFilter filter) {
        return new File(dirName).listFiles(filter);
    }
}
