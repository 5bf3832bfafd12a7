/* Replacement of LitePal's model base class: each model class is a table (made from its fields on first use), rows saved, updated, deleted and found over SQLite. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
	private static final List<Class<?>> TYPES = Arrays.<Class<?>> asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class, double.class, Double.class);

	/** Inserts this object as a new row. */
	public boolean save() {
		return table(getClass()).insert(getClass().getSimpleName(), null, values(false)) != -1;
	}

	/** Writes the fields holding other than their default value to the rows the conditions select; the row count. */
	public int updateAll(String... conditions) {
		return table(getClass()).update(getClass().getSimpleName(), values(true), selection(conditions), args(conditions));
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return table(modelClass).delete(modelClass.getSimpleName(), selection(conditions), args(conditions));
	}

	/** Conditions as "column = ?" followed by its values. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	private ContentValues values(boolean setOnly) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				Class<?> type = field.getType();
				if (setOnly && (value == null || type.isPrimitive() && value.equals(Array.get(Array.newInstance(type, 1), 0)))) {
					continue;
				}
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				values.put(field.getName(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** The model's own fields of a stored type, made accessible. */
	static List<Field> columns(Class<?> modelClass) {
		List<Field> columns = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (TYPES.contains(field.getType()) && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					field.setAccessible(true);
					columns.add(field);
				}
			}
		}
		return columns;
	}

	/** The database, with the model's table created if missing. */
	static SQLiteDatabase table(Class<?> modelClass) {
		StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName()
				+ " (id integer primary key autoincrement");
		for (Field field : columns(modelClass)) {
			Class<?> type = field.getType();
			sql.append(", ").append(field.getName()).append(type == String.class ? " text"
					: type == double.class || type == Double.class ? " real" : " integer");
		}
		SQLiteDatabase db = Connector.getDatabase();
		db.execSQL(sql.append(")").toString());
		return db;
	}

	static String selection(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	static String[] args(String[] conditions) {
		return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
