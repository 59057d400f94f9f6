/*
 * Encodes a string by gzip-compressing its UTF-8 bytes and Base64-encoding the result without line
 * breaks; decoding runs the steps in reverse. LoginView stores passwords this way. Null and empty
 * input both give an empty string. Any failure in either direction also returns an empty string,
 * so callers cannot tell bad input from empty input.
 */
package com.ralrotia.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 本地保存密码的编码: gzip 后 Base64, 可逆; "" 仍为 ""
 */
public class ZipString {
    public static String json2ZipString(String plain) {
        if (plain == null || plain.length() == 0) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(plain.getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String zipString2Json(String stored) {
        if (stored == null || stored.length() == 0) return "";
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
