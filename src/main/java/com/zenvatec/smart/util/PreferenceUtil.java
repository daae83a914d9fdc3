/*
 * Stores strings and serializable objects in the app's default SharedPreferences, and can also
 * create directories. Objects are written with Java serialization and kept as Base64 text.
 * getObject and decodeObject read back the format that putObject and encodeObject produce, so a
 * stored object's class must still deserialize when it is read. Every write uses commit, which
 * saves synchronously and returns whether the save succeeded.
 */
package com.zenvatec.smart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PreferenceUtil {

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "none" when the key is absent, so callers can't tell a missing key from a stored
     * value of "none".
     */
    public static String getString2(Context context, String key) {
        SharedPreferences perference = PreferenceManager
                .getDefaultSharedPreferences(context);
        return perference.getString(key, "none");
    }

    /**
     * All pairs go through one editor and a single commit, so they are saved together. Keys and
     * values must be Strings; any other type throws ClassCastException before the commit, and
     * nothing is saved.
     */
    public static void putStrings(Context context, HashMap<?, ?> keyvalue) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<?, ?> entry : keyvalue.entrySet()) {
            editor.putString((String) entry.getKey(), (String) entry.getValue());
        }
        editor.commit();
    }

    /**
     * Only the keys of keyvalue are used and its values are ignored. Each key that is not stored
     * maps to "none" in the returned map.
     */
    public static HashMap<String, String> getStrings(Context context,
                                                     HashMap<?, ?> keyvalue) {
        HashMap<String, String> returnmap = new HashMap<String, String>();
        SharedPreferences perference = PreferenceManager
                .getDefaultSharedPreferences(context);
        for (Map.Entry<?, ?> entry : keyvalue.entrySet()) {
            String key = (String) entry.getKey();
            returnmap.put(key, perference.getString(key, "none"));
        }
        return returnmap;
    }

    /**
     * Passing null removes the key instead of storing anything. Otherwise obj must be
     * Serializable; if it is not, writeObject throws, the method returns false and nothing is
     * saved.
     */
    public static boolean putObject(Context context, String key, Object obj) {

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (obj == null) {
            return sp.edit().remove(key).commit();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        byte[] byteArray = baos.toByteArray();
        String objectVal = new String(Base64.encode(byteArray,Base64.DEFAULT));

        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, objectVal);
        return editor.commit();
    }

    /**
     * Returns null when the key is missing or empty, and also when decoding or deserializing
     * fails, so a null result does not show which of these happened.
     */
    public static Object getObject(Context context, String key) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        try {
            String wordBase64 = sp.getString(key, "");
            if(wordBase64!=null && !wordBase64.equals("")) {
                byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais =  new ByteArrayInputStream(objBytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Object obj = ois.readObject();
                bais.close();
                ois.close();
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a string produced by encodeObject back into an object. It returns null on any failure,
     * including a null argument.
     */
    public static Object decodeObject(String objString) {
        Object obj = null;
        try {
            byte[] objBytes = Base64.decode(objString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais =  new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            bais.close();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Performs the same serialization and Base64 step as putObject, but returns the text instead
     * of storing it. It returns null if the object can't be serialized.
     */
    public static String encodeObject(Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray = baos.toByteArray();
        String objectVal = new String(Base64.encode(byteArray,Base64.DEFAULT));

        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return objectVal;
    }

    /**
     * Returns false, creating nothing, if the path already exists as either a file or a directory.
     * The separator appended below only changes the logged text, because the File was already
     * built from the original path. mkdirs also creates any missing parent directories.
     */
    public static boolean createDirectory(String path) {
        File myFilePath = new File(path);
        if (myFilePath.exists()) {
            System.out.println("创建目录" + path + "失败，目标目录已经存在");
            return  false;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        if (myFilePath.mkdirs()) {
            System.out.println("创建目录" + path + "成功！");
            return true;
        } else {
            System.out.println("创建目录" + path + "失败！");
            return false;
        }
    }
}
