package com.stone.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's modified copy of the RichTextEditor demo (com.stone.richeditor): a
 * vertical list of text blocks (EditText) and image blocks, placed inside the screen's
 * parentScrollView. insertImage splits the current text block at the cursor and puts the image
 * between the two parts; backspace at the start of a text block removes the image above it.
 * initEditor restores the draft form the app saves: every block followed by "——tag——", image
 * blocks written as "img" + path.
 */
public class RichTextEditor extends LinearLayout {
    private static final String TAG = "——tag——";
    private static final String IMG = "img";

    /** One block of the editor: inputStr for text, imagePath for an image. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public ScrollView parentScrollView;
    /** The text block that has (or last had) the focus. */
    public EditText currentEdt;

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentEdt = (EditText) v;
            }
        }
    };

    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            EditText edit = (EditText) v;
            int index = indexOfChild(edit);
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                    || edit.getSelectionStart() != 0 || edit.getSelectionEnd() != 0 || index < 1
                    || !(getChildAt(index - 1) instanceof ImageView)) {
                return false;
            }
            removeViewAt(index - 1);
            View above = getChildAt(index - 2);
            if (above instanceof EditText) {
                // Join this block onto the text above the removed image.
                EditText prev = (EditText) above;
                int joint = prev.length();
                prev.append(edit.getText());
                removeView(edit);
                prev.requestFocus();
                prev.setSelection(joint);
                currentEdt = prev;
            }
            return true;
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentEdt = addText(0, "");
    }

    public void insertImage(String imagePath) {
        if (imagePath == null) {
            return;
        }
        EditText edit = currentEdt;
        int index = indexOfChild(edit);
        String text = edit.getText().toString();
        // Split at the cursor; a block that never had the focus keeps all its text above the image.
        int cursor = edit.isFocused() ? Math.max(0, edit.getSelectionStart()) : text.length();
        edit.setText(text.substring(0, cursor));
        addImage(index + 1, imagePath);
        final EditText next = addText(index + 2, text.substring(cursor));
        next.requestFocus();
        next.setSelection(0);
        currentEdt = next;
        if (parentScrollView != null) {
            parentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    next.getDrawingRect(rect);
                    parentScrollView.offsetDescendantRectToMyCoords(next, rect);
                    parentScrollView.smoothScrollTo(0, rect.top);
                }
            });
        }
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<EditData>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else {
                data.imagePath = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }

    /** Rebuilds the blocks from the saved draft form. */
    public void initEditor(String saved) {
        removeAllViews();
        String[] blocks = saved.split(TAG, -1);
        int count = saved.endsWith(TAG) ? blocks.length - 1 : blocks.length;
        EditText last = null;
        for (int i = 0; i < count; i++) {
            if (blocks[i].startsWith(IMG)) {
                addImage(getChildCount(), blocks[i].substring(IMG.length()));
            } else {
                last = addText(getChildCount(), blocks[i]);
            }
        }
        if (last == null || getChildAt(getChildCount() - 1) != last) {
            last = addText(getChildCount(), "");
        }
        currentEdt = last;
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEdt.getWindowToken(), 0);
    }

    private EditText addText(int index, String text) {
        EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setText(text);
        edit.setOnFocusChangeListener(focusListener);
        edit.setOnKeyListener(keyListener);
        addView(edit, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addImage(int index, String imagePath) {
        ImageView image = new ImageView(getContext());
        image.setTag(imagePath);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(decode(imagePath, getResources().getDisplayMetrics().widthPixels));
        addView(image, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The image shrunk by powers of two to about the given width; null if it cannot be read. */
    private static Bitmap decode(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
