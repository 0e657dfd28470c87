package com.zaldaria.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Constant {
    /**
     * The page context the plug-in was last called from; PrinterTask reads its settings and
     * shows its messages through it.
     */
    public static Context curContext;

    /**
     * Folder on external storage where the .grf print templates are written and read.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FLPrinter";

    private static final String PREFERENCES = "FLPrinter";

    /**
     * Print types; the JS side passes the position as "print_type".
     */
    public enum Print_Type {
        /**
         * Keep this order: the JS side sends the position, so inserting or reordering constants
         * changes which type an existing print_type number means.
         */
        托运单, 标签, 局域网_托运单, 局域网_标签, 局域网_签收单, 局域网_发车清单
    }

    public enum DbFieldType {
        TEXT, INT, BLOB, FLOAT
    }

    /**
     * The constant at position index of the enum.
     */
    public static <T extends Enum<T>> T EnumInt2EnumValue(Class<T> enumClass, int index) {
        // Index 0 gives the first constant; an index below 0 or past the last constant throws
        // ArrayIndexOutOfBoundsException.
        return enumClass.getEnumConstants()[index];
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putvalue(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return getValue(context, key, "");
    }

    public static String getValue(Context context, String key, String defaultValue) {
        // A key never stored gives defaultValue, so the two-argument form yields "" and cannot
        // tell unset from empty.
        return preferences(context).getString(key, defaultValue);
    }
}
