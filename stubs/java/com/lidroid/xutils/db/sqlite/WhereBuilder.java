/*
 * Stand-in for xUtils 2's WhereBuilder (com.lidroid.xutils.db.sqlite): builds a WHERE clause from
 * (column, operator, value) terms joined by AND/OR. Values are kept apart and bound as "?".
 * A null value with "=" or "!=" becomes IS NULL / IS NOT NULL; "in"/"not in" take an array or
 * Iterable, "between" one with two items.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WhereBuilder
{
	private final StringBuilder mSql = new StringBuilder();
	private final List<String> mArgs = new ArrayList<String>();
	private int mItems;

	private WhereBuilder()
	{
	}

	public static WhereBuilder b()
	{
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value)
	{
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value)
	{
		return append("AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value)
	{
		return append("OR", columnName, op, value);
	}

	public int getWhereItemSize()
	{
		return mItems;
	}

	/** The clause with "?" in place of the values, without the word WHERE. */
	@Override
	public String toString()
	{
		return mSql.toString();
	}

	public String[] getArgs()
	{
		return mArgs.toArray(new String[mArgs.size()]);
	}

	private WhereBuilder append(String logic, String column, String op, Object value)
	{
		if (mItems > 0 && logic != null)
		{
			mSql.append(' ').append(logic).append(' ');
		}
		mItems++;
		String o = op.trim().toUpperCase(Locale.US);
		mSql.append(column).append(' ');
		if (value == null && ("=".equals(o) || "IS".equals(o)))
		{
			mSql.append("IS NULL");
		}
		else if (value == null && ("!=".equals(o) || "<>".equals(o) || "IS NOT".equals(o)))
		{
			mSql.append("IS NOT NULL");
		}
		else if ("IN".equals(o) || "NOT IN".equals(o))
		{
			mSql.append(o).append(" (");
			List<Object> items = items(value);
			for (int i = 0; i < items.size(); i++)
			{
				mSql.append(i == 0 ? "?" : ", ?");
				mArgs.add(TableInfo.toArg(items.get(i)));
			}
			mSql.append(')');
		}
		else if ("BETWEEN".equals(o) || "NOT BETWEEN".equals(o))
		{
			List<Object> items = items(value);
			if (items.size() != 2)
			{
				throw new IllegalArgumentException(op + " needs two values");
			}
			mSql.append(o).append(" ? AND ?");
			mArgs.add(TableInfo.toArg(items.get(0)));
			mArgs.add(TableInfo.toArg(items.get(1)));
		}
		else
		{
			mSql.append(op).append(" ?");
			mArgs.add(TableInfo.toArg(value));
		}
		return this;
	}

	private static List<Object> items(Object value)
	{
		List<Object> list = new ArrayList<Object>();
		if (value instanceof Iterable)
		{
			for (Object item : (Iterable<?>) value)
			{
				list.add(item);
			}
		}
		else if (value != null && value.getClass().isArray())
		{
			for (int i = 0; i < Array.getLength(value); i++)
			{
				list.add(Array.get(value, i));
			}
		}
		else
		{
			throw new IllegalArgumentException("value must be an array or Iterable");
		}
		return list;
	}
}
