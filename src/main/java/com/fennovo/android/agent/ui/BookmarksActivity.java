/*
 * Shows bookmarks as an icon grid in which each cell opens its url in BookmarkActivity. onCreate
 * builds the views and the click listener, then starts a CursorLoader on the bookmarks URI. Each
 * loader result launches LoadBookmarksTask, which refills the labels, icons and urls lists from
 * the default bookmarks and from the first active profile's bookmark payloads. Payload icons are
 * downloaded one at a time, with the worker waiting on a static mutex until each download callback
 * adds its icon. The three lists must keep the same length and order, because one grid position
 * indexes all of them.
 */
package com.fennovo.android.agent.ui;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fennovo.adapter.ImageAdapter;
import com.fennovo.android.agent.BookmarkActivity;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.BookmarksHandler;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.network.DownloadRequest;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.providers.OneMContentProvider;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the raw LoaderCallbacks, so onLoadFinished receives the cursor as a plain Object and
 * never reads it; the loader only triggers a reload.
 */
public class BookmarksActivity extends FennoVoBaseActivity implements LoaderManager.LoaderCallbacks
{
  /**
   * Fills labels, icons and urls off the UI thread, then binds them to the grid in onPostExecute.
   * doInBackground clears all three lists first, and tasks run one at a time, so a reload does
   * not append duplicates.
   */
  private class LoadBookmarksTask extends AsyncTask
  {

