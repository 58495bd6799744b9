package com.solririo.cqp.useful;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.solririo.cqp.activity.PostImageViewActivity;
import com.solririo.cqp.util.Url;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * Html tag handler for the activity text. When the document ends, every picture in the text is
 * made tappable: a tap opens the full-screen viewer on that picture, with all the text's pictures
 * to page through. Picture addresses are resolved as MyImageGetter does.
 */
public class MyTagHandler implements Html.TagHandler {

    private Context mContext;

    public MyTagHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The HTML parser always closes the document with the html element, after every image.
        if (opening || !tag.equalsIgnoreCase("html")) {
            return;
        }
        ImageSpan[] images = output.getSpans(0, output.length(), ImageSpan.class);
        final ArrayList<String> urls = new ArrayList<String>();
        for (ImageSpan image : images) {
            String url = image.getSource();
            if (url != null && url.startsWith("/")) {
                url = Url.shareUrl + url.substring(1);
            }
            urls.add(url);
        }
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            int start = output.getSpanStart(images[i]);
            int end = output.getSpanEnd(images[i]);
            // Skips pictures that are already tappable: a picture inside a link, or one handled
            // at an earlier html end (the app's text ends with a stray "<html>").
            if (output.getSpans(start, end, ClickableSpan.class).length > 0) {
                continue;
            }
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent it = new Intent(mContext, PostImageViewActivity.class);
                    it.putExtra("position", position);
                    it.putStringArrayListExtra("urls", urls);
                    mContext.startActivity(it);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
