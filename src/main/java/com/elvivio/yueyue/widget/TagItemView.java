/*
 * A single tag chip: a relative layout that inflates the tag item layout into itself and reads or
 * writes the text of its inner text view.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.R;

public class TagItemView extends RelativeLayout {
  private TextView mTvTag;

  /**
   * This constructor inflates nothing and leaves mTvTag unset, so setTagText and getTagText work
   * only on views built through the other two constructors.
   */
  public TagItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TagItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.tag_item, this);
    mTvTag = (TextView) findViewById(R.id.tv_tag);
  }

  public TagItemView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.tag_item, this);
    mTvTag = (TextView) findViewById(R.id.tv_tag);
  }

  public void setTagText(String text) {
    mTvTag.setText(text);
  }

  public String getTagText() {
    return mTvTag.getText().toString();
  }

}
