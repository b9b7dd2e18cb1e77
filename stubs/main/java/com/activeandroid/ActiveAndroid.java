// Stand-in for the ActiveAndroid ORM (not served by Maven Central): one SQLite database of the app, opened by
// the application class, with a table made for each model class when it is first used, and the transactions
// that the screens wrap around their inserts.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();
    /** One object per stored row: table class → row id → the model that was saved or loaded. */
    static final Map<Class<?>, Map<Long, Model>> rows = new HashMap<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        created.clear();
        rows.clear();
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }

    /** The rows of a model's table that meet the condition (all of them for none), in the order they were stored. */
    public static synchronized List<Model> query(Class<? extends Model> type, String where, String[] args) {
        List<Model> models = new ArrayList<>();
        Cursor cursor = database(type).query(tableName(type), null, where, args, null, null, idName(type));
        try {
            while (cursor.moveToNext()) {
                models.add(Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    static synchronized SQLiteDatabase database(Class<?> type) {
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (").append(idName(type)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Class<?> t = field.getType();
                sql.append(", ").append(columnName(field)).append(t == String.class ? " TEXT"
                        : t == double.class || t == float.class ? " REAL" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String idName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.id() : "Id";
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
