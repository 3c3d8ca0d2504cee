/*
 * Reads every entry of the SharedPreferences store from Sylarix.getPreferences() into typed Entry
 * records and writes such records back. getAll tags each value with its Java type as bool, int,
 * int64, float or string, and setAll replaces the whole store with records carrying the same tags.
 * Both give up, with null or false, when no store is available.
 */
package com.sylarix.lib;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;

public class GlobalVarsMigration {
    /**
     * Only the value field matching type is used: bool uses boolValue, int and int64 use
     * longValue, float uses floatValue and string uses stringValue.
     */
    @SuppressLint("CommitPrefEdits")
    public static class Entry {
        public String name;
        public String type;
        public String stringValue;
        public float floatValue;
        public long longValue;
        public boolean boolValue;
    }

    public static Entry[] getAll() {
        SharedPreferences pref = Sylarix.getPreferences();
        if (pref == null)
            return null;

        Map<String, ?> keys = pref.getAll();
        // The array is sized for every key, but null and unsupported values such as string sets
        // are skipped without advancing index, so trailing slots can stay null; setAll skips null
        // entries.
        Entry[] entries = new Entry[keys.size()];

        int index = 0;
        for (Map.Entry<String, ?> it : keys.entrySet()) {
            Entry entry = new Entry();
            entry.name = it.getKey();

            Object valueObj = it.getValue();
            if (valueObj == null)
                continue;

            if (valueObj instanceof Boolean) {
                entry.type = "bool";
                entry.boolValue = (Boolean)valueObj;
            }
            else if (valueObj instanceof Integer) {
                entry.type = "int";
                entry.longValue = (Integer)valueObj;
            }
            else if (valueObj instanceof Long) {
                entry.type = "int64";
                entry.longValue = (Long)valueObj;
            }
            else if (valueObj instanceof Float) {
                entry.type = "float";
                entry.floatValue = (Float)valueObj;
            }
            else if (valueObj instanceof String) {
                entry.type = "string";
                entry.stringValue = (String)valueObj;
            }
            else {
                continue;
            }

            entries[index++] = entry;
        }

        return entries;
    }

    public static boolean setAll(Entry[] entries) {
        if (entries == null)
            return false;

        SharedPreferences pref = Sylarix.getPreferences();
        if (pref == null)
            return false;

        SharedPreferences.Editor editor = pref.edit();
        // Clearing first means keys missing from entries are removed once apply runs.
        editor.clear();

        for(Entry entry : entries) {
            if (entry == null)
                continue;

            if (entry.type.equals("bool")) {
                editor.putBoolean(entry.name, entry.boolValue);
            }
            else if (entry.type.equals("int")) {
                // Narrowing keeps only the low 32 bits, e.g. 4294967297 is stored as 1.
                editor.putInt(entry.name, (int)entry.longValue);
            }
            else if (entry.type.equals("int64")) {
                editor.putLong(entry.name, entry.longValue);
            }
            else if (entry.type.equals("float")) {
                editor.putFloat(entry.name, entry.floatValue);
            }
            else if (entry.type.equals("string")) {
                editor.putString(entry.name, entry.stringValue);
            }
            else {
                // Returning before apply leaves the store untouched, including the clear.
                return false;
            }
        }
        editor.apply();
        return true;
    }
}
