/* Replacement of LitePal's query builder: conditions and limit, then the matching rows as model objects. */
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
	private final String[] conditions;
	private String limit;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		Cursor cursor = DataSupport.table(modelClass).query(modelClass.getSimpleName(), null,
				DataSupport.selection(conditions), DataSupport.args(conditions), null, null, "id", limit);
		List<T> list = new ArrayList<T>();
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T model = constructor.newInstance();
				for (Field field : DataSupport.columns(modelClass)) {
					int index = cursor.getColumnIndex(field.getName());
					if (!cursor.isNull(index)) {
						field.set(model, value(field.getType(), cursor.getString(index)));
					}
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object value(Class<?> type, String text) {
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return text.equals("1");
		}
		return Double.valueOf(text);
	}
}
