/*
 * Renders each live-room chat message as a row with an avatar and colored text, and sends a row
 * tap to the hosting live activity. The constructor reads four colors once; getView picks one from
 * the message's type and role id, then calls the activity's initAvatarIcon to fill the avatar.
 * Rows whose text type is 1 hide the avatar, turn green and get an image prefix built by add.
 * Tapping a row with a positive uid either hides the keyboard or, when the uid is not the
 * signed-in user's, asks the activity to open that user. getView casts the context to
 * BaseLiveActivity, so the adapter needs such a host.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.entity.LiveChat;
import com.elvivio.yueyue.global.LogGlobal;

import java.util.List;

public class LiveChatAdapter extends BaseObjectListAdapter {

    /**
     * Row colors are read once in the constructor so that binding a row does no resource lookup;
     * the field named write holds the white color.
     */
    int live_yellow = 0;
    int write = 0;
    int main_color = 0;
    int liveGreen = 0;

    public LiveChatAdapter(BaseApplication application, Context context,
                           List<?> datas) {
        super(application, context, datas);

        live_yellow = mContext.getResources().getColor(R.color.live_yellow);
        write = mContext.getResources().getColor(R.color.white);
        main_color = mContext.getResources().getColor(R.color.main_color);
        liveGreen = mContext.getResources().getColor(R.color.live_green);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is cast straight to LiveChat, so the backing list must hold LiveChat entries.
        final LiveChat liveChat = (LiveChat) getItem(position);
        ViewHolder holder;
        // The avatar key stays empty when the message has no gpmsg.
        String icon = "";
        if (liveChat != null && liveChat.getGpmsg() != null) {
            icon = liveChat.getGpmsg().getIcon();
        }
        // A new row is inflated only when there is no recycled view; the holder stored as the
        // view's tag spares later findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_live_chat, null);
            holder.chat = (TextView) convertView.findViewById(R.id.etv_chat);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The color is reset first because a recycled row keeps the last message's color. Type
        // "10" with a role id other than 2 relies on this reset: role 2 gives yellow, role 3 stays
        // white.
        holder.chat.setTextColor(write);
        if ("1".equals(liveChat.getType())) {
            if (2 == liveChat.getRole_id()) {
                holder.chat.setTextColor(live_yellow);
            } else {
                holder.chat.setTextColor(write);
            }
        } else if ("4".equals(liveChat.getType())) {
            holder.chat.setTextColor(main_color);
        } else if ("10".equals(liveChat.getType())) {
            if (2 == liveChat.getRole_id()) {
                holder.chat.setTextColor(live_yellow);
            }
        } else if ("11".equals(liveChat.getType())) {
            holder.chat.setTextColor(main_color);
        }

        // Null or empty chat text is shown as an empty string, so a recycled row never keeps the
        // old text.
        if (TextUtils.isEmpty(liveChat.getChat())) {
            holder.chat.setText("");
        } else {
            holder.chat.setText(liveChat.getChat());
        }

        ((BaseLiveActivity) mContext).initAvatarIcon(holder.icon, icon,
                liveChat.getRole_id());

        // This block must come after the color and text steps above, since it overrides both for
        // text type 1 and also hides the avatar.
        if (1 == liveChat.getTextType()) {
            holder.icon.setVisibility(View.GONE);
            holder.chat.setTextColor(liveGreen);
            holder.chat.setText(add(R.drawable.ic_office_notice,
                    liveChat.getChat()));
        }

        // The listener is rebuilt on every bind so that it captures this row's message and not the
        // message of a recycled row.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogGlobal.log("LiveChatAdapter.onclick");
                LogGlobal.log("liveChat.getUid()=" + liveChat.getUid());
                boolean isSystem = false;
                // A message with no uid above zero counts as a system message, and tapping it does
                // nothing.
                if (liveChat == null || liveChat.getUid() <= 0) {
                    isSystem = true;
                } else {
                    isSystem = false;
                }
                if (!isSystem) {
                    // The same rule applies in both host activities: an open keyboard only gets
                    // hidden, and tapping one's own message opens nothing.
                    if (mContext instanceof LivePublishActivity) {
                        if (((LivePublishActivity) mContext).mIsKeyboardShow) {
                            ((LivePublishActivity) mContext).hideKeyboard();
                        } else {
                            if (((LivePublishActivity) mContext).mApplication.mUserInfo.getUid() != liveChat.getUid()) {
                                ((LivePublishActivity) mContext).clickUserItem(liveChat.getUid());
                            }
                        }
                    }
                    if (mContext instanceof LivePlayerActivity) {
                        if (((LivePlayerActivity) mContext).mIsKeyboardShow) {
                            ((LivePlayerActivity) mContext).hideKeyboard();
                        } else {
                            if (((LivePlayerActivity) mContext).mApplication.mUserInfo.getUid() != liveChat.getUid()) {
                                ((LivePlayerActivity) mContext).clickUserItem(liveChat.getUid());
                            }
                        }
                    }

                }
            }
        });
        return convertView;
    }

    // 添加图片到内容
    private CharSequence add(int resId, String text) {
        // 获取要添加的图片

        CharSequence result = "";
        try {
            // The image span covers the whole placeholder word, so the word is drawn as the image;
            // if the bitmap cannot be decoded, the word shows as plain text.
            String placeholder = "officeNotice";
            SpannableStringBuilder iconText = new SpannableStringBuilder(placeholder);
            int textSize = 30;
            textSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, textSize, mContext
                            .getResources().getDisplayMetrics());
            Bitmap bitmapOne = BitmapFactory.decodeResource(
                    mContext.getResources(), resId);
            // decodeResource returns null when the resource cannot be decoded, and then no span is
            // set.
            if (bitmapOne != null) {
                ImageSpan iconSpan = new ImageSpan(mContext, bitmapOne);
                iconText.setSpan(iconSpan, 0, iconText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The result is the icon run followed by the message text, so the image always comes
            // first on the line.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(iconText);
            builder.append(text);
            result = builder;
        } catch (Exception e) {
            LogGlobal.log("LiveChatAdapter.add.e" + e.getMessage());
        }

        return result;
    }

    /**
     * Caches the three views of one inflated row; it is stored as that row's tag.
     */
    class ViewHolder {
        TextView chat;
        ImageView icon;
        LinearLayout root;

    }

    /**
     * 放大缩小图片
     */
    private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Each scale factor is target size over source size; for example, 100x50 scaled to 50x50
        // gives 0.5 across and 1.0 down.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // createBitmap applies the matrix to the whole source area, and the true flag turns on
        // filtering while scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);

        return resizedBitmap;
    }

}
