/*
 * Stand-in for afinal's FinalDb: a small object store over android.database.sqlite. Each entity
 * class gets a table named after the class, one column per field, and its int field "id" as the
 * auto-increment key. The where and order texts are the callers' own SQL.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context context) {
		db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int o, int n) {
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic())
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static boolean isInt(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private void checkTable(Class<?> clazz) {
		String name = table(clazz);
		if (tables.contains(name))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(clazz))
			if (!f.getName().equals("id"))
				sql.append(", ").append(f.getName()).append(isInt(f) ? " INTEGER" : " TEXT");
		db.execSQL(sql.append(")").toString());
		tables.add(name);
	}

	/**
	 * Unlike afinal's save, this one writes the new row id back into the entity's id field. afinal
	 * leaves that to saveBindId.
	 */
	public void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues cv = new ContentValues();
		Field idField = null;
		try {
			for (Field f : fields(entity.getClass())) {
				if (f.getName().equals("id")) {
					idField = f;
					continue;
				}
				Object v = f.get(entity);
				if (v != null)
					cv.put(f.getName(), v.toString());
			}
			long id = db.insert(table(entity.getClass()), null, cv);
			if (idField != null && id >= 0) {
				if (idField.getType() == long.class || idField.getType() == Long.class)
					idField.set(entity, id);
				else
					idField.set(entity, (int) id);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, strWhere, null, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T item = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i))
						continue;
					if (f.getType() == int.class || f.getType() == Integer.class)
						f.set(item, c.getInt(i));
					else if (f.getType() == long.class || f.getType() == Long.class)
						f.set(item, c.getLong(i));
					else
						f.set(item, c.getString(i));
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteById(Class<?> clazz, Object id) {
		checkTable(clazz);
		db.delete(table(clazz), "id=?", new String[] { String.valueOf(id) });
	}

	public void delete(Object entity) {
		try {
			Field f = entity.getClass().getDeclaredField("id");
			f.setAccessible(true);
			deleteById(entity.getClass(), f.get(entity));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
