/*
 * Static helpers for an Android app: ACRA error reporting, string hashing and cleanup, snackbars,
 * toasts and dialogs, keyboard modes, and device and network checks. getPref and putPref give
 * typed access to a single private SharedPreferences file named "DataCollector". getPref returns
 * the stored value for a key/default pair, or the pair's default. putPref picks the write from the
 * value's runtime type. padBarcode, getDeviceId and isStoredValueEmpty read or write through these
 * two methods.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.acra.ACRA;

import android.support.v4.content.ContextCompat;

import com.dormezo.magazynier.R;

public class CollectorUtils {

    /**
     * Prints the trace and passes the exception to ACRA without ending the app; on null, a new
     * Exception with a fixed message is reported instead.
     */
    public static void reportException(Exception e){
        if (null != e) {
            e.printStackTrace();
            ACRA.getErrorReporter().handleException(e, false);
        } else {
            ACRA.getErrorReporter().handleException(new Exception("On configure failed - silently close Actiity"), false);
        }
    }

    public static String sha1Hex(String input){
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash = null;
            byte[] bytes = input.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            sha1hash = md.digest();
            for(byte b: sha1hash){
                // Each digest byte gives two lowercase hex digits, high nibble first: the do/while
                // runs twice as tokens goes 0 then 1, so byte 0xAB yields 'a' then 'b' and the
                // 20-byte digest becomes 40 characters.
                int i = (b >>> 4) & 0x0f;
                int tokens = 0;
                do{
                    sb.append((char)(i >= 0 && i <= 9 ? '0' + i : 'a' + i - 10 ));
                    i = b & 0x0f;
                }while (tokens++ < 1);
            }
        } catch (NoSuchAlgorithmException e) {
            // Both failures happen before any digit is appended, so the trace is printed and an
            // empty string is returned.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String stripAccents(String string) {
        // NFD splits an accented letter into its base letter plus combining marks, which the
        // pattern then deletes, so "é" becomes "e".
        string = Normalizer.normalize(string, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        string = pattern.matcher(string).replaceAll("");
        // ł and Ł have no NFD decomposition, so they are mapped to l and L by hand.
        string = string.replaceAll("\u0142", "l");
        return string.replaceAll("\u0141", "L");
    }

    public static void deleteFiles(String relativePath){
        File file = new File(relativePath);
        // Only direct entries are removed and the directory itself stays; File.delete does not
        // remove a non-empty subdirectory.
        for(File files : file.listFiles()){
            files.delete();
        }
    }

    public static void showSnackbar(View v, String msg){
        Snackbar.make(v, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The action opens an AlertDialog with the longer dialogMessage; its button closes only the
     * dialog, and the snackbar ends by its own long timeout.
     */
    public static void showActionSnackbar(final Context context, View v, final String message, final String dialogMessage){
        Snackbar s = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        s.setAction(context.getString(R.string.SNACKBAR_ACTION), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setMessage(dialogMessage);
                builder.setPositiveButton(context.getString(R.string.DIALOG_DISMISS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                builder.show();
            }
        });
        s.setActionTextColor(ContextCompat.getColor(context, R.color.actionText));
        s.show();
    }

    public static void showPersistentSnackbar(final Context context, View v, final String title, final String message){
        // LENGTH_INDEFINITE keeps this snackbar up until the dialog button dismisses it along with
        // the dialog; s is final so the inner listener can reach it.
        final Snackbar s = Snackbar.make(v, title, Snackbar.LENGTH_INDEFINITE);
        s.setAction(context.getString(R.string.SNACKBAR_ACTION), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(context.getString(R.string.DIALOG_DISMISS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        s.dismiss();
                    }
                });
                builder.show();
            }
        });
        s.setActionTextColor(ContextCompat.getColor(context, R.color.actionText));
        s.show();
    }

    public static void showToast(Context c, String info){
        Toast.makeText(c, info, Toast.LENGTH_LONG).show();
    }

    public static String padBarcode(String barcode, Context c){
        // Padding happens only when the FILL_UPCA_ZERO preference is true.
        if (CollectorUtils.<Boolean>getPref(c, PrefKeys.FILL_UPCA_ZERO, Boolean.class)){
            // Only codes of 10 to 12 chars are left-padded with zeros to 13, e.g. "1234567890" ->
            // "0001234567890". Any other length is returned unchanged.
            if (barcode.length() >= 10 && barcode.length() < 13){
                // %13s right-aligns the code in 13 characters with leading spaces, which the
                // replace turns into zeros.
                String paddedBarcode = String.format("%13s", barcode);
                paddedBarcode = paddedBarcode.replace(" ", "0");
                return paddedBarcode;
            }
        }
        return barcode;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;

        // An empty or missing Build.MODEL is reported as "Unknown".
        if (StringUtils.isEmpty(model)) {
            model = "Unknown";
        }

        return model;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context c) {
        String deviceId = null;

        // a previously stored id is reused
        String emptyDeviceIMEI = CollectorUtils.getPref(c, PrefKeys.DEVICE_ID, String.class);
        if (!StringUtils.isEmpty(emptyDeviceIMEI)){
            return emptyDeviceIMEI;
        }

        // The telephony device id is tried first, and Settings.Secure.ANDROID_ID is used when
        // there is no TelephonyManager or it gives null or empty.
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            deviceId = tm.getDeviceId();
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Storing the chosen id lets later calls skip both lookups; if it is still null, putPref
        // removes the key instead.
        CollectorUtils.putPref(c, PrefKeys.DEVICE_ID, deviceId);
        return deviceId;
    }

    /**
     * The stored value is used only when the key exists and clazz is Boolean, String, Integer or
     * HashSet. In every other case, or when that read gives null, pref.second is returned; a
     * missing Boolean key, for example, returns its default. The default is also the fallback
     * passed to each typed getter.
     */
    public static <T> T getPref(Context context, Pair<String, T> pref, Class<T> clazz) {
        SharedPreferences sharedPref = context.getSharedPreferences("DataCollector", Context.MODE_PRIVATE);
        T val = null;
        if (sharedPref.contains(pref.first)) {
            if (clazz.equals(Boolean.class)) {
                val = (T) new Boolean(sharedPref.getBoolean(pref.first, (Boolean) pref.second));
            }
            else if (clazz.equals(String.class)) {
                val = (T) sharedPref.getString(pref.first, (String) pref.second);
            }
            else if (clazz.equals(Integer.class)) {
                // Integers are read only with a non-null default, because unboxing a null default
                // for getInt would throw.
                if (pref.second != null)
                    val = (T) new Integer(sharedPref.getInt(pref.first,(Integer) pref.second));
            }
            else if (clazz.equals(HashSet.class)) {
                // The stored string set is copied into a new HashSet, matching the HashSet class
                // the caller asked for.
                val = (T) new HashSet<String>(sharedPref.getStringSet(pref.first, (Set<String>) pref.second));
            }
        }
        return val != null ? val : pref.second;
    }

    /**
     * Loads the app.properties asset on every call and returns the named property, or null if the
     * property is absent or the asset cannot be read.
     */
    public static String readAppProperty(String propName, Context c) {
        String property = null;
        Properties props = new Properties();
        try {
            props.load(c.getAssets().open("app.properties"));
            return props.getProperty(propName);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return property;
    }

    public static String getAppVersion(Context c) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        return pInfo.versionName;
    }

    /**
     * A RuntimeException from Camera.open is taken to mean the camera is in use; a camera that
     * does open is released at once in finally.
     */
    public static boolean isCameraInUse(){
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (RuntimeException e){
            return true;
        }
        finally {
            if (c != null) c.release();
        }
        return false;
    }

    public static Boolean isStoredValueEmpty(Context c) {
        // True when StringUtils.isEmpty holds for the STORED_VALUE preference or its default.
        String pass = CollectorUtils.<String>getPref(c, PrefKeys.STORED_VALUE, String.class);
        return StringUtils.isEmpty(pass);
    }

    public static Boolean isKeyguardSecure(Context c) {
        KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardSecure();
    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With an active Wi-Fi or mobile network, its connected state is the answer; any other
        // network type, or none, goes on to the lookup below.
        if (null != activeNetworkInfo){
            if((activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) ||
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                return activeNetworkInfo.isConnected();
            }
        }

        // otherwise fall back to a DNS lookup, waiting at most 60 seconds
        boolean hasInetAccess = false;
        try {
            // The lookup runs on an AsyncTask because Android refuses network access on the main
            // thread; get blocks the caller for the result, and a timeout or any exception leaves
            // the answer false.
            hasInetAccess = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    InetAddress ipAddr = null;
                    try {
                        ipAddr = InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    return ipAddr != null && !ipAddr.equals("");
                }
            }.execute().get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
        }

        return hasInetAccess;

    }

    public static void setKeyboardModeDefault(Window window) {
        // Keeps the soft keyboard shown when the window gains focus and pans the content instead
        // of resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void showSoftKeyboard(Window window, View view) {
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After the keyboard is forced up for view, the window's soft-input mode is set so it
        // stays visible.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        CollectorUtils.setKeyboardModeDefault(window);
    }

    public static void clearPrefs(Context c) {
        // commit writes synchronously, so the file is cleared before this returns.
        c.getSharedPreferences("DataCollector", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String readLogcat() {
        StringBuilder sb = new StringBuilder();
        FileReader log = null;
        // The dump goes through a temporary logcat.txt in external storage, which finally deletes
        // whether or not reading succeeded.
        File logFt = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
        try {
            if (!logFt.exists()) {
                logFt.createNewFile();
            }
            // logcat -d writes the current log and exits; waitFor ensures the file is complete
            // before it is read.
            Runtime.getRuntime().exec("logcat -d -f " + logFt.getAbsolutePath()).waitFor();
            log = new FileReader(logFt);
            BufferedReader br = new BufferedReader(log);
            String line;
            while ((line = br.readLine()) != null){
                sb.append(line);
                sb.append("\n");
            }
            log.close();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            logFt.delete();
        }
        return sb.toString();
    }

    /**
     * The value's runtime type chooses the editor method; null removes the key, any other type
     * writes nothing, and commit then saves synchronously.
     */
    public static void putPref(Context c, Pair<String, ?> name, Object value) {
        SharedPreferences sharedPref = c.getSharedPreferences("DataCollector", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(name.first, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(name.first, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name.first, (Integer) value);
        }  else if (value instanceof Set) {
            editor.putStringSet(name.first, (Set<String>) value);
        } else if (value == null) {
            editor.remove(name.first);
        }
        editor.commit();
    }

    /**
     * Each element is added as an int: an empty collection gives 0, and sums past
     * Integer.MAX_VALUE wrap around as int arithmetic does.
     */
    public static Integer sumIntegers(Collection<Integer> integers) {
        Iterator<Integer> iterator = integers.iterator();
        int sum = 0;

        while (iterator.hasNext()) {
            int value = iterator.next();
            sum += value;
        }

        return sum;
    }

    public static void setKeyboardModeHidden(Window window) {
        // Uses the same pan mode as setKeyboardModeDefault but keeps the keyboard hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

}
