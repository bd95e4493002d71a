/*
 * Sets up process-wide state when the app starts and keeps it in fields for the rest of the
 * process. onCreate calls the init methods of LogGlobal, AppPath, SaveDataGlobal, SocketContext
 * and AppSqlite in that order, and reads the stored user id, token and socket address for the
 * socket context. It then gives the same user id to AppSqlite.init and builds the image loader and
 * its display options. The class also installs itself as the default uncaught exception handler,
 * so a crash is logged with device details before the process exits.
 */
package com.elvivio.yueyue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.elvivio.yueyue.common.LogHelper;
import com.elvivio.yueyue.entity.ActiveSaveInfo;
import com.elvivio.yueyue.entity.PreloadEntity;
import com.elvivio.yueyue.entity.RechargeInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.socket.LongConnection;
import com.elvivio.yueyue.socket.SocketContext;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Application object lives as long as the process, so its public instance fields act as shared
 * state for any code that holds a reference to it, while the static fields are shared without one.
 */
public class BaseApplication extends Application implements Serializable,Thread.UncaughtExceptionHandler{
	
	private static final long serialVersionUID = -7912452832534947601L;
	
	/**
	 * The three option sets are built in onCreate and stay null until it has run.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsImagePager;
	public static DisplayImageOptions optionsImageSelect;
	/**
	 * After initImageLoader, both imageLoader and imageLoaderFade point at the same ImageLoader
	 * singleton, so they share one configuration.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static ImageLoader imageLoaderFade = null;
	/**
	 * Stays null until the onConnectSuccess callback registered in onCreate builds a helper for
	 * the connection.
	 */
	public ConnectionHelper connectionHelper = null;
	public static SparseArray<String> mLastDatelineMap = new SparseArray<String>();
	
	public static String mWXCode;
	public static String mOpenID;
	public static String mWXErrCode;
	
	public UserInfo mUserInfo = new UserInfo();
	public PreloadEntity mPreload = new PreloadEntity();
	public String mMsgId = "";
	public int mNotificationId = 0;
	public ArrayList<RechargeInfo> mRechargeInfoList = new ArrayList<RechargeInfo>();
	public ActiveSaveInfo mActiveAddSave = null;
	
	public String mRegisterUsername = "";
	public String mRegisterPassword = "";
	public String mRegisterNickname = "";
	public String mRegisterAvatar = "";
	public int mRegisterGender = 0;
	public String mRegisterBday = "";
	public int mRegisterAge = 0;
	public int mRegisterParentUid = 0;
	public String mRegisterHobby = "";
	public int mRegisterTime = 0;
	public int mForgetPasswordTime = 0;
	public boolean mIsCheckVer = false;
	public boolean mHasLatAndLng = true;
	public long mFriendCircleTime = 0;
	public boolean mMainUiChanged = false;

	public String mProvince = "";
	public String mCity = "";
	public double mLng = 0;
	public double mLat = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before any other setup step, so a crash in one of the later steps also
		// reaches uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
		LogGlobal.log("Application onCreate");
		LogGlobal.init(LogHelper.LogType.CONSOLE);
		LogGlobal.setLog("myLog", null);
		AppPath.init(this);
		// Opened before the getString reads below, each of which passes an empty string as its
		// default.
		SaveDataGlobal.open(this);
		
		String user_id =  SaveDataGlobal.getString("user_jid", "");
		String token =  SaveDataGlobal.getString("user_token", "");
		String socket_ip = SaveDataGlobal.getString("socket", "");
		String socket_port = SaveDataGlobal.getString("socket_port", "");
		// The same stored user id goes to AppSqlite.init further down, so the socket context and
		// AppSqlite are set up for one identity.
		SocketContext.getInstance(this).init(user_id, token, socket_ip, socket_port);
		SocketContext.getInstance(this).setOnConnectSuccessListener(new SocketContext.OnConnectSuccessListener() {
			
			@Override
			public void onConnectSuccess(LongConnection connection) {
				LogGlobal.log("onConnectSuccess");
				// Each time this callback runs it builds a new helper bound to the connection that
				// just succeeded.
				connectionHelper = new ConnectionHelper(BaseApplication.this,connection);
			}
		});


		AppSqlite.init(user_id, this);
		// Runs on every start, overwriting the stored oauth_open_id.
		SaveDataGlobal.putString("oauth_open_id", "");
		
