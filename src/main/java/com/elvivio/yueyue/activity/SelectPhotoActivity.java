/*
 * Runs a two-step photo picker: a folder fragment comes first, and when it reports a folder's
 * photos, a photo grid fragment is stacked over it. The grid sends back its whole list on each
 * selection change, and the activity keeps only the chosen entries in hasList and shows their
 * count in the title. backInt records whether the grid is open, and both the back key and the left
 * title button use it to either finish or return to the folders. The right title button returns
 * the chosen paths with result code 8005, after optional compression on a worker thread; a result
 * for request 8006 goes through ClipActivity and returns code 8006.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.fragment.PhotoFolderFragment;
import com.elvivio.yueyue.fragment.PhotoFragment;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.multiphotoview.PhotoInfo;
import com.elvivio.yueyue.widget.multiphotoview.PhotoSerializable;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectPhotoActivity extends BaseActivity implements PhotoFolderFragment.OnPageLodingClickListener,PhotoFragment.OnPhotoSelectClickListener{

	/**
	 * Created in init(), so the fragment callbacks and back handling depend on init() having run.
	 */
	private FragmentManager manager;

	private PhotoFolderFragment photoFolderFragment;
	/**
	 * Holds only picks from the folder currently open: it is rebuilt on every selection callback
	 * and cleared when returning to the folder list.
	 */
	private List<PhotoInfo> hasList;
	public int count;
	/**
	 * 0 while the folder list is showing, raised to 1 when a grid is opened; back handling only
	 * acts on 0 and 1.
	 */
	private int backInt=0;

	public int mMaxCount = 9;
	
	/**
	 * Read from the "compress" extra; decides whether the done button compresses before returning.
	 */
	private boolean mCompress = false;
	private int mTag = 0;
	
	private boolean mHasCamera = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R. layout.activity_selectphoto);
		initTitle(new String[]{"","请选择相册" ,"完成" });
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		mTvTitleCenter.setText("已选择0张");
		manager.beginTransaction();
		PhotoFragment fragment = new PhotoFragment();
		Bundle bundle =new Bundle();

		PhotoSerializable photoSerializable=new PhotoSerializable();
		// Selection flags are reset so the grid opens with nothing chosen, matching the "0" in the
		// title set above.
		for (PhotoInfo photoInfoBean : list) {
			photoInfoBean.setChoose(false);
		}
		photoSerializable.setList(list);

		bundle.putInt("count", count);
		bundle.putInt("max_count", mMaxCount);
		bundle.putSerializable("list", photoSerializable);
		fragment.setArguments(bundle);
		FragmentTransaction transaction1 = manager.beginTransaction();
		// The hide is committed on its own and is not on the back stack, so popping the grid later
		// does not reshow the folders; the back handlers call show() explicitly.
		transaction1.hide(photoFolderFragment).commit();
		transaction1 = manager.beginTransaction();
		transaction1.add(R.id.body, fragment);
		transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction1.addToBackStack(null);
		transaction1.commit();
		backInt++;
	}

	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		// The incoming list is the whole folder with choose flags, so hasList is rebuilt rather
		// than appended to; for example, 3 flagged out of 10 gives size 3 and the title "已选择3张".
		hasList.clear();
		for (PhotoInfo photoInfoBean : list) {
			if (photoInfoBean.isChoose()) {
				hasList.add(photoInfoBean);
			}

		}
		mTvTitleCenter.setText( "已选择"+hasList.size() + "张");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
			backInt--;
			hasList.clear();
			mTvTitleCenter.setText("请选择相册");
			FragmentTransaction transaction2 = manager.beginTransaction();
			transaction2.show(photoFolderFragment).commit();
			// With flags 0, this pops every back stack entry above id 0 but keeps that entry,
			// which is the folder fragment added in init().
			manager.popBackStack(0, 0);
			

		}
		return false;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		mBtnTitleLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Same steps as the back key handling in onKeyDown.
				if (backInt == 0) {
					SelectPhotoActivity.this.finish();
				} else if (backInt == 1) {
					backInt--;
					hasList.clear();
					mTvTitleCenter.setText("请选择相册");
					FragmentTransaction transaction2 = manager.beginTransaction();
					transaction2.show(photoFolderFragment).commit();
					manager.popBackStack(0, 0);
					

				}
				
			}
			
		});
		
		mTvTitleRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// With no picks, a toast is shown and the activity stays open.
				if (hasList.size() > 0) {
					if (mCompress){
						showLoadingDialog("图片压缩中...");
		            	new CompressThread().start();
					} else {
						Intent intent= new Intent();
			        	// getPaths can return fewer entries than hasList, because null paths and
			        	// missing files are dropped.
			        	intent.putExtra("imagelist", getPaths());
			        	intent.putExtra("tag", mTag);
			        	setResult(8005,intent);
			        	SelectPhotoActivity.this.finish();
					}
				}
				else{
					Toast.makeText(SelectPhotoActivity.this, "至少选择一张图片", 0).show();
				}
				
			}
			
		});
		
	}

	/**
	 * Runs off the UI thread. Each path is decoded with a 600 limit and written to a new temporary
	 * PNG; paths that fail to decode are skipped, so the result can be shorter than the input.
	 */
	private class CompressThread extends Thread {
		public void run() {
			ArrayList<String> comPrePaths = new ArrayList<String>();
			List<String> paths = getPaths();
			
			for (String path : paths){
				LogGlobal.log("path=" + path);
				Bitmap bmp = BitmapHelper.getBitmapFromFileLarge(path, 600);
				String comPrePath = AppPath.getTmpPath() + System.currentTimeMillis() + "_clip_temp.png";
				if (bmp != null){
					PhotoUtils.compressBmpToFile(bmp, new File(comPrePath));
					comPrePaths.add(comPrePath);
					LogGlobal.log("comPrePath:" + comPrePath);
				}
			}

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putStringArrayList("compress_path", comPrePaths);
			msg.setData(b);
			// Hands the results to the handler, because the dialog and finish() must be touched on
			// the main thread.
			uploadImageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Built when the activity is constructed, so its messages are handled on the main thread.
	 */
	private Handler uploadImageHandler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			dismissLoadingDialog();
            
            Bundle data = msg.getData();
			ArrayList<String> images = data.getStringArrayList("compress_path");
            
            Intent intent = new Intent();
        	// The compressed temporary paths take the place of the original file paths in the
        	// result.
        	intent.putExtra("imagelist", images);
        	intent.putExtra("tag", mTag);
        	setResult(8005, intent);
        	SelectPhotoActivity.this.finish();
			return false;
		}
	});

	/**
	 * Returns the raw getPath_file values in selection order, including nulls.
	 */
	private ArrayList<String> getPathList() {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoInfo photoInfo : hasList) {
			paths.add(photoInfo.getPath_file());
    	}
		return paths;
    }
	
    /**
     * Unlike getPathList, drops the first eight characters of each non-null path and keeps only
     * paths whose file exists: the plain file paths both results carry (callers add "file://").
     */
    private ArrayList<String> getPaths() {
    	ArrayList<String> paths = getPathList();
    	ArrayList<String> newpaths = new ArrayList<String>();
    	LogGlobal.log("size--->"+paths.size());
    	for (int i = 0; i < paths.size(); i++) {
    		String path = paths.get(i);
    		LogGlobal.log("path-ori=" + path);
    		if (path != null){
    			// Assumes any non-null path is at least eight characters long; a shorter one makes
    			// substring throw.
    			path = path.substring(8);
	    		File file = new File(path);
	    		if (file.exists()) {
	    			LogGlobal.log("bitmap != null path--->"+path);
	                newpaths.add(path);
	            }
    		}
    		LogGlobal.log("path--->"+path);
        }
    	return newpaths;
    }

	@Override
	protected void init() {
		// Defaults to 0 and is passed unchanged to each PhotoFragment.
		count=getIntent().getIntExtra("count", 0);
		// Defaults to 9 when absent; larger values are capped at 9.
		mMaxCount = getIntent().getIntExtra("max_count", 9);
		if(mMaxCount > 9) {
			mMaxCount = 9;
		}
		mTag = getIntent().getIntExtra("tag", 0);
		mCompress = getIntent().getBooleanExtra("compress", false);
		mHasCamera = getIntent().getBooleanExtra("has_camera", false);
		manager = getSupportFragmentManager();//创建管理Fragment的对象
		hasList=new ArrayList<PhotoInfo>();
		mTvTitleCenter.setText("请选择相册");
		photoFolderFragment = new PhotoFolderFragment();
		Bundle bundle =new Bundle();
		bundle.putBoolean("hascamera", mHasCamera);
		photoFolderFragment.setArguments(bundle);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFolderFragment);
		// This first back stack entry is the base that popBackStack(0, 0) returns to.
		transaction.addToBackStack(null);//把事物加入到栈中，这样的话系统就可以按照返回按钮把事物弹出去
		transaction.commit();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Reads the camera image from a fixed temporary file and starts clipping with request 1000
        // only if that file exists.
        case 8006:
        	LogGlobal.log("拍照回来= resultCode" + resultCode + " " + data);
        	File file = new File(AppPath.getTmpPath() + "_camera" + ".png");
        	if (file.exists()){
        		Intent intent = new Intent(this, ClipActivity.class);
		        intent.putExtra("path", file.getAbsolutePath());
		        startActivityForResult(intent, 1000);
        	}
        	break;
            case 1000:
            	// The clipped path is returned with result 8006 only if it decodes to a bitmap;
            	// otherwise the activity stays open.
            	if (data != null){
            		String path = data.getStringExtra("path");
            		if (path != null) {
        		        Bitmap bitmap=BitmapHelper.getBitmapFromFile(path);
        				if (bitmap!=null){
        					Intent intent2=new Intent();
        					intent2.putExtra("path", path);
        					setResult(8006, intent2);
        					finish();
        				}
        			}
            	}
            	break;
            default:
            	break;
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
