/*
 * Subscribes an email address to newsletters through two Volley JSON requests and reports the
 * outcome to a NewsletterListener. subscribeToNewsletter stores the context, listener and email in
 * fields. It makes sure the inherited newsletterIds is set, either from a string resource or from
 * a GET keyed by the app id. Then subscribeRequest validates and POSTs a field map built from
 * base-class getters, with string resources as fallbacks. Outcomes reach the listener as
 * onResponse or onError codes, are saved through NewsletterUtils and are logged as analytics
 * events. Both requests carry the same Basic auth header, and every callback reads the shared
 * fields when it runs.
 */
package com.dorrerex.allpassnewsletter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dorrerex.allpassnewsletter.model.NewsletterSignupRecord;
import com.dorrerex.analytics.FirebaseSalemAnalytics;

import inet.ipaddr.ipv6.IPv6Address;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle newsletter signup
 * */


public class Newsletters extends NewslettersBase {
    /**
     * A new queue is made on every subscribe call. The id fetch, the subscribe POST and the
     * finished listener all belong to it.
     */
    RequestQueue mQueue;
    private String url;
    private NewsletterListener mListener;
    /**
     * The listener, email and context are read by the Volley callbacks when they run, not when
     * they are built. A second subscribe call made before replies arrive makes the earlier
     * callbacks report to the new listener and record the new email.
     */
    private String mEmail;
    private Context mContext;
    /**
     * Off by default. It only decides whether the email goes into the
     * "newsletter_signup_submitted" analytics bundle.
     */
    private Boolean mTrackUserData = false;

