/*
 * Turns Retrofit's Callback into two outcomes, onSuccess and onError, and moves both onto the main
 * thread. onResponse sorts a reply three ways: success with a body, success with no body, or an
 * HTTP error status. onFailure covers transport failures. runOnMain runs the action at once when
 * already on the main looper and posts it otherwise.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback of every API request. A 2xx reply with a body goes to onSuccess with the server's
 * errorMsg (or the HTTP message), which still has to check errorCode; a failed connection, a
 * non-2xx reply or an empty body goes to onError. Both run on the main thread.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    /**
     * The view that started the request, or null.
     */
    protected final Object view;

    public ApiCallback() {
        this(null);
    }

    public ApiCallback(Object view) {
        this.view = view;
    }

    public abstract void onSuccess(T data, String msg);

    /**
     * Logs the failure and tells the user. Overrides call super first, then update their view.
     */
    public void onError(Throwable t) {
        KLog.INSTANCE.d("http", "request failed: " + t);
        // An IOException marks a connection failure. Anything else, including HttpException and
        // the empty-body IllegalStateException, gets the generic message.
        ToastUtil.INSTANCE.showToast(t instanceof IOException ? "网络连接失败，请检查网络" : "请求失败，请稍后重试");
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            // Only BaseBean bodies carry the server's message; other body types fall back to the
            // HTTP status text.
            String msg = body instanceof BaseBean ? ((BaseBean) body).getErrorMsg() : response.message();
            runOnMain(() -> onSuccess(body, msg));
        } else if (response.isSuccessful()) {
            runOnMain(() -> onError(new IllegalStateException("empty body from " + call.request().url())));
        } else {
            runOnMain(() -> onError(new HttpException(response)));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        runOnMain(() -> onError(t));
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
