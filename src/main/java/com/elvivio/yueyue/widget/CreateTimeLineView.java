/*
 * Builds a vertical timeline of the user and the people they follow, in code, inside a
 * RelativeLayout. The user's own avatar sits at the top. When the list is non-empty, a heart
 * follows down the centre, then one connecting line and marker image per entry, then an end
 * marker. Each entry's avatar and details sit alternately left and right of its marker. Every
 * child is positioned by RelativeLayout rules that point at numeric view ids computed from the
 * list size, so that id scheme holds the layout together, and avatar taps open UserInfoActivity
 * for that user.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.UserFollowInfo;

import java.util.List;

public class CreateTimeLineView {

	/**
	 * The click handlers cast the context, so it must be an Activity, and a BaseActivity for the
	 * own-avatar tap. The application argument is not read here. With an empty list the result
	 * holds only the own avatar.
	 */
	public static View getTimeLineView(BaseApplication application, final Context context, String avatarSrc, int imgViewSrc, final List<UserFollowInfo> mUserFollowInfos) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; each side column takes half of it.
		final int width = wm.getDefaultDisplay().getWidth();
		// 20dp side margin and 10dp top margin, converted to pixels for the current screen
		// density.
		final int mMagin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		final int mMaginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		int n = mUserFollowInfos.size();
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(rootlp);

		View viewMy = LayoutInflater.from(context).inflate(R.layout.circle_image_my, null);
		CircleImageView imgMy = (CircleImageView) viewMy.findViewById(R.id.iv_avatar);

		int imgmyheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
				.getDisplayMetrics());
		RelativeLayout.LayoutParams lpMy = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, imgmyheight);
		lpMy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpMy.setMargins(0, mMaginTop, 0, 0);

		relativeLayout.addView(viewMy, lpMy);

		// Loaded through the app's shared image loader and display options.
		BaseApplication.imageLoader.displayImage(avatarSrc, imgMy, BaseApplication.options);
		imgMy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				// Results come back to the host activity's onActivityResult with request code 26.
				intent.putExtra("uid",((BaseActivity)context).self.getUid());
				((Activity) context).startActivityForResult(intent, 26);
			}
		});
		if (n >= 1) {
			View firstline = new View(context);
			int firstlineheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
					.getDisplayMetrics());
			// Connector lines are 6 pixels wide, and every line here uses the same pink.
			RelativeLayout.LayoutParams lpfirstline = new RelativeLayout.LayoutParams(6, firstlineheight);
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, context.getResources()
					.getDisplayMetrics());
			lpfirstline.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Starts 105dp down, near the bottom of the 100dp own avatar that begins 10dp from the
			// top.
			lpfirstline.setMargins(0, margin, 0, 0);
			firstline.setBackgroundColor(Color.argb(255, 255, 205, 223));

			relativeLayout.addView(firstline, lpfirstline);

			ImageView imgFirst = new ImageView(context);
			// Id 1 is the anchor for the first entry: its line and marker are both placed below id
			// 1.
			imgFirst.setId(1);
			imgFirst.setImageResource(R.drawable.ic_follow_heart);
			RelativeLayout.LayoutParams lpFirst = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, imgmyheight);
			lpFirst.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int margin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources()
					.getDisplayMetrics());
			lpFirst.setMargins(0, margin1, 0, 0);

			relativeLayout.addView(imgFirst, lpFirst);

			// For n entries, marker i gets id n+i, its avatar gets 2n+i, and the end line gets 4n,
			// so the ranges never overlap. With n=3, the markers are 4 to 6, the avatars 7 to 9,
			// and the end line is 12.
			for (int i = 1; i <= n; i++) {
				if (i == 1) {
					View line = new View(context);
					int lineheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
							.getDisplayMetrics());
					RelativeLayout.LayoutParams lpline = new RelativeLayout.LayoutParams(6, lineheight);
					lpline.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lpline.addRule(RelativeLayout.BELOW, 1);
					line.setBackgroundColor(Color.argb(255, 255, 205, 223));

					relativeLayout.addView(line, lpline);

					ImageView iv = new ImageView(context);
					// When i is 1, n + 1 equals n + i, the same id the other branch assigns; only
					// the anchor differs between the two branches.
					iv.setId(n + 1);
					iv.setImageResource(imgViewSrc);
					final int imgheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
							.getDisplayMetrics());
					RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, imgheight);
					imglp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					imglp.addRule(RelativeLayout.BELOW, 1);

					relativeLayout.addView(iv, imglp);
				} else {
					View line = new View(context);
					int lineheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
							.getDisplayMetrics());
					RelativeLayout.LayoutParams lpline = new RelativeLayout.LayoutParams(6, lineheight);
					lpline.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// Entry i hangs below the previous marker, id n+i-1; for n=3 and i=2 that is
					// id 4.
					lpline.addRule(RelativeLayout.BELOW, n + i - 1);
					line.setBackgroundColor(Color.argb(255, 255, 205, 223));

					relativeLayout.addView(line, lpline);

					ImageView iv = new ImageView(context);
					iv.setId(n + i);
					iv.setImageResource(imgViewSrc);
					final int imgheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
							.getDisplayMetrics());
					RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, imgheight);
					imglp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					imglp.addRule(RelativeLayout.BELOW, n + i - 1);

					relativeLayout.addView(iv, imglp);
				}
				// 奇数在左边，偶数在右边
				if (i % 2 == 0) {
					// Right column: the avatar starts to the right of marker n+i and lines up with
					// its top.
					View view = LayoutInflater.from(context).inflate(R.layout.circle_image, null);
					CircleImageView imphoto = (CircleImageView) view.findViewById(R.id.iv_avatar);
					view.setId(n * 2 + i);
					RelativeLayout.LayoutParams photolp = new RelativeLayout.LayoutParams(width / 2,
							LayoutParams.WRAP_CONTENT);
					photolp.addRule(RelativeLayout.RIGHT_OF, n + i);
					photolp.addRule(RelativeLayout.ALIGN_TOP, n + i);
					photolp.setMargins(0, 0, mMagin, 6);

					relativeLayout.addView(view, photolp);

					final LinearLayout userLayout = new LinearLayout(context);
					RelativeLayout.LayoutParams userlp = new RelativeLayout.LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
					userLayout.setLayoutParams(userlp);
					userLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					View convertView = LayoutInflater.from(context).inflate(R.layout.create_line_user_info, null);
					ImageView ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
					TextView tvAge = (TextView) convertView.findViewById(R.id.tv_age);
					TextView tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);

					// The list is zero-based, so entry i reads index i-1.
					final UserFollowInfo follow = mUserFollowInfos.get(i - 1);
					// A null entry keeps its empty avatar view, which was already added above, but
					// gets no image, click handler or details.
					if (follow != null) {
						// Gender 1 shows the male icon; any other value shows the female icon.
						if (follow.getGender() == 1) {
							ivGender.setImageResource(R.drawable.ic_male);
						} else {
							ivGender.setImageResource(R.drawable.ic_female);
						}
						BaseApplication.imageLoader.displayImage(follow.getAvatar(), imphoto, BaseApplication.options);
						imphoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, UserInfoActivity.class);
								intent.putExtra("uid",follow.getUid());
								((Activity) context).startActivityForResult(intent, 26);
							}
						});
						tvAge.setText("" + follow.getAge());
						tvNickname.setText(follow.getNickname());
						tvDistance.setText("" + follow.getDistance());

						userLayout.addView(convertView);
						// Details go under this entry's avatar, id 2n+i, in the right column.
						userlp.addRule(RelativeLayout.BELOW, n * 2 + i);
						userlp.addRule(RelativeLayout.RIGHT_OF, n + i);
						userlp.setMargins(0, 0, mMagin, 0);

						relativeLayout.addView(userLayout, userlp);
					}

				} else {
					View view = LayoutInflater.from(context).inflate(R.layout.circle_image, null);
					CircleImageView imphoto = (CircleImageView) view.findViewById(R.id.iv_avatar);
					view.setId(n * 2 + i);
					RelativeLayout.LayoutParams photolp = new RelativeLayout.LayoutParams(width / 2,
							LayoutParams.WRAP_CONTENT);
					// Left column: the avatar sits to the left of marker n+i, top-aligned with it,
					// with the 20dp margin on the outer edge.
					photolp.addRule(RelativeLayout.LEFT_OF, n + i);
					photolp.addRule(RelativeLayout.ALIGN_TOP, n + i);
					photolp.setMargins(mMagin, 0, 0, 6);

					relativeLayout.addView(view, photolp);

					final LinearLayout userLayout = new LinearLayout(context);
					RelativeLayout.LayoutParams userlp = new RelativeLayout.LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
					userLayout.setLayoutParams(userlp);
					userLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					View convertView = LayoutInflater.from(context).inflate(R.layout.create_line_user_info, null);
					ImageView ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
					TextView tvAge = (TextView) convertView.findViewById(R.id.tv_age);
					TextView tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);

					final UserFollowInfo follow = mUserFollowInfos.get(i - 1);
					if (follow != null) {
						if (follow.getGender() == 1) {
							ivGender.setImageResource(R.drawable.ic_male);
						} else {
							ivGender.setImageResource(R.drawable.ic_female);
						}
						BaseApplication.imageLoader.displayImage(follow.getAvatar(), imphoto, BaseApplication.options);
						imphoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, UserInfoActivity.class);
								intent.putExtra("uid",follow.getUid());
								((Activity) context).startActivityForResult(intent, 26);
							}
						});
						tvAge.setText("" + follow.getAge());
						tvNickname.setText(follow.getNickname());
						tvDistance.setText("" + follow.getDistance());

						userLayout.addView(convertView);
						// Left-column details only get a rule to sit below the avatar, plus a
						// fixed 20-pixel left margin.
						userlp.addRule(RelativeLayout.BELOW, n * 2 + i);
						userlp.setMargins(20, 0, 0, 0);
						relativeLayout.addView(userLayout, userlp);

					}

				}
			}

			View lineend = new View(context);
			int lineendheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
					.getDisplayMetrics());
			// Id 4n is larger than every entry id, which is at most 3n, so the end image can
			// anchor to it without a clash.
			lineend.setId(n * 4);
			RelativeLayout.LayoutParams lpendline = new RelativeLayout.LayoutParams(6, lineendheight);
			lpendline.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// n + n is the last marker's id, so the end line follows the final entry.
			lpendline.addRule(RelativeLayout.BELOW, n + n);
			lineend.setBackgroundColor(Color.argb(255, 255, 205, 223));

			relativeLayout.addView(lineend, lpendline);

			ImageView iv_end = new ImageView(context);
			iv_end.setImageResource(R.drawable.ic_follow_end);
			RelativeLayout.LayoutParams imgendlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imgendlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The end image sits under the end line and keeps 20dp clear below it.
			imgendlp.addRule(RelativeLayout.BELOW, n * 4);
			imgendlp.setMargins(0, 0, 0, mMagin);

			relativeLayout.addView(iv_end, imgendlp);

		}

		return relativeLayout;
	}

}
