/*
 * Wraps an xUtils DbUtils database: open configures and creates it, and the other methods pass
 * inserts, updates, queries, deletes and table drops on to it. Until open has run, these methods
 * do nothing or return null or 0. insert, insertAll and update let DbException reach the caller,
 * while the others log or print it and fall back.
 */
package com.elvivio.yueyue.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.entity.db.TbMessage;
import com.elvivio.yueyue.entity.db.TbMessageList;
import com.elvivio.yueyue.entity.db.TbNotify;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.StringUtils;

import java.util.List;

/**
 * @Description: SQLlite的顶层类，只提供最为常用的方法。如创建删除表，增删改查数据。可以此为基类扩展Sqlite类，总之，尽量不要直接引用它来编写代码。对此类的修改可能影响所有项目。
 */
public class SqliteHelper {
	private SQLiteDatabase mSQLiteDatabase;
	private DbUtils mDb = null;
	private Context mContext;

	/**
	 * @Title: open
	 * @Description: 打开数据库
	 * @param dbName
	 *            参数说明
	 */
	public DbUtils open(String dbName, Context context) {
		LogGlobal.log("SqliteHelper-open");
		mContext = context;
		// When a stored database has a different version number, DbUtils calls the upgrade
		// listener below.
		int version = 2;
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName(dbName);
		daoConfig.setDbVersion(version);
		daoConfig.setDbDir(AppPath.getDataBassePath());
		daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				LogGlobal.log("onUpgrade-oldVersion=" + oldVersion+ "-newVersion-" + newVersion);
				try {
					List<TbMessage> tbMessageList = db.findAll(Selector.from(TbMessage.class));
					List<TbMessageList> tbMessageListList = db.findAll(Selector.from(TbMessageList.class));
					List<TbNotify> tbNotifyList = db.findAll(Selector.from(TbNotify.class));
					db.dropTable(TbMessage.class);
					db.dropTable(TbMessageList.class);
					db.dropTable(TbNotify.class);
					db.saveAll(tbMessageList);
					db.saveAll(tbMessageListList);
					db.saveAll(tbNotifyList);
					db.findAll(Selector.from(TbMessage.class));
					db.findAll(Selector.from(TbMessageList.class));
					db.findAll(Selector.from(TbNotify.class));
				} catch (DbException e) {
					LogGlobal.log("onUpgrade-DbException-" + e.getMessage());
				}
			}
		});
		mDb = DbUtils.create(daoConfig);
		mDb.configDebug(true);
		mDb.configAllowTransaction(true);
		long maxSize = mDb.getDatabase().getMaximumSize();
		long pageSize = mDb.getDatabase().getPageSize();
		LogGlobal.log("maxSize=" + maxSize);
		LogGlobal.log("pageSize=" + pageSize);
		return mDb;
	}

	public DbUtils getDbUtils() {
		return mDb;
	}

	public void close() {
		if (mDb != null) {
			mDb.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) {
		if (entityType != null && mDb != null) {
			try {
				mDb.createTableIfNotExist(entityType);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void insert(Object entity) throws DbException {
		if (entity != null && mDb != null) {
			mDb.save(entity);
		}
	}

	public void insertAll(List<?> entitys) throws DbException {
		if (entitys != null && mDb != null) {
			mDb.saveAll(entitys);
		}
	}

	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (entity != null && mDb != null) {
			mDb.update(entity, whereBuilder, updateColumnNames);
		}
	}

	/**
	 * Returns null, not a list, when the database is not open or the query throws.
	 */
	public List<?> query(Selector selector) {
		List<?> result = null;
		if (mDb != null) {
			try {
				result = mDb.findAll(selector);
			} catch (DbException e) {
				LogGlobal.logError("SqliteHelper.query.e="+e.getMessage());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Runs raw SQL and converts column 0 of each row with StringUtils.toNumber, keeping the value
	 * from the last row, so a query such as select count(*) gives its single count. Any exception
	 * yields 0, and the cursor is closed in finally even when conversion fails.
	 */
	public Integer getCount(String sql) {
		int count = 0;
		try {
			if (mDb != null) {
				Cursor cur = mDb.execQuery(sql);
				try {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						String num = cur.getString(0);
						count = StringUtils.toNumber(num);
						cur.moveToNext();
					}
				} finally {
					cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogGlobal.log("SqliteHelper.getCount"+e.getMessage());
			return 0;
		}
		return count;
	}

	/**
	 * Returns the first match, or null when nothing matches, the database is not open, or the
	 * query fails.
	 */
	public Object queryOne(Selector selector) {
		Object result = null;
		if (mDb != null) {
			try {
				result = mDb.findFirst(selector);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void delete(Class<?> c, WhereBuilder whereBuilder) {
		if (mDb != null) {
			try {
				mDb.delete(c, whereBuilder);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: drop
	 * @Description: 删除表
	 */
	public void drop(Class<?> c) {
		if (mDb != null) {
			try {
				mDb.dropTable(c);
			} catch (DbException e) {
				LogGlobal.logError("drop-DbException-" + e.getMessage());
			}
		}
	}
}
