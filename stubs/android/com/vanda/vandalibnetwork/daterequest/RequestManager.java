// Stands in for the app's in-house library "vandalibnetwork" (daterequest.RequestManager), which no registry serves.
package com.vanda.vandalibnetwork.daterequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Volley queue, image loading and the cookie session of the app.
 * Every request sends the cookies of {@link #myCookieStore}; cookies that servers set are kept in the
 * "http.cookie-store" of {@link #CURRENT_CONTEXT} (the app copies them into myCookieStore after login).
 */
public class RequestManager {
    public static CookieStore myCookieStore = new BasicCookieStore();
    public static HttpContext CURRENT_CONTEXT = new BasicHttpContext();
    public static Drawable mDefaultImageDrawable = new ColorDrawable(0xFFEEEEEE);

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static final CookieSpec COOKIE_SPEC = new DefaultCookieSpec();

    static {
        CURRENT_CONTEXT.setAttribute(HttpClientContext.COOKIE_STORE, new BasicCookieStore());
    }

    /** Called by AppData.onCreate. */
    public static void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                URL url = new URL(request.getUrl());
                Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
                String cookie = cookieHeader(url);
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
                HttpResponse response = super.executeRequest(request, headers);
                List<String> setCookies = new ArrayList<String>();
                for (Header header : response.getHeaders()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        setCookies.add(header.getValue());
                    }
                }
                saveCookies(url, setCookies);
                return response;
            }
        });
    }

    private static CookieOrigin origin(URL url) {
        boolean https = "https".equalsIgnoreCase(url.getProtocol());
        int port = url.getPort() < 0 ? (https ? 443 : 80) : url.getPort();
        String path = url.getPath().isEmpty() ? "/" : url.getPath();
        return new CookieOrigin(url.getHost(), port, path, https);
    }

    /** The Cookie header value for url from myCookieStore, or null when no cookie applies. */
    public static String cookieHeader(URL url) {
        CookieOrigin origin = origin(url);
        List<Cookie> matched = new ArrayList<Cookie>();
        Date now = new Date();
        for (Cookie c : myCookieStore.getCookies()) {
            if (!c.isExpired(now) && COOKIE_SPEC.match(c, origin)) {
                matched.add(c);
            }
        }
        return matched.isEmpty() ? null : COOKIE_SPEC.formatCookies(matched).get(0).getValue();
    }

    /** Records the Set-Cookie header values of a reply from url in CURRENT_CONTEXT's cookie store. */
    private static void saveCookies(URL url, List<String> setCookies) {
        CookieStore store = (CookieStore) CURRENT_CONTEXT.getAttribute(HttpClientContext.COOKIE_STORE);
        CookieOrigin origin = origin(url);
        for (String value : setCookies) {
            try {
                for (Cookie c : COOKIE_SPEC.parse(new BasicHeader("Set-Cookie", value), origin)) {
                    COOKIE_SPEC.validate(c, origin);
                    store.addCookie(c);
                }
            } catch (MalformedCookieException e) {
                // a cookie the spec rejects is not kept
            }
        }
    }

    public static void newImageLoader() {
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    /** A Gson-parsed request; params go in the form body of POST requests. */
    public static <T> void requestData(int method, String url, Class<T> clazz, Map<String, String> params,
                                       Object tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        addRequest(new GsonRequest<T>(method, url, clazz, params, listener, errorListener), tag);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static ImageLoader.ImageContainer loadImage(String url, ImageLoader.ImageListener listener) {
        return mImageLoader.get(url, listener);
    }

    public static ImageLoader.ImageContainer loadImage(String url, ImageLoader.ImageListener listener,
                                                       int maxWidth, int maxHeight) {
        return mImageLoader.get(url, listener, maxWidth, maxHeight);
    }

    /** Shows the bitmap, cross-fading from defaultImage when it came from the network. */
    public static ImageLoader.ImageListener getImageListener(ImageView view, int imageViewWidth,
                                                             Drawable defaultImage, Drawable errorImage) {
        return listener(view, imageViewWidth, null, defaultImage, errorImage, true);
    }

    public static ImageLoader.ImageListener getImageNotransitionListener(ImageView view, int imageViewWidth,
                                                                         Drawable defaultImage, Drawable errorImage) {
        return listener(view, imageViewWidth, null, defaultImage, errorImage, false);
    }

    /** Like getImageListener, but applies a result only while view.getTag() still equals tagUrl. */
    public static ImageLoader.ImageListener getImageListenerAddTag(ImageView view, int imageViewWidth, String tagUrl,
                                                                   Drawable defaultImage, Drawable errorImage) {
        return listener(view, imageViewWidth, tagUrl, defaultImage, errorImage, true);
    }

    /** A copy of a shared drawable (such as mDefaultImageDrawable), so that each view sizes its own. */
    private static Drawable own(Drawable drawable) {
        return drawable == null || drawable.getConstantState() == null ? drawable
                : drawable.getConstantState().newDrawable();
    }

    private static ImageLoader.ImageListener listener(final ImageView view, final int imageViewWidth,
                                                      final String tagUrl, Drawable defaultDrawable,
                                                      Drawable errorDrawable, final boolean transition) {
        final Drawable defaultImage = own(defaultDrawable);
        final Drawable errorImage = own(errorDrawable);
        return new ImageLoader.ImageListener() {
            private boolean stale() {
                return tagUrl != null && !tagUrl.equals(view.getTag());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != null && !stale()) {
                    view.setImageDrawable(errorImage);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (stale()) {
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    if (defaultImage != null) {
                        view.setImageDrawable(defaultImage);
                    }
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (imageViewWidth != 0 && params != null) {
                    // keeps the bitmap's aspect ratio at the given width
                    params.width = imageViewWidth;
                    params.height = imageViewWidth * bitmap.getHeight() / bitmap.getWidth();
                    view.setLayoutParams(params);
                }
                if (transition && !isImmediate && defaultImage != null) {
                    TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{defaultImage,
                            new BitmapDrawable(view.getResources(), bitmap)});
                    drawable.setCrossFadeEnabled(true);
                    view.setImageDrawable(drawable);
                    drawable.startTransition(300);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        };
    }
}
