/*
 * Reads and writes single values in the private SharedPreferences file share_data. For put, the
 * value's type decides how it is stored; for get, the default's type decides how it is read.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在手机里面的数据（SharedPreferences）的工具类
 */

public class SPUtils {
    public static final String FILE_NAME = "share_data";

    //按值的类型保存，null 删除该键
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any value that is not a Boolean, numbers included, is saved as its toString text. To
            // read it back, get needs a String default.
            editor.putString(key, object.toString());
        }
        // apply writes to disk asynchronously, but a following get sees the new value immediately.
        editor.apply();
    }

    //按默认值的类型取出保存的值
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
