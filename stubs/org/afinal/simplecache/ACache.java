// Stand-in for the ACache single-file cache (org.afinal.simplecache), which no registry serves.
package org.afinal.simplecache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key-value cache kept as one file per key under the app's cache dir. Each file holds the time the
 * entry expires (0 for never) and the serialized value; an expired entry reads as null and is
 * deleted.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        // No size or count limit is kept here. ACache's get(Context) caps its folder and deletes
        // the least recently used files once past that cap.
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        write(key, value, 0);
    }

    /**
     * The entry is gone saveTime seconds from now.
     */
    public void put(String key, Serializable value, int saveTime) {
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    public void put(String key, JSONObject value) {
        write(key, value.toString(), 0);
    }

    private void write(String key, Serializable value, long expiresAt) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key is missing, expired or unreadable.
     */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        Object value = getAsObject(key);
        try {
            return value == null ? null : new JSONObject((String) value);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
