/*
 * Checks a language code against a fixed list by exact, case-sensitive match; null or any other
 * code gives false.
 */
package com.pelsanex.slidepuzzle.util;

public class SupportedLanguage {

    // The languages of the puzzles data.
    private static final String[] LANGUAGES = {"en", "es"};

    public static boolean isLenguageSupported(String language) {
        for (String supported : LANGUAGES) {
            if (supported.equals(language)) {
                return true;
            }
        }
        return false;
    }
}
