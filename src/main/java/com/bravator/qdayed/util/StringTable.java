/*
 * Maps an id to a string: get(859) returns "{859}", so the same id always yields the same text and
 * tests can build expected strings from it.
 */
package com.bravator.qdayed.util;

/**
 * Stand-in for the project's hidden string table: its real entries are not part of this project.
 * Each id gives a stable placeholder token, "{" + id + "}", so that the code runs and tests compare
 * with get(n) itself.
 */
public class StringTable {

    public static String get(int id) {
        return "{" + id + "}";
    }
}
