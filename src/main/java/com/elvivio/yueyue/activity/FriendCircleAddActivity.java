/*
 * Screen for composing a friend-circle post from text, up to six images and an optional place,
 * then handing it to an upload service. Picker screens return through onActivityResult, which
 * edits mMultImages, the list behind the image grid; an "image_add" entry sits at its end while it
 * holds fewer than six entries. Newly picked gallery images are compressed to temp files by
 * ImagePreAsyncTask, which stores each result path in the entry's compressed-path field. Tapping
 * the title's right button runs checkIsEmpty and then FriendCircleAdd, which joins those
 * compressed paths into the request, starts UploadService and returns a locally built post to the
 * caller.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.MultImageAdapter;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.entity.NearPlacePoiInfo;
import com.elvivio.yueyue.entity.PlaceSuggesionInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.service.UploadService;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.NetworkUtils;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FriendCircleAddActivity extends BaseActivity implements
		View.OnClickListener, Runnable,View.OnLongClickListener {
	private TextView mTvAddress;
	private GridView mGvMultImage;
	private EditText mEditText;
	private MultImageAdapter mMultImageAdapter;
	private LinearLayout mLinearAddr;
	/**
	 * Holds a NearPlacePoiInfo or a PlaceSuggesionInfo from the place picker, or null when no
	 * place is chosen; FriendCircleAdd sends lat and lng only for these two types.
	 */
	private Object mLocation;
	
	private final int F_UPLOAD_IMG=1;
	private final int F_FRIEND_CIRCLE_ADD = 2;
	private String mImage="";
	/**
	 * Filled by getComPrePath just before sending, so any earlier value is overwritten.
	 */
	private String mPath="";// 多张图片路径
	/**
	 * Only the images added by the latest gallery pick; they are the same objects as the ones in
	 * mMultImages, so compressing one also updates the grid's entry.
	 */
	private ArrayList<MultImageInfo> mPreImages = new ArrayList<MultImageInfo>();
	private boolean hasImage = false;
	
	private ArrayList<MultImageInfo> mMultImages = new ArrayList<MultImageInfo>();
	
	/**
	 * Index in mMultImages of the first newly picked gallery image; ImagePreAsyncTask writes its
	 * results to mCount + i.
	 */
	private int mCount;

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mMultImageAdapter.notifyDataSetChanged();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_friend_circle_add);
		initTitle(getResources().getStringArray(
				R.array.friend_circle_add_activity_title));
		initViews();
		initEvents();
		// Must run after initViews, because it attaches the adapter to the grid found there.
		init();
		

	}

	protected void initViews() {
		mEditText = (EditText) findViewById(R.id.et_opinion);
		mLinearAddr = (LinearLayout) findViewById(R.id.linear_addr);
		mGvMultImage = (GridView) findViewById(R.id.gv_multimage);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
	}

	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
		mLinearAddr.setOnClickListener(this);
	}
	
	/**
	 * upload the new post and return it to the caller
	 */
	private void FriendCircleAdd() {
		if (!NetworkUtils.checkNetworkAvailable(this)) {
			showCustomToast("当前网络不可用");
		} else {
			// Stops a second tap from starting another upload while this one is being handed off.
			mTvTitleRight.setClickable(false);
			// 获取压缩图片路径
			getComPrePath();
			// 数据添加
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=" + "YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			addSome(sb, "text", mEditText.getText().toString());
			if(mLocation!=null){
			addSome(sb, "location", mTvAddress.getText().toString());
			}
			if(mLocation instanceof NearPlacePoiInfo){
				addSome(sb, "lat", ((NearPlacePoiInfo)mLocation).getLocation().getLat()+"");
				addSome(sb, "lng", ((NearPlacePoiInfo)mLocation).getLocation().getLng()+"");
			}
			if(mLocation instanceof PlaceSuggesionInfo){
				addSome(sb, "lat", ((PlaceSuggesionInfo)mLocation).getLocation().getLat()+"");
				addSome(sb, "lng", ((PlaceSuggesionInfo)mLocation).getLocation().getLng()+"");
			}
			// mPath holds the comma-joined compressed image paths from getComPrePath and is
			// appended as the last part of the request.
			sb.append("&" + mPath);


			Intent friendcircleadd = new Intent(this, UploadService.class);
			friendcircleadd.putExtra("url", sb.toString());
			startService(friendcircleadd);
			// Records when the latest post was sent in shared application state.
			mApplication.mFriendCircleTime = System.currentTimeMillis();
			// The returned post is built from the form rather than from a server reply: comment
			// and praise counts start at zero, the dateline is empty and the images point to the
			// local compressed files.
			final FriendCircleInfo info = new FriendCircleInfo();
			info.setId(-1);
			
			info.getPraise().setIs_praise(false);
			info.setComments("0");
			info.setPraises(0);
			info.setDateline("");
			info.setText(mEditText.getText().toString());
			ArrayList<FriendCircleImageInfo> imges = new ArrayList<FriendCircleImageInfo>();
			
			for (MultImageInfo image : mMultImages) {

				if(!image.getSrcPath().equals("image_add")){
					FriendCircleImageInfo imageinfo= new FriendCircleImageInfo();
					imageinfo.setImage(image.getComPrePath());
					imges.add(imageinfo);
				}
			}
			info.setImages(imges);
			if(mLocation!=null){
				info.setLocation(mTvAddress.getText().toString());
			}
			info.setUser(self);
			Intent intet = new Intent();
			intet.putExtra("friendinfo", info);
			// The caller receives result code 1 with the post under "friendinfo".
			setResult(1, intet);
			finish();
		}
	}

	/**
	 * Joins the compressed paths of every real image, skipping the add entry, and drops the
	 * trailing comma; for entries a, b and the add entry it gives "a,b", and with no images it
	 * stays empty.
	 */
	private void getComPrePath() {
		mPath = "";
		for (MultImageInfo image : mMultImages) {
			if (!"image_add".equals(image.getSrcPath())) {
				mPath += image.getComPrePath() + ",";
			}
		}
		if (!TextUtils.isEmpty(mPath)) {
			mPath = mPath.substring(0, mPath.length() - 1);
		}
	}

	/**
	 * Seeds the grid with only the add entry so an empty form still offers a slot for picking
	 * images.
	 */
	protected void init() {
		MultImageInfo imageinfo = new MultImageInfo();
		imageinfo.setSrcPath("image_add");
		mMultImages.add(imageinfo);
		mMultImageAdapter = new MultImageAdapter(mApplication, this,
				mMultImages);
		mGvMultImage.setAdapter(mMultImageAdapter);

	}

	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_FRIEND_CIRCLE_ADD:
			
			// A reply with ret equal to 3 also closes the screen with result code 1, but without a
			// post attached.
			if (JsonUtil.getInt(jsonObj, "ret") == 3) {
				Intent intent=new Intent();
				setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result from the place picker started in onClick; a NearPlacePoiInfo with an empty
		// address clears the choice and resets the label to the current-location text.
		case 72:
			if(data != null){
				if(data.getSerializableExtra("info") instanceof NearPlacePoiInfo){
					mLocation = (NearPlacePoiInfo)data.getSerializableExtra("info");	
					if(TextUtils.isEmpty(((NearPlacePoiInfo)mLocation).getAddress())){
						mLocation = null;
						mTvAddress.setText("当前位置");
					}else{
						mTvAddress.setText(((NearPlacePoiInfo)mLocation).getTitle());
					}
					
				}
				
				if(data.getSerializableExtra("info") instanceof PlaceSuggesionInfo){
					mLocation = (PlaceSuggesionInfo)data.getSerializableExtra("info");
					mTvAddress.setText(((PlaceSuggesionInfo)mLocation).getName());
				}
				
			}
			break;
		// Result from a screen that returns the compressed paths to keep; entries whose path is
		// missing from that list are removed, and no data means all images were removed.
		case 83:
			
			
			if (data != null) {
				ArrayList<String> pathlist = data.getStringArrayListExtra("pathlist");
				ArrayList<Integer> pathindex = new ArrayList<Integer>();
				for (int i = 0; i < mMultImages.size(); i++) {
					MultImageInfo image = mMultImages.get(i);
					boolean iscontain = false;
					for (String path : pathlist) {
						if (image.getComPrePath().equals(path)) {
							iscontain = true;
						}

					}
					if (!iscontain) {
						pathindex.add(i);
					}

				}
				// Indices are removed from last to first so earlier indices stay valid: for a, b,
				// c and the add entry with kept paths a and c, indices 3 then 1 go, leaving a and
				// c, and the add entry is then appended again.
				for(int i=pathindex.size()-1;i>=0;i--){
					mMultImages.remove(pathindex.get(i).intValue());
				}
			} else {
				mMultImages.clear();
			}
			
			// The add entry is re-added only while fewer than six entries remain, which caps the
			// grid at six images.
			if (mMultImages.size() < 6) {
				MultImageInfo infoimage = new MultImageInfo();
				infoimage.setSrcPath("image_add");
				mMultImages.add(infoimage);
			}
			mMultImageAdapter.notifyDataSetChanged();
			break;
		case 89:
			// A camera photo replaces the last entry, the add entry, and its path is stored as the
			// compressed path directly, without going through ImagePreAsyncTask.
			if (resultCode == 8006) {// 调用相机返回图片文件
				String path = data.getStringExtra("path");
				mMultImages.remove(mMultImages.size() - 1);
				MultImageInfo info = new MultImageInfo();
				info.setComPrePath(path);
				mMultImages.add(info);
				if (mMultImages.size() < 6) {
					MultImageInfo infoimage = new MultImageInfo();
					infoimage.setSrcPath("image_add");
					mMultImages.add(infoimage);
				}

				mMultImageAdapter.notifyDataSetChanged();
				break;
			} else {

				if (data != null) {

					ArrayList<String> paths = data.getStringArrayListExtra("imagelist");
					mPreImages.clear();
					
					// Taken before the add entry is removed, so it equals the index the first new
					// image will take: with a, b and the add entry, mCount is 2 and the new images
					// land at 2, 3 and so on.
					mCount = mMultImages.size()-1;
					
					LogGlobal.log("size--->"+paths.size());
					for(int i=0;i<paths.size();i++){
						String path = paths.get(i);
						if(path!=null){
							File file=new File(path);
							if(!file.exists()){
								
								// Paths whose files do not exist are blanked and skipped below, so
								// mPreImages and the appended entries stay in the same order.
								paths.set(i, "");
							}else{
								paths.set(i, path);
							}
						}
						LogGlobal.log("path--->"+path);
					}
					
					
					mPath = "";
					mMultImages.remove(mMultImages.size() - 1);
					for(String path : paths){
						if(!TextUtils.isEmpty(path)){
							MultImageInfo info = new MultImageInfo();
							info.setSrcPath(path);
							LogGlobal.log("imagepath--->"+path);
							mPreImages.add(info);
							mMultImages.add(info);
						}
					}
					if (mMultImages.size() < 6) {
						MultImageInfo infoimage = new MultImageInfo();
						infoimage.setSrcPath("image_add");
						mMultImages.add(infoimage);
					}
					ImagePreAsyncTask task = new ImagePreAsyncTask();
					task.execute();

				}
			}
			
			
			break;

		default:
			break;
		}
	}

	class CameraImagePreAsynceTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			
			Bitmap src = BitmapHelper.getBitmapFromFileLarge(mMultImages.get(mCount)
					.getSrcPath(), 600);
			String dynpicpath = AppPath.getTmpPath() + System.currentTimeMillis()
					+ "_clip_temp.png";
			PhotoUtils.compressBmpToFile(src, new File(dynpicpath));
			mMultImages.get(mCount).setComPrePath(dynpicpath);
			src.recycle();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mMultImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Compresses each image in mPreImages on a background thread while a loading dialog is shown,
	 * then refreshes the grid once all are done.
	 */
	class ImagePreAsyncTask extends AsyncTask<Integer, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showLoadingDialog("图片压缩中。。。");
		}

		
		@Override
		protected Integer doInBackground(Integer... params) {
			for (int i = 0; i < mPreImages.size(); i++) {
				Bitmap src = BitmapHelper.getBitmapFromFileLarge(mPreImages.get(i).getSrcPath(), 600);
				// The loop index is appended as text after the timestamp, so files written within
				// the same millisecond still get different names.
				String dynpicpath = AppPath.getTmpPath() + System.currentTimeMillis()+i
						+ "_clip_temp.png";
				PhotoUtils.compressBmpToFile(src, new File(dynpicpath));
				// Relies on the new images sitting at mCount onward in mMultImages, in the same
				// order as mPreImages.
				mMultImages.get(mCount+i).setComPrePath(dynpicpath);
				if(src != null){
				src.recycle();
				}
			}
			
			
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			mMultImageAdapter.notifyDataSetChanged();
			dismissLoadingDialog();
		}
	}

	/**
	 * Returns true and shows a prompt asking for text and images when the condition holds; the
	 * dialog's button only closes it.
	 */
	public boolean checkIsEmpty() {
		boolean isEmpty = true;
		if ((mMultImages.size() == 1 && mMultImages.get(0).getSrcPath() == "image_add")
				|| TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			isEmpty = true;

			AlertDialog dialog = new AlertDialog(this)
					.builder()
					.setTitle("提示")
					.setMsg("请添加文字和图片")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			dialog.show();
		} else {
			isEmpty = false;
		}

		return isEmpty;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_title_right:
			if(checkIsEmpty()){
				return;
			}
			FriendCircleAdd();
			break;
		case R.id.linear_addr:
			Intent intent = new Intent(this,PlaceSuggestionActivity.class);
			// Passes the current nearby-place choice back to the picker; request code 72 matches
			// the branch in onActivityResult.
			if(mLocation instanceof NearPlacePoiInfo){
				intent.putExtra("info", (NearPlacePoiInfo)mLocation);
			}
			startActivityForResult(intent, 72);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}

	@Override
	public void run() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
