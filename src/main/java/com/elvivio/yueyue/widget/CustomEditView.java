/*
 * EditText that replaces the default paste action with its own. It reads the clipboard as plain
 * text and writes it over the current selection, using the clipboard class that matches the
 * platform level.
 */
package com.elvivio.yueyue.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditView extends EditText {
	private static final int ID_PASTE = android.R.id.paste;

	public CustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Other menu items, and any paste that throws, go to the default handler.
		if (id == ID_PASTE) {
			try {
				Editable edit;
				// API 11 and above use android.content.ClipboardManager, while earlier levels use
				// the older android.text one.
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager clipboard = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					String text = clipboard.getText().toString();
					edit = getEditableText();
					// min and max order the bounds because the start can lie after the end when
					// text is selected backwards. With no selection both equal the cursor
					// position, so the text is inserted there.
					edit.replace(Math.min(getSelectionStart(), getSelectionEnd()),
							Math.max(getSelectionStart(), getSelectionEnd()), text);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					String text = clipboard.getText().toString();
					edit = getEditableText();
					edit.replace(Math.min(getSelectionStart(), getSelectionEnd()),
							Math.max(getSelectionStart(), getSelectionEnd()), text);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onTextContextMenuItem(id);
	}

}
