/*
 * Lazily builds one shared xUtils DbUtils, storing the database under AppPath's database directory
 * with debug logging and transactions turned on.
 */
package com.elvivio.yueyue.factory;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.elvivio.yueyue.global.AppPath;

public class DBFactory {

	private static DbUtils  intance;
	private static DbUtils.DaoConfig daoConfig;
	private static final boolean DB_DEBUG = true;
	private static final boolean DB_TRANSACTION = true;

	// 数据库更新时候监听
	private static DbUtils.DbUpgradeListener dbUpgradeListener = null;

	/**
	 * Synchronized so that concurrent first calls create a single instance. Only the first call's
	 * context and dbName are used; later calls ignore both.
	 */
	public static synchronized DbUtils getIntance(Context context, String dbName) {
		if (intance == null) {
			daoConfig = new DbUtils.DaoConfig(context);
			daoConfig.setDbName(dbName);
			daoConfig.setDbUpgradeListener(dbUpgradeListener);
			daoConfig.setDbDir(AppPath.getDataBassePath());
			intance = DbUtils.create(daoConfig);

			intance.configDebug(DB_DEBUG);
			intance.configAllowTransaction(DB_TRANSACTION);
			return intance;
		}

		return intance;
	}
}
