/*
 * Builds a fragment that shows one picture fitted to the screen on black. newInstance stores the
 * address and a type in the arguments. onCreateView reads them back, puts Url.CqpImgUrl in front
 * when the type is 2, and loads the picture through RequestManager, showing the bitmap when it
 * arrives. The listener is read at tap time and at response time, so it can be set before or after
 * the view is made; it hears taps and is told when the picture is not yet cached.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

/**
 * One picture shown full screen on black. Type 2 means the address is a server path that needs
 * Url.CqpImgUrl in front; any other type means a full address. While the picture is still loading
 * the listener's downImage is called; a tap calls setOnClickEvent.
 */
public class PhotoImageViewFragment extends Fragment {

    public interface OnPhotoViewClickListener {
        void setOnClickEvent();

        void downImage();
    }

    private static final String ARG_URL = "url";
    private static final String ARG_TYPE = "type";

    /**
     * May stay null; every use checks for null first, so taps and load notices are then dropped.
     */
    private OnPhotoViewClickListener mListener;

    public static PhotoImageViewFragment newInstance(String url, int type, Context context) {
        PhotoImageViewFragment fragment = new PhotoImageViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnViewclickListener(OnPhotoViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setOnClickEvent();
                }
            }
        });
        String url = getArguments().getString(ARG_URL);
        // With type 2, a path p becomes Url.CqpImgUrl + p; any other type uses the address as
        // given.
        if (getArguments().getInt(ARG_TYPE) == 2) {
            url = Url.CqpImgUrl + url;
        }
        // Asks for the picture at most StaticData.ScreenWidth wide; the 0 sets no height limit.
        RequestManager.loadImage(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley answers at once with the cached bitmap or with null, and then calls again
                // later with the fetched bitmap.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                } else if (isImmediate && mListener != null) {
                    // Not cached: the picture is being fetched.
                    mListener.downImage();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the default image is shown, so the page is not left blank.
                imageView.setImageDrawable(RequestManager.mDefaultImageDrawable);
            }
        }, StaticData.ScreenWidth, 0);
        return imageView;
    }
}
