/*
 * An Android screen for composing and publishing an activity. The user fills in a name and address
 * through a text-editing screen, picks a category from a title drop-down, a time from a list or a
 * date wheel, a payment choice, and can attach one image and one voice clip. init can restore an
 * unfinished form from the draft held in mApplication.mActiveAddSave. Submitting checks the name
 * and address, then the user's key balance, then add() builds the request and sends it under
 * F_ADD. onDataRecv either saves the form back into that draft or ends the screen with a result
 * code.
 */
package com.elvivio.yueyue.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.DropTextCategoryAdapter;
import com.elvivio.yueyue.adapter.SimpleListDialogAdapter;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.dialog.SimpleListDialog;
import com.elvivio.yueyue.dialog.SimpleListDialog.onSimpleListItemClickListener;
import com.elvivio.yueyue.entity.ActiveCategory;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveSaveInfo;
import com.elvivio.yueyue.entity.DropTextInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.RecordVoiceDialog;
import com.elvivio.yueyue.widget.wheel.DateTimeWheel;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, for the time-sign list dialog
 * (onItemClick(int)) and for touches that hide the soft keyboard.
 */
public class ActiveAddActivity extends BaseActivity implements OnClickListener,onSimpleListItemClickListener,OnTouchListener{
	private TextView mTvName;
	private LinearLayout mLinearName;
	private RadioButton mRbDefray1,mRbDefray2,mRbDefray3,mRbGift1,mRbGift2,mRbGift3;
	private TextView mTvTime;
	private LinearLayout mLinearAddress;
	private TextView mTvAddress;
	private EditText mEtLocation;
	private EditText mEtText;
	private TextView mTvAddImage,mTvAddVoice,mTvVoiceLen;
	private ImageView mIvAddImage,mIvAddVoice;
	private FrameLayout mFrameAddImage,mFrameAddVoice;
	private TextView mTvNumber;
	private Button mBtnLess,mBtnPlus;
	private CheckBox mCbShare;
	private CheckBox mCbInvite;
	private TextView mTvSubmit;
	private IWXAPI wxApi;
	/**
	 * Request codes passed to sendUpload; onDataRecv switches on the same values to tell the
	 * responses apart.
	 */
	private final int F_UPLOAD_IMG = 1;
	private final int F_UPLOAD_VOICE = 3;
	private final int F_ADD = 2;
	private ArrayList<DropTextInfo> mCategorys = new ArrayList<DropTextInfo>();
	private DropTextCategoryAdapter adapterSelect;
	private SimpleListDialog mDialog;
	/**
	 * The category defaults to 7, the same fallback init uses for the intent extra. mNumber is
	 * never changed here, so "number" is always sent as 2.
	 */
	private int mCategory_id = 7,mNumber = 2;
	/**
	 * Filled from the date wheel's getTime(0) only when a custom time is picked; otherwise it
	 * keeps its initial or restored value.
	 */
	private String mTime = "";
	/**
	 * Server URLs read from the "file_url" field of the upload responses, as opposed to the local
	 * paths in mPath and mVoicePath.
	 */
	private String mImage = "";
	private String mVoice = "";
	private String mLocation = "";
	private String mFileVoice = "";
	/**
	 * One-based index into timesign_array, set to position + 1 in onItemClick.
	 */
	private int mTimeSign = 1;
	/**
	 * Payment code sent to the server: the first radio button maps to 2, the second to 3, the
	 * third to 1, and 0 means none has been mapped yet.
	 */
	private int mDefray = 0;
	private int mGift = 0;
	private boolean mIsShare;
	private boolean mIsInvite;
	private RecordVoiceDialog mRvDialog;
	private double mLat = 0d;
	private double mLng = 0d;
	private MediaPlayer mMediaPlayer;
	/**
	 * isPlay is true while mMediaPlayer has been started and not yet released. hasVoice and
	 * hasImage decide whether tapping a frame attaches a new item or opens the action sheet for
	 * the existing one.
	 */
	private boolean isPlay = false;
	private boolean hasVoice = false,hasImage = false;
	private String mPath = "";
	private String mVoicePath = "";
	private int mVoiceLen = 0;
	private LinearLayout mLinearBackground;
	/**
	 * Last picked time for the wheel, with a 1-based month. init sets the hour one ahead of the
	 * current hour.
	 */
	private int mHour=0,mMonth=0,mDay=0;
    /**
     * Category display names, index-aligned with mApplication.mPreload.getActive_category().
     */
    private String[] mCenterDropText = null;
    private String[] mTimeSignContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView. initTitle must then
        // run before initEvents, which attaches listeners to the title views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_active_add);
        
