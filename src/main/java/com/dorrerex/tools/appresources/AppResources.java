/*
 * A single shared instance fetches a JSON configuration over HTTP with Volley and caches the raw
 * response text in Preferences. The accessors parse that cached text on every call rather than
 * keeping it in memory. Each lookup returns an empty string when the cache is absent, the value is
 * missing or the JSON is invalid.
 */
package com.dorrerex.tools.appresources;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorrerex.tools.R;
import com.dorrerex.tools.preferences.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppResources {
    private final static String APP_RESOURCES_KEY = "tools.app.resources";
    private static AppResources sInstance;
    private Context mContext;
    private RequestQueue mQueue;

    /**
     * The first call creates the instance and starts a sync; later calls return it and ignore
     * their context.
     */
    public static AppResources getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AppResources(context);
        return sInstance;
    }

    private AppResources(Context context) {
        // The application context is kept, so the long-lived instance does not hold an Activity.
        mContext = context.getApplicationContext();
        mQueue = Volley.newRequestQueue(mContext);
        syncAppResources();
    }

    public void syncAppResources() {
        String url = mContext.getString(R.string.app_resources_base_url);
        String apiKey = mContext.getString(R.string.app_resources_api_key);
        boolean isEnabled = mContext.getResources().getBoolean(R.bool.app_resources_enable);
        // When the feature is turned off or the key is empty, no request is sent and the cache
        // stays as it was.
        if(!isEnabled || apiKey.isEmpty())
            return;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each successful response replaces the whole cached string.
                Preferences.saveString(mContext, APP_RESOURCES_KEY, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        }){
            @Override
            public Map<String, String> getHeaders() {
                return getRequestHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setTag("AppResources");
        mQueue.add(request);
    }

    private Map<String, String> getRequestHeaders(){
        // The header value is "Bearer " followed by the Base64 of the key's bytes; NO_WRAP keeps
        // line breaks out of the header.
        String api_base64 = Base64.encodeToString(mContext.getString(R.string.app_resources_api_key).getBytes(), Base64.NO_WRAP);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + api_base64);
        return headers;
    }

    /**
     * Any JSON type is returned through toString, so a number 42 comes back as "42".
     */
    public String getNewsletterId(){
        String appResources = Preferences.getString(mContext, APP_RESOURCES_KEY);
        if(appResources != null){
            try{
                JSONObject appResourcesObject = new JSONObject(appResources);
                if(appResourcesObject.has("newsletterId"))
                    return appResourcesObject.get("newsletterId").toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return "";
    }


    private void initializeData() {
        String appResources = Preferences.getString(mContext, APP_RESOURCES_KEY);
        if(appResources.isEmpty()){
            syncAppResources();
        }
    }

    /**
     * Reads resources, then the os entry, then key: with {"resources":{"android":{"k":"v"}}},
     * ("android","k") gives "v". If either level is not an object, getJSONObject throws, the
     * exception is caught, and "" is returned.
     */
    public String getResourcesValue(String os, String key){
        String appResources = Preferences.getString(mContext, APP_RESOURCES_KEY);
        if(appResources != null){
            try{
                JSONObject appResourcesObject = new JSONObject(appResources);
                if(appResourcesObject.has("resources")){
                    JSONObject resourcesObject = appResourcesObject.getJSONObject("resources");
                    if(resourcesObject.has(os)){
                        if(resourcesObject.getJSONObject(os).has(key))
                            return resourcesObject.getJSONObject(os).get(key).toString();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getValueFromDefault(String key){
       return getResourcesValue("default", key);
    }

    public String getValueFromAndroid(String key){
        return getResourcesValue("android", key);
    }
}