    @Override
    protected final Object doInBackground(Object params[])
    {
      // Only InterruptedException from the mutex wait is caught; on interrupt the lists keep
      // whatever was added before it.
      try
      {
        DatabaseManager databasemanager;
        List list;
        labels.clear();
        icons.clear();
        urls.clear();
        databasemanager = DatabaseManager.getInstance(BookmarksActivity.this);
        list = databasemanager.getDefaultBookmarks();
        Iterator iterator = list.iterator();
        
        // Each default bookmark adds one label, one icon and one url, so the three lists are equal
        // in length after this loop.
        while (iterator.hasNext()) {
        	DefaultBookmarks defbkmrk;
        	defbkmrk = (DefaultBookmarks) iterator.next();
        	labels.add(defbkmrk.getLabel());
            Bitmap bitmap = defbkmrk.getBookMarkIcon();
            icons.add(new BitmapDrawable(getResources(), bitmap));

            urls.add(defbkmrk.getUrl());
        }
        // Only the first active profile is read; any further profiles in the list are ignored.
        Object activeProfiles = databasemanager.getActiveProfiles();
        List profileList;
        if (activeProfiles != null)
        {
            profileList = (List) activeProfiles;
            if (profileList.size() > 0)
            {
            	Object activeProfile;
            	activeProfile = profileList.get(0);
                Object bookmarkPayloads;
                bookmarkPayloads = databasemanager.getBookmarksForProfile((ProfilePayloadHeader)activeProfile);
            	List payloadList;
                if (bookmarkPayloads != null)
                {
                	payloadList = (List) bookmarkPayloads;
                    if (payloadList.size() > 0)
                    {
                    	Object[] payloadArray;
                    	payloadArray = payloadList.toArray();
                    	int count;
                        int index;
                        count = payloadArray.length;
                        index = 0;
                        // Walks payloadArray by index; the break at index >= count ends it, and
                        // index only advances after this payload's icon has arrived.
                        do
                        {
                            if (index >= count)
                                break;
                            Object payload;
                            payload = payloadArray[index];
                            // The label and url are added now but the icon only later in the
                            // callback, so labels is one longer than icons until the download
                            // completes.
                            labels.add(((BookMarksPayload)payload).getLabel());
                            urls.add(((BookMarksPayload)payload).getUrl());
                           
                            RequestQueue requestqueue;
                            HttpRequest downloadrequest;
                            // The request name is the BookmarksHandler simple name plus the
                            // current time in milliseconds; the callback below is what releases
                            // the wait further down.
                            downloadrequest = DownloadRequest.createDownload((new StringBuilder(BookmarksHandler.class.getSimpleName())).append(System.currentTimeMillis()).toString(), ((BookMarksPayload)payload).getImageData(), new LoggingCallback() {
 
								// Every branch adds exactly one icon, using the bookmarks_72
								// resource when the response is null or cannot be decoded, so each
								// download raises icons.size() by one and the waiting loop can go
								// on.
								@Override
								public void dataReceived(String s,
										byte[] data, Map<String, String> map) {
	                            	
	                            	if (data!=null) {
	                            		// Converting Byte Array to Bitmap
	                        			Bitmap bitmap = BitmapFactory.decodeByteArray(data,
	                        					0, data.length);
	                        			if (bitmap != null) {
	                        				icons.add(new BitmapDrawable(getResources(),
	                        						bitmap));
	                        			} else {
	                        				AppLogger.error(TAG, 
	                        						"Bitmap is null so adding default icon.");
	                        				bitmap = BitmapFactory.decodeResource(
	                        						getResources(),
	                        						R.drawable.bookmarks_72);
	                        				icons.add(new BitmapDrawable(getResources(),
	                        						bitmap));
	                        			}
	                        		} else {
	                        			AppLogger.error(TAG, "Received null response");
	                        			Bitmap bitmap = BitmapFactory.decodeResource(
	                        					getResources(),
	                        					R.drawable.bookmarks_72);
	                        			icons.add(new BitmapDrawable(getResources(),
	                        					bitmap));
	                        		}
	                            	// notifyAll wakes every thread waiting on the static mutex;
	                            	// each one rechecks its own size condition.
	                            	synchronized (mutex)
	                            	{
	                            		mutex.notifyAll();
	                            		return;
	                            	}
								}
                            	}
                            
                            		
                            		);
                            // The payload UUID and the device UDID are sent as form parameters,
                            // matching the form-urlencoded Content-Type header set next.
                            HashMap<String, String> hashmap = new HashMap<String, String>();
                            hashmap.put("PayloadUUID", ((BookMarksPayload)payload).getPayloadUUID());
                            hashmap.put("UDID", DeviceInfo.getUdid(BookmarksActivity.this));
                            downloadrequest.setParams(hashmap);
                            downloadrequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
                            
                            requestqueue = RequestQueue.getInstance();
                            requestqueue.enqueue(downloadrequest);
                            // Waits until the callback has added this payload's icon: with 3
                            // default bookmarks and the first payload, labels is 4 and icons 3, so
                            // it waits until icons reaches 4. The loop rechecks after every
                            // wakeup, and the wait has no timeout.
                            synchronized (mutex)
                            {
                                while (icons.size() < labels.size())
                                    mutex.wait();
                                index++;
                            }
                          
                            
                        } while (true);
                    } else
                    {
                        AppLogger.debug(BookmarksActivity.TAG, "No bookmark payload found in active profile");
                    }
                } else
                {
                    AppLogger.debug(BookmarksActivity.TAG, "No bookmark payload found in active profile");
                }
            } else
            {
                AppLogger.debug(BookmarksActivity.TAG, "No active profile found");
            }
        } else {
            AppLogger.debug(BookmarksActivity.TAG, "No active profile found");
        }
        
      } catch (InterruptedException interruptedexception) {
          AppLogger.error(BookmarksActivity.TAG, interruptedexception.getMessage(), interruptedexception);
      }

      return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    	super.onPostExecute(result);
    	progressDialog.dismiss();
    	
    		// The adapter is given the labels and icons lists in the order the worker filled them.
    		grdAppIcons.setAdapter(new ImageAdapter(BookmarksActivity.this, labels, icons,
						"000000"));
		
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = new ProgressDialog(BookmarksActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    private ProgressDialog progressDialog = null;

      private LoadBookmarksTask()
      {
        super();
      }

  }


  private static final String TAG = BookmarksActivity.class.getSimpleName();
  /**
   * Static, so it is one lock shared by every instance of this activity and all of their tasks.
   */
  private static final Object mutex = new Object();
  private GridView grdAppIcons = null;
  /**
   * urls, labels and icons stay null until initComponents creates them.
   */
  private List<String> urls = null;
  private List<String> labels = null;
  private List<Drawable> icons = null;

  public void addListener()
  {
	  grdAppIcons.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public final void onItemClick(AdapterView adapterview, View view, int position,
					long id) {
				// position indexes urls, which relies on urls having been filled in the same order
				// as labels.
				String url = urls.get(position);
				Intent intent = new Intent(BookmarksActivity.this, BookmarkActivity.class);
				intent.putExtra("URL", url);
				// The host is taken from the parsed url; a url without a host yields a null extra.
				intent.putExtra("HOSTNAME", Uri.parse(url)
						.getHost());
				intent.setAction("android.intent.action.MAIN");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
  }

  public void initComponents()
  {
	  
	  // The layout is set here instead of in onCreate, so initComponents must run before any
	  // findViewById.
	  setContentView(R.layout.activity_bookmarks);
	  urls = new ArrayList<>();
	  labels = new ArrayList<>();
	  icons = new ArrayList<>();
	  float density = MainApplication.getInstance().getResources().getDisplayMetrics().density;
	  grdAppIcons = (GridView)findViewById(R.id.app_icon_grid);
	  // Column width is 72 density-scaled pixels plus 20; at density 2.0 that is (int)(20 + 144) =
	  // 164 pixels.
	  grdAppIcons.setColumnWidth((int)(20F + density * 72F));
  }

  public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
  {
      return new CursorLoader(this, OneMContentProvider.BOOKMARKS_URI, BookMarksPayload.COMPLETE_PROJECTION, null, null, null);
  }

  /**
   * Ignores the cursor and starts a fresh LoadBookmarksTask each time the loader delivers a
   * result.
   */
  public void onLoadFinished(Loader loader, Object obj)
  {
      (new LoadBookmarksTask()).execute(new Void[0]);
  }

  public void onLoaderReset(Loader loader)
  {
  }
  
  /**
   * initComponents creates the lists and the grid, addListener then needs grdAppIcons, and the
   * loader starts last so that its task finds the lists ready.
   */
  @Override
  protected void onCreate(Bundle savedInstance) {
	  super.onCreate(savedInstance);
	  initComponents();
	  addListener();
	  LoaderManager loadermanager = getLoaderManager();
	  AppLogger.info(TAG, "initLoader called");
	  Loader loader = loadermanager.getLoader(5002);
	  // A loader with id 5002 that exists but is reset is restarted; otherwise initLoader creates
	  // it or reconnects to the existing one.
	  if (loader != null && loader.isReset()) {
		  AppLogger.info(TAG, "#### restartLoader called");
		  loadermanager.restartLoader(5002, null, this);
	  } else {
		  loadermanager.initLoader(5002, null, this);
	  }
  }
}
