/*
 * Binds a user's photo grid: an item whose image equals the "image_add" marker becomes an add
 * tile, and every other item loads its image URL into a BlurImageView. When the hosting
 * UserInfoActivity reports locked, items after position 3 are blurred and show a key overlay that
 * asks the activity to unlock, and viewImage applies the same four-item cutoff when building the
 * browser's path list. Taps, long-press actions and the key all call back into the hosting
 * activity, so getView needs mContext to be a UserInfoActivity. setOperate decides whether
 * long-press offers the two image actions.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserImageInfo;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.BlurImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserImageAdapter extends BaseObjectListAdapter {
	/**
	 * Off by default; getView reads it on every bind, so a change shows only on rows bound
	 * afterwards.
	 */
	private Boolean mOperate = false;
	
	public UserImageAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

    public void setOperate(Boolean operate) {
		this.mOperate = operate;
	}

	@Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_grid_image, parent, false);
            holder.mIvImage = (BlurImageView)convertView.findViewById(R.id.iv_image);
            holder.mIvKey = (ImageView)convertView.findViewById(R.id.iv_key);
            convertView.setTag(holder);
        }else{
			holder = (ViewHolder) convertView.getTag();
		}
        // The click listeners read the position from this holder at click time, so a recycled view
        // always acts on the item it currently shows.
        holder.pos = pos;
        
        final UserImageInfo image = (UserImageInfo)getItem(pos);
        
        // The add tile shows a fixed drawable and clears the tag, so a real image later bound into
        // this recycled view fails the tag check below and is always loaded.
        if("image_add".equals(image.getImage())){
        	BaseApplication.imageLoader.displayImage("drawable://2130838352", holder.mIvImage, BaseApplication.options);
        	holder.mIvImage.setTag(null);
        }else{
        	// The tag holds the URL last loaded into this view; rebinding the same URL skips the
        	// reload.
        	if(holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(image.getImage())){
        		BaseApplication.imageLoader.displayImage(image.getImage(), holder.mIvImage, BaseApplication.options);
        		holder.mIvImage.setTag(image.getImage());
        	}
        }
        
        // While locked only positions 0 to 3 stay clear, so position 4 gets blur radius 20 and a
        // visible key, and the add tile is never blurred. Both branches set blur and key
        // visibility because a recycled view keeps what its previous item set.
        if(((UserInfoActivity)mContext).getLocked() && pos > 3 && !image.getImage().equals("image_add")){
        	holder.mIvImage.setBlur(20);
        	holder.mIvKey.setVisibility(View.VISIBLE);
        }else{
        	holder.mIvImage.setBlur(0);
        	holder.mIvKey.setVisibility(View.GONE);
        }
        
        holder.mIvKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((UserInfoActivity)mContext).unlocked();
			}
		});
      
        // A new listener is attached on every bind and looks the item up again through the
        // holder's pos.
        convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder viewHolder = (ViewHolder)v.getTag();
                UserImageInfo image = (UserImageInfo)getItem(viewHolder.pos);
                if(image != null){
                	// The add tile asks the activity to upload, passing 0; any other item records
                	// the analytics event and opens the browser.
                	if("image_add".equals(image.getImage())){
                		if (mContext instanceof UserInfoActivity) {
							((UserInfoActivity)mContext).uploadImage(0);
						}
                	}else{
                		MobclickAgent.onEvent(mContext, "user_info_photo");
                		viewImage(viewHolder.pos);
                	}
                }
			}
		});
        
        if(mOperate){
        	// Returns true, consuming the press, only when the menu is shown; a missing item or
        	// the add tile returns false.
        	convertView.setOnLongClickListener(new OnLongClickListener() {
    			@Override
    			public boolean onLongClick(View v) {
    				ViewHolder viewHolder = (ViewHolder)v.getTag();
    				final UserImageInfo image = (UserImageInfo)getItem(viewHolder.pos);
    				
    				if(image != null
    				&& !"image_add".equals(image.getImage())){
	    				// The first sheet item passes the image id to defImage and the second
	    				// passes it to delImage, each only if the context is a UserInfoActivity.
	    				new ActionSheetDialog(mContext)
	    				.builder()
	    				.setCancelable(false)
	    				.setCanceledOnTouchOutside(false)
	    				.addSheetItem("设置为头像", SheetItemColor.Default, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if (mContext instanceof UserInfoActivity) {
			    					((UserInfoActivity)mContext).defImage(image.getId());
			    				}
							}
						})
	    				.addSheetItem("删除该图片", SheetItemColor.Default,
	    						new OnSheetItemClickListener() {
	    					@Override
	    					public void onClick(int which) {
	    						if (mContext instanceof UserInfoActivity) {
	    							((UserInfoActivity)mContext).delImage(image.getId());
	    						}
	    					}
	    				})
	    				.show();
	    				return true;
    				}
    				
    				return false;
    			}
    		});
        }else{
        	// Cleared explicitly because a recycled view may still carry the listener from a bind
        	// with mOperate true.
        	convertView.setOnLongClickListener(null);
        }
		return convertView;
	}
	
	/**
	 * Does nothing when locked and pos is above 3. Otherwise joins every non-add item's original
	 * image URL, each followed by a comma, and opens ImageBrowserActivity at pos. When locked, i
	 * reaches 4 after the fourth item and the loop breaks, so items at positions 0 to 3 only are
	 * considered; items a, b, c, d, e give "a,b,c,d," with their original URLs.
	 */
	private void viewImage(int pos){
		String path = "";
		int i = 0;
		if(!((UserInfoActivity)mContext).getLocked() || pos <= 3){
			for(Object obj : mDatas){
				if(((UserInfoActivity)mContext).getLocked() && i > 3){
					break;
				}
				i++;
				UserImageInfo image = (UserImageInfo)obj;
				if(!"image_add".equals(image.getImage())){
					path += image.getImage_original() + ",";
				}
			}
			
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
	    	intent.putExtra("path", path);
	    	intent.putExtra("pos", pos);
	    	mContext.startActivity(intent);
	    	((BaseActivity)mContext).overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
		}
	}
	
	/**
	 * Cached child views of one grid cell, stored as the cell's tag; pos is rewritten on every
	 * bind.
	 */
	class ViewHolder {
		BlurImageView mIvImage;
		ImageView mIvKey;
		
		int pos;
	}
}
