package com.ralnevio.documentreader.api;

/**
 * Where the session log file goes; set with the reader's other paths.
 */
abstract class AppPaths {
    static String logDirectory;
}
