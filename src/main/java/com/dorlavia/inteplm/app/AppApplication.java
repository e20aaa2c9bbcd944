/*
 * Runs at process start to set up global state before any screen opens. It fills public static
 * fields with the application context, app version data, device id and phone number. It then
 * creates the working folders, copies bundled raw resources into a DwgViewer folder on external
 * storage, and configures the image loader, crash handler, database and push service. Last, it
 * starts a background thread that prunes old downloads. The statics keep their initial values
 * until onCreate reaches the step that fills them, and most steps catch and print their own
 * exceptions so startup goes on.
 */
package com.dorlavia.inteplm.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.db.MyDbUtils;
import com.dorlavia.inteplm.exception.CrashHandler;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;
import com.dorlavia.inteplm.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppApplication extends Application {
    /**
     * Filled by initDeviceId; stays null until then or if that lookup throws first.
     */
    public static String phoneNumber;
    /**
     * Assigned first in onCreate. The pruning thread reads it, so it must be set before
     * checkFileDeleteTimeThread starts.
     */
    public static Context context;

    /**
     * These version fields are filled by intAppVersion from the package info; if that lookup
     * throws they stay null and 0.
     */
    public static  String APP_NAME;
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;

    /**
     * Read once when the class loads, from the platform release string.
     */
    public static String Build_VERSION = Build.VERSION.RELEASE;
    /**
     * Set by initDeviceId: the Android ID, or the Wi-Fi MAC without colons when that is null.
     */
    public static String deviceId;
    public static String APP_PACKAGE;
    public static String APP_LANGUAGE = "0";

    public static String dllmd5value ;
    public static boolean hasNewSysInfo = false;

    public static  String Url = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The helper is constructed before initIPConfig is called; the created object itself is
        // not kept.
        new SharedPreferencesUtils(context, "inteplm");
        SharedPreferencesUtils.initIPConfig(context);

        // Version and device data come first, then folders; initFolders creates the download
        // folder that the pruning thread later lists.
        intAppVersion();
        initDeviceId();
        initFolders();
        initDWGFolders();

        initImageLoader(getApplicationContext());
        CrashHandler.getInstance().init(getApplicationContext());

        //初始化数据库
        MyDbUtils myDbUtils = MyDbUtils.getInstance();
        myDbUtils.init(getApplicationContext());
        // 0: 以API Key方式登录
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        // Pruning runs on its own thread so startup does not wait on listing and deleting files.
        checkFileDeleteTimeThread();
        closeAndroidPDialog();

        // From API 26 the push library's default notification builder is given a channel id and
        // name, since notifications there need a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BasicPushNotificationBuilder bBuilder = new BasicPushNotificationBuilder();
            bBuilder.setChannelId("testDefaultChannelId");
            bBuilder.setChannelName("testDefaultChannelName");
            PushManager.setDefaultNotificationBuilder(this, bBuilder);
        }

    }

    /**
     * Acts only from API 28. The second block gets the current ActivityThread through its static
     * currentActivityThread method and sets its mHiddenApiWarningShown field to true. Each block
     * has its own catch, so a failure in the first does not skip the second.
     */
    private void closeAndroidPDialog(){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            try {
                Class aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while external storage is mounted. The Fonts and Samples folders under DwgViewer
     * are created, and resources copied, only when either folder is missing. copyResToSDcard then
     * applies its own, wider check.
     */
    private void initDWGFolders(){
        Log.d("makefile",Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 优先保存到SD卡中
        {
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
            String sdpath = sdCardDir.getAbsolutePath();
            String DwgFilePath = sdpath +"/"+"DwgViewer";
            String Fontspath = sdpath +"/"+"DwgViewer"

                    +"/" +"Fonts";
            String Samplepath = sdpath +"/"+"DwgViewer"

                    +"/" +"Samples";

            File Fontsfoder = new File(Fontspath);
            File Samplesfoder = new File(Samplepath);
            if(!Fontsfoder.exists() || !Samplesfoder.exists())
            {
                Fontsfoder.mkdirs();
                Samplesfoder.mkdirs();

                //将raw资源文件copy到SDCard
                copyResToSDcard(getApplicationContext(),DwgFilePath);
            }
        }

    }
    /**
     * Each folder is created only if absent; the paths come from the FileUtils and FileUtil
     * helpers.
     */
    private void initFolders() {
        File transformFolder = new File(FileUtils.genalTransformFodule());
        if (!transformFolder.exists()) {
            transformFolder.mkdirs();
        }

        File logFolder = new File(FileUtils.genalLogFileFodule());
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }

        // mkdir creates only the last path level, unlike the mkdirs calls around it, so this
        // folder's parent must already exist.
        File setupFolder = FileUtils.genalSetupFodule(getApplicationContext());
        if (!setupFolder.exists()) {
            setupFolder.mkdir();
        }

        File downloadFolder = new File(FileUtil.getDownloadFolderPath());
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }

        File tmpFolder = new File(FileUtil.genalTmpFileFodule());
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }
    }

    /**
     * 获取当前App的版本号
     */
    private void intAppVersion() {
        // On any exception, such as a missing label resource, fields set before the failing step
        // keep their values and later ones stay unset.
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            APP_NAME = getString(pi.applicationInfo.labelRes);// app的名称
            APP_VERSION_CODE = pi.versionCode;// 获取版本号
            APP_VERSION_NAME = StringUtils.propString(pi.versionName, "1.0.0");// 获取版本名称
            APP_PACKAGE = pi.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取设备的device Id
     */
    private void initDeviceId() {
        TelephonyManager telephonemanage = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            deviceId = genarelAndroidId();
            Log.i(AppApplication.class.getSimpleName(), "deviceId:"+deviceId);
            // Android ID为null时改用WiFi的MAC地址
            if (null == deviceId) {
                // Fallback when the Android ID is null: the Wi-Fi MAC with colons stripped, e.g.
                // aa:bb:cc:dd:ee:ff becomes aabbccddeeff. deviceId stays null if the MAC is null
                // too.
                deviceId = wm.getConnectionInfo().getMacAddress();
                if (null != deviceId) {
                    deviceId = deviceId.replaceAll(":", "");
                }
            }
            // Inside the same try as the id steps, so an exception there leaves phoneNumber unset.
            phoneNumber = telephonemanage.getLine1Number();//手机号码
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Android设备ID
     */
    private String genarelAndroidId() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {

        String path = Environment.getExternalStorageDirectory() + "/inteplm/download";
        if (!new File(path).exists())
            new File(path).mkdirs();

        // The disc cache lives in inteplm/Cache, resolved by StorageUtils.getOwnCacheDirectory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "inteplm/Cache");
        Log.d("cacheDir",cacheDir.getPath());
        // Three loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO runs the most
        // recent request first. Disc files are named by the MD5 of the image URI, and the disc
        // cache has no size limit. init must run before ImageLoader is used.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 将raw资源文件copy到SDCard
     */
    public  void copyResToSDcard(Context context,String fileDir)

    {
        // Copies every raw resource when adinit.dat is missing, the Fonts folder is missing, or it
        // holds fewer than 6 entries. These checks build their paths from the storage root, while
        // the destinations below are built from fileDir.
        File adinit = new File(Environment.getExternalStorageDirectory(),"DwgViewer"+File.separator+"adinit.dat");
        File fontfolder = new File(Environment.getExternalStorageDirectory(),"DwgViewer"+File.separator+"Fonts");

        if(!adinit.exists() || !fontfolder.exists() || (fontfolder.exists() && (fontfolder.listFiles().length <6)))
        {
            // Walks every field of R.raw by reflection and resolves each name back to its id, so
            // whatever R.raw holds is copied.
            Field[] raw = R.raw.class.getFields();

            for (Field r : raw)
            {
                try {
                    String resname = r.getName();
                    int id = context.getResources().getIdentifier(resname, "raw", context.getPackageName());
                    String fullname = "";

                    // Destination by name: adinit goes to fileDir/adinit.dat, names starting with
                    // sim to Fonts as .ttf, names starting with sample to Samples as .dwg, and all
                    // others to Fonts as .shx. For example, sample1 becomes
                    // fileDir/Samples/sample1.dwg.
                    if (resname.equals("adinit"))
                    {
                        fullname = fileDir+"/"+resname +".dat";
                    }
                    else if (resname.startsWith("sim"))
                    {
                        fullname = fileDir+"/"+"Fonts"+"/"+resname+".ttf";
                    }
                    else if(resname.startsWith("sample"))
                    {
                        fullname = fileDir+"/"+"Samples"+"/"+resname+".dwg";
                    }
                    else
                    {
                        fullname = fileDir+"/"+"Fonts"+"/"+resname+".shx";
                    }

                    // Existing files are overwritten. A failure on one resource is caught by the
                    // outer catch and the loop goes on to the next.
                    File ff = new File(fullname);
                    // Both streams are closed when the copy ends, also when it fails.
                    try (BufferedOutputStream OutputStream = new BufferedOutputStream(new FileOutputStream(ff));
                         BufferedInputStream InputStream = new BufferedInputStream(context.getResources().openRawResource(id)))
                    {
                        // Copies in 20 KB chunks until read reports the end of the stream.
                        byte[] buff = new byte[20 * 1024];
                        int len;
                        while ((len = InputStream.read(buff)) > 0)
                        {
                            OutputStream.write(buff,0,len);
                        }
                        OutputStream.flush();
                    }
                }
                catch (Exception e){e.printStackTrace();}
            }

        }
    }

    public void checkFileDeleteTimeThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkFileDeleteTime(context);
            }
        }).start();
    }

    /**
     * 检查 download下载文件夹文件删除是否超过设置的时间
     * 如果超过设置的时间则删除文件
     */
    public void checkFileDeleteTime(Context mContext){
        // Deletes each entry of the download folder whose age is more than the configured number
        // of days.
        File downloadFolder = new File(FileUtil.getDownloadFolderPath());
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext,
                "inteplm");
        //文件删除时间(天)
        String deleteTime = sp.getStringByKey("deleteTime","");
        // An unset value means 5 days: 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, and the 24L keeps
        // the product in long arithmetic. A value that is not an integer makes parseInt throw,
        // ending the thread before any file is checked.
        if(TextUtils.isEmpty(deleteTime)) deleteTime = "5";

        //转换为毫秒
        long deleteTime_l = Integer.parseInt(deleteTime) * 24L * 60 * 60 * 1000;
        long local_modifyTime;

        long currentCheckTime = System.currentTimeMillis();
        // listFiles returns null when the folder is missing or unreadable; the loop calls it a
        // second time.
        if(downloadFolder.listFiles()!= null){
            for(File f : downloadFolder.listFiles()){
                local_modifyTime = f.lastModified();
                // A negative age, meaning a modification time later than now, also leads to
                // deletion.
                if(currentCheckTime - local_modifyTime > deleteTime_l || currentCheckTime - local_modifyTime < 0){
                    FileUtils.deleteFile(f);
                }
            }
        }
    }
}
