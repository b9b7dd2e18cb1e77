// Stand-in for the ActiveAndroid ORM (not served by Maven Central): a row of a model's table. A row that was saved
// or loaded once is the same object for every later query, until it is deleted.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves a model's column fields to its table, inserting when it has no row id and updating
 * otherwise, and keeps each saved or loaded object per class and row id so that later queries
 * return that same object.
 */
public abstract class Model {
    private Long id;

    public final Long save() {
        Class<?> type = getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(type)) {
                Object value = field.get(this);
                String column = ActiveAndroid.columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    // A field holding another model is stored here as its toString() text, unlike
                    // ActiveAndroid, which stores that model's id.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        synchronized (ActiveAndroid.class) {
            if (id == null) {
                id = ActiveAndroid.database(type).insert(ActiveAndroid.tableName(type), null, values);
            } else {
                ActiveAndroid.database(type).update(ActiveAndroid.tableName(type), values,
                        ActiveAndroid.idName(type) + "=?", new String[]{String.valueOf(id)});
            }
            cache(type).put(id, this);
        }
        return id;
    }

    public final void delete() {
        Class<?> type = getClass();
        synchronized (ActiveAndroid.class) {
            ActiveAndroid.database(type).delete(ActiveAndroid.tableName(type),
                    ActiveAndroid.idName(type) + "=?", new String[]{String.valueOf(id)});
            cache(type).remove(id);
        }
    }

    static Map<Long, Model> cache(Class<?> type) {
        Map<Long, Model> rows = ActiveAndroid.rows.get(type);
        if (rows == null) {
            rows = new HashMap<>();
            ActiveAndroid.rows.put(type, rows);
        }
        return rows;
    }

    /** The model of the cursor's current row: the one already known for its id, or a new one read from it. */
    static Model load(Class<? extends Model> type, Cursor cursor) {
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ActiveAndroid.idName(type)));
        Model model = cache(type).get(rowId);
        if (model != null) {
            return model;
        }
        try {
            model = type.newInstance();
            for (Field field : ActiveAndroid.columns(type)) {
                int index = cursor.getColumnIndexOrThrow(ActiveAndroid.columnName(field));
                Class<?> t = field.getType();
                if (cursor.isNull(index) && !t.isPrimitive()) {
                    field.set(model, null);
                } else if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(index));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        model.id = rowId;
        cache(type).put(rowId, model);
        return model;
    }
}
