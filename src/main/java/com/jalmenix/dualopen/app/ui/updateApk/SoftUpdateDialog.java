/*
 * Checks a remote server for a newer app version and, when one is found, shows this activity as a
 * dialog that downloads, checks and installs the new APK. checkForUpdate runs requestUpdateInfo
 * only if canCheckNow allows it. When the JSON reply reports a higher version with a positive
 * force level, requestUpdateInfo starts this activity two seconds later, passing the version name,
 * version code and force level as extras. onCreate reads those extras and wires the progress
 * button to checkAndDownloadApk. That method either installs a matching finished download or
 * starts a fresh one whose onFinish validates the file and launches the installer. The static
 * lastCheckTime and currentVersionCode are shared by every caller in the process.
 */
package com.jalmenix.dualopen.app.ui.updateApk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalmenix.dualopen.AppContextProvider;
import com.jalmenix.dualopen.R;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download.DownloadInfo;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.download.DownloadManager;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttpserver.listener.DownloadListener;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.OkHttpUtils;
import com.jalmenix.dualopen.app.ui.updateApk.okhttp.okhttputils.request.GetRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateDialog extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = "Xf/SoftUpdateDialog";
    /**
     * Epoch time in seconds of the last check that canCheckNow allowed; 0 means no check has been
     * allowed yet, and the failure path clamps it so it never goes below 0.
     */
    public static long lastCheckTime = 0;

    /**
     * Set to this activity in onCreate, so it is null until then; getDialogContext and isApkValid
     * read it.
     */
    public Context context;

    public TextView appNameView;
    public ImageView appLogo;
    public MyProgressButton progressButton;
    public String versionName;
    /**
     * Version code the server announced; isApkValid accepts a downloaded APK only if its own
     * version code equals this.
     */
    public int jsonVersionCode;
    public ImageView closeButton;
    /**
     * Taken from the server's "qzgx" value; 2 or more stops the close button from finishing the
     * dialog.
     */
    public int forceUpdateLevel;
    /**
     * Sent as the "v" query value and compared with the server's "ver". While it stays 0, any
     * positive server version counts as newer.
     */
    public static int currentVersionCode = 0;


    /**
     * Every exception is swallowed, so a failed throttle check or request setup never reaches the
     * caller.
     */
    public static void checkForUpdate(final Context context)
    {
        try {
            if (canCheckNow())
            {
                requestUpdateInfo(context);
            }
        }
        catch (Exception e)
        {
        }

    }



    /**
     * Reads the version code from an APK file that is not installed. It returns 0 when the archive
     * cannot be parsed or any exception occurs, and isApkValid treats 0 as invalid.
     */
    public static int get_apkInfo_versionCode(String absPath, Context context)
    {
        int versionCode = 0;

        try {

            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager
                    .GET_ACTIVITIES);
            if (info != null) {
                versionCode = info.versionCode;
            }

        }
        catch (Exception e)
        {

        }

        return versionCode;
    }



    // The system property "dualopen.update.host" points the check and the download at another
    // server, such as the stand-in in stubs/.
    public static String updateHost()
    {
        return System.getProperty("dualopen.update.host", "https://apprun.updates.example:9100");
    }

    /**
     * The ROM checks run in order and the first match wins, so a device matching several gets the
     * lowest code; 14 is sent only when detection throws.
     */
    public static void requestUpdateInfo(final Context context)
    {
        String jsonUrl = updateHost() + "/http-update-url-one-zero-zero-zero/?v=" + currentVersionCode;

        // the "xt" parameter reports the detected ROM type
        try {

            if (ROMUtils.isMiui()) {
                jsonUrl = jsonUrl + "&xt=1";
            } else if (ROMUtils.isEmui()) {
                jsonUrl = jsonUrl + "&xt=2";
            } else if (ROMUtils.isFlyme()) {
                jsonUrl = jsonUrl + "&xt=3";
            } else if (ROMUtils.isColorOs()) {
                jsonUrl = jsonUrl + "&xt=4";
            } else if (ROMUtils.isFuntouchOs()) {
                jsonUrl = jsonUrl + "&xt=5";
            } else if (ROMUtils.is360Os()) {
                jsonUrl = jsonUrl + "&xt=6";
            } else {
                jsonUrl = jsonUrl + "&xt=7";
            }

        }
        catch (Exception e)
        {
            jsonUrl = jsonUrl + "&xt=14";
        }

        HttpUtils.get(jsonUrl, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //添加失败增加更新次数
                lastCheckTime = lastCheckTime -1700;
                if (lastCheckTime < 0)
                    lastCheckTime = 0;
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String jsonStr = null;

                try
                {
                    jsonStr = response.body().string();
                }
                catch (Exception e)
                {
                }

                // Rejects a missing body and bodies of two characters or fewer, such as "{}",
                // before parsing. A missing "ver", "vers" or "qzgx" key makes getString throw
                // JSONException, which is caught below.
                if (jsonStr != null  && jsonStr.length() > 2) {

                    try {
                        JSONObject result = new JSONObject(jsonStr);
                        String versionCode = result.getString("ver");
                        String version     = result.getString("vers");
                        String qzgx        = result.getString("qzgx");
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        int verCode2 = 0;
                        int forceLevel = 0;

                        if (versionCode != null && versionCode.length() >0) {
                            verCode2 = Integer.parseInt(versionCode);
                        }

                        if (qzgx != null && qzgx.length() > 0) {
                            forceLevel = Integer.parseInt(qzgx);
                        }

                        // The dialog is only scheduled when the server version is higher and the
                        // force level is positive. For example, current 100 with ver "101" and
                        // qzgx "0" does nothing.
                        if (currentVersionCode < verCode2 ) {
                            if (forceLevel > 0) {

                                final int versionCodeCopy = verCode2;
                                final int forceLevelCopy = forceLevel;

                                // Starting the activity is posted to the main thread with a 2000
                                // ms delay. The Context passed to requestUpdateInfo is used to
                                // start it.
                                AppContextProvider.INSTANCE.runOnMainThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(AppContextProvider.INSTANCE.getAppContext(), SoftUpdateDialog.class)
                                                .putExtra("version", version)
                                                .putExtra("jsonverCode", versionCodeCopy)
                                                .putExtra("qzgx", forceLevelCopy);

                                        context.startActivity(intent);
                                    }
                                }, 2000L);
                                SoftUpdateDialog.canCheckNow();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_update);

        // Initialises the HTTP helper with the application before the download manager can use it
        // through the progress button.
        OkHttpUtils.init(this.getApplication());


        context = this;
        versionName = getIntent().getStringExtra("version");


        jsonVersionCode =  getIntent().getIntExtra("jsonverCode", 0);
        forceUpdateLevel = getIntent().getIntExtra("qzgx", 0);
        appLogo = findViewById(R.id.app_logo);
        appNameView = findViewById(R.id.app_name);
        progressButton = findViewById(R.id.progress);
        progressButton.setOnProgressButtonClickListener(new MyProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onClick() {
                startUpdate();
            }
        });
        closeButton = findViewById(R.id.app_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At level 2 or above the close button only shows a toast and the dialog stays
                // open. Lower levels finish the activity.
                int level = getForceUpdateLevel();
                if (level >= 2)
                {
                    Toast.makeText(getDialogContext(), R.string.qzgx_soft_update, Toast.LENGTH_LONG).show();

                }else {
                    finish();

                }
            }
        });

        TextView v = findViewById(R.id.app_update_version_name);
        v.setText(getResources().getString(R.string.soft_update_version) + versionName);
        // Together with the empty onBackPressed, this keeps the dialog from closing on outside
        // taps or the back key.
        setFinishOnTouchOutside(false);
    }




    private void startUpdate() {

        checkAndDownloadApk();
    }

    /**
     * All three conditions must hold: the signer certificate digest equals the fixed value, the
     * APK version code is positive, and it equals jsonVersionCode. For example, server 120 with an
     * APK of 119 returns false, and nothing is installed.
     */
    public final boolean isApkValid(File mFile)
    {
        boolean bRet = false;
        int apkVersionCode = get_apkInfo_versionCode(mFile.getAbsolutePath(), context);
        byte[] sig = getPackageArchiveInfo(mFile.getAbsolutePath());
        if (sig != null) {

            String md5Strig = getPublicKey(sig);
            if ((md5Strig != null) && (md5Strig.equals("72b2b01b50dba7ac429f71dcab6a201e"))
                    &&( apkVersionCode > 0) && apkVersionCode == jsonVersionCode) {
                bRet = true;
            }

        }

        return bRet;
    }
    /**
     * Reads the first signing certificate of an APK through the hidden PackageParser class by
     * reflection. From API 28 it reads mSigningDetails.signatures; below that it reads
     * mSignatures. Any reflective or parse failure is printed and yields null, which makes
     * isApkValid return false.
     */
    public static byte[] getPackageArchiveInfo(String apkPath) {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            final int api = Build.VERSION.SDK_INT;
            // Obtain PackageParser instance
            Object packageParser = packageParserClass.getConstructor().newInstance();
            // Invoke functions within PackageParser
            // PackageParser.parsePackage
            Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, int.class);
            Object packageObj = parsePackageMethod.invoke(packageParser, new File(apkPath), PackageManager.GET_SIGNATURES);
            // PackageParser.collectCertificates
            if (Build.VERSION.SDK_INT >= 28) {
                // Android 9.0 or above
                Method collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", packageObj.getClass(), boolean.class);
                // the second parameter is skipVerify: false on Android 9.0, true above it
                boolean skipVerify = api > 28;
                collectCertificatesMethod.invoke(packageParser, packageObj, skipVerify);
                // then collected once more with verification enabled
                Method collectCertificatesMethod2 = packageParserClass.getDeclaredMethod("collectCertificates", packageObj.getClass(), boolean.class);
                collectCertificatesMethod2.invoke(packageParser, packageObj, false);
                Field mSigningDetailsField = packageObj.getClass().getDeclaredField("mSigningDetails");
                mSigningDetailsField.setAccessible(true);
                Object mSigningDetails = mSigningDetailsField.get(packageObj);
                Field signaturesField = mSigningDetails.getClass().getDeclaredField("signatures");
                signaturesField.setAccessible(true);
                Signature[] signatures = (Signature[]) signaturesField.get(mSigningDetails);
                // Only the first signer is returned, so an APK with several signers is judged by
                // the first one alone.
                return signatures[0].toByteArray();

            }
            // below Android 9.0
            Method collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", packageObj.getClass(), int.class);
            collectCertificatesMethod.invoke(packageParser, packageObj, PackageManager.GET_SIGNATURES);
            Field mSignaturesField = packageObj.getClass().getDeclaredField("mSignatures");
            Signature[] mSignatures = (Signature[]) mSignaturesField.get(packageObj);
            return mSignatures[0].toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Parses the bytes as an X.509 certificate and MD5-hashes the whole encoded certificate, not
     * just its key. It returns lowercase hex without separators, or null if parsing fails.
     */
    public static String getPublicKey(byte[] sign)
    {

        String key = null;

        try {

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(sign));
            byte[] publicKey = MessageDigest.getInstance("MD5")
                    .digest(cert.getEncoded());
            key = bytesToHex(publicKey);
            key = key.replace(":", "");
            key = key.toLowerCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return key;

    }
    /**
     * Integer.toHexString sign-extends negative bytes, so the last two characters are kept. For
     * example, -100 gives "ffffff9c", which becomes "9C", and 5 gives "5", which is padded to
     * "05". The pairs are uppercase and joined by ':'.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String tmp_sub = Integer.toHexString(bytes[i]);
            int len      = tmp_sub.length();
            String tmp = tmp_sub;

            if (len == 1)
            {
                tmp = "0" + tmp_sub;
            }

            if (len > 2)
            {
                tmp = tmp.substring(len - 2, len) ;
            }

            buf.append(tmp.toUpperCase());
            if (i < bytes.length - 1) {
                buf.append(':');
            }
        }
        return buf.toString();
    }


    /**
     * Reuses an earlier download only when it finished, still exists, is at least 15 MB and passes
     * isApkValid. Every other case clears all tasks and downloads again.
     */
    public final void checkAndDownloadApk()
    {

        DownloadManager downloadManager = DownloadManager.getInstance();


        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(updateHost() + "/apprun.apk");
        if (downloadInfo != null) {
            File dirFile = new File(downloadInfo.getTargetFolder(), downloadInfo.getFileName());
            int oldDownloadState = downloadInfo.getState();
            if (oldDownloadState == DownloadManager.FINISH && dirFile.exists()) {
                double sizeOld = dirFile.length();
                double bytesPerMb = 1024 * 1024;
                double sizeOldMb = sizeOld / bytesPerMb;
                // A finished file under 15 MB is treated as incomplete. For example, 10485760
                // bytes is exactly 10 MB, so it is deleted from the task list and fetched again.
                if (sizeOldMb < 15) {
                    downloadManager.removeAllTasks();
                    downloadApk(downloadManager, updateHost() + "/apprun.apk");
                    return;
                }
                try {
                    // Any exception thrown while validating falls through to removing the tasks
                    // and downloading again.
                    if (isApkValid(dirFile))
                    {
                        launchInstaller(dirFile, this);
                        return;
                    }
                } catch (Exception e) {
                }
                downloadManager.removeAllTasks();
            } else if (oldDownloadState == DownloadManager.FINISH) {
                downloadManager.removeAllTasks();
            } else if (!dirFile.exists()) {
                downloadManager.removeAllTasks();
            } else if (downloadInfo.getState() == DownloadManager.ERROR) {

                downloadManager.removeAllTasks();
            }

        }

        downloadApk(downloadManager, updateHost() + "/apprun.apk");
    }
    public final void downloadApk(DownloadManager downloadManager, String url) {

        GetRequest request = OkHttpUtils.get(url)
                .headers("headerKey1", "headerValue1")
                .headers("headerKey2", "headerValue2")
                .params("paramKey1", "paramValue1")
                .params("paramKey2", "paramValue2")
                ;
        // The task tag is the URL text after its last '/', here "apprun.apk".
        downloadManager.addTask(url.substring(url.lastIndexOf("/") + 1), url, request, new DownloadListener() {
            @Override
            public void onFinish(DownloadInfo downloadInfo) {


                File file = new File(downloadInfo.getTargetFolder(), downloadInfo.getFileName());
                // The file is validated again after every finished download, so a mismatched or
                // wrongly signed APK is never handed to the installer.
                if (isApkValid(file)) {
                    installApk(file, SoftUpdateDialog.this);
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errMsg, Exception e) {


            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {

                // The progress is treated as a fraction, so 0.425 becomes 42 on the button.
                float updateProgress = downloadInfo.getProgress();
                getProgressButton().setProgress((int)(100 * updateProgress));

            }
        });

    }
    public static void installApk(File file, final Context context) {

        launchInstaller(file, context);

    }
    public static void launchInstaller(File targetApkFile, Context context) {
        Intent intent = new Intent();
        String pckName = context.getPackageName();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, pckName + ".fileprovider", targetApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        } else {
            uri = Uri.fromFile(targetApkFile);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot dismiss the update dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private Context getDialogContext()
    {
        return context;
    }

    // allows a check at most once every 30 minutes
    public static  boolean canCheckNow()
    {
        boolean ret  = false;


        try
        {

            // Seconds, not milliseconds, matching the 60 * 30 window and the 1700 step-back in
            // requestUpdateInfo.
            long current = System.currentTimeMillis() / 1000;
            if (lastCheckTime == 0) {
                lastCheckTime = current;
                ret = true;
            } else {

                if (lastCheckTime > 0) {
                    long differ = current - lastCheckTime;
                    if (differ > 60 * 30) {
                        lastCheckTime = current;
                        ret = true;
                    }
                }
            }
        }catch (Exception e){

        }

        return ret;
    }

    private int getForceUpdateLevel()
    {
        return forceUpdateLevel;
    }
    /**
     * Used by the download listener's onProgress callback to update the button.
     */
    private  MyProgressButton getProgressButton()
    {
        return progressButton;
    }
    @Override
    public void onClick(View v) {


    }

}
