// Stand-in for the ActiveAndroid ORM (not served by Maven Central): the table and condition of a Select or Delete.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    /** The rows that match, or for a Delete, the rows that were deleted. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] == null ? null : args[i].toString();
        }
        List<T> rows = (List<T>) ActiveAndroid.query(table, where, values);
        if (delete) {
            for (T row : rows) {
                row.delete();
            }
        }
        return rows;
    }
}
