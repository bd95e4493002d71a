/*
 * Inflates the message "plus" panel with seven image buttons (photo, take photo, location, gift,
 * invite, tool, vip) and forwards every click to one OnPlusButtonClickListener as the clicked
 * view's id. The one- and two-argument constructors chain to the three-argument one, so init runs
 * exactly once whichever is used. Until a listener is set, clicks are dropped.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;

public class PlusInputView extends LinearLayout implements View.OnClickListener {

    private ImageButton mIbPhoto;
    private ImageButton mIbTakePhoto;
    private ImageButton mIbLocation;
    private ImageButton mIbGift;
    private ImageButton mIbInvite;
    private ImageButton mIbTool;
    private ImageButton mIbVip;


    private OnPlusButtonClickListener mOnPlusButtonClickListener;

    public PlusInputView(Context context) {
        this(context, null);
    }

    public PlusInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A later call replaces the earlier listener, and passing null silences all buttons.
     */
    public void setPlusButtonClickListener(OnPlusButtonClickListener plusButtonClickListener) {
        this.mOnPlusButtonClickListener = plusButtonClickListener;
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, which is why the findViewById calls below can reach the buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.message_plus, this);

        mIbPhoto = (ImageButton) findViewById(R.id.ib_photo);
        mIbTakePhoto = (ImageButton) findViewById(R.id.ib_takePhoto);
        mIbLocation = (ImageButton) findViewById(R.id.ib_location);
        mIbGift = (ImageButton) findViewById(R.id.ib_gift);
        mIbInvite = (ImageButton) findViewById(R.id.ib_invite);
        mIbTool = (ImageButton) findViewById(R.id.ib_tool);
        mIbVip = (ImageButton) findViewById(R.id.ib_vip);

        mIbPhoto.setOnClickListener(this);
        mIbTakePhoto.setOnClickListener(this);
        mIbLocation.setOnClickListener(this);
        mIbGift.setOnClickListener(this);
        mIbInvite.setOnClickListener(this);
        mIbTool.setOnClickListener(this);
        mIbVip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnPlusButtonClickListener != null) {
            // The id is the button's resource id, so the listener tells the buttons apart by
            // comparing it with R.id.ib_photo, R.id.ib_gift and the rest.
            mOnPlusButtonClickListener.onClick(v.getId());
        }
    }

    /**
     * The listener receives only the id and never the view, so anything it needs beyond which
     * button was tapped must come from elsewhere.
     */
    public interface OnPlusButtonClickListener {
        void onClick(int id);
    }
}
