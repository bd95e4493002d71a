/*
 * Stand-in for xUtils 2's Selector (com.lidroid.xutils.db.sqlite): a SELECT on an entity's table
 * with WHERE terms, ORDER BY, LIMIT and OFFSET (OFFSET only with a LIMIT above 0, as in xUtils).
 * All values, the limit and the offset included, are bound as "?".
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Selector
{
	private final Class<?> mEntityType;
	private WhereBuilder mWhere;
	private final StringBuilder mOrderBy = new StringBuilder();
	private int mLimit;
	private int mOffset;

	private Selector(Class<?> entityType)
	{
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType)
	{
		return new Selector(entityType);
	}

	public Class<?> getEntityType()
	{
		return mEntityType;
	}

	public WhereBuilder getWhereBuilder()
	{
		return mWhere;
	}

	public Selector where(WhereBuilder whereBuilder)
	{
		mWhere = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value)
	{
		mWhere = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value)
	{
		if (mWhere == null)
		{
			return where(columnName, op, value);
		}
		mWhere.and(columnName, op, value);
		return this;
	}

	public Selector or(String columnName, String op, Object value)
	{
		if (mWhere == null)
		{
			return where(columnName, op, value);
		}
		mWhere.or(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName)
	{
		return orderBy(columnName, false);
	}

	public Selector orderBy(String columnName, boolean desc)
	{
		mOrderBy.append(mOrderBy.length() == 0 ? "" : ", ").append(columnName).append(desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit)
	{
		mLimit = limit;
		return this;
	}

	public Selector offset(int offset)
	{
		mOffset = offset;
		return this;
	}

	/** The statement with "?" in place of the values given by getArgs(). */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(TableInfo.get(mEntityType).name).append('"');
		if (mWhere != null && mWhere.getWhereItemSize() > 0)
		{
			sb.append(" WHERE ").append(mWhere);
		}
		if (mOrderBy.length() > 0)
		{
			sb.append(" ORDER BY ").append(mOrderBy);
		}
		if (mLimit > 0)
		{
			sb.append(" LIMIT ? OFFSET ?");
		}
		return sb.toString();
	}

	public String[] getArgs()
	{
		List<String> args = new ArrayList<String>();
		if (mWhere != null)
		{
			args.addAll(Arrays.asList(mWhere.getArgs()));
		}
		if (mLimit > 0)
		{
			args.add(String.valueOf(mLimit));
			args.add(String.valueOf(mOffset));
		}
		return args.toArray(new String[args.size()]);
	}
}
