package com.fenbetia;

/** The library's version for the client string; like the library's other texts it is not given in this tree. */
final class VersionInfo {
    static String getVersion() {
        return "";
    }
}