        initTitle(getResources().getStringArray(R.array.active_add_activity_title));
        // init runs last because it writes into the views found by initViews and relies on the
        // listeners set in initEvents.
        initViews();
        initEvents();
        init();
    }

    @Override
	protected void initViews() {
        mTvName = (TextView)findViewById(R.id.tv_name);
        mRbDefray1 = (RadioButton)findViewById(R.id.rb_defray_1);
        mRbDefray2 = (RadioButton)findViewById(R.id.rb_defray_2);
        mRbDefray3 = (RadioButton)findViewById(R.id.rb_defray_3);
        mTvTime = (TextView)findViewById(R.id.tv_time);
        mTvAddress = (TextView)findViewById(R.id.tv_address);
        mEtText = (EditText)findViewById(R.id.et_text);
        mTvAddImage = (TextView)findViewById(R.id.tv_addimg);
        mIvAddImage = (ImageView)findViewById(R.id.iv_addimg);
        mTvAddVoice = (TextView)findViewById(R.id.tv_addvoice);
        mIvAddVoice = (ImageView)findViewById(R.id.iv_addvoice);
        mTvVoiceLen = (TextView)findViewById(R.id.tv_voicelen);
        mFrameAddImage = (FrameLayout)findViewById(R.id.frame_addimg);
        mFrameAddVoice = (FrameLayout)findViewById(R.id.frame_addvoice);
        mCbShare = (CheckBox)findViewById(R.id.cb_share);
        mCbInvite = (CheckBox)findViewById(R.id.cb_invite);
        mLinearAddress = (LinearLayout)findViewById(R.id.linear_address);
        mLinearName = (LinearLayout)findViewById(R.id.linear_name);
        mLinearBackground = (LinearLayout)findViewById(R.id.linear_background);
	}
	
	@Override
	protected void initEvents() {
		mFrameAddImage.setOnClickListener(this);
		mFrameAddVoice.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		mLinearBackground.setOnTouchListener(this);
		mRbDefray1.setOnTouchListener(this);
		mRbDefray2.setOnTouchListener(this);
		mRbDefray3.setOnTouchListener(this);
		mTvTitleRight.setOnClickListener(this);
		mLinearAddress.setOnClickListener(this);
		mLinearName.setOnClickListener(this);
		mTvTitleCenter.setOnClickListener(this);
		mCbShare.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsShare = isChecked;
				// The share choice is persisted, so init can restore it on the next launch.
				SaveDataGlobal.putBoolean("active_share", mIsShare);
			}
		});
		mCbInvite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsInvite = isChecked;
			}
		});
	}
	
	@Override
	protected void init() {
        // The category names and time-sign labels are loaded once here and reused by the drop-down
        // and the time dialog.
        mCenterDropText = ParseHelper.getCategory(mApplication);
        mTimeSignContent = getResources().getStringArray(R.array.timesign_array);
        Calendar calendar=Calendar.getInstance();
  	  	// Calendar.MONTH is zero-based, so the +1 stores months as 1–12. onItemClick subtracts the
  	  	// 1 again before passing the month to the wheel.
  	  	mMonth = calendar.get(Calendar.MONTH) + 1;
  	  	mDay = calendar.get(Calendar.DAY_OF_MONTH);
  	  	mHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
  	    
    	// The first or second payment button is preselected from gender 1 or 2; for any other
    	// value, none is checked.
    	if(self.getGender() == 1){
    		mRbDefray1.setChecked(true);
    	}else if(self.getGender() == 2){
    		mRbDefray2.setChecked(true);
    	}
    	// Share defaults to true when the preference has never been saved. Invite starts checked
    	// on every launch unless a draft overrides it below.
    	mIsShare = SaveDataGlobal.getBoolean("active_share", true);
    	mCbShare.setChecked(mIsShare);
    	mIsInvite = true;
    	mCbInvite.setChecked(true);
    	// Restores the saved draft. The payment code is mapped back to a radio button by reversing
    	// the mapping in add(): 2 selects the first button, 3 the second, 1 the third.
    	if(mApplication.mActiveAddSave != null){
    		mDefray = mApplication.mActiveAddSave.getDefray();
    		if(mDefray == 2){
    			mRbDefray1.setChecked(true);
    		}else if(mDefray == 3){
    			mRbDefray2.setChecked(true);
    		}else if(mDefray == 1){
    			mRbDefray3.setChecked(true);
    		}
    		mCategory_id = mApplication.mActiveAddSave.getCategory_id();
    		mEtText.setText(mApplication.mActiveAddSave.getText());
    		mTime = mApplication.mActiveAddSave.getTime();
    		mTvTime.setText(mApplication.mActiveAddSave.getTv_time());
    		mVoice = mApplication.mActiveAddSave.getVoice();
    		mVoiceLen = mApplication.mActiveAddSave.getVoice_len();
            mPath = mApplication.mActiveAddSave.getImage_path();
    		mImage = mApplication.mActiveAddSave.getImage();
    		mVoicePath = mApplication.mActiveAddSave.getVoice_path();
    		mTimeSign = mApplication.mActiveAddSave.getTimesign();
    		// The voice and image frames switch to their "present" look only when a local path was
    		// saved. The voice length is shown as seconds followed by two quote marks, for example
    		// 12''.
    		if(!TextUtils.isEmpty(mVoicePath)){
    			hasVoice = true;
    			mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
    			mTvVoiceLen.setVisibility(View.VISIBLE);
    			setBackground(mFrameAddVoice,getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
    			mTvAddVoice.setVisibility(View.GONE);
    			mTvVoiceLen.setText(mVoiceLen + "''");
    		}
        	if(!TextUtils.isEmpty(mPath)){
        		hasImage = true;
        		mIvAddImage.setImageURI(Uri.parse(mPath));
                setBackground(mFrameAddImage,getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
                mTvAddImage.setVisibility(View.GONE);
        	}
    		mTvName.setText(mApplication.mActiveAddSave.getName());
    		mTvAddress.setText(mApplication.mActiveAddSave.getLocation());
    		mCbInvite.setChecked(mApplication.mActiveAddSave.isInvite());
    	}
    	// The intent extra replaces any category restored from the draft; when the extra is
    	// missing, 7 is used.
    	mCategory_id = getIntent().getIntExtra("category_id", 7);
    	setTitle(mCategory_id);
    	mRvDialog = new RecordVoiceDialog(this);
		mDropTvTitleCenter.setVisibility(View.VISIBLE);
		// This loop indexes the category names and the preloaded category list by the same i, so
		// both must have the same length and order. The entry whose id equals mCategory_id is
		// marked selected.
		for(int i=0; i<mCenterDropText.length; i++){
			DropTextInfo info = new DropTextInfo();
			info.setText(mCenterDropText[i]);
			if(mCategory_id == mApplication.mPreload.getActive_category().get(i).getId()){
				info.setSelect(true);
			}else{
				info.setSelect(false);
			}
			mCategorys.add(info);
		}
		// The adapter is given the same mCategorys list, so changing the select flags and calling
		// notifyDataSetChanged is enough to redraw it.
		adapterSelect = new DropTextCategoryAdapter(mApplication, mApplication, mCategorys);
		View viewSelect = LayoutInflater.from(this).inflate(R.layout.droptext_item_grid, null);
		((GridView)viewSelect.findViewById(R.id.droptext_item_grid)).setAdapter(adapterSelect);
		((GridView)viewSelect.findViewById(R.id.droptext_item_grid)).setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a category closes the popup, sets the title and the id, and leaves
				// exactly one item selected.
				mDropTvTitleCenter.PopupDisMiss();
				mTvTitleCenter.setText(mCenterDropText[position]);
				mCategory_id = mApplication.mPreload.getActive_category().get(position).getId();
                for(int i=0; i<mCategorys.size(); i++){
                    if(i== position){
                    	mCategorys.get(i).setSelect(true);
                    }else{
                    	mCategorys.get(i).setSelect(false);
                    }
                }
                adapterSelect.notifyDataSetChanged();
			}
		});
		mDropTvTitleCenter.SetFrameLayoutView(viewSelect);
		
		getLocation();
	}
    
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    private void setBackground(final FrameLayout fl,final Drawable d){  
        // Uses setBackgroundDrawable on SDK 16 and below and setBackground above it. The TargetApi
        // annotation covers the newer call for lint.
        if(android.os.Build.VERSION.SDK_INT <= 16) {  
        	fl.setBackgroundDrawable(d);  
        }else {  
        	fl.setBackground(d);  
        }  
    }
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		// checkActiveInfo returns true when the form is incomplete and has already shown its own
		// alert. Publishing needs at least one key in total, for example keys 0 plus free_keys 1
		// gives 1, so add() runs; with 0 plus 0 the recharge dialog appears.
		case R.id.tv_title_right:
            if (!checkActiveInfo()){
                if (mApplication.mUserInfo.getKeys() + mApplication.mUserInfo.getFree_keys() < 1) {
                    toRecharge();

                } else {
                    add();
                }

            }
			break;
		case R.id.tv_title_center:
			// Tapping the title text forwards the click to the drop-down view, which opens the
			// category popup.
			mDropTvTitleCenter.performClick();
			break;
		case R.id.linear_name:
			// Name and address editing both use request code 11. onActivityResult tells them apart
			// by result code: 1001 sets the name and 1002 sets the address.
			intent = new Intent(ActiveAddActivity.this,EditTextActivity.class);
			intent.putExtra("default", mTvName.getText().toString());
			intent.putExtra("number", 22);
			intent.putExtra("title", "活动名字");
			intent.putExtra("tag", 1);
			intent.putExtra("category_id", mCategory_id);
			startActivityForResult(intent,11);
			break;
		case R.id.tv_time:
			// The choice comes back through onItemClick(int) because this activity registers
			// itself as the list listener.
			mDialog = new SimpleListDialog(this);
			mDialog.setTitle(getResources().getString(R.string.dialog_select_timesign));
			mDialog.setTitleLineVisibility(View.GONE);
			mDialog.setAdapter(new SimpleListDialogAdapter(this, mTimeSignContent));
			mDialog.setOnSimpleListItemClickListener(this);
			mDialog.show();
			break;
		case R.id.linear_address:
			intent = new Intent(ActiveAddActivity.this,EditTextActivity.class);
			intent.putExtra("default", mTvAddress.getText().toString());
			intent.putExtra("number", 20);
			intent.putExtra("title", "活动地址");
			startActivityForResult(intent,11);
			break;
		case R.id.frame_addvoice:
			// Without a clip, tapping opens the recorder. With a clip, it shows play, re-record
			// and delete options while idle, and stops playback while playing.
			if(!hasVoice){
				mRvDialog.showVoiceDialog();
				
			}else{
				if(!isPlay){
					new ActionSheetDialog(ActiveAddActivity.this).builder()
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem(getResources().getString(R.string.voice_play), SheetItemColor.Default,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if(!isPlay){
									LogGlobal.log("onClick");
									  // Each play creates a new MediaPlayer from the local file in
									  // mVoicePath and prepares it synchronously before starting.
									  // The completion listener resets the icon and releases the
									  // player. If setup fails, the player is released and isPlay
									  // is cleared.
									  mMediaPlayer = new MediaPlayer();                                                                                                      
				                      try {                                                                                                                             
										  LogGlobal.log(mRvDialog.getmVoicePath()); 
										  mMediaPlayer.setDataSource(mVoicePath);
                                          
				                          mMediaPlayer.prepare();                                                                                                     
				                          isPlay = true;
				                          
				                          mMediaPlayer.start();                                                                                                             
										  LogGlobal.log("Mediaplayer start()");
										  mIvAddVoice.setImageResource(R.drawable.ic_active_add_audio_stop);
										  mTvAddVoice.setVisibility(View.GONE);
										  mTvVoiceLen.setVisibility(View.GONE);
										  mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													if(isPlay){
														mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
														mTvVoiceLen.setVisibility(View.VISIBLE);
														isPlay = false;
														mMediaPlayer.stop();
														mMediaPlayer.release();
														LogGlobal.log("Mediaplayer release()");
													}
													
												}
											});
				                      } catch (IllegalStateException e) {                                                                                 
				                          e.printStackTrace();                                                                                                      
				                          isPlay = false;
				                          mMediaPlayer.release();
				                      } catch (IOException e) {                                                                                    
				                          e.printStackTrace();                                                                                                      
				                          isPlay = false;
				                          mMediaPlayer.release();
				                      }
								}else{
									mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
									mTvVoiceLen.setVisibility(View.VISIBLE);
									LogGlobal.log("else");
									// Stops the player only if it is still playing; in both
									// branches the player is released and isPlay is cleared.
									if(mMediaPlayer.isPlaying()){
										mMediaPlayer.stop();
										mMediaPlayer.release();
										isPlay = false;
										
									}else{
										isPlay = false;
										mMediaPlayer.release();
									}

								}
							}
						})
					.addSheetItem(getResources().getString(R.string.voice_rerecording), SheetItemColor.Default,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mRvDialog.showVoiceDialog();
								}
							})
				    .addSheetItem(getResources().getString(R.string.delete), SheetItemColor.Default,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Deleting clears both the local path and the uploaded URL and
									// restores the empty frame, so the next tap records again.
									mIvAddVoice.setImageResource(R.drawable.ic_active_add_audio);
									mTvVoiceLen.setVisibility(View.GONE);
									mTvAddVoice.setVisibility(View.VISIBLE);
									mTvAddVoice.setText(getResources().getString(R.string.voice));
									mVoice = "";
									mVoiceLen = 0;
									mVoicePath = "";
									hasVoice = false;
									setBackground(mFrameAddVoice,getResources().getDrawable(R.drawable.shape_rectangle_bg_cray_corners));
								}
							})
					.show();
				}else{
					// While playing, tapping the frame stops playback instead of opening the
					// sheet; the null check covers the case where no player was ever created.
					if(mMediaPlayer != null){
						mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
                      mTvVoiceLen.setVisibility(View.VISIBLE);
						LogGlobal.log("else");
                      if(mMediaPlayer.isPlaying()){
							mMediaPlayer.stop();
							mMediaPlayer.release();
							isPlay = false;
                      }else{
							isPlay = false;
							mMediaPlayer.release();
						}
                  }
				}
			}
			
			break;
		case R.id.frame_addimg:
            // Without an image, uploadImage is called with F_UPLOAD_IMG. Otherwise a sheet offers
            // view, camera, album and delete.
            if (!hasImage) {
				uploadImage(F_UPLOAD_IMG);
			}else{
				new ActionSheetDialog(ActiveAddActivity.this).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getResources().getString(R.string.view_image), SheetItemColor.Default,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Viewing needs a local path; mPath is set only by the album and
								// file results in onActivityResult or by a restored draft.
								if(!TextUtils.isEmpty(mPath)){
	            					Intent intent = new Intent(ActiveAddActivity.this,ImageBrowserActivity.class);
					            	intent.putExtra("path", FileUtils.formatLocalImageName(mPath));
					            	startActivity(intent);
					            	overridePendingTransition(R.anim.image_pager_in,R.anim.image_pager_out);
	            				}else{
                                    showCustomToast(getResources().getString(R.string.view_image_tip));
	            				}
							}
						})
				.addSheetItem(getResources().getString(R.string.upload_by_carmera), SheetItemColor.Default,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								try{
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to UPLOAD_PATH under request 8006. That
									// code is not matched in this class's switch, so only the
									// dealUploadImage call in onActivityResult receives it.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
									startActivityForResult(intent, 8006);
								}catch(Exception e){
                                    showCustomToast(getResources().getString(R.string.upload_by_carmera_tip));
								}
							}
						})
				.addSheetItem(getResources().getString(R.string.upload_by_album), SheetItemColor.Default,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								try{
									// Album pick is limited to one compressed photo; the result
									// returns under request code 89.
									Intent itPic = new Intent(ActiveAddActivity.this,SelectPhotoActivity.class);
		    		            	itPic.putExtra("max_count", 1);
		    		            	itPic.putExtra("compress", true);
		    		            	itPic.putExtra("tag", 1);
		    		                startActivityForResult(itPic, 89);
								}catch(Exception e){
                                    new AlertDialog(ActiveAddActivity.this).builder()
											.setMsg(getResources().getString(R.string.upload_by_album_tip))
											.setNegativeButton(getResources().getString(R.string.sure), new OnClickListener() {
												@Override
												public void onClick(View v) {}
											})
											.show();
								}
							}
						})
				.addSheetItem(getResources().getString(R.string.del_image), SheetItemColor.Default,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Deleting resets the image frame to its placeholder and clears
								// the local path.
								mIvAddImage.setImageResource(R.drawable.ic_active_add_pic);
								mTvAddImage.setVisibility(View.VISIBLE);
								hasImage = false;
								mPath = "";
                                setBackground(mFrameAddImage,getResources().getDrawable(R.drawable.shape_rectangle_bg_cray_corners));
							}
						})
				.show();
			}
			
			break;
		}
	}
	/**
	 * Confirmation dialog for a missing key balance; accepting opens KeyActivity under request
	 * code 94.
	 */
	private void toRecharge() {
		new AlertDialog(this).builder()
		.setTitle("钥匙不足，是否去购买？")
		.setPositiveButton("去购买", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActiveAddActivity.this, KeyActivity.class);
				startActivityForResult(intent, 94);
			}
		})
		.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {}
		})
        .show();
	}
	/**
	 * The return value means "incomplete": true, after showing an alert, when the name or the
	 * address text is empty; false when both are present.
	 */
	public boolean checkActiveInfo() {
		boolean flag = false;
    	if(TextUtils.isEmpty(mTvName.getText().toString()) || TextUtils.isEmpty(mTvAddress.getText().toString())){
    		new AlertDialog(this).builder().setTitle(getResources().getString(R.string.tip))
                     .setMsg(getResources().getString(R.string.active_info_unimprove))
                    .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
						@Override
						public void onClick(View v) {}
					})
                    .show();
    		flag = true;
    	}
		
		return flag;
	}
	private void add(){
		StringBuilder sb = new StringBuilder();

		// The request body begins with the appsecret entry; each addSome call adds one named field
		// to sb.
		sb.append("appsecret=" + "YOUR_APP_SECRET");
		// The payment code is read from the radio buttons at submit time. If none is checked,
		// mDefray keeps its earlier value, which is 0 or the draft's value.
		if(mRbDefray1.isChecked()){
			mDefray = 2;
		}else if(mRbDefray2.isChecked()){
			mDefray = 3;
		}else if(mRbDefray3.isChecked()){
			mDefray = 1;
		}
		// invite_nearby is sent only when invite is checked; otherwise the field is left out.
		if(mIsInvite){
			addSome(sb, "invite_nearby", "1");
		}
		addSome(sb, "category_id", mCategory_id + "");
		addSome(sb, "uid", self.getUid()+"");
		addSome(sb, "name", mTvName.getText().toString());
		addSome(sb, "location", mTvAddress.getText().toString());
		addSome(sb, "time", mTime);
		addSome(sb, "number", mNumber + "");
		addSome(sb, "defray", mDefray + "");
		addSome(sb, "gift", mGift + "");
		addSome(sb, "text", mEtText.getText().toString());
		// The coordinates come from mApplication, not from this activity's mLat and mLng.
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" +  mApplication.mLng);
		addSome(sb, "province", self.getProvince());
		addSome(sb, "city", self.getCity());
		addSome(sb, "voice_len", "" + mVoiceLen);
		addSome(sb, "timesign", "" + mTimeSign);
		// Local file paths go at the end: voice first, then image, joined by a comma, and only
		// those that are non-empty. For example, voice "v" and image "p" give "&v,p", while only
		// an image gives "&p".
		if (!TextUtils.isEmpty(mVoicePath) && !TextUtils.isEmpty(mPath)) {
			String paths = mVoicePath + "," + mPath;
			sb.append("&" + paths);
		}else{
			if(!TextUtils.isEmpty(mVoicePath)){
				String paths = mVoicePath;
				sb.append("&" + paths);
			}else if (!TextUtils.isEmpty(mPath)) {
				String paths = mPath;
				sb.append("&" + paths);
			}
		}

		// The response is delivered to onDataRecv under F_ADD.
		sendUpload("active/add", sb.toString(), F_ADD,"活动发布中...");
	}
	/**
	 * Takes the clip length and local path from the record dialog and switches the voice frame to
	 * its playable look.
	 */
	public void dealUploadVoice() {
		mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
		mVoiceLen = mRvDialog.getVoiceLen();
		mTvVoiceLen.setVisibility(View.VISIBLE);
		mTvVoiceLen.setText(mVoiceLen + "''");
		mTvAddVoice.setVisibility(View.GONE);
		mVoicePath = mRvDialog.getmVoicePath();
		hasVoice = true;
		setBackground(mFrameAddVoice, getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj,int iCode) {
		switch(iCode){
		case F_ADD:
			// Result 2 is set first, so any response finishes with at least this code. A
			// successful publish with sharing turned on replaces it with 5 or 6.
			setResult(2);
            int ret = JsonUtil.getInt(jsonObj, "ret");
            final ActiveInfo info = gson.fromJson(JsonUtil.getString(jsonObj, "info"), ActiveInfo.class);
            // ret 4 offers to keep the form as a draft. "Save" copies every field into a new
            // ActiveSaveInfo on the application, which init restores on the next launch; "discard"
            // clears the draft. Both choices finish the screen.
            if (ret == 4) {
                new AlertDialog(ActiveAddActivity.this).builder().setTitle(getResources().getString(R.string.active_alreay_three))
                        .setMsg("是否保存该活动？")
                        .setPositiveButton("保存", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mApplication.mActiveAddSave = new ActiveSaveInfo();
                                // The same radio-to-code mapping as in add(), repeated so the
                                // saved draft holds the current payment choice.
                                if (mRbDefray1.isChecked()) {
                                    mDefray = 2;
                                } else if (mRbDefray2.isChecked()) {
                                    mDefray = 3;
                                } else if (mRbDefray3.isChecked()) {
                                    mDefray = 1;
                                }
                                mApplication.mActiveAddSave.setCategory_id(mCategory_id);
                                mApplication.mActiveAddSave.setDefray(mDefray);
                                mApplication.mActiveAddSave.setText(mEtText.getText().toString());
                                mApplication.mActiveAddSave.setTime(mTime);
                                mApplication.mActiveAddSave.setVoice(mVoice);
                                mApplication.mActiveAddSave.setVoice_len(mVoiceLen);
                                mApplication.mActiveAddSave.setTv_time(mTvTime.getText().toString());
                                mApplication.mActiveAddSave.setName(mTvName.getText().toString());
                                mApplication.mActiveAddSave.setLocation(mTvAddress.getText().toString());
                                mApplication.mActiveAddSave.setImage(mImage);
                                mApplication.mActiveAddSave.setTimesign(mTimeSign);
                                mApplication.mActiveAddSave.setImage_path(mPath);
                                mApplication.mActiveAddSave.setVoice_path(mVoicePath);
                                mApplication.mActiveAddSave.setInvite(mIsInvite);
                                ActiveAddActivity.this.finish();
                            }
                        })
                        .setNegativeButton("放弃", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mApplication.mActiveAddSave = null;
                                ActiveAddActivity.this.finish();
                            }
                        })
                        .show();

            }else if (ret == 0) {
            	// On success, the user info is replaced from the response's "self" object, so the
            	// key balance checked before publishing is refreshed.
            	mApplication.mUserInfo = gson.fromJson(JsonUtil.getString(jsonObj, "self"), UserInfo.class);
                 new AlertDialog(this).builder().setTitle("信息").setMsg("发布活动成功")
                    .setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mApplication.mActiveAddSave = null;
							// With sharing on, the first successful publish returns result 6 and
							// clears the first_active_add flag; later ones return 5. Both carry
							// the published info. With sharing off, the result stays 2.
							if(SaveDataGlobal.getBoolean("first_active_add", true) && mIsShare){
                 			   SaveDataGlobal.putBoolean("first_active_add", false);
                 			   Intent intent = new Intent();
                 			   intent.putExtra("info", info);
                 			   setResult(6,intent);
							}else if(mIsShare){
								Intent intent = new Intent();
								intent.putExtra("info", info);
								setResult(5,intent);
		                 	}
							ActiveAddActivity.this.finish();
						}
					})
                    .show();
            }
			break;
        case F_UPLOAD_IMG:
            // "file" is only displayed; the "file_url" value is kept in mImage and stored in any
            // draft.
            String file = JsonUtil.getString(jsonObj, "file");
            mImage = JsonUtil.getString(jsonObj, "file_url");
            BaseApplication.imageLoader.displayImage(file,mIvAddImage,BaseApplication.options);
            mTvAddImage.setVisibility(View.GONE);
            hasImage = true;
            setBackground(mFrameAddImage,getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
            break;
		case F_UPLOAD_VOICE:
			// Stores the uploaded clip's file and URL, then takes the length and local path from
			// the record dialog, as dealUploadVoice does.
			mFileVoice = JsonUtil.getString(jsonObj, "file");
			mVoice = JsonUtil.getString(jsonObj, "file_url");
			mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
			mVoiceLen = mRvDialog.getVoiceLen();
			mTvAddVoice.setText(mVoiceLen + "''");
			mVoicePath = mRvDialog.getmVoicePath();
			hasVoice = true;
			setBackground(mFrameAddVoice,getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
			break;
		}
	}
	private void loadImage(String path){
		BaseApplication.imageLoader.displayImage(path,mIvAddImage,BaseApplication.options);
		setBackground(mFrameAddImage,getResources().getDrawable(R.drawable.shape_rectangle_gray_corners));
        mTvAddImage.setVisibility(View.GONE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to dealUploadImage first, before the request-specific handling below.
		dealUploadImage(requestCode, resultCode, data);
		switch(requestCode){
		case 89:
			if(data != null){
                // The album returns a list of paths; only the first one is used, matching
                // max_count 1.
                List<String> paths = data.getStringArrayListExtra("imagelist");
                if (paths != null && paths.size() > 0) {
                    mPath = paths.get(0);
                    hasImage = true;
                    loadImage("file://" + mPath);
                }
            }
			break;
		case 1000:
			if(data != null){
				// The image is shown only if the returned path names an existing file. mPath takes
				// the extra's value either way, possibly null.
				mPath = data.getStringExtra("path");
				if(mPath != null){
            		File file = new File(mPath);
            		if(file.exists()){
                        hasImage = true;
                        loadImage("file://" + mPath);
            		}
            	}
			}
			break;
		case 11:
			if(data != null){
				String result = data.getStringExtra("result");
				if(result != null){
					// The result text is applied only for result codes 1001 (name) and 1002
					// (address); any other code is ignored.
					switch(resultCode){
	        		case 1001:
	        			mTvName.setText(result);
	        			break;
	        		case 1002:
	        			mTvAddress.setText(result);
	        			break;
	        		}
				}
			}
			
			break;
		}
	}
	@Override
	public void setTitle(int category_id) {
		// Scans every category, so if several share the id the last one's name wins; with no
		// match, the title is left unchanged.
		for(ActiveCategory active : mApplication.mPreload.getActive_category()){
			if(active.getId() == category_id){
				mTvTitleCenter.setText(active.getName2());
			}
		}
	}
	
	@Override
	public void onItemClick(int position) {
		// mTimeSign is set as soon as an item is tapped, even if the custom-time dialog is later
		// cancelled: position 0 gives 1, 1 gives 2, 2 gives 3.
		this.mTimeSign = position + 1;
		switch (position) {
		case 0:
			
			View vw_timepicker = LayoutInflater.from(this).inflate(R.layout.common_timepicker, null);
			final DateTimeWheel wheel = new DateTimeWheel(vw_timepicker, new ScreenInfo(this).getHeight(), true);
			Calendar calendar=Calendar.getInstance();
	  	  	// The first call gives the wheel today's date and hour; the second presets it to the
	  	  	// last pick. For example, mMonth 3, mDay 9, mHour 15 become month 2, day 9, hour 14.
	  	  	wheel.initDateTimePicker(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY));
	  	  	wheel.initDateTimeActivePicker(mMonth - 1, mDay , mHour -1);

			wheel.hideYear();
	  	  	wheel.hideMins();
			new AlertDialog(ActiveAddActivity.this).builder()
		  	 .setTitle("选择时间").setView(vw_timepicker)
		  	 .setPositiveButton("确定", new OnClickListener() {
		  		 @Override
		  		 public void onClick(View v) {
		  			 try {
		  				 // The fields are updated before parsing, so if "MM-dd HH" fails to parse,
		  				 // mTime still holds the new value but the label keeps its old text.
		  				 mHour = wheel.getHours();
		  				 mMonth = wheel.getMonth();
		  				 mDay = wheel.getDay();
		  				 mTime = wheel.getTime(0);
		  				 Date time = new SimpleDateFormat("MM-dd HH").parse(wheel.getTimeWithOutYear());
		  				 mTvTime.setText(DateUtils.getTimeDiffDesc(time));
		  			 } catch (ParseException e) {
		  				 e.printStackTrace();
		  			 }
		  		 }
		  	 })
		  	 .setNegativeButton("取消", new OnClickListener() {
		  		 @Override
		  		 public void onClick(View v) {
		  		 }
		  	 }).show();
			break;
		case 1:
			// Fixed time signs only show their label; mTime is not changed.
			mTvTime.setText(mTimeSignContent[position]);
			break;
		case 2:
			mTvTime.setText(mTimeSignContent[position]);
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyBoard();
		return false;
	}
	private void hideKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (inputMethodManager != null && focus != null) {
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 2);
		}
	}
	@Override
	protected void onDestroy() {
		// A player still marked as playing is released here so it does not outlive the activity.
		if(isPlay && mMediaPlayer != null){
			isPlay = false;
			mMediaPlayer.release();
		}
		super.onDestroy();
	}
    @Override 
	protected void onResume() { 
		super.onResume(); 
        // The analytics agent's onResume and onPause calls are paired in the matching lifecycle
        // callbacks.
        MobclickAgent.onResume(this); 
	}
	@Override 
	protected void onPause() { 
		super.onPause(); 
	    MobclickAgent.onPause(this); 
	}
}
