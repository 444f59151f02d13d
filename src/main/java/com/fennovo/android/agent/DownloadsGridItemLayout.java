/*
 * Shows one managed application's download and install state as a grid cell and reacts to download
 * callbacks. setCellData binds an item, then processDownloadState works out a DownloadState and
 * hands off to one of the setup*Cell methods, which set the primary button, progress bar and
 * listener registration. DownloadListener callbacks make their view changes by posting to a shared
 * main-looper handler, and registeredDownloadId tracks the single download the cell listens to.
 * Icons come from a Base64 cache in the database, from an installed package or from the downloaded
 * APK, and found icons are cached back. Offsetting the cell with setTranslationX clips its drawing
 * and disables the primary click.
 */
package com.fennovo.android.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.appinstall.EdmFactory;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.download.DownloadManagerFactory;
import com.fennovo.android.agent.download.DownloadStrategy;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.ui.DownloadLongPressOptionsActivity;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.downloads.DownloadListener;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * The cell passes itself to addListener, so each cell listens to at most one download id at a
 * time.
 */
public class DownloadsGridItemLayout extends LinearLayout implements DownloadListener {

    static final         String  TAG                         = DownloadsGridItemLayout.class.getSimpleName();
    /**
     * Extra keys put on the intent that opens the long-press options screen.
     */
    public static final  String  INTENT_EXTRA_DOWNLOADED_FILEPATH = "DOWNLOADED_FILEPATH";
    public static final  String  INTENT_EXTRA_APP_NAME             = "DOWNLOADED_APP_NAME";
    public static final  String  INTENT_EXTRA_DOWNLOAD_ID          = "DOWNLOAD_ID";
    /**
     * Static handler on the main looper, shared by every cell; callbacks post their view changes
     * here because views may only be touched on the UI thread.
     */
    private static final Handler mHandler                          = new Handler(Looper.getMainLooper());
    ManagedApplication docsUIItem;
    /**
     * Set by setTranslationX whenever the cell is offset horizontally; while true, the primary
     * action's click handler does nothing.
     */
    protected   boolean          translated;
    Context                        context;
    private TextView              nameView;
    private ProgressBar           progressBar;
    private ImageView             iconView;
    ImageView                     primaryActionView;
    private ImageView             secondaryActionView;
    private LinearLayout          downloadInfoLayout    = null;
    /**
     * Built anew on each setCellData from the bound item's file name, then passed to
     * NotificationHelper for progress, completion and failure updates.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    /**
     * Threshold for throttling notification updates, as traced in onDownloadProgress; reset to 0
     * when a download completes.
     */
    private int lastProgress = 0;
    // Clipping
    private       Rect            clipRect;
    private ImageView    playStoreImage        = null;
    private DatabaseManager dbHelper              = null;
    private NotificationHelper notifier               = null;
    private DownloadManager  downloadManager  = DownloadManager.getInstance();
    /**
     * Id of the download this cell listens to, or -1 for none; register and cancel change it under
     * the instance lock, and volatile makes other reads see the latest value.
     */
    private volatile long registeredDownloadId = -1L;
    /**
     * Holds whether the 1Mobility download info reported resume support during the last
     * processDownloadState.
     */
    private boolean downloadFlag;

