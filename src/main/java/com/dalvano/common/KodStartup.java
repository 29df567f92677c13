/*
 * Holds a startup parameter taken from a launch URI's query string; set stores it and getParameter
 * returns it, which is "" until set finds one.
 */
package com.dalvano.common;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class KodStartup {

    private static String startupParameter = "";

    public static void set(Uri data)
    {
        if (data.getEncodedQuery() == null)
            return;
        // query: key=value pairs separated by '&'
        String[] args = data.getEncodedQuery().split("&");
        try {
            for (String arg : args) {
                // Pairs without '=' are skipped; both halves are URL-decoded, and only key "p" is
                // kept, with the last one winning, e.g. query "p=a%20b&x=1" stores "a b".
                int index = arg.indexOf("=");
                if (index < 0)
                    continue;
                String key = URLDecoder.decode(arg.substring(0, index), "UTF-8");
                String val = URLDecoder.decode(arg.substring(index + 1), "UTF-8");
                //参数
                if (key.equals("p"))
                    startupParameter = val;
            }
        } catch (UnsupportedEncodingException ex) {
        }
    }

    public static String getParameter()
    {
        return startupParameter;
    }

    public static boolean isStartup(Uri data)
    {
        return data.getHost().equals("kodstart");
    }

}
