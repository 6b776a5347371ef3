// Stand-in for Tencent MMKV (com.tencent:mmkv, a native key-value store that can't load here): one file per
// MMKV id under <files dir>/mmkv, rewritten on every change, read again after MMKV.initialize (an app restart).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    private static final String DEFAULT_ID = "mmkv.default";
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    private MMKV(File file) {
        this.file = file;
        this.values = read(file);
    }

    /** Sets the root folder (files dir + "/mmkv") and drops open instances, so they are read from disk again. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (instances) {
            rootDir = dir.getAbsolutePath();
            instances.clear();
        }
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File file) {
        if (!file.exists()) return new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new HashMap<>();
        }
    }

    private synchronized MMKV put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        File tmp = new File(file.getPath() + ".tmp");
        // The map is written with Java serialization to a ".tmp" file, which is then renamed over
        // the old one; real MMKV keeps a memory-mapped file in its own format instead.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalStateException("MMKV write failed: " + file, e);
        }
        if (!tmp.renameTo(file)) throw new IllegalStateException("MMKV write failed: " + file);
        return this;
    }

    private synchronized Object get(String key, Class<?> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? v : null;
    }

    // SharedPreferences
    @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String defValue) { Object v = get(key, String.class); return v == null ? defValue : (String) v; }
    @SuppressWarnings("unchecked")
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { Object v = get(key, Set.class); return v == null ? defValues : new HashSet<>((Set<String>) v); }
    @Override public int getInt(String key, int defValue) { Object v = get(key, Integer.class); return v == null ? defValue : (Integer) v; }
    @Override public long getLong(String key, long defValue) { Object v = get(key, Long.class); return v == null ? defValue : (Long) v; }
    @Override public float getFloat(String key, float defValue) { Object v = get(key, Float.class); return v == null ? defValue : (Float) v; }
    @Override public boolean getBoolean(String key, boolean defValue) { Object v = get(key, Boolean.class); return v == null ? defValue : (Boolean) v; }
    @Override public synchronized boolean contains(String key) { return values.containsKey(key); }
    @Override public Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException("Not implement in MMKV"); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException("Not implement in MMKV"); }

    // SharedPreferences.Editor: every put is written at once, as MMKV does
    @Override public Editor putString(String key, String value) { return put(key, value); }
    @Override public Editor putStringSet(String key, Set<String> values) { return put(key, values == null ? null : new HashSet<>(values)); }
    @Override public Editor putInt(String key, int value) { return put(key, value); }
    @Override public Editor putLong(String key, long value) { return put(key, value); }
    @Override public Editor putFloat(String key, float value) { return put(key, value); }
    @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
    @Override public Editor remove(String key) { return put(key, null); }
    @Override public synchronized Editor clear() { values.clear(); return put("", null); }
    /**
     * Every put has already written its file, so commit and apply have nothing left to flush; in
     * real MMKV, commit and apply sync its memory-mapped file.
     */
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
