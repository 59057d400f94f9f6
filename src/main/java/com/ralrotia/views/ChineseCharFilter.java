/*
 * Removes CJK ideographs, and every character from U+FF00 to U+FFFF, from typed or pasted text.
 */
package com.ralrotia.views;

import android.text.InputFilter;
import android.text.Spanned;

class ChineseCharFilter implements InputFilter {
    final LoginView loginView;

    ChineseCharFilter(LoginView loginView) {
        this.loginView = loginView;
    }

    // Strips CJK ideographs and full-width characters from the input
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An emptied result rejects that input entirely, so typing a single ideograph inserts
        // nothing.
        return source.toString().replaceAll("[\\u4e00-\\u9fa5\\uFF00-\\uFFFF]", "");
    }
}
