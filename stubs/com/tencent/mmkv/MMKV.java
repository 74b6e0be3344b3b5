// Stand-in for com.tencent.mmkv.MMKV (com.tencent:mmkv is served, but its native library cannot
// load on the JVM host), with only the members the app calls. Each MMKV id is one file under
// <files dir>/mmkv holding a serialized map; every encode rewrites it and every decode reads it, so
// values survive a restart and are shared by all instances and processes. Until initialize() is
// called, the running application's files dir is used.
package com.tencent.mmkv;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            initialize(ActivityThread.currentApplication());
        }
        return new MMKV(new File(rootDir, mmapID));
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = load().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = load().get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /** A null value removes the key. */
    public void putBytes(String key, byte[] value) {
        put(key, value);
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        Object value = load().get(key);
        return value instanceof byte[] ? (byte[]) value : defaultValue;
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    public void clearAll() {
        synchronized (MMKV.class) {
            file.delete();
        }
    }

    private boolean put(String key, Serializable value) {
        synchronized (MMKV.class) {
            HashMap<String, Serializable> map = load();
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
            File tmp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(map);
            } catch (IOException e) {
                return false;
            }
            return tmp.renameTo(file);
        }
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Serializable> load() {
        synchronized (MMKV.class) {
            if (!file.exists()) {
                return new HashMap<>();
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Serializable>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return new HashMap<>();
            }
        }
    }
}
