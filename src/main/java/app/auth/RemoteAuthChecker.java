/*
 * Asks a server whether this user and device may use the app and, on a yes, stores the settings
 * the reply carries. callBooleanApi posts a form of user and device details from a background
 * AsyncTask, then blocks the caller for up to five seconds waiting for the answer. The task parses
 * the JSON reply and reads its boolean result. Only when that result is true does the task write
 * plugin, general-scan and demo preferences through CollectorUtils. Any exception, and the
 * timeout, become false.
 */
package app.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.dormezo.magazynier.model.SettingFlag;

import app.prefs.PrefKeys;
import app.net.ServerApi;
import app.prefs.CollectorUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAuthChecker extends ServerApi {

    public RemoteAuthChecker(Context context) {
        super(context);
    }

    @Override
    public Boolean callBooleanApi(final String apiUrl) {
        Boolean authResult;

        try {
            AsyncTask<Void, Void, Boolean> apiCall = new AsyncTask<Void, Void, Boolean>() {

                // Passes each pair that SettingFlag.buildFlagPairs builds from the plugins array,
                // with its second element, to CollectorUtils.putPref. A reply without plugins
                // leaves preferences untouched.
                private void applyPlugins(JSONObject jsonObject) throws JSONException {
                    if (jsonObject.has("plugins")) {
                        for (Pair entry : SettingFlag.buildFlagPairs(jsonObject.getJSONArray("plugins"))) {
                            CollectorUtils.putPref(context, entry, entry.second);
                        }
                    }
                }

                private void applyDemo(JSONObject jsonObject, Context context) throws JSONException {
                    if (jsonObject.has("demo")) {
                        Object demoField = jsonObject.get("demo");
                        if (demoField != null) {
                            Integer demoSetting = jsonObject.getInt("demo");
                            if (demoSetting != null) {
                                CollectorUtils.putPref(context, PrefKeys.DEMO, demoSetting == 1);
                            }
                        }
                    }
                }

                private void applyEvroVan(JSONObject jsonObject, Context context) throws JSONException {
                    if (jsonObject.has("evrovan")) {
                        Object genScanField = jsonObject.get("evrovan");
                        if (genScanField != null) {
                            Integer genScanSetting = jsonObject.getInt("evrovan");
                            if (genScanSetting != null) {
                                // The evrovan field drives the GENERAL_SCAN preference. Only the
                                // value 1 stores true, so 0 and 2 both store false. getInt throws
                                // on a non-numeric value.
                                CollectorUtils.putPref(context, PrefKeys.GENERAL_SCAN, genScanSetting == 1);
                            }
                        }
                    }
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    Boolean result;
                    try {
                        Map<String,Object> form = new HashMap<>();
                        form.put("username",CollectorUtils.getPref(context, PrefKeys.USERNAME, String.class));
                        form.put("imei",CollectorUtils.getDeviceId(context));
                        form.put("appVer",CollectorUtils.getAppVersion(context));
                        form.put("deviceName",CollectorUtils.getDeviceModel());
                        final String responseStr = postForm(form, apiUrl, context);
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // getBoolean throws when result is missing or not a boolean, which the
                        // catch below turns into false.
                        result = jsonObject.getBoolean("result");

                        // Order matters: an exception in a later step is caught below and makes
                        // the answer false, but settings written by earlier steps stay. A
                        // non-numeric evrovan, for example, keeps the plugin prefs and skips demo.
                        if (result) {
                            applyPlugins(jsonObject);
                            applyEvroVan(jsonObject, context);
                            applyDemo(jsonObject, context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }
                    return result;
                }
            }.execute();
            // The timeout does not cancel the task, so it may still finish and write preferences
            // after false has been returned.
            authResult = apiCall.get(5, TimeUnit.SECONDS);
        } catch (TimeoutException te) {
            authResult = false;
        } catch (Exception e) {
            e.printStackTrace();
            authResult = false;
        }
        return authResult;
    }
}
