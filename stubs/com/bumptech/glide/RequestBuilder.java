// Stand-in for com.bumptech.glide.RequestBuilder (Glide image loader), not served from Maven Central: loads a local file, uri, bitmap, drawable or resource into an ImageView; a remote image only from 127.0.0.1 (via OkHttp), any other host keeps the placeholder.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder<TranscodeType> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();
    private static OkHttpClient sClient;

    private final Context context;
    private Object model;
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorDrawable;
    private ImageView.ScaleType scaleType;
    private int overrideWidth = -1;
    private int overrideHeight = -1;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return load((Object) string);
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        return load((Object) uri);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return load((Object) file);
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return load((Object) resourceId);
    }

    public RequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return load((Object) bitmap);
    }

    public RequestBuilder<TranscodeType> load(Drawable drawable) {
        return load((Object) drawable);
    }

    public RequestBuilder<TranscodeType> load(byte[] model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return this;
    }

    public RequestBuilder<TranscodeType> error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    /**
     * Sets the view's ScaleType instead of cropping the bitmap the way Glide's CenterCrop
     * transformation does, and fitCenter works the same way.
     */
    public RequestBuilder<TranscodeType> centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestBuilder<TranscodeType> fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestBuilder<TranscodeType> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestBuilder<TranscodeType> override(int size) {
        return override(size, size);
    }

    /**
     * Local models are decoded and set at once on the calling thread, with no memory or disk
     * cache. Glide loads and decodes in the background and caches the results.
     */
    public ViewTarget<ImageView, TranscodeType> into(final ImageView view) {
        if (view == null) throw new IllegalArgumentException("You must pass in a non null View");
        final Object token = new Object();
        CURRENT.put(view, token);
        if (scaleType != null) view.setScaleType(scaleType);
        showPlaceholder(view);

        Object m = model;
        if (m instanceof Uri) {
            Uri uri = (Uri) m;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                m = uri.toString();
            }
        }
        if (m == null) {
            showError(view);
        } else if (m instanceof Bitmap) {
            view.setImageBitmap(sized((Bitmap) m));
        } else if (m instanceof Drawable) {
            view.setImageDrawable((Drawable) m);
        } else if (m instanceof Integer) {
            view.setImageResource((Integer) m);
        } else if (m instanceof byte[]) {
            byte[] bytes = (byte[]) m;
            setOrError(view, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (m instanceof File) {
            setOrError(view, BitmapFactory.decodeFile(((File) m).getAbsolutePath()));
        } else if (m instanceof Uri) {
            setOrError(view, decodeUri((Uri) m));
        } else if (m instanceof String) {
            String s = (String) m;
            if (s.startsWith("http://") || s.startsWith("https://")) {
                // Glide would fetch any host and show the error image on failure, but only the
                // loopback host is fetched here.
                if ("127.0.0.1".equals(Uri.parse(s).getHost())) {
                    fetch(view, s, token);
                }
                // Any other host is not reached; the placeholder stays.
            } else if (s.startsWith("content://") || s.startsWith("android.resource://") || s.startsWith("file://")) {
                setOrError(view, decodeUri(Uri.parse(s)));
            } else if (s.length() > 0) {
                setOrError(view, BitmapFactory.decodeFile(s));
            } else {
                showError(view);
            }
        } else {
            showError(view);
        }
        return new ViewTarget<>(view);
    }

    private void fetch(final ImageView view, final String url, final Object token) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Request request = new Request.Builder().url(url).build();
                    try (Response response = client().newCall(request).execute()) {
                        ResponseBody body = response.body();
                        if (response.isSuccessful() && body != null) {
                            byte[] bytes = body.bytes();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                } catch (Exception ignored) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CURRENT.get(view) != token) return;
                        setOrError(view, result);
                    }
                });
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    private Bitmap decodeUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap sized(Bitmap bitmap) {
        // Without override, the bitmap keeps its full decoded size, whereas Glide downsamples to
        // the view's measured size.
        if (bitmap == null || overrideWidth <= 0 || overrideHeight <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, overrideWidth, overrideHeight, true);
    }

    private void setOrError(ImageView view, Bitmap bitmap) {
        if (bitmap == null) {
            showError(view);
        } else {
            view.setImageBitmap(sized(bitmap));
        }
    }

    private void showPlaceholder(ImageView view) {
        if (placeholderDrawable != null) {
            view.setImageDrawable(placeholderDrawable);
        } else if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
    }

    private void showError(ImageView view) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        } else if (errorId != 0) {
            view.setImageResource(errorId);
        }
    }
}
