/*
 * Stand-in for xUtils 2's table mapping (com.lidroid.xutils.db.table): reads an entity class's
 * @Table, @Id, @Column and @Transient and maps its fields to SQLite columns and back.
 * Every non-static, non-transient field of type int, long, boolean, double, float (or their boxes),
 * String or java.util.Date is a column; a Date is stored as its milliseconds, a boolean as 1/0.
 */
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableInfo
{
	private static final HashMap<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

	public final String name;
	/** Primary-key column, or null when the class has neither @Id nor a field "id"/"_id". */
	public final String idColumn;
	private final Field mId;
	private final boolean mAutoIncrement;
	private final LinkedHashMap<String, Field> mColumns = new LinkedHashMap<String, Field>();
	private final Class<?> mType;

	public static synchronized TableInfo get(Class<?> type)
	{
		TableInfo info = sTables.get(type);
		if (info == null)
		{
			info = new TableInfo(type);
			sTables.put(type, info);
		}
		return info;
	}

	private TableInfo(Class<?> type)
	{
		mType = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
		Field id = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null)
				{
					continue;
				}
				f.setAccessible(true);
				if (f.isAnnotationPresent(Id.class))
				{
					id = f;
					continue;
				}
				Column column = f.getAnnotation(Column.class);
				String col = column != null && column.column().length() > 0 ? column.column() : f.getName();
				if (!mColumns.containsKey(col))
				{
					mColumns.put(col, f);
				}
			}
		}
		String idCol = null;
		if (id != null)
		{
			String given = id.getAnnotation(Id.class).column();
			idCol = given.length() > 0 ? given : id.getName();
		}
		else
		{
			// Without @Id a column named "id" or "_id" is the key, as in xUtils.
			for (String col : new String[] { "id", "_id" })
			{
				if (id == null && mColumns.containsKey(col))
				{
					id = mColumns.remove(col);
					idCol = col;
				}
			}
		}
		mId = id;
		idColumn = idCol;
		Class<?> t = id == null ? null : id.getType();
		mAutoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t)
	{
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class || t == Date.class)
		{
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
		{
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	public String createSql()
	{
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
		if (mId != null)
		{
			sb.append('"').append(idColumn).append("\" ").append(mAutoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(mId.getType()) + " PRIMARY KEY");
		}
		for (Map.Entry<String, Field> e : mColumns.entrySet())
		{
			if (sb.charAt(sb.length() - 1) != '(')
			{
				sb.append(", ");
			}
			sb.append('"').append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
		}
		return sb.append(')').toString();
	}

	public Object getIdValue(Object entity)
	{
		return mId == null ? null : read(mId, entity);
	}

	/**
	 * Values of the entity's columns. The id goes in only when withId is set and it is not an
	 * auto-increment id still at 0. A non-empty "only" keeps just the columns named there.
	 */
	public ContentValues toValues(Object entity, boolean withId, String... only)
	{
		ContentValues cv = new ContentValues();
		if (withId && mId != null)
		{
			Object id = read(mId, entity);
			if (!(mAutoIncrement && (id == null || ((Number) id).longValue() == 0)))
			{
				put(cv, idColumn, id);
			}
		}
		List<String> names = only == null || only.length == 0 ? null : Arrays.asList(only);
		for (Map.Entry<String, Field> e : mColumns.entrySet())
		{
			if (names == null || names.contains(e.getKey()))
			{
				put(cv, e.getKey(), read(e.getValue(), entity));
			}
		}
		return cv;
	}

	/**
	 * The value as it is stored and compared: boolean as 1/0, Date as milliseconds, null as null,
	 * anything else as its text.
	 */
	public static String toArg(Object value)
	{
		if (value instanceof Boolean)
		{
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date)
		{
			return String.valueOf(((Date) value).getTime());
		}
		return value == null ? null : value.toString();
	}

	/** Puts the value under the quoted column name, so that names such as "when" work. */
	private static void put(ContentValues cv, String column, Object v)
	{
		String col = "\"" + column + "\"";
		if (v == null)
		{
			cv.putNull(col);
		}
		else if (v instanceof Integer)
		{
			cv.put(col, (Integer) v);
		}
		else if (v instanceof Long)
		{
			cv.put(col, (Long) v);
		}
		else if (v instanceof Double)
		{
			cv.put(col, (Double) v);
		}
		else if (v instanceof Float)
		{
			cv.put(col, (Float) v);
		}
		else if (v instanceof Boolean)
		{
			cv.put(col, ((Boolean) v) ? 1 : 0);
		}
		else if (v instanceof Date)
		{
			cv.put(col, ((Date) v).getTime());
		}
		else
		{
			cv.put(col, v.toString());
		}
	}

	private static Object read(Field f, Object entity)
	{
		try
		{
			return f.get(entity);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Builds an entity (through its no-argument constructor) from the cursor's current row. */
	public Object fromCursor(Cursor cursor) throws ReflectiveOperationException
	{
		Constructor<?> ctor = mType.getDeclaredConstructor();
		ctor.setAccessible(true);
		Object entity = ctor.newInstance();
		if (mId != null)
		{
			set(mId, entity, cursor, cursor.getColumnIndex(idColumn));
		}
		for (Map.Entry<String, Field> e : mColumns.entrySet())
		{
			set(e.getValue(), entity, cursor, cursor.getColumnIndex(e.getKey()));
		}
		return entity;
	}

	private static void set(Field f, Object entity, Cursor c, int i) throws IllegalAccessException
	{
		if (i < 0)
		{
			return;
		}
		Class<?> t = f.getType();
		if (c.isNull(i))
		{
			if (!t.isPrimitive())
			{
				f.set(entity, null);
			}
		}
		else if (t == int.class || t == Integer.class)
		{
			f.set(entity, c.getInt(i));
		}
		else if (t == long.class || t == Long.class)
		{
			f.set(entity, c.getLong(i));
		}
		else if (t == boolean.class || t == Boolean.class)
		{
			f.set(entity, c.getInt(i) != 0);
		}
		else if (t == double.class || t == Double.class)
		{
			f.set(entity, c.getDouble(i));
		}
		else if (t == float.class || t == Float.class)
		{
			f.set(entity, c.getFloat(i));
		}
		else if (t == Date.class)
		{
			f.set(entity, new Date(c.getLong(i)));
		}
		else
		{
			f.set(entity, c.getString(i));
		}
	}
}
