/*
 * Runs the start-up screen: it decides whether the app may start, may download and install a newer
 * APK signed with the same certificates, and then either opens UsbAttachedActivity or connects to
 * the cloud service. onCreate leaves at once when another listed package has a launcher entry.
 * Otherwise it starts PushService, lays out the logo and texts, prunes old files, queues handler
 * message 102 and starts UpdateCheckTask on a thread. SplashUpdateListener leads into
 * checkUpdateDownload, which reuses, resumes or starts a DownloadManager download. pollRunnable
 * and downloadReceiver then track that download, and onApkDownloaded installs it, finishes, or
 * falls through to checkUsbDevice. These paths share the handler, session, downloadId, polling
 * flag and progressDialog, which onResume, onPause and onDestroy register, cancel and release.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;
import com.dorlelia.bagon.util.DisplayUtil;
import com.dorlelia.bagon.util.Platform;
import com.dorlelia.message.PushService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.jar.JarFile;

public class SplashActivity extends Activity {
    /**
     * Set by every onCreate, even one that finishes at once; finishSplash and prepareLaunch use it
     * from other classes, and finishSplash clears it.
     */
    private static Activity currentActivity;
    /** USB vendor/product id pairs; when one of these devices is attached, UsbAttachedActivity is opened instead. */
    private static final int[][] vendorProductIds = new int[][] {
	new int[] {0x067B, 0x2303},
	new int[] {0x0658, 0x0200},
	new int[] {0x2A89, 0x0302},
	new int[] {0x2A89, 0x0311}};
    final String tag = "bagon " + this.getClass().getSimpleName();
    /**
     * Delay of handler message 100, which is sent each time a CloudServiceConnector is posted and
     * removed in onPause, onDestroy and cancelPendingTasks.
     */
    private final int timeoutMs = 15000;
    private final int delayMs = 1000;
    final ArrayList pendingList = new ArrayList();
    CloudService cloudService;
    Coordinator coordinator;
    ServiceSession session;
    Handler handler;

    private Intent pendingIntent;
    private UsbManager usbManager;
    private ImageView logoView;
    private CloudServiceConnector serviceConnector;
    TextView statusView;
    ProgressDialog progressDialog;
    
    /**
     * Display scale from DisplayUtil; every pixel size below is multiplied by it, e.g. at scale
     * 1.5 the logo gets 1093 by 1134 px.
     */
    protected float scale; 
    /**
     * Cleared on each resume; set on back press and on destroy.
     */
    boolean exiting = false;
    /**
     * Set when the completion broadcast delivers a successful download, just before it is checked
     * and installed.
     */
    boolean installing = false;
    private final float titleTextSize = 18.f;
    private final float marginDp = 10.f;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);        
        currentActivity = this;
        PackageManager manager = getPackageManager();
        String myPackage = this.getPackageName();
        boolean isInstance = false;
        // Any listed package other than this one that has a launch intent stops start-up: at the
        // first match a popup opens and this activity finishes.
        String [] thirdpartyPackages = new String [] {
    			"com.dorlelia.bagon",
    			"com.dorlelia.bagon.app.amazon",
    			"com.dorlelia.bagon.app.shangdong",
    			"com.dorlelia.bagon.app.cocoon",
    			"com.dorlelia.bagon.app.konka",
    			"com.dorlelia.ha",
    			"com.dorlelia.ha.app.cocoon",
    			"com.dorlelia.ha.app.shangdong",
    			"com.dorlelia.ha.app.konka",
    			"com.dorlelia.ha.app.commax",
    		};
        for (String packageName : thirdpartyPackages) {
        	if ( !packageName.equals(myPackage) && manager.getLaunchIntentForPackage(packageName) != null ){
        		Intent intent = new Intent(this, com.dorlelia.bagon.MessagePopupActivity.class);
                intent.putExtra("msg", getResources().getString(R.string.other_app_installed) );
            	startActivity(intent);
        		isInstance = true;
                finish();
                break;
            } 	
        }
        if (isInstance == false) {
           
            // startService returns null when the service cannot be found; start-up carries on and
            // only logs it.
            ComponentName startedService = startService(new Intent(this, PushService.class));
            if (startedService == null) {
                Log.e(tag, "pushservice FAIL");
            }
            scale = DisplayUtil.getScale(getApplicationContext());                
            
            FrameLayout.LayoutParams logoLayout = new FrameLayout.LayoutParams(
                                                                               (int) ( scale * 729 ), 
                                                                               (int) ( scale * 756 )
                                                                               );
            logoLayout.gravity = Gravity.CENTER;
            logoLayout.bottomMargin = (int) ( scale * 250);
            logoLayout.leftMargin = (int) ( scale * 160);
            logoView = (ImageView) this.findViewById(R.id.splash_logo);
            logoView.setLayoutParams(logoLayout);
            
            this.handler = new SplashHandler(this);
            this.session = new ServiceSession(this.handler);
            
            // One asset font serves both the title and the status text.
            Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/MyriadPro-Light_0.otf"); 
            
            FrameLayout.LayoutParams titleLayout = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    LayoutParams.WRAP_CONTENT);

            titleLayout.bottomMargin = (int) ( scale * marginDp ); 
            titleLayout.gravity = Gravity.BOTTOM;

            TextView titleView = (TextView) this.findViewById(R.id.splash_title);

            titleView.setTypeface(font);

            // The size is given in raw pixels because it is already scaled, so 18 at scale 2 gives
            // 36 px text.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale * titleTextSize));

            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setLayoutParams(titleLayout);

            // Same bottom band and margin as the title; only the right alignment sets the status
            // text apart from the centred title.
            FrameLayout.LayoutParams statusLayout = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    LayoutParams.WRAP_CONTENT);

            statusLayout.bottomMargin = (int) ( scale * marginDp ); 
            statusLayout.gravity = Gravity.BOTTOM;

            statusView = (TextView) this.findViewById(R.id.splash_status);
            statusView.setTypeface(font);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale * titleTextSize));

            statusView.setGravity(Gravity.RIGHT);
            statusView.setLayoutParams(statusLayout);

            // Runs on the main thread before any message is queued or the update thread starts.
            deleteExpiredLogs();
            
            // SplashHandler receives message 102 after delayMs, that is one second.
            handler.sendEmptyMessageDelayed(102, delayMs);
            
            // check for an APK update in the background
            updater = new AppUpdater(getApplicationContext());
            
            // UpdateCheckTask runs on a plain thread off the main thread; its result goes to
            // SplashUpdateListener, which is tied to this activity and the session.
            AppUpdater tempUpdater = this.updater;
            SplashUpdateListener _updateListener =  new SplashUpdateListener(this, session);
            Thread _updateChecker = new Thread( new UpdateCheckTask(tempUpdater, _updateListener));
            _updateChecker.start();
        }
    }

    /**
     * Counts the file as valid when it exists and opens as a JAR archive. A file that fails to
     * open throws IOException and is deleted, so it is not offered again. A missing file returns
     * false without any delete.
     */
    static boolean isValidApk(Uri apkUri) {
        File apkFile = new File(apkUri.getPath());
        try {
            if (apkFile.exists() && new JarFile(apkUri.getPath()) != null) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            apkFile.delete();
        }
        return false;
    }
    
    /**
     * Enqueues the APK into the public Downloads folder and shows progress. The file name carries
     * the version and the markers that checkUpdateDownload later matches, and a random number
     * below 100,000,000 keeps repeated downloads from sharing a name. downloadManager must already
     * have been fetched by checkUpdateDownload.
     */
    final void downloadUpdate(final String url, final String ver) {
        
        DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(url));
        dmRequest.setTitle("kuju_remote_ver" + ver + ".apk");
        dmRequest.setDescription("update");
        
        int randomNumber = (int)(Math.random() * 100000000);
        
        try { 
            dmRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "kuju_remote_v" + ver + "_" + randomNumber);
            downloadId = downloadManager.enqueue(dmRequest);
            showProgress();
        }catch(IllegalStateException e){
            Intent intent = new Intent(this, com.dorlelia.bagon.MessagePopupActivity.class);
            intent.putExtra("msg", getResources().getString(R.string.download_storage_error) );
            this.startActivity(intent);
        }
    }
    
    /**
     * Shows download progress and starts polling. Cancelling removes the download and resets
     * downloadId to -1, so a later completion broadcast no longer matches; polling stops and
     * start-up goes on as after an invalid download.
     */
    final void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(this.getResources().getString(R.string.downloading_update));
        // The scale is a percentage, the unit in which pollRunnable reports progress.
        progressDialog.setMax(100);
        progressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloadManager.remove(downloadId);
                downloadId = -1;
                polling = false;
                handler.post(new InvalidApkRunnable(SplashActivity.this));
            }
            
        });
        progressDialog.show();
        polling = true;
        // Removing the runnable first keeps a single poll chain even when showProgress runs again
        // for a reused download.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }
    
    /**
     * Unless Platform.isType(3) holds, looks among the attached USB devices for any vendor and
     * product pair in vendorProductIds. With no match it posts a CloudServiceConnector after 300
     * ms and arms message 100 after timeoutMs. With a match it opens UsbAttachedActivity and
     * finishes.
     */
    final void checkUsbDevice() {
        
        boolean found = false;
        
        if (!Platform.isType(3)) {
            usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                // break only leaves this inner loop; the found check below stops the device loop
                // as well.
                for (int i = 0; i < vendorProductIds.length; ++i) {
                    int vendorId = device.getVendorId();
                    int productId = device.getProductId();
                    if (vendorId == vendorProductIds[i][0] && productId == vendorProductIds[i][1]) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        if (found == false) {
            this.serviceConnector = new CloudServiceConnector(SplashActivity.this);
            this.handler.sendEmptyMessageDelayed(100, timeoutMs);
            this.handler.postDelayed(this.serviceConnector, 300);
        } else {
            final Intent intent = new Intent(this, com.dorlelia.bagon.portable.UsbAttachedActivity.class);
            this.startActivity(intent);
            SplashActivity.this.finish();
        }
    }
    
    /**
     * Stored for onResume, which reads the action from the newest intent; getIntent would still
     * return the one that launched the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    	
        this.pendingIntent = intent;
    }
    
    @Override
    protected void onResume() {
        // Only the first resume falls back to getIntent; after that the stored intent, and its
        // action, is read again on every resume until onNewIntent replaces it.
        if (this.pendingIntent == null) {
        	// in regular case
            this.pendingIntent = this.getIntent();
        }
        // Paired with the unregister in onPause, so the completion receiver listens only while the
        // activity is resumed.
        IntentFilter dmFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, dmFilter);
        
        logoView.setImageResource(R.drawable.splash_image);
        exiting = false;
        String action = this.pendingIntent.getStringExtra("action");
        // With no action, the connection goes on only if checkUsbDevice has already made a
        // connector; the timeout is armed again because onPause removed message 100.
        if (action == null) {
            if (this.serviceConnector != null) {
                this.handler.sendEmptyMessageDelayed(100, timeoutMs);
                this.handler.postDelayed(this.serviceConnector, 300);
            }
        } else if (action.equals("exit")) {
            SplashActivity.this.finish();
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
    	this.handler.removeMessages(100);
    	this.handler.removeCallbacks(pollRunnable);
        // A dialog dismissed here is set to null, and the receiver checks for null before it
        // dismisses one.
        if ( progressDialog != null && progressDialog.isShowing() ) { 
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the timeout and a queued connector are removed first so that neither
        // runs after destroy, then the binding is dropped, then the session is released.
        if (this.handler != null) {
            this.handler.removeMessages(100);
            this.handler.removeCallbacks(this.serviceConnector);
        }
    	this.exiting = true;
        if (this.serviceConnector != null) {
            CloudServiceConnector connector = this.serviceConnector;
            // A non-null cloudService is taken to mean that the connector holds a binding, so only
            // then is it unbound through the activity that created it.
            if (connector.splash.cloudService != null) {
                connector.splash.unbindService(connector);
                connector.splash.cloudService = null;
            }
            this.serviceConnector = null;
        }
       
        if (this.session != null) {
            this.session.release();
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// The exit is marked before the default back handling finishes the activity.
    	this.exiting = true;
    	super.onBackPressed();
    }

    /** Deletes log files older than two weeks. */
    private void deleteExpiredLogs() {
        // Every entry in the private files directory is checked, not just logs; a name without a
        // 14-digit time prefix counts as not expired and stays.
        String logFolder = this.getFilesDir().getAbsolutePath();
        File[] listFiles = new File(logFolder).listFiles();
        for (File file : listFiles) {
            File next = file;
            if (isExpired( next.getName() ) ) {
                next.delete();
            }
        }
    }
    
    /**
     * Reads the first 14 characters as yyyyMMddHHmmss in the default time zone, adds that zone's
     * offset at the same instant, and compares with now. Expired means more than 14 days older,
     * which is 1,209,600,000 ms. A name shorter than 14 characters or a non-numeric prefix counts
     * as not expired.
     */
    private static boolean isExpired(String logFileName) {
        boolean isExpired = false;
        try {
            int y = Integer.parseInt(logFileName.substring(0, 4));
            int m = Integer.parseInt(logFileName.substring(4, 6));
            int d = Integer.parseInt(logFileName.substring(6, 8));
            int H = Integer.parseInt(logFileName.substring(8, 10));
            int M = Integer.parseInt(logFileName.substring(10, 12));
            int S = Integer.parseInt(logFileName.substring(12, 14));
            // GregorianCalendar numbers months from 0, so the parsed month is lowered by one.
            GregorianCalendar fileDate = new GregorianCalendar(y, m - 1, d, H, M, S);
            long fileTimeInMillis = fileDate.getTimeInMillis();
            long timeOffset = TimeZone.getDefault().getOffset(fileTimeInMillis); 
            Date fileDateNew = new Date( fileTimeInMillis + timeOffset);
            Date nowDate = new Date();
            isExpired = nowDate.getTime() - fileDateNew.getTime() > 14 * 1000L * 86400;
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            isExpired = false;
        }
        return isExpired;
    }
    
    /**
     * Finishes the activity onCreate last recorded and forgets it, so a second call does nothing;
     * TopActivity calls it on exit.
     */
    public static void finishSplash() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }
    
    
    
    /* ************* */
    /* autoupdate */
    /* ************* */
    AppUpdater updater;
    /**
     * Fetched in checkUpdateDownload; downloadUpdate, the progress dialog's cancel, pollRunnable
     * and downloadReceiver all use it after that.
     */
    DownloadManager downloadManager;
    /**
     * -1 means no tracked download; the receiver and pollRunnable act only on the id stored here.
     */
    long downloadId = -1;	
    
    /** Returns whether the archive is signed with the same certificates as this application. */
    private boolean hasOwnSignature(Uri apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so the same
            // certificates in another order, or one extra certificate, fail the check.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system installer through ACTION_VIEW with the APK MIME type and
     * finishes the splash, so start-up stops at this point.
     */
    private void installApk(Uri apk){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        startActivity(intent);  
        finish();
    }

    /** Installs a downloaded APK; when it is not a valid archive, startup goes on unless the update is required. */
    final void onApkDownloaded(Uri apk) {
        // Both checks must pass; an archive signed with other certificates is handled like an
        // invalid one.
        if (isValidApk(apk) && hasOwnSignature(apk)) {
            installApk(apk);
        } else if (updater.isUpdateRequired()) {
            finish();
        } else {
            // An optional update falls back to the normal start-up path.
            checkUsbDevice();
        }
    }

    /** Reuses a finished or running download of this version, otherwise starts a new download. */
    final void checkUpdateDownload(String url, String ver) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Scans the downloads the manager returns until one decides the outcome; the type of
        // previous records which one: a Uri for a finished file, a Long for a running download's
        // id, a String for an entry with no local file.
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        Object previous = null;
        int fileNameColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        while (cursor.moveToNext()) {
            String fileName = cursor.getString(fileNameColumn);
            // This check comes before the name match, so the first entry without a file ends the
            // scan whatever version it belongs to.
            if (fileName == null) {
                // an entry without a local file is removed before downloading again
                previous = "" + cursor.getLong(idColumn);
                break;
            }
            int status = cursor.getInt(statusColumn);
            // Entries whose file name lacks the version or either marker are skipped; matching
            // entries that are pending, paused or failed are passed over as well.
            if (!fileName.contains(ver) || !fileName.contains("kuju") || !fileName.contains("remote")) {
                continue;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                previous = Uri.parse(cursor.getString(uriColumn));
                break;
            } else if (status == DownloadManager.STATUS_RUNNING) {
                previous = cursor.getLong(idColumn);
                break;
            }
        }
        cursor.close();

        // A finished file that fails the checks is not downloaded again; InvalidApkRunnable takes
        // over instead.
        if (previous instanceof Uri) {
            Uri apk = (Uri) previous;
            if (isValidApk(apk) && hasOwnSignature(apk)) {
                installApk(apk);
                return;
            }
            handler.post(new InvalidApkRunnable(this));
            return;
        }
        // A running download is resumed: its id is adopted and polling starts without enqueuing
        // anything.
        if (previous instanceof Long) {
            downloadId = (Long) previous;
            showProgress();
            return;
        }
        if (previous instanceof String) {
            // The String holds the id of the entry without a file; that entry is removed before a
            // fresh download starts.
            downloadManager.remove(Long.parseLong((String) previous));
        }
        downloadUpdate(url, ver);
    }
    
    /**
     * Acts only on the completion broadcast for the tracked downloadId, so others are ignored, and
     * so is a cancelled download whose id was reset to -1. The entry is read back, and only a
     * successful status yields a URI; a failure is left to pollRunnable.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadId == SplashActivity.this.downloadId) {
                // The finished file's own file address, as checkUpdateDownload reads it: the
                // checks and the installer below read a file path.
                Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                Uri downloaded = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL ? Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))) : null;
                c.close();
                if (downloaded != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Set before onApkDownloaded, which may finish the activity.
                    installing = true;
                    onApkDownloaded(downloaded);
                }
            }
        }
    };
    
    final Runnable prizmListLauncher = new PrizmListLauncher(this);
    
    final Runnable homeLauncher = new HomeLauncher(this);
    
    
    /**
     * True from showProgress until the download ends, is cancelled or retryDownload runs;
     * pollRunnable reposts itself only while it holds.
     */
    boolean polling = false;
    /** The update being downloaded, as SplashUpdateListener handed it to checkUpdateDownload. */
    String updateUrl;
    String updateVersion;

    /**
     * Drops the splash's timeout and pending connector; the launcher that calls this goes on
     * alone.
     */
    final void cancelPendingTasks() {
        handler.removeMessages(100);
        handler.removeMessages(101);
        if (serviceConnector != null) {
            handler.removeCallbacks(serviceConnector);
        }
        pendingList.clear();
    }

    /** Called before a launcher is posted: the recorded splash stops its pending tasks. */
    static void prepareLaunch() {
        // instanceof is false for null, so nothing happens once finishSplash has cleared the
        // record.
        if (currentActivity instanceof SplashActivity) {
            ((SplashActivity) currentActivity).cancelPendingTasks();
        }
    }

    /** The download has finished: polling stops and the check runs again on the finished file. */
    final void retryDownload() {
        polling = false;
        // With the download finished, checkUpdateDownload finds the successful entry and installs
        // or rejects it; if the entry is still running, polling starts again.
        checkUpdateDownload(updateUrl, updateVersion);
    }

    /**
     * Runs every 250 ms while polling is true. It stops on success and leaves the install to
     * downloadReceiver; on failure it closes the dialog and start-up goes on as after an invalid
     * download.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {

            if (polling == false) {
                return;
            }
            
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            int percentage = 0;
            int status;
            int bytesTransferred;
            int bytesTotal;
            // Each tick queries the tracked id again; when no row comes back, the runnable simply
            // reschedules while polling holds.
            Cursor c = downloadManager.query(query);
            
            if (c.moveToFirst()) {
                status = c.getInt( c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                
                if( status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    polling = false;
                    c.close();
                    if (status == DownloadManager.STATUS_FAILED) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        handler.post(new InvalidApkRunnable(SplashActivity.this));
                    }
                    return;
                }
                
                bytesTransferred = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesTotal = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Float division keeps the fraction: 512 of 2048 bytes gives 0.25, which is 25
                // percent, where integer division would give 0.
                percentage = (int) ((float) bytesTransferred / bytesTotal * 100);
                progressDialog.setProgress(percentage);
            }
            c.close();
            
            // The cancel listener can clear the flag between ticks, so the flag is checked again
            // before reposting.
            if (polling == true) {
                handler.postDelayed(this, 250);
            }
        }
    };
    
}
