/*
 * Receives tracking intents on a background worker thread and forwards them to TrackSender,
 * picking the path by the intent's action string. An event carries a JSON string that is parsed,
 * enriched with device details by addDeviceInfo, flattened into "key=value;" text and sent with
 * sendEvent. A conversion carries an id and optional JSON extras that become a string map, with
 * the same device details, for sendConversion. Before each event is sent, the one-time submission
 * of mobile info is triggered unless it was already done or the user opted out.
 */
package com.telvator.businesstrack.core.eventReceiver;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvator.businesstrack.BusinessTrack;
import com.telvator.businesstrack.util.DeviceInfo2;
import com.telvator.businesstrack.check.OptOutChecker;
import com.telvator.businesstrack.core.tracking.TrackSender;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EventService extends IntentService {

    public EventService() {
        super("");
    }


    /**
     * Builds the flat string map that sendConversion takes, with the conversion id under
     * "conversion_id" and then each extra and device field; an extra key named "conversion_id"
     * overwrites the id.
     */
    private void trackConversion(String id, JSONObject extraInfo){
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("conversion_id", id);
        // Conversions without extras, or whose extras failed to parse, still get the device fields
        // added to an empty object.
        if (extraInfo == null)
            extraInfo = new JSONObject();
        addDeviceInfo(extraInfo);
        Iterator<String> keys = extraInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A key whose value cannot be read as a string is logged and left out, and the
                // loop goes on with the rest.
                String value = extraInfo.getString(key);
                data.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        TrackSender.sendConversion(this, data);

    }

    private void reportEvent(JSONObject info) {

        // Mobile info is submitted at most until TrackSender reports it done; the application
        // context is preferred over this service when one is set.
        if (!TrackSender.isMobileInfoSubmitted() && !OptOutChecker.isOptedOut(this)) {
            Log.i("EventService", "SubmitMobileInfo");
            TrackSender.submitMobileInfo(BusinessTrack.appContext != null ? BusinessTrack.appContext : this);

        }

        // The device fields are added before flattening, so they appear in the event string
        // alongside the caller's keys, for example "nt=...;av=...;".
        addDeviceInfo(info);

        StringBuilder builder = new StringBuilder();

        Iterator<String> keys = info.keys();
        String key = null;
        while (keys.hasNext()) {
            key = keys.next();
            try {
                Object value = info.get(key);
                builder.append(key).append("=").append(value.toString()).append(";");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // drop the trailing separator
        TrackSender.sendEvent(this, builder.substring(0, builder.length() - 1));
    }

    /**
     * Writes four device fields into the given object in place, replacing any existing keys with
     * the same names; a JSON error stops the remaining puts.
     */
    private void addDeviceInfo(JSONObject info) {
        try {
            info.put("nt", DeviceInfo2.getNetworkType(this));
            info.put("av", DeviceInfo2.getAppVersion(this));
            info.put("wifi", DeviceInfo2.getWifiInfo(this));
            info.put("ip", DeviceInfo2.getIpAddress(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        Log.i("EventService", "EventService onHandleIntent");

        // Actions that are null, empty or unknown are ignored without any sending.
        if (action != null && action.length() > 0) {
            if (action.equals("com.telvator.mobiletrack.eventservice.action.onevent")) {
                String eventInfo = intent.getStringExtra("com.telvator.mobiletrack.eventservice.extra.eventcontent");
                JSONObject json = null;
                try {
                    // A malformed event string is logged and nothing is sent for that event.
                    json = new JSONObject(eventInfo);
                    reportEvent(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals("com.telvator.mobiletrack.eventservice.action.conversionevent")) {
                // Absent extras become null, so a conversion may be sent with a null id.
                String id = intent.hasExtra("com.telvator.mobiletrack.eventservice.extra.conversion.id") ? intent.getStringExtra("com.telvator.mobiletrack.eventservice.extra.conversion.id") : null;
                String extralInfo = intent.hasExtra("com.telvator.mobiletrack.eventservice.extra.conversion.info") ? intent.getStringExtra("com.telvator.mobiletrack.eventservice.extra.conversion.info") : null;
                JSONObject json = null;
                if (!TextUtils.isEmpty(extralInfo)) {
                    try {
                        json = new JSONObject(extralInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                trackConversion(id, json);
            } else if (action.equals("com.telvator.mobiletrack.eventservice.action.activity.onresume")) {

            } else if (action.equals("com.telvator.mobiletrack.eventservice.action.activity.onpause")) {

            } else if (action.equals("com.telvator.mobiletrack.eventservice.action.ondestory")) {

            }
        }
    }

}
