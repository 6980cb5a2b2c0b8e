/*
 * Background task that fetches a list of promoted apps and chooses one the user has neither
 * installed nor already been shown. It loads that app's image with Volley and shows it in an
 * AddDialogFragment. doInBackground returns the raw response text, or null. onPostExecute does the
 * choosing on the UI thread and records shown app ids as a JSON array in private
 * SharedPreferences. Every failure or empty outcome calls onDialogClickListener.onCancelClick when
 * a listener is set, so the listener should be assigned before execute. The context must be a
 * FragmentActivity, because the dialog is shown through its support fragment manager.
 */
package custom.online.adslib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRequestTask extends AsyncTask<String, String, String> {
    /**
     * Fixed endpoint; the strings passed to execute are not used.
     */
    String url = "http://ads.example/newad/adgames.php";
    Context ctx;
    public static final String PREFS_NAME = "ADS_APPS";
    public static final String PREFS_JSON_KEY = "jsonData";
    public static final String TAG_AD_DIALOG = "AD_DIALOG";
    /**
     * Holds, under PREFS_JSON_KEY, an array of objects with an appid key, one for each app already
     * shown.
     */
    SharedPreferences prefs;

    public ListRequestTask(Context ctx) {
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        InputStream is = null;
        String json = null;
        // A failed request returns null, which onPostExecute treats as a cancel.
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Lines are joined without their line breaks. A read failure is only logged and leaves
            // json null.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return json;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * the false result.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    protected void onPostExecute(final String s) {
        if (s == null) {
            if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(s);
                if (jsonArray.length() <= 0) {
                    if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
                } else {
                    JSONObject currentObj = null;
                    JSONArray localJsonArray = null;
                    // With a stored history, a candidate is rejected if its appid is already
                    // stored or the app is installed.
                    if (prefs.getString(PREFS_JSON_KEY, null) != null) {
                        String localJson = prefs.getString(PREFS_JSON_KEY, null);
                        localJsonArray = new JSONArray(localJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            boolean isValidPackageName = true;
                            // The installed check sits inside this loop, so here it runs only when
                            // the history is non-empty; the empty-history case is handled just
                            // below. Example: with server list [A, B], history [A] and B not
                            // installed, A is rejected and B is chosen.
                            for (int j = 0; j < localJsonArray.length(); j++) {
                                JSONObject localjo = localJsonArray.getJSONObject(j);
                                if (jo.getString("appid").equals(localjo.getString("appid"))) {
                                    isValidPackageName = false;
                                }
                                if (isPackageExisted(jo.getString("appid"))) {
                                    isValidPackageName = false;
                                }
                            }
                            if (localJsonArray.length() == 0) {
                                if (!isPackageExisted(jo.getString("appid"))) {
                                    currentObj = jo;
                                    break;
                                }
                            } else if (isValidPackageName) {
                                currentObj = jo;
                                break;
                            }

                        }

                        // Drops history entries whose appid no longer occurs anywhere in the raw
                        // response text, using a substring test. The stored array is rewritten
                        // only when something was dropped.
                        JSONArray newArray = new JSONArray();
                        for (int i = 0; i < localJsonArray.length(); i++) {
                            JSONObject jo = localJsonArray.getJSONObject(i);
                            if (s.contains(jo.getString("appid"))) {
                                newArray.put(jo);
                            }
                        }
                        if (newArray.length() != localJsonArray.length()) {
                            localJsonArray = newArray;
                            prefs.edit().putString(PREFS_JSON_KEY, localJsonArray.toString()).commit();
                        }
                    } else {
                        // No history yet: take the first app that is not installed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            if (!isPackageExisted(jo.getString("appid"))) {
                                currentObj = jo;
                                break;
                            }
                        }
                    }
                    if (currentObj == null) {
                        if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
                    } else {
                        // The chosen app's appid and imgurl are read here. A missing key throws
                        // JSONException and ends in the cancel branch at the bottom.
                        ImageLoader mImageLoader = VolleySingleton.getInstance(ctx).getImageLoader();
                        final String packageId = currentObj.getString("appid");
                        final String appUrl = currentObj.getString("imgurl");
                        // Null when there was no stored history, which selects the branch that
                        // starts a new array.
                        final JSONArray passLocalJsonArray = localJsonArray;
                        mImageLoader.get(appUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley may first call onResponse immediately with a null bitmap
                                // when the image is not cached, then again once it has loaded.
                                // This check makes the dialog show only for the loaded image.
                                if (response.getBitmap() != null) {
                                    try {
                                        // If show throws IllegalStateException, the catch below
                                        // cancels and the app is not recorded.
                                        AddDialogFragment.newInstance(response.getBitmap(), packageId, onDialogClickListener)
                                                .show(((FragmentActivity) ctx).getSupportFragmentManager(), "AdsDialog");

                                        // The app is recorded as shown only after show returns,
                                        // and commit writes synchronously.
                                        if (passLocalJsonArray != null) {
                                            final JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("appid", packageId);
                                                passLocalJsonArray.put(jsonObject);
                                                prefs.edit().putString(PREFS_JSON_KEY, passLocalJsonArray.toString()).commit();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            final JSONObject jsonObject = new JSONObject();
                                            final JSONArray jsonArray = new JSONArray();
                                            try {
                                                jsonObject.put("appid", packageId);
                                                jsonArray.put(jsonObject);
                                                prefs.edit().putString(PREFS_JSON_KEY, jsonArray.toString()).commit();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (IllegalStateException e) {
                                        if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a missing key in the response lands here.
                if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
                e.printStackTrace();
            }
        }
    }
    /**
     * Set by the caller. Null is allowed, and every use checks for it.
     */
    public AddDialogFragment.OnDialogClickListener onDialogClickListener;
}