    /**
     * Inflates the grid item layout as a single full-width child, then looks up its views by id;
     * those lookups work only because the inflated view was added first. Also gets the database
     * manager and a general-channel notification helper.
     */
    public DownloadsGridItemLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.docs_grid_detail_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);
        nameView = (TextView) findViewById(R.id.itemName);
        progressBar = (ProgressBar) findViewById(R.id.progress_file_download);
        iconView = (ImageView) findViewById(R.id.itemIcon);
        primaryActionView = (ImageView) findViewById(R.id.itemAction1);
        secondaryActionView = (ImageView) findViewById(R.id.itemAction2);
        downloadInfoLayout = (LinearLayout) findViewById(R.id.download_info_layout);
        playStoreImage = (ImageView) findViewById(R.id.play_store_image);
        dbHelper = DatabaseManager.getInstance(context);
        notifier = new NotificationHelper(context, NotificationHelper.NotificationChannelType.GENERAL);
    }

    /**
     * Registers for download listener for the given downloadId.
     */
    private synchronized boolean registerDownloadListener(long downloadId) {
        // -1 marks "no download", so there is nothing to attach; callers skip their view changes
        // when this returns false.
        if (downloadId == -1L) {
            return false;
        }
        AppLogger.debug(TAG, "Registering download listener. mRegisteredDownloadManagerId ="
                + registeredDownloadId + "downloadManagerId" + downloadId);
        // Switching to a new id first detaches from the old one through cancelDownload, which also
        // resets the field to -1, so the assignment must come after it. Calling again with the
        // same id only re-adds the listener.
        if (registeredDownloadId != downloadId) {
            cancelDownload(registeredDownloadId);
            registeredDownloadId = downloadId;
        }
        downloadManager.addListener(downloadId, this);
        AppLogger.debug(TAG, "Registered download listener for id: " + downloadId);
        return true;
    }

    // Utilities
    private void setActionButton(int drawable, String tag) {

        // The tag carries the action name that the click handler reads back, such as
        // "ACTION_DOWNLOAD" or "ACTION_VIEW".
        primaryActionView.setBackgroundResource(drawable);
        primaryActionView.setTag(tag);
        primaryActionView.setVisibility(View.VISIBLE);

    }

    final void setupDownloadCell() {
        // Detaches from any earlier download so that its progress callbacks no longer reach this
        // cell, which now offers a fresh download.
        cancelDownload(registeredDownloadId);
        setActionButton(R.drawable.doc_download, "ACTION_DOWNLOAD");
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clicks are ignored while the cell is swiped, and only the "ACTION_DOWNLOAD" tag
                // triggers anything.
                if (!translated) {
                    String action = (String) primaryActionView.getTag();
                    DownloadsGridItemLayout dl = DownloadsGridItemLayout.this;
                    if ("ACTION_DOWNLOAD".equals(action)) {
                        boolean resultStatus = CommonUtils.isNetworkConnected(dl.context);
                        // navResult stays 0 when offline: the no-connection dialog is shown and no
                        // request is submitted.
                        int navResult = 0;
                        if (!resultStatus) {
                            CommonUtils.showNoConnectionDialog(dl.context);
                        } else
                            navResult = 1;
                        if(navResult!=0) {
                            AppLogger.debug(TAG, "Submitting download request");
                            DownloadManagerFactory.create();
                            if ("Enterprise".equalsIgnoreCase(docsUIItem.getApplicationType())) {
                                // Takes the text after the last slash, so "/apps/foo.apk" gives
                                // "foo.apk"; a path with no slash gives lastIndexOf -1, so the
                                // whole path is used.
                                String filnaName = docsUIItem.getApplicationPath().substring(docsUIItem.getApplicationPath().lastIndexOf("/") + 1);
                                // The strategy is chosen by the item's download manager name; null
                                // means no strategy exists for that name.
                                DownloadStrategy strategy = DownloadManagerFactory.createForType(docsUIItem.getDownloadManangerName());
                                if (strategy != null) {
                                    DownloadInfo info = new DownloadInfo(docsUIItem.getApplicationPath(), docsUIItem.getDownloadedFilePath(), filnaName, true, "Enterprise_APK", 0, null, true, String.valueOf(docsUIItem.getId()));
                                    AppLogger.debug(TAG, "Initiating download request: " + info.toString());
                                    strategy.doDownload(info, docsUIItem.getBundleIdentifier());
                                    // The stored status becomes DOWNLOADING, the same label
                                    // processDownloadState treats as WAITING for the Native
                                    // manager.
                                    DatabaseManager.updateStatusByBundle(docsUIItem.getBundleIdentifier(), ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                                    // Only a queued download shows the waiting cell.
                                    setupWaitingCell();
                                } else {
                                    AppLogger.error(TAG, "Received null download manager object. So download will not be initiated.");
                                    // With no strategy the cell is rebuilt as a download cell so
                                    // the user can try again.
                                    setupDownloadCell();
                                }
                            }
                            // If it is a public app
                            else if ("Public".equalsIgnoreCase(docsUIItem.getApplicationType()) || "AFW".equalsIgnoreCase(docsUIItem.getApplicationType())) {
                                // Public and AFW apps are not downloaded here; their app info
                                // screen is opened instead. Any other application type does
                                // nothing on click.
                                openAppInfo(docsUIItem.getBundleIdentifier());
                            }
                        }
                    }
                }
            }
        });
        // The download cell shows only the primary button: progress and the secondary action are
        // hidden.
        hideProgress();
        hideSecondaryAction();
    }

    /**
     * Registers for the download's callbacks, then shows a determinate bar at its current
     * percentage. If registration fails because the id is -1, the cell is left unchanged; an
     * unknown id logs and returns after the buttons are hidden.
     */
    private void setupAsDownloadResumeCell(long downloadId) {
        // Point a handler for this cell
    if (registerDownloadListener(downloadId)) {
            // register listener for the download ID
            hideActionView();
            hideSecondaryAction();
            // Update status
            DownloadInfo downloadInfo = downloadManager.getById(downloadId);
            if (downloadInfo == null) {
                Log.e(TAG, "No download with ID: " + downloadId);
                return;
            }
            // Percentage as a float: 512 of 2048 bytes gives 25.0, rounded to 25 for the bar.
            float progress = 100.0F * downloadInfo.getCompletedBytes() / downloadInfo.getTotalBytes();
            showProgress(Math.round(progress));
            AppLogger.debug(TAG, "UI set for resume cell");
        }
    }

    final void setupWaitingCell() {
        // With no bound item the waiting view is shown without registering; otherwise it is shown
        // only when the item's download id registers, that is, when the id is not -1.
        if (docsUIItem == null || registerDownloadListener(docsUIItem.getDownloadId())) {
            // the download target size cannot be determined exactly if
            // trasfer-encoding is chunked ands its allowed
            hideActionView();
            hideSecondaryAction();
            showIndeterminateProgress();
            AppLogger.debug(TAG, "UI set for waiting cell");
        }
    }

    @Override
    public void onDownloadPending(final long downloadId) {
        // Moves the view change onto the UI thread; the other callbacks that change views do the
        // same through mHandler.
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                setupWaitingCell();
            }
        });
    }

    @Override
    public void onDownloadProgress(final long downloadId, final long completedBytes, final long totalBytes) {
        // Computed on the callback thread. When totalBytes is 0 or negative the quotient is not
        // used for a determinate bar, because cannotDetermineProgress selects the spinner instead.
        final float progress = (completedBytes * 100.0f) / totalBytes;
        final boolean cannotDetermineProgress = totalBytes <= 0;

        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                hideActionView();
                hideSecondaryAction();

                if (!cannotDetermineProgress) {
                    showProgress(Math.round(progress));

                    // Throttles notification updates: after notifying at p, lastProgress becomes
                    // p+5, so the next update needs whole-number progress above that. From 0,
                    // progress 3.2 notifies and sets 8; 7.9 is skipped; 9.0 notifies and sets 14.
                    if (lastProgress < (int)progress) {
                        lastProgress = (int) progress + 5;
                        showProgress(Math.round(progress));
                        NotificationHelper.updateDownloadProgress( Math.round(progress), docsUIItem.getDownloadId(), notificationBuilder);


                    }
                } else {
                    showIndeterminateProgress();
                }

                // Exactly 100, meaning completed equals total, attaches the install and long-press
                // handlers to the info area; any other value removes the tap handler, so the info
                // area can't be tapped until the file is whole.
                if (progress == 100f)
                    setupClickListeners();
                else
                    downloadInfoLayout.setOnClickListener(null);
            }
        });
    }

    @Override
    public void onDownloadComplete(final long downloadId) {
        Log.i(TAG, "DB Item null after Refresh. Un-registering listener for " + docsUIItem);
        // Detaching happens on the callback thread before the UI post; cancelDownload then
        // receives the already-reset -1 and does nothing.
        unregisterDownloadListener();
        cancelDownload(registeredDownloadId);
        Log.d(TAG, "### Download request completed successfully");
        // The path is read before posting, so the Runnable uses the value current at completion.
        final String downloadedFilePath = docsUIItem.getDownloadedFilePath();
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppLogger.debug(TAG, "### Setting download complete UI");
                setupCompletedCell();
                setupClickListeners();
                setDownloadedAppIcon(downloadedFilePath);
            }
        });
        // The notification is completed from the callback thread, and lastProgress is reset so
        // that the next download in this cell starts throttling from 0.
        NotificationHelper.completeDownloadNotification(docsUIItem.getDownloadId(),notificationBuilder);
        lastProgress = 0;

    }

    @Override
    public void onDownloadStartPostProcessing(final long downloadId) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                setupPostProcessingCell(downloadId);
            }
        });
    }

    /**
     * Swaps the primary button to the checked icon tagged "ACTION_VIEW". The existing click
     * handler reacts only to the "ACTION_DOWNLOAD" tag, so tapping the check does nothing.
     */
    private void setupCompletedCell() {
        // Listener removal is skipped when no item is bound.
        if(docsUIItem!=null){
            unregisterDownloadListener();
        }
        setActionButton(R.drawable.doc_checked, "ACTION_VIEW");
        hideProgress();
        hideSecondaryAction();
        AppLogger.debug(TAG, "UI set for completed cell");
    }

    /**
     * Resets the cell, detaches any listener, derives a DownloadState from the bound item, then
     * dispatches to the matching setup method. It requires docsUIItem to be non-null and is called
     * on every bind and on cancellation.
     */
    private void processDownloadState() {
        // Check the download status and set UI accordingly
        hideActionView();
        hideSecondaryAction();
        hideProgress();
        playStoreImage.setVisibility(GONE);
        unregisterDownloadListener();
        AppLogger.debug(TAG, "processDownloadState called");
        DownloadState downloadState = null;

        long downloadId = docsUIItem.getDownloadId();
        if (downloadId > 0) {
            AppLogger.debug(TAG, "downloadID greater than 0");
            // Records the id, so registerDownloadListener attaches to it without cancelling another.
            registeredDownloadId = downloadId;
            //for 1mobility download manager
            if ("1Mobility".equalsIgnoreCase(docsUIItem.getDownloadManangerName())) {
                AppLogger.debug(TAG, "Found one mobility download manager for " + docsUIItem.getApplicationName());
                DownloadInfo info = downloadManager.getById(downloadId);
                if (info != null) {
                    downloadState = info.getState();
                    downloadFlag = info.isSupportsResume();
                } else
                    AppLogger.debug(TAG, "Received null download info");
            }
            //for Android DownloadManager
            else if ("Native".equalsIgnoreCase(docsUIItem.getDownloadManangerName())) {
                AppLogger.debug(TAG, "Found native download manager for " + docsUIItem.getApplicationName());
                // The Native manager is not queried; the state comes from the status label.
                // DOWNLOADING gives WAITING, UNMANAGED gives FAILED, and any other label gives
                // COMPLETE. Any other manager name leaves the state null.
                if (ApplicationInstaller.AppInstallStatus.DOWNLOADING.label.equalsIgnoreCase(docsUIItem.getStatus())) {
                    AppLogger.debug(TAG, "Setting download state as waiting");
                    downloadState = DownloadState.WAITING;
                } else if (ApplicationInstaller.AppInstallStatus.UNMANAGED.label.equalsIgnoreCase(docsUIItem.getStatus())) {
                    AppLogger.debug(TAG, "Setting download state as failed");
                    downloadState = DownloadState.FAILED;
                } else {
                    AppLogger.debug(TAG, "Setting download state as complete");
                    downloadState = DownloadState.COMPLETE;
                }
            }
        } else if ("Public".equalsIgnoreCase(docsUIItem.getApplicationType())) {
            playStoreImage.setVisibility(VISIBLE);
            // If it is a public app
            if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equalsIgnoreCase(docsUIItem.getStatus())) {
                AppLogger.debug(TAG, "Found managed public app " + docsUIItem.getApplicationName());
                downloadState = DownloadState.COMPLETE;
            } else {
                AppLogger.debug(TAG, "Found public app which is not managed: " + docsUIItem.getApplicationName());
                downloadState = DownloadState.NOT_STARTED;
            }
        } else if ("AFW".equalsIgnoreCase(docsUIItem.getApplicationType())) {
            if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equalsIgnoreCase(docsUIItem.getStatus())) {
                AppLogger.debug(TAG, "Found managed afw app " + docsUIItem.getApplicationName());
                downloadState = DownloadState.COMPLETE;
            } else {
                AppLogger.debug(TAG, "Found afw app which is not managed: " + docsUIItem.getApplicationName());
                downloadState = DownloadState.NOT_STARTED;
            }
        } else {
            AppLogger.debug(TAG, "Download id not greater than 0");
        }


        // Null means no branch decided, for example an Enterprise item whose id is 0 or an
        // unrecognised manager name; such items are treated as a fresh download.
        if (downloadState == null)
        downloadState = DownloadState.NOT_STARTED;

        // Not started, user-cancelled and failed all return to the download button.
        if (downloadState == DownloadState.NOT_STARTED || downloadState == DownloadState.USER_CANCELLED || downloadState == DownloadState.FAILED) {
            setupDownloadCell();
        } else if (downloadState == DownloadState.WAITING || downloadState == DownloadState.WAITING_FOR_NETWORK) {
            setupWaitingCell();
       } else if (downloadState == DownloadState.ONGOING) {
            // Like the resume cell, but the total is checked first: a positive total gives a
            // percentage, otherwise a spinner is shown.
            long download_ID = docsUIItem.getDownloadId();
            if (registerDownloadListener(download_ID)) {
                hideActionView();
                hideSecondaryAction();
                // Update status
                DownloadInfo downloadInfo = downloadManager.getById(download_ID);
                if (downloadInfo.getTotalBytes() > 0) {
                    float progress = 100.0F * downloadInfo.getCompletedBytes() / downloadInfo.getTotalBytes();
                    showProgress(Math.round(progress));
                } else {
                    showIndeterminateProgress();
                }
                AppLogger.debug(TAG, "UI set for ongoing cell");
            }
        } else if (downloadState == DownloadState.COMPLETE) {
           setupCompletedCell();
        } else if (downloadState == DownloadState.POST_DOWNLOAD_PROCESSING) {
            setupPostProcessingCell(downloadId);
        } else {
            // Any state not matched above goes to the resume cell, which shows the saved
            // percentage.
            setupAsDownloadResumeCell(downloadId);
        }

    }

    /**
     * Once registered, only a spinner is shown; with id -1 nothing changes.
     */
    private void setupPostProcessingCell(final long downloadId) {
        if (registerDownloadListener(downloadId)) {
            // Update status
            // the download target size cannot be determined exactly if
            // transfer-encoding is chunked ands its allowed
            hideActionView();
            hideSecondaryAction();
            showIndeterminateProgress();
        }
    }

    /**
     * Detaches this cell's listener for the id and resets registeredDownloadId to -1, even when
     * the id given differs from the registered one; the transfer itself is not touched here. Both
     * branches return true. It shares the instance lock with registerDownloadListener.
     */
    private synchronized boolean cancelDownload(long downloadId) {
        if (downloadId != -1L) {
            // Don't try to cancel if its not valid ID
            downloadManager.removeListener(downloadId);
            registeredDownloadId = -1L;
            return true;
        }
        return true;
    }

    /**
     * Unregisters the current download listener.
     */
    private void unregisterDownloadListener() {
        // Java monitors are reentrant, so calling the synchronized cancelDownload while holding
        // this lock does not block.
        synchronized (this) {
            cancelDownload(registeredDownloadId);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Selection is cleared on every draw, and the clip is applied before super.draw so that
        // child views are clipped too.
        setSelected(false);
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        super.draw(canvas);
    }

    @Override
    public Rect getClipBounds() {
        // Returns a copy so callers cannot change the stored clip; returns null when no clip is
        // set.
        return (clipRect != null) ? new Rect(clipRect) : null;
    }

    public ManagedApplication getDocsUIItem() {
        return docsUIItem;
    }

    public final void hideActionView() {
        primaryActionView.setVisibility(GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(INVISIBLE);
    }

    public final void hideSecondaryAction() {
        secondaryActionView.setVisibility(GONE);
    }

    @Override
    public void onDownloadCancelled(final long downloadId) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Rebuilds the cell from scratch so it shows whatever state the item now has;
                // skipped if no item is bound.
                if (docsUIItem != null) {
                    processDownloadState();
                }
            }
        });
    }

    @Override
    public void onDownloadResumeFailed(long downloadId) {
        // Detaches using the callback's id, which also clears registeredDownloadId even if it held
        // another id.
        cancelDownload(downloadId);

        // The app name is read on the callback thread and captured for the toast.
        final String appName = docsUIItem.getApplicationName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainApplication app = MainApplication.getInstance();
                Toast.makeText(app, app.getResources().getString(R.string.download_failed, appName), Toast.LENGTH_SHORT).show();
                setupDownloadCell();
            }
        });

        // Fire download failed notification
        showDownloadFailedNotification((int) downloadId);
    }
    @Override
    public void onDownloadFailed(long downloadId) {
        // Failures reaching an unbound cell are ignored entirely, including the notification.
        if (docsUIItem  != null) {
            cancelDownload(downloadId);

            final String appName = docsUIItem.getApplicationName();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainApplication app = MainApplication.getInstance();
                    Toast.makeText(app, app.getResources().getString(R.string.download_failed, appName), Toast.LENGTH_SHORT).show();
                    setupDownloadCell();
                }
            });

            // Fire download failed notification
            showDownloadFailedNotification((int) downloadId);
        }
    }

    @Override
    public void onDownloadPaused(final long downloadId) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                setupAsDownloadResumeCell(downloadId);
            }
        });
    }
    @Override
    public void onDownloadHttpError(long downloadId, int errorCode, String message) {
        // HTTP errors are logged, then handled the same way as onDownloadFailed.
        Log.e(TAG, "Http Error:" + errorCode + " Message: " + message);
        onDownloadFailed(downloadId);
    }

    @Override
    public void onDownloadException(long downloadId, Exception e) {
        // Exceptions are logged with their stack trace, then handled the same way as
        // onDownloadFailed.
        Log.e(TAG, e.getMessage(), e);
        onDownloadFailed(downloadId);
    }

    @Override
    public void onDownloadStorageError(long downloadId) {
        // Handled like a failure but with the storage-access message, which does not need the app
        // name.
        cancelDownload(downloadId);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainApplication app = MainApplication.getInstance();
                Toast.makeText(app, app.getResources().getString(R.string.download_storage_access_error), Toast.LENGTH_SHORT).show();
                setupDownloadCell();
            }
        });
        // Fire download failed notification
        showDownloadFailedNotification((int) downloadId);
    }

    @Override
    public void onDownloadRetry(long downloadId, final long retryDelay) {
        // Shows the retrying text followed by " in 30s" for a retryDelay of 30, then returns to
        // the waiting cell; nothing happens when no item is bound.
        if (docsUIItem != null) {
            final String appName = docsUIItem.getApplicationName();

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainApplication app = MainApplication.getInstance();
                    Toast.makeText(app, app.getResources().getString(R.string.download_retrying, appName) + " in " + retryDelay + "s", Toast.LENGTH_SHORT).show();
                    setupWaitingCell();
                }
            });
        }
    }

    /**
     * Binds an item and rebuilds the cell. processDownloadState runs last because it reads the new
     * item and registers listeners. Each call also creates a new download notification builder.
     */
    public void setCellData(ManagedApplication docsUIItem) {
        this.docsUIItem = docsUIItem;
        String fileName;
        // StringUtils.equals with null is true only for a null path, which gives the name
        // "Unknown"; otherwise the text after the last slash is used.
        if (StringUtils.equals(this.docsUIItem.getApplicationPath(), null)) {
            fileName = "Unknown";
        } else
            fileName = docsUIItem.getApplicationPath().substring(docsUIItem.getApplicationPath().lastIndexOf("/") + 1);
                AppLogger.debug(TAG, "Initializing notification builder for app: " + fileName);
                this.notificationBuilder = NotificationHelper.createDownloadNotification(fileName);

        String status = docsUIItem.getStatus();
        // The info area gets tap and long-press handlers only for the INSTALLING, INSTALL_PENDING,
        // MANAGED and MANAGEBUTUNINSTALLED statuses. For any other status only the tap handler is
        // removed, so a long-press handler set by an earlier bind stays.
        if (!ApplicationInstaller.AppInstallStatus.INSTALLING.label.equalsIgnoreCase(status) &&
                !ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(status) &&
                !ApplicationInstaller.AppInstallStatus.MANAGED.label.equalsIgnoreCase(status) &&
                !ApplicationInstaller.AppInstallStatus.MANAGEBUTUNINSTALLED.label.equalsIgnoreCase(status)) {
            AppLogger.debug(TAG, "Removing listener for download item: " + docsUIItem.getBundleIdentifier());
            downloadInfoLayout.setOnClickListener(null);
        } else {
            AppLogger.debug(TAG, "Adding listener for download item: " + docsUIItem.getBundleIdentifier());
            setupClickListeners();
        }

        processDownloadState();
    }

    @Override
    public void setClipBounds(Rect clipBounds) {
        // A null clip switches to a hardware layer and marks the view as not drawing its own
        // content; a clip switches to a software layer and enables drawing, so draw() can apply
        // it.
        if (clipBounds == null) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
            setWillNotDraw(true);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
        }
        if (clipBounds != null) {
            // Equal bounds change nothing. A changed clip invalidates the union of the old and new
            // rects so both areas repaint: old (0,0,100,50) and new (20,0,120,50) invalidate
            // (0,0,120,50). The rect is copied, not kept by reference.
            if (!clipBounds.equals(clipRect)) {
                if (clipRect == null) {
                    invalidate();
                    clipRect = new Rect(clipBounds);
                } else {
                    invalidate(Math.min(clipRect.left, clipBounds.left), Math.min(clipRect.top, clipBounds.top),
                            Math.max(clipRect.right, clipBounds.right), Math.max(clipRect.bottom, clipBounds.bottom));
                    clipRect.set(clipBounds);
                }
            }
        } else if (clipRect != null) {
            // Removing the clip repaints the whole view.
            invalidate();
            clipRect = null;
        }
    }

    /**
     * Tries icon sources in order: the cached Base64 icon in the database, then the installed
     * package's icon, then the downloaded APK, which itself falls back to the stock icon.
     */
    public void setItemIcon(final int icon) {
        // Try to set app icon if we have downloaded it
        Drawable iconDrawable = getAppIconFromDB();

        if (iconDrawable != null) {
            AppLogger.debug(TAG, "Setting app icon found in database");
            iconView.setImageDrawable(iconDrawable);
        } else {
            if (!loadInstalledAppIcon(docsUIItem.getBundleIdentifier())) {
                AppLogger.debug(TAG, "Trying to get app icon from downloaded app");
                setDownloadedAppIcon(docsUIItem.getDownloadedFilePath());
            }
        }
        iconView.setVisibility(View.VISIBLE);
    }

    public void setItemName(final String name) {
        nameView.setText(name);
        // An empty name clears the text but leaves visibility as it was.
        if (!TextUtils.isEmpty(name)) {
            nameView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // A zero offset removes the clip and re-enables clicks. Any other offset clips the left
        // edge: translationX -40 on a 300-wide cell clips from x 40 to 300, with the bottom taken
        // from getBottom.
        if (translationX == 0f) {
            setClipBounds(null);
            translated = false;
        } else {
            translated = true;
            setClipBounds(new Rect(-(int) translationX, 0, getWidth(), getBottom()));
        }
    }

    public final void showIndeterminateProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    public final void showProgress(final int progress) {
        progressBar.setVisibility(View.VISIBLE);
        // Indeterminate mode is switched off before the value is set, otherwise the bar would keep
        // spinning.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);

    }

    /**
     * Attaches tap and long-press handlers to the info area. A tap on an installed package only
     * shows a toast. Otherwise Public and AFW items open their app info screen, and other types
     * are installed from the downloaded file through EdmFactory's manager after a hash check.
     */
    private void setupClickListeners() {
        downloadInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so the catch block is the not-installed path.
                    MainApplication.getInstance().getPackageManager().getPackageInfo(docsUIItem.getBundleIdentifier(), 0);
                    Toast.makeText(MainApplication.getInstance(), "Application already installed", Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    if ("Public".equalsIgnoreCase(docsUIItem.getApplicationType()) ||
                            "AFW".equalsIgnoreCase(docsUIItem.getApplicationType())) {
                        AppLogger.debug(TAG, "Launching play store for public app " + docsUIItem.getApplicationName());
                        openAppInfo(docsUIItem.getBundleIdentifier());
                    } else {
                        AppLogger.debug(TAG, "Installing enterprise app " + docsUIItem.getApplicationName());
                        // Installation goes ahead only when CommonUtils.verifyApkHash accepts the
                        // downloaded file; otherwise a toast reports the APK as invalid.
                        boolean validationStatus = CommonUtils.verifyApkHash(docsUIItem);
                        if (validationStatus) {
                            Toast.makeText(MainApplication.getInstance(), "Installing app " + docsUIItem.getApplicationName(), Toast.LENGTH_SHORT).show();
                            EdmFactory.getInstance().edmManager.installApp(docsUIItem.getDownloadedFilePath(), docsUIItem.getBundleIdentifier());
                        } else {
                            Toast.makeText(MainApplication.getInstance(), "Apk file is invalid", Toast.LENGTH_SHORT).show();
                            AppLogger.info(TAG, "Detected invalid apk file for " + docsUIItem.getBundleIdentifier());
                        }
                    }
                }
            }
        });

        downloadInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only Enterprise items open the long-press options screen, which is passed the
                // download id, file path and app name; other types get a not-supported toast.
                // Returning true consumes the long press, so no tap follows it.
                if (docsUIItem.getApplicationType().equalsIgnoreCase("Enterprise")) {
                    Intent intent = new Intent(context, DownloadLongPressOptionsActivity.class);
                    intent.putExtra(DownloadsGridItemLayout.INTENT_EXTRA_DOWNLOAD_ID, docsUIItem.getDownloadId());
                    intent.putExtra(DownloadsGridItemLayout.INTENT_EXTRA_DOWNLOADED_FILEPATH, docsUIItem.getDownloadedFilePath());
                    intent.putExtra(DownloadsGridItemLayout.INTENT_EXTRA_APP_NAME, docsUIItem.getApplicationName());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.msg_operation_not_supported), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    // Display a notification for failed download
    private void showDownloadFailedNotification(int downloadId) {
        AppLogger.debug(TAG, "Showing download failed notification");

        // Marks the notification as failed and removes the manager's listener for the id; unlike
        // cancelDownload, this leaves registeredDownloadId unchanged.
        NotificationHelper.failDownloadNotification(downloadId, notificationBuilder);
        DownloadManager.getInstance().removeListener(downloadId);
    }

    /**
     * The bundle identifier is sent as "package_identifier". NEW_TASK is required because the
     * context may not be an Activity, and CLEAR_TASK only takes effect together with NEW_TASK.
     */
    private void openAppInfo(String bundleIdentifier) {
        Intent intent = new Intent(context, AlertInfoActivity.class);
        intent.putExtra("package_identifier", bundleIdentifier);
        intent.putExtra("app_install_uninstall_flag", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the icon from a downloaded APK. Empty paths, paths not ending in ".apk" and archives
     * with no loadable icon get the stock icon. A found icon is shown through IconUpdater on the
     * main looper and cached in the database. Any exception is logged and the current icon is
     * kept.
     */
    private void setDownloadedAppIcon(String downloadedFilePath) {

        if (StringUtils.isNotEmpty(downloadedFilePath)) {
            // If app is downloaded then only try to reflect app icon of downloaded application
            final File downloadedApkFile = new File(downloadedFilePath);
            String path = downloadedApkFile.getPath();
            try {
                if (path.endsWith(".apk")) {
                    PackageManager mPackageManager = context.getPackageManager();
                    PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    Drawable d = null;
                    if (packageInfo != null) {
                        final ApplicationInfo appInfo = packageInfo.applicationInfo;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            // Pointing sourceDir and publicSourceDir at the archive lets loadIcon
                            // read resources from an APK file that is not installed.
                            appInfo.sourceDir = path;
                            appInfo.publicSourceDir = path;
                        }
                        d = appInfo.loadIcon(mPackageManager);
                    }
                    if (d != null) {
                        AppLogger.debug(TAG, "Setting app icon");
                        new Handler(MainApplication.getInstance().getMainLooper()).post(new IconUpdater(d));
                        cacheAppIcon(d);

                    } else {
                        AppLogger.debug(TAG, "Setting default download icon of 1Mobility download manager");
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.android_stock_icon));
                    }
                } else {
                    AppLogger.debug(TAG, "Setting default download icon of 1Mobility download manager");
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.android_stock_icon));
                }

            } catch (Exception e) {
                AppLogger.error(TAG, e.toString());
            }
        } else {
            AppLogger.debug(TAG, "App is not downloaded, Setting default download icon of 1Mobility download manager");
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.android_stock_icon));
        }

    }

    /**
     * Returns true and caches the icon when the package is installed; false sends setItemIcon on
     * to the downloaded APK.
     */
    private boolean loadInstalledAppIcon(String packageName) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            AppLogger.debug(TAG, "Extrated app icon from installed app " + docsUIItem.getBundleIdentifier());
            iconView.setImageDrawable(icon);
            cacheAppIcon(icon);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, packageName + " is not installed");
            return false;
        }
    }

    /**
     * Only a BitmapDrawable or an AdaptiveIconDrawable yields a bitmap here.
     */
    private void cacheAppIcon(Drawable icon) {
        Bitmap appicon = null;
        if ((icon instanceof BitmapDrawable))
            appicon = ((BitmapDrawable) icon).getBitmap();
        else if (icon instanceof AdaptiveIconDrawable) {
            // An adaptive icon is flattened by drawing its background, then its foreground, into a
            // bitmap of the layers' intrinsic size.
            final Drawable[] drawables = {
                    ((AdaptiveIconDrawable) icon).getBackground(),
                    ((AdaptiveIconDrawable) icon).getForeground()
            };
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            appicon = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(appicon);
            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);
        }
        // Other drawable types cannot be cached
        if (appicon == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        appicon.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // getAppIconFromDB decodes with the same flag.
        String imageBase64byte = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        // update icon to database for future use
        dbHelper.updateApplicationIcon(docsUIItem.getBundleIdentifier(), imageBase64byte);
    }

    /**
     * Returns null when no icon string is stored or it is blank, so setItemIcon moves on to the
     * next source.
     */
    private Drawable getAppIconFromDB() {
        Drawable iconDrawable = null;
        String encodedIconString = dbHelper.getApplicationIcon(docsUIItem.getBundleIdentifier());
        if (!StringUtils.equals(encodedIconString, null) && encodedIconString.trim().length() > 0) {
            AppLogger.debug(TAG, "Found app icon in database for app " + docsUIItem.getBundleIdentifier());

            Bitmap appicon;
            byte[] appiconData = Base64.decode(encodedIconString, Base64.DEFAULT);
            appicon = BitmapFactory.decodeByteArray(appiconData, 0, appiconData.length);
            iconDrawable = new BitmapDrawable(getResources(), appicon);
        } else
            AppLogger.debug(TAG, "No app icon present in table for app " + docsUIItem.getBundleIdentifier());
        return iconDrawable;
    }

    /**
     * Runnable that sets a prepared drawable on iconView; it is posted to the main looper so the
     * view is touched on the UI thread, and any exception is logged.
     */
    private final class IconUpdater implements Runnable {
        private Drawable iconDrawable = null;

        IconUpdater(final Drawable d) {
            iconDrawable = d;
        }

        @Override
        public final void run() {
            try {

                iconView.setImageDrawable(iconDrawable);

            } catch (Exception e) {
                AppLogger.error(TAG, e.toString() + " at line 1062");
            }
        }
    }
}
