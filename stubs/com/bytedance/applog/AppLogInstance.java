// Stand-in for ByteDance AppLog (com.bytedance.applog), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps everything it is given in memory and sends nothing. init starts the instance: it makes a
 * did, iid and ssid (random UUIDs, fixed for the life of the instance), then tells the data
 * observers and the oaid observer. An observer added after the start is told at once. Observers
 * are called on the calling thread.
 */
public class AppLogInstance implements IAppLogInstance {

    /** One event as it was handed to onEventV3. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private Context context;
    private InitConfig config;
    private Activity activity;
    private boolean started = false;
    private boolean encryptAndCompress = false;
    private int activateCount = 0;
    private String did = "";
    private String iid = "";
    private String ssid = "";
    private String userUniqueId = null;
    private IOaidObserver.Oaid oaid = null;
    private IOaidObserver oaidObserver;
    private IALinkListener aLinkListener;
    private final List<IDataObserver> dataObservers = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final JSONObject profile = new JSONObject();
    private final Map<String, Object> header = new LinkedHashMap<>();

    @Override
    public void init(Context context, InitConfig config, Activity activity) {
        List<IDataObserver> toTell;
        IOaidObserver oaidToTell;
        synchronized (this) {
            if (started) return;
            this.context = context;
            this.config = config;
            this.activity = activity;
            // With autoStart off this instance never starts, since it has no start method, whereas
            // AppLog waits for a later start call.
            if (config != null && !config.isAutoStart()) return;
            started = true;
            did = UUID.randomUUID().toString();
            iid = UUID.randomUUID().toString();
            ssid = UUID.randomUUID().toString();
            // The oaid the device gives out, the same one the MSA SDK answers with.
            oaid = new IOaidObserver.Oaid(MdidSdkHelper.getDeviceOaid());
            toTell = new ArrayList<>(dataObservers);
            oaidToTell = oaidObserver;
        }
        for (IDataObserver observer : toTell) {
            tellIds(observer);
        }
        if (oaidToTell != null) {
            oaidToTell.onOaidLoaded(oaid);
        }
    }

    private void tellIds(IDataObserver observer) {
        observer.onIdLoaded(did, iid, ssid);
        observer.onRemoteIdGet(true, "", did, "", iid, "", ssid);
    }

    @Override
    public synchronized void setEncryptAndCompress(boolean enable) {
        // Only stored here, whereas AppLog encrypts and compresses what it uploads.
        encryptAndCompress = enable;
    }

    @Override
    public void addDataObserver(IDataObserver observer) {
        if (observer == null) return;
        boolean tellNow;
        synchronized (this) {
            dataObservers.add(observer);
            tellNow = started;
        }
        if (tellNow) {
            tellIds(observer);
        }
    }

    @Override
    public void setOaidObserver(IOaidObserver observer) {
        IOaidObserver.Oaid loaded;
        synchronized (this) {
            oaidObserver = observer;
            loaded = oaid;
        }
        if (observer != null && loaded != null) {
            observer.onOaidLoaded(loaded);
        }
    }

    @Override
    public synchronized void setALinkListener(IALinkListener listener) {
        // Stored but never called here, whereas AppLog passes deep link data to it.
        aLinkListener = listener;
    }

    @Override
    public synchronized void setHeaderInfo(String key, Object value) {
        if (key == null) return;
        if (value == null) {
            header.remove(key);
        } else {
            header.put(key, value);
        }
    }

    @Override
    public synchronized void profileSet(JSONObject params) {
        if (params == null) return;
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                profile.put(key, params.opt(key));
            } catch (JSONException e) {
                // a key of a JSONObject is never null
            }
        }
    }

    @Override
    public synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    @Override
    public void onEventV3(String event) {
        onEventV3(event, null);
    }

    @Override
    public synchronized void onEventV3(String event, JSONObject params) {
        if (event == null || event.isEmpty()) return;
        JSONObject copy;
        try {
            copy = params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        events.add(new Event(event, copy));
    }

    @Override
    public synchronized void manualActivate() {
        // Only counted here, whereas AppLog sends an activation request.
        activateCount++;
    }

    @Override
    public synchronized String getDid() {
        return did;
    }

    @Override
    public synchronized String getSsid() {
        return ssid;
    }

    public synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public synchronized boolean hasStarted() {
        return started;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized Activity getActivity() {
        return activity;
    }

    /** The events sent so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** The params of the last event with this name, or null when it was never sent. */
    public synchronized JSONObject getLastEvent(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) return events.get(i).params;
        }
        return null;
    }

}