    /**
     * Returns at once, and every result arrives later through the listener. email must be
     * non-null, because subscribeRequest calls isEmpty on it.
     */
    public void subscribeToNewsletter(Context context, String email, NewsletterListener listener){
        mListener = listener;
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
        mEmail = email;

        // TextUtils.isEmpty already treats null and "" as empty, so a null newsletterIds from the
        // base class also takes this branch.
        if(TextUtils.isEmpty(newsletterIds) || newsletterIds.isEmpty()){
            // If the newsletter ids are not set yet, get them first
            // fetch the newsletters from back end, then on request finished listener, it will make subscribe request
            JsonObjectRequest request = newsletterIdRequest();
            // A null request means no app id is configured and the ids were copied from resources
            // right away, so subscribing can go ahead. That copy may still be empty, which
            // subscribeRequest then reports.
            if(request == null){
                subscribeRequest();
            }else{
                mQueue.add(request);
                // Volley finishes a request only after its response or error listener has run. So
                // by the time this fires, the id response has already had its chance to update
                // newsletterIds.
                mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JsonObjectRequest>() {
                    @Override
                    public void onRequestFinished(Request<JsonObjectRequest> request) {
                        // The finished listener fires for every request on this queue, whether it
                        // succeeds or fails. The tag check stops the subscribe request from
                        // starting another subscribe when it finishes. After a failed id fetch,
                        // subscribeRequest still runs, and if the ids are still empty it also
                        // reports RESULT_INVALID_ID_ERROR.
                        if(request.getTag().toString().equals("newsletterID")){
                            subscribeRequest();
                        }
                    }
                });
            }

        } else {
            subscribeRequest();
        }

    }
    /**
     * Get newsletter ID for the app from back end and keep it in newsletterIds.
     * Without an app id the ids come from resources and no request is made.
     * */
    private JsonObjectRequest newsletterIdRequest(){

        // The app id comes from a string resource, not from the caller.
        String appId = mContext.getString(R.string.newsletter_app_id);

        // An empty app id or "0" means no backend lookup: the ids come straight from the
        // newsletter_newsletters resource.
        if(TextUtils.isEmpty(appId) || appId.equals("0")) {
            newsletterIds = mContext.getString(R.string.newsletter_newsletters);
            return null;
        }

        // The URL resource is used as a format string, with the app id as its only argument.
        String url = String.format(mContext.getString(R.string.newsletters_info_url), appId);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without a "data" object is ignored without any error here. The
                        // finished listener still runs subscribeRequest afterwards.
                        if(response.has("data")){
                            try {
                                JSONObject jsonObject = response.getJSONObject("data");
                                NewsLetterData data = new Gson().fromJson(jsonObject.toString(), NewsLetterData.class);
                                // A reply with no "data" or an empty id leaves newsletterIds
                                // unchanged, so the following subscribe step reports
                                // RESULT_INVALID_ID_ERROR if nothing was set before.
                                if(data.newsletterId != null && !data.newsletterId.isEmpty()){
                                    // Only newsletterId is read from the parsed data, and
                                    // surrounding whitespace is trimmed, so " abc " is stored as
                                    // "abc".
                                    newsletterIds = data.newsletterId.trim();
                                }
                            } catch (JSONException e) {
                                // After a JSONException this reports RESULT_API_ERROR. The
                                // finished listener then still runs subscribeRequest, so the
                                // listener can get a second error, such as
                                // RESULT_INVALID_ID_ERROR.
                                if(mListener != null) {
                                    mListener.onError(Constants.RESULT_API_ERROR);
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed id fetch is logged under the same signup-failed event as a failed
                // subscribe, but no NewsletterUtils record is saved.
                FirebaseSalemAnalytics.getInstance(mContext).logEvent(Constants.ON_SIGNUP_FAILED, new Bundle());
                if(mListener != null) {
                    mListener.onError(Constants.RESULT_API_ERROR);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }

            @Override
            public String getBodyContentType() {
                // Returns the bare type with no charset parameter.
                return "application/json";
            }

        };

        // The finished listener in subscribeToNewsletter compares against this exact tag. Changing
        // it here alone would stop the subscribe step from ever starting.
        request.setTag("newsletterID");
        // Caching is off, so each call asks the server again.
        request.setShouldCache(false);
        return request;
    }

    /**
     * Subscribe to newsletter
     * */

    private void subscribeRequest(){
        // Created before the branches so the response and error callbacks below can capture it. It
        // stores the subscription flag and a signup record.
        NewsletterUtils utils = new NewsletterUtils(mContext);

        // Checks run in this order: missing ids ("0000" counts as missing) give
        // RESULT_INVALID_ID_ERROR, then an empty or malformed email gives
        // RESULT_INVALID_EMAIL_ADDRESS. Nothing is sent in either case. mEmail must not be null.
        if(TextUtils.isEmpty(newsletterIds) || newsletterIds.equals("0000")){

            if(mListener != null){
                mListener.onError(Constants.RESULT_INVALID_ID_ERROR);
            }

        }else if(mEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()){
            if(mListener != null) {
                mListener.onError(Constants.RESULT_INVALID_EMAIL_ADDRESS);
            }
        }else{
            // The clicked event is logged only after both checks pass, just before the request is
            // built.
            FirebaseSalemAnalytics.getInstance(mContext).logEvent(Constants.ON_SIGNUP_CLICKED, new Bundle());
            String url = mContext.getString(R.string.newsletters_url);

            // The map holds only strings, so every field goes into the JSON body as a string
            // value.
            JSONObject json = new JSONObject(getRequestParameters());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("NEWSLETTER_RESPONSE_V2", "subscribe: "+ response.toString());
                            RequestResponse requestResponse = new Gson().fromJson(response.toString(), RequestResponse.class);

                            // A reply without success set to true counts as a rejection. The
                            // failure is recorded and the listener gets RESULT_API_DENIED with a
                            // null email, while transport errors below give RESULT_API_ERROR.
                            // Success passes RESULT_OK as the code.
                            if(requestResponse != null && requestResponse.success){
                                FirebaseSalemAnalytics.getInstance(mContext).logEvent(Constants.ON_SIGNUP_SUCCESS, new Bundle());
                                // Success and denial both save a record with the email and ids.
                                // Only success passes the email back to the listener.
                                utils.setSubscriptionStatus(true);
                                utils.saveRecord(new NewsletterSignupRecord(mEmail, newsletterIds, true));
                                if(mListener != null) {
                                    mListener.onResponse(mEmail, true, Activity.RESULT_OK);
                                }
                            }else{
                                FirebaseSalemAnalytics.getInstance(mContext).logEvent(Constants.ON_SIGNUP_FAILED, new Bundle());
                                utils.setSubscriptionStatus(false);
                                utils.saveRecord(new NewsletterSignupRecord(mEmail, newsletterIds, false));
                                if (mListener != null) {
                                    mListener.onResponse(null, false, Constants.RESULT_API_DENIED);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FirebaseSalemAnalytics.getInstance(mContext).logEvent(Constants.ON_SIGNUP_FAILED, new Bundle());
                    // A transport failure also clears the subscription flag and saves a failed
                    // record, the same as a denial.
                    utils.setSubscriptionStatus(false);
                    utils.saveRecord(new NewsletterSignupRecord(mEmail, newsletterIds, false));
                    if(mListener != null) {
                        mListener.onError(Constants.RESULT_API_ERROR);
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return getRequestHeaders();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

            };

            // This tag differs from "newsletterID", so finishing this request does not start
            // another subscribe.
            jsonObjectRequest.setTag("newsletterSubscribe");
            jsonObjectRequest.setShouldCache(false);
            // The request only runs asynchronously. The submitted event below is logged straight
            // away, before any reply and whatever the outcome.
            mQueue.add(jsonObjectRequest);

            Bundle bundle = new Bundle();
            // mTrackUserData is a Boolean that gets unboxed here, so a null set through
            // setTrackUserData throws at this point.
            if(mTrackUserData){
                bundle.putString("email", mEmail);
            }
            FirebaseSalemAnalytics.getInstance(mContext).logEvent("newsletter_signup_submitted", bundle);
        }

    }

    /**
     * Sends the api key resource as HTTP Basic auth: the whole string is base64 encoded without
     * line breaks, so a key "abc" gives "Basic YWJj". getBytes uses the platform default charset.
     */
    private Map<String, String> getRequestHeaders(){
        String apiKey = mContext.getString(R.string.newsletter_api_key);
        String encoded = Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP);

        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Basic "+encoded);

        return params;
    }

    /**
     * With package com.example.app this gives "app_android_com.example.app". It is the
     * signupDomain fallback.
     */
    private String getAppPackageName(){
        return "app_android_" + mContext.getPackageName();
    }

    private String getAppStoreUrl(){
        return "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
    }

    /**
     * Produces "GooglePlay|Apps|<store url>|Takeover", where the store URL ends with the package
     * name. It is the referrerInfo fallback.
     */
    private String geDefaultReferrerInfo(){

        String info = "GooglePlay|" + "Apps|" + getAppStoreUrl();

        info += "|Takeover";

        return info;
    }

    private String getAppIp()
    {
        try {
            WifiManager wifiMan = (WifiManager) mContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            String ip = Formatter.formatIpAddress(ipAddress);
            Formatter.formatIpAddress(wifiMan.getDhcpInfo().ipAddress);

            return ip;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Walks the interfaces in enumeration order and stops at the first non-loopback address. It
     * reads that address's bytes as IPv6 and returns the IPv4 form of its lowest 32 bits.
     */
    public String getMobileIPAddress() {

        try {

            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {

                    // Only the first non-loopback address decides the result. If converting it
                    // throws, the catch ends the whole search, and the method returns "", as it
                    // does when no address qualifies.
                    if (!addr.isLoopbackAddress()) {
                        IPv6Address ipv6Addr = new IPv6Address(addr.getAddress());
                        return ipv6Addr.getEmbeddedIPv4Address().toAddressString().toString();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private String getSignupIp(){
        return getMobileIPAddress();
    }

    /**
     * emailAddress and newsletters are always included. Every other field takes the base-class
     * getter's value if non-empty, else its string resource, and is left out when both are empty.
     * Each getter must return a non-null string, since isEmpty is called on it.
     */
    private Map<String, String> getRequestParameters(){

        Map<String, String> params = new HashMap<>();
        String value;

        params.put("emailAddress", mEmail);
        params.put("newsletters", newsletterIds);

        value = (!getSignupLocation().isEmpty()) ? getSignupLocation() : mContext.getString(R.string.newsletter_signupLocation);
        if(!value.isEmpty()) {
            params.put("signupLocation", value);
        }


        // Unlike most fields, signupDomain is never left out: when both sources are empty it falls
        // back to the generated package-based name.
        value = (!getSignupDomain().isEmpty()) ? getSignupDomain() : mContext.getString(R.string.newsletter_signupDomain);
        if(!value.isEmpty()) {
            params.put("signupDomain", value);
        }else{
            params.put("signupDomain", getAppPackageName());
        }

        // referrerInfo is also never left out: with both sources empty it uses the generated store
        // referrer string.
        value = (!getReferrerInfo().isEmpty()) ? getReferrerInfo() : mContext.getString(R.string.newsletter_referrerInfo);
        if(!value.isEmpty()) {
            params.put("referrerInfo", value);
        }else{
            params.put("referrerInfo", geDefaultReferrerInfo());
        }

        value = (!getSignupUrl().isEmpty()) ? getSignupUrl() : mContext.getString(R.string.newsletter_signupUrl);
        if(!value.isEmpty()) {
            params.put("signupUrl", value);
        }

        value = (!getSignupPage().isEmpty()) ? getSignupPage() : mContext.getString(R.string.newsletter_signupPage);
        if(!value.isEmpty()) {
            params.put("signupPage", value);
        }

        value = (!getThirdPartySource().isEmpty()) ? getThirdPartySource() : mContext.getString(R.string.newsletter_thirdPartySource);
        if(!value.isEmpty()) {
            params.put("thirdPartySource", value);
        }

        value = (!getThirdPartyDomain().isEmpty()) ? getThirdPartyDomain() : mContext.getString(R.string.newsletter_thirdPartyDomain);
        if(!value.isEmpty()) {
            params.put("thirdPartyDomain", value);
        }

        value = (!getFirstName().isEmpty()) ? getFirstName() : mContext.getString(R.string.newsletter_firstName);
        if(!value.isEmpty()) {
            params.put("firstName", value);
        }

        value = (!getLastName().isEmpty()) ? getLastName() : mContext.getString(R.string.newsletter_lastName);
        if(!value.isEmpty()) {
            params.put("lastName", value);
        }

        value = (!getAddress1().isEmpty()) ? getAddress1() : mContext.getString(R.string.newsletter_address1);
        if(!value.isEmpty()) {
            params.put("address1", value);
        }

        value = (!getAddress2().isEmpty()) ? getAddress2() : mContext.getString(R.string.newsletter_address2);
        if(!value.isEmpty()) {
            params.put("address2", value);
        }

        value = (!getCity().isEmpty()) ? getCity() : mContext.getString(R.string.newsletter_city);
        if(!value.isEmpty()) {
            params.put("city", value);
        }

        value = (!getState().isEmpty()) ? getState() : mContext.getString(R.string.newsletter_state);
        if(!value.isEmpty()) {
            params.put("state", value);
        }

        value = (!getPostalCode().isEmpty()) ? getPostalCode() : mContext.getString(R.string.newsletter_postalCode);
        if(!value.isEmpty()) {
            params.put("postalCode", value);
        }

        value = (!getCountry().isEmpty()) ? getCountry() : mContext.getString(R.string.newsletter_country);
        if(!value.isEmpty()) {
            params.put("country", value);
        }

        value = (!getGender().isEmpty()) ? getGender() : mContext.getString(R.string.newsletter_gender);
        if(!value.isEmpty()) {
            params.put("gender", value);
        }

        value = (!getBirthDate().isEmpty()) ? getBirthDate() : mContext.getString(R.string.newsletter_birthDate);
        if(!value.isEmpty()) {
            params.put("birthDate", value);
        }

        value = (!getPhoneNumber().isEmpty()) ? getPhoneNumber() : mContext.getString(R.string.newsletter_phoneNumber);
        if(!value.isEmpty()) {
            params.put("phoneNumber", value);
        }

        value = (!getWorkPhoneNumber().isEmpty()) ? getWorkPhoneNumber() : mContext.getString(R.string.newsletter_workPhoneNumber);
        if(!value.isEmpty()) {
            params.put("workPhoneNumber", value);
        }

        value = (!getCompanyName().isEmpty()) ? getCompanyName() : mContext.getString(R.string.newsletter_companyName);
        if(!value.isEmpty()) {
            params.put("companyName", value);
        }

        value = (!getAreaCode().isEmpty()) ? getAreaCode() : mContext.getString(R.string.newsletter_areaCode);
        if(!value.isEmpty()) {
            params.put("areaCode", value);
        }

        value = (!getCongressionalDistrict().isEmpty()) ? getCongressionalDistrict() : mContext.getString(R.string.newsletter_congressionalDistrict);
        if(!value.isEmpty()) {
            params.put("congressionalDistrict", value);
        }

        value = (!getDmaId().isEmpty()) ? getDmaId() : mContext.getString(R.string.newsletter_dmaId);
        if(!value.isEmpty()) {
            params.put("dmaId", value);
        }

        value = (!getDmaName().isEmpty()) ? getDmaName() : mContext.getString(R.string.newsletter_dmaName);
        if(!value.isEmpty()) {
            params.put("dmaName", value);
        }

        value = (!getCountryCode().isEmpty()) ? getCountryCode() : mContext.getString(R.string.newsletter_countryCode);
        if(!value.isEmpty()) {
            params.put("countryCode", value);
        }

        value = (!getTimeZone().isEmpty()) ? getTimeZone() : mContext.getString(R.string.newsletter_timeZone);
        if(!value.isEmpty()) {
            params.put("timeZone", value);
        }




        // The map always has at least emailAddress, newsletters, signupDomain and referrerInfo.
        return params;
    }

    /**
     * Takes effect for the next subscribeRequest that passes validation, because the flag is read
     * only when the submitted event is logged.
     */
    public void setTrackUserData(Boolean trackUserData) {
        mTrackUserData = trackUserData;
    }
}
