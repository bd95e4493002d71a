/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils): stores annotated entities
 * (see db.table.TableInfo) in an Android SQLite file named by DaoConfig's dir and name.
 * One instance per file is kept until close(). When the file's version differs from the
 * configured one, the upgrade listener runs (without one, every table is dropped); a new file
 * just takes the version. Reads of a table that does not exist give null (count: 0); update,
 * delete and dropTable then do nothing. With configAllowTransaction(true) each write call runs
 * in one transaction; configDebug(true) logs the statements.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils
{
	private static final String TAG = "DbUtils";
	private static final HashMap<String, DbUtils> sOpen = new HashMap<String, DbUtils>();

	private final String mPath;
	private final SQLiteDatabase mDatabase;
	private DaoConfig mConfig;
	private boolean mDebug;
	private boolean mAllowTransaction;

	public static class DaoConfig
	{
		private final Context mContext;
		private String mDbName = "xUtils.db";
		private int mDbVersion = 1;
		private String mDbDir;
		private DbUpgradeListener mDbUpgradeListener;

		public DaoConfig(Context context)
		{
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Context getContext()
		{
			return mContext;
		}

		public String getDbName()
		{
			return mDbName;
		}

		public void setDbName(String dbName)
		{
			if (!TextUtils.isEmpty(dbName))
			{
				mDbName = dbName;
			}
		}

		public int getDbVersion()
		{
			return mDbVersion;
		}

		public void setDbVersion(int dbVersion)
		{
			mDbVersion = dbVersion;
		}

		public String getDbDir()
		{
			return mDbDir;
		}

		public void setDbDir(String dbDir)
		{
			mDbDir = dbDir;
		}

		public DbUpgradeListener getDbUpgradeListener()
		{
			return mDbUpgradeListener;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener)
		{
			mDbUpgradeListener = dbUpgradeListener;
		}
	}

	public interface DbUpgradeListener
	{
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(String path, DaoConfig config)
	{
		mPath = path;
		mConfig = config;
		mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	public static synchronized DbUtils create(DaoConfig daoConfig)
	{
		File file = TextUtils.isEmpty(daoConfig.getDbDir()) ? daoConfig.getContext().getDatabasePath(daoConfig.getDbName())
				: new File(daoConfig.getDbDir(), daoConfig.getDbName());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		String path = file.getAbsolutePath();
		// Instances are looked up by the file's absolute path, so two configs that point at the
		// same file share one instance, and a cached instance whose database was closed is
		// replaced; xUtils keys its map by the database name alone.
		DbUtils db = sOpen.get(path);
		if (db == null || !db.mDatabase.isOpen())
		{
			db = new DbUtils(path, daoConfig);
			sOpen.put(path, db);
		}
		else
		{
			db.mConfig = daoConfig;
		}
		db.checkVersion();
		return db;
	}

	private void checkVersion()
	{
		int oldVersion = mDatabase.getVersion();
		int newVersion = mConfig.getDbVersion();
		if (oldVersion == newVersion)
		{
			return;
		}
		if (oldVersion != 0)
		{
			DbUpgradeListener listener = mConfig.getDbUpgradeListener();
			if (listener != null)
			{
				listener.onUpgrade(this, oldVersion, newVersion);
			}
			else
			{
				try
				{
					dropDb();
				}
				catch (DbException e)
				{
					Log.e(TAG, "dropDb", e);
				}
			}
		}
		mDatabase.setVersion(newVersion);
	}

	public DbUtils configDebug(boolean debug)
	{
		mDebug = debug;
		return this;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction)
	{
		mAllowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase()
	{
		return mDatabase;
	}

	public void save(Object entity) throws DbException
	{
		beginTransaction();
		try
		{
			insert(entity);
			mark();
		}
		finally
		{
			endTransaction();
		}
	}

	public void saveAll(List<?> entities) throws DbException
	{
		if (entities == null || entities.isEmpty())
		{
			return;
		}
		beginTransaction();
		try
		{
			for (Object entity : entities)
			{
				insert(entity);
			}
			mark();
		}
		finally
		{
			endTransaction();
		}
	}

	private void insert(Object entity) throws DbException
	{
		createTableIfNotExist(entity.getClass());
		TableInfo table = TableInfo.get(entity.getClass());
		ContentValues values = table.toValues(entity, true);
		debug("INSERT INTO " + table.name + " " + values);
		try
		{
			mDatabase.insertOrThrow("\"" + table.name + "\"", table.idColumn, values);
		}
		catch (SQLException e)
		{
			throw new DbException(e);
		}
	}

	/** Updates the row with the entity's id; no column names means every column but the id. */
	public void update(Object entity, String... updateColumnNames) throws DbException
	{
		Object id = TableInfo.get(entity.getClass()).getIdValue(entity);
		if (id == null)
		{
			throw new DbException("the entity has no id value: " + entity.getClass().getName());
		}
		update(entity, WhereBuilder.b(TableInfo.get(entity.getClass()).idColumn, "=", id), updateColumnNames);
	}

	/** Updates the rows matching whereBuilder (all rows when it is null or empty). */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException
	{
		if (!tableIsExist(entity.getClass()))
		{
			return;
		}
		TableInfo table = TableInfo.get(entity.getClass());
		ContentValues values = table.toValues(entity, false, updateColumnNames);
		if (values.size() == 0)
		{
			return;
		}
		boolean where = whereBuilder != null && whereBuilder.getWhereItemSize() > 0;
		debug("UPDATE " + table.name + " SET " + values + (where ? " WHERE " + whereBuilder : ""));
		beginTransaction();
		try
		{
			mDatabase.update("\"" + table.name + "\"", values, where ? whereBuilder.toString() : null, where ? whereBuilder.getArgs() : null);
			mark();
		}
		catch (SQLException e)
		{
			throw new DbException(e);
		}
		finally
		{
			endTransaction();
		}
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException
	{
		TableInfo table = TableInfo.get(entity.getClass());
		Object id = table.getIdValue(entity);
		if (id == null)
		{
			throw new DbException("the entity has no id value: " + entity.getClass().getName());
		}
		delete(entity.getClass(), WhereBuilder.b(table.idColumn, "=", id));
	}

	/** Deletes the rows matching whereBuilder (all rows when it is null or empty). */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException
	{
		if (!tableIsExist(entityType))
		{
			return;
		}
		String name = TableInfo.get(entityType).name;
		boolean where = whereBuilder != null && whereBuilder.getWhereItemSize() > 0;
		debug("DELETE FROM " + name + (where ? " WHERE " + whereBuilder : ""));
		beginTransaction();
		try
		{
			mDatabase.delete("\"" + name + "\"", where ? whereBuilder.toString() : null, where ? whereBuilder.getArgs() : null);
			mark();
		}
		catch (SQLException e)
		{
			throw new DbException(e);
		}
		finally
		{
			endTransaction();
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException
	{
		delete(entityType, null);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException
	{
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Selector selector) throws DbException
	{
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException
	{
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException
	{
		if (!tableIsExist(selector.getEntityType()))
		{
			return null;
		}
		TableInfo table = TableInfo.get(selector.getEntityType());
		Cursor cursor = query(selector.toString(), selector.getArgs());
		try
		{
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext())
			{
				list.add((T) table.fromCursor(cursor));
			}
			return list;
		}
		catch (ReflectiveOperationException e)
		{
			throw new DbException(e);
		}
		finally
		{
			cursor.close();
		}
	}

	public long count(Selector selector) throws DbException
	{
		if (!tableIsExist(selector.getEntityType()))
		{
			return 0;
		}
		WhereBuilder where = selector.getWhereBuilder();
		boolean hasWhere = where != null && where.getWhereItemSize() > 0;
		Cursor cursor = query("SELECT COUNT(*) FROM \"" + TableInfo.get(selector.getEntityType()).name + "\"" + (hasWhere ? " WHERE " + where : ""),
				hasWhere ? where.getArgs() : null);
		try
		{
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		}
		finally
		{
			cursor.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException
	{
		if (!tableIsExist(entityType))
		{
			execNonQuery(TableInfo.get(entityType).createSql());
		}
	}

	public void dropTable(Class<?> entityType) throws DbException
	{
		if (tableIsExist(entityType))
		{
			execNonQuery("DROP TABLE \"" + TableInfo.get(entityType).name + "\"");
		}
	}

	private void dropDb() throws DbException
	{
		// Besides sqlite_sequence, this stub also keeps android_metadata, while xUtils's dropDb
		// skips only sqlite_sequence and drops every other table.
		Cursor cursor = query("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)", new String[] { "table", "sqlite_sequence", "android_metadata" });
		List<String> names = new ArrayList<String>();
		try
		{
			while (cursor.moveToNext())
			{
				names.add(cursor.getString(0));
			}
		}
		finally
		{
			cursor.close();
		}
		for (String name : names)
		{
			execNonQuery("DROP TABLE \"" + name.replace("\"", "\"\"") + "\"");
		}
	}

	private boolean tableIsExist(Class<?> entityType) throws DbException
	{
		Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] { "table", TableInfo.get(entityType).name });
		try
		{
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		}
		finally
		{
			cursor.close();
		}
	}

	public void execNonQuery(String sql) throws DbException
	{
		debug(sql);
		try
		{
			mDatabase.execSQL(sql);
		}
		catch (SQLException e)
		{
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException
	{
		return query(sql, null);
	}

	private Cursor query(String sql, String[] args) throws DbException
	{
		debug(sql);
		try
		{
			return mDatabase.rawQuery(sql, args);
		}
		catch (SQLException e)
		{
			throw new DbException(e);
		}
	}

	public void close()
	{
		synchronized (DbUtils.class)
		{
			if (sOpen.get(mPath) == this)
			{
				sOpen.remove(mPath);
			}
		}
		mDatabase.close();
	}

	private void beginTransaction()
	{
		if (mAllowTransaction)
		{
			mDatabase.beginTransaction();
		}
	}

	private void mark()
	{
		if (mAllowTransaction)
		{
			mDatabase.setTransactionSuccessful();
		}
	}

	private void endTransaction()
	{
		if (mAllowTransaction)
		{
			mDatabase.endTransaction();
		}
	}

	private void debug(String sql)
	{
		if (mDebug)
		{
			Log.d(TAG, sql);
		}
	}
}