		// Use globalcontext as parameter
		initImageLoader(getApplicationContext());
		// Caches in memory and on disk but sets no placeholder images; RGB_565 uses 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		optionsImagePager = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// Uses the same caching and decoding as the pager options, plus one placeholder shown
		// while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.pic_message_null)
		.showImageForEmptyUri(R.drawable.pic_message_null) 
		.showImageOnFail(R.drawable.pic_message_null) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// Skips both caches and fades each image in over 200 ms; IN_SAMPLE_INT decodes at an
		// integer sample size rather than scaling exactly.
		optionsImageSelect = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.friend_circle_image_null_bg)
		.showImageForEmptyUri(R.drawable.pic_message_null)
		.displayer(new FadeInBitmapDisplayer(200))
		.showImageOnFail(R.drawable.pic_message_null)
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogGlobal.log("BaseApplication.onLowMemory");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		LogGlobal.log("BaseApplication.onTerminate");
	}
	
	/**
	 * Initializes the ImageLoader singleton twice. The first pass uses a weak-reference memory
	 * cache. Then, after destroy, it is initialized again with an LRU memory cache and a bounded
	 * disk cache. The second configuration is the one in effect afterwards for both static loader
	 * fields.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new WeakMemoryCache())
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(5 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs() // Remove for release app
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		BaseApplication.imageLoaderFade = ImageLoader.getInstance();
		
		String cacheDir = context.getPackageName().toString(); 
		String cacheTag = File.separator+"cache_tag"+File.separator;
		// With the package name com.elvivio.yueyue the relative path becomes
		// com.elvivio.yueyue/cache_tag/Cache; StorageUtils resolves it under external storage when
		// it can, otherwise under the app cache directory.
		File cacheDirs = StorageUtils.getOwnCacheDirectory(context,cacheDir+cacheTag+"Cache");
		DiskCache diskCache;
		try {
			// Caps the cache at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with no reserve
			// directory. If creating it throws IOException, an unbounded cache in the same
			// directory is used instead.
			diskCache = new LruDiskCache(cacheDirs, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDirs);
		}
		ImageLoaderConfiguration ConfigFade = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800) // default = device screen dimensions
		.threadPoolSize(3) // default
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
		.memoryCacheSize(5 * 1024 * 1024)
		.diskCacheSize(50 * 1024 * 1024)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.diskCacheFileCount(100)
		.diskCache(diskCache)
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
		.imageDownloader(new BaseImageDownloader(context, 5*1000, 30*1000)) // connectTimeout (5 s), readTimeout (30 s)
		.build();
		// ImageLoader ignores init on an instance that is already initialized, so destroy has to
		// come first for ConfigFade to take effect.
		BaseApplication.imageLoaderFade.destroy();
		BaseApplication.imageLoaderFade.init(ConfigFade);
		
	}	
	
	public static void clearImageLoader(){
		// Clears the disk cache of the shared singleton, which after initImageLoader is the one
		// built in that method.
		imageLoader.clearDiscCache();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Builds a report of the user id, a dash and the device line, then the exception message
		// and one stack frame per line, for example "42-Product Model: X,23,6.0" followed by the
		// frames.
		StringBuilder sbu = new StringBuilder(SaveDataGlobal.getString("user_jid", ""));
		sbu.append("-").append(this.getProductModel()).append("\n");
		sbu.append(ex.getMessage()).append("\n");
		StackTraceElement[] ste = ex.getStackTrace();
		for(int i=0;i<ste.length;i++){
			sbu.append(ste[i].toString()).append("\n");
		}
		LogGlobal.logError(sbu.toString());
		// Ends the process with status 0. The previously installed default handler is never
		// called, because onCreate replaced it with this object.
		System.exit(0);
	}
	
	/**
	 * Returns the device model, the API level string and the release joined by commas after the
	 * "Product Model: " prefix, and logs the same text.
	 */
	private  String getProductModel() {
		StringBuilder sbu = new StringBuilder("Product Model: ") ;
		sbu.append(Build.MODEL);
		sbu.append(",").append(Build.VERSION.SDK);
		sbu.append(",").append(Build.VERSION.RELEASE);
		LogGlobal.log("getProductModel="+sbu.toString());
		return sbu.toString() ;      
	}  
}
