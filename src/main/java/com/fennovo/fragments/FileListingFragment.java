/*
 * Shows a browsable list of files, either the contents of a directory passed in the arguments or
 * every image the media store reports, and hands the file the user taps to the host activity
 * through FileSelectionListener. Every listing is turned into a plain List<File>, hidden dot-names
 * removed, and passed to FileSortTask, which sorts it off the main thread and then builds a new
 * FileListAdapter and decides whether the back row shows. Tapping a folder, the back row, the
 * search box and the sort menu all change fileList or searchResults and start a new task. The sort
 * key (sortItemId) and the three direction flags are shared by SortMenuTask, which flips a
 * direction, and FileSortTask, which reapplies the last chosen order to each new listing. onAttach
 * must run before any click, because selections go to selectorListener.
 */
package com.fennovo.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrorio.R;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;
import com.fennovo.communicator.utils.MimeTypeUtils;
import com.fennovo.file.FileSelectionListener;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class FileListingFragment extends ListFragment implements
		SearchView.OnQueryTextListener {

	/**
	 * Title set on the host activity when the view is created.
	 */
	public static final String CHOOSE_ATTACHMENT = "Choose Attachment(s)";
	/**
	 * Argument key for a boolean that, when no path is given, switches the fragment to listing all
	 * device images through ImageLoadTask.
	 */
	public static final String KEY_IS_PHOTOS_SELECTED = "ALL_PATHS";
	/**
	 * Argument key for the root directory path; when present and non-empty it takes precedence
	 * over the images flag.
	 */
	public static final String KEY_PATH = "PATH";
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreateOptionsMenu; MENU holds the
	 * title of the last sort item that got an arrow icon.
	 */
	private static final String DATE = "Date";
	private static final String MENU = "Menu";
	private static final String NAME = "Name";
	private static final String SIZE = "Size";
	private static final String TAG = FileListingFragment.class
			.getSimpleName();

	private View rootView = null;
	private ListView listView = null;

	/**
	 * Root directory from the arguments; the back row is hidden once the listing reaches its
	 * direct children. Stays null in images mode.
	 */
	File sourceDirectory = null;
	/**
	 * Raw result of the most recent listFiles call, before dot-names are dropped into fileList.
	 */
	File[] files;	
	/**
	 * Rebuilt by each sort task; click, back and context-menu handlers read files from it by list
	 * position, so it reflects what is on screen.
	 */
	FileListAdapter fileAdapter = null;
	TextView emptyFolderText=null;
	/**
	 * Current folder or image listing; filtering and sorting without a query work on this list,
	 * and the sort tasks reorder it in place.
	 */
	List<File> fileList =null;
		
	private Menu optionsMenu=null;
	private AdapterView.AdapterContextMenuInfo contextMenuInfo=null;
	private FileSelectionListener selectorListener=null;
	/**
	 * Set only when onCreateOptionsMenu runs with a non-empty fileList; the three sort items below
	 * are set at the same point.
	 */
	private SearchView searchView=null;
	private MenuItem sortByDateItem=null;
	private MenuItem sortByNameItem=null;
	private MenuItem sortBySizeItem=null;
	private Bundle savedState =null;
	
	/**
	 * Each of these becomes 1 once its key has been sorted on; on restore a saved 1 means the
	 * arrow icon is shown again for that item.
	 */
	private int dateSortState=0;
	private int nameSortState=0;
	private int sizeSortState=0;
	
	/**
	 * Bundle key under which the search text is saved and restored.
	 */
	private String searchQueryKey="SearchViewKey";
	private String searchQuery=null;
	
	/**
	 * Each flag names the direction the next menu press will sort in; SortMenuTask flips it after
	 * sorting, and FileSortTask reads it inverted to repeat the last order.
	 */
	private boolean nameAscending=true;
	private boolean dateAscending=true;
	private boolean sizeAscending=true;
	/**
	 * Title of the sort item that last got an arrow, written by setSortTitle and saved under MENU.
	 */
	private String currentSortKey=null;
	/**
	 * Matches for the current query; onOptionsItemSelected sorts this list instead of fileList
	 * while the search box has text.
	 */
	private List<File> searchResults=null;
	private TextView noResultText=null;


	RelativeLayout backLayout=null;


	/**
	 * Menu id of the last sort item pressed; 0 until then, which makes FileSortTask fall back to
	 * newest-modified first.
	 */
	private int sortItemId =0;

	/**
	 * Builds the view, loads the first listing and starts the first sort; options menu callbacks
	 * are enabled here so the search and sort items appear.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_file_list, container,
				false);
		emptyFolderText=(TextView) rootView.findViewById(R.id.folder_is_empty);
		noResultText=(TextView) rootView.findViewById(R.id.no_result_found);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		backLayout=(RelativeLayout) rootView.findViewById(R.id.back_layout);
		
		getActivity().setTitle(CHOOSE_ATTACHMENT);
		fileList=new ArrayList<File>();
		searchResults=new ArrayList<File>();
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first row shown stands for the current folder: its parent is that folder, so
				// listing the parent's parent moves one level up. For example, row
				// /sdcard/Docs/a.txt gives /sdcard/Docs as the current folder and lists /sdcard.
				File childFile=fileAdapter.getFile(0);				
				if(null != childFile){
					childFile=new File(childFile.getPath());
					File parentFile=new File(childFile.getParent());
					files=new File(parentFile.getParent()).listFiles();				
					// listFiles returns null when the directory cannot be read; the current
					// listing then stays as it is.
					if(null == files){
						AppLogger.debug(TAG, "Unable to list "+parentFile.getParent());
						return;
					}
					fileList.clear();
					for(File file: files){
						if(!file.getName().startsWith(".")){//Ignore the files, whose name starts with "."
							fileList.add(file);
						}
					}	
					if(fileList.size()>0){
						emptyFolderText.setVisibility(View.GONE);
						// The back row stays only while the new listing is still below the root;
						// the comparison ignores case. FileSortTask recomputes the same choice
						// from the sorted result.
						if(!StringUtils.equalsIgnoreCase(parentFile.getParent(), sourceDirectory.toString()))
						{
							backLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							backLayout.setVisibility(View.GONE);
						}
						new FileSortTask().execute(fileList);
					}else{
						emptyFolderText.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// A non-empty path argument wins; a path that is not a directory leaves fileList empty,
		// which the sort task shows as the empty-folder text.
		if(!StringUtils.equalsIgnoreCase(getArguments().getString(KEY_PATH), null) 
				&& getArguments().getString(KEY_PATH).length() >0)	{		
			sourceDirectory = new File(getArguments().getString(KEY_PATH));
			if(sourceDirectory.isDirectory()){
				files = sourceDirectory.listFiles();
				if(null == files){
					files=new File[0];
				}
				for(File file: files){
					if(!file.getName().startsWith(".")){//Ignore the files, whose name starts with "."
						fileList.add(file);
					}
				}
			} 
		}else if(getArguments().getBoolean(KEY_IS_PHOTOS_SELECTED)){
			// Images load asynchronously, so fileList is still empty when the first sort below
			// runs; ImageLoadTask starts its own sort when the query finishes.
			new ImageLoadTask(getActivity()).execute();
		}
		//get the search query from the saved state
		if (savedInstanceState != null) {
			searchQuery = savedInstanceState.getString(searchQueryKey);
			// Kept so onCreateOptionsMenu can restore the sort arrow and direction flags once the
			// menu items exist.
			savedState = savedInstanceState;
			if(!StringUtils.equalsIgnoreCase(searchQuery, null) &&
					searchQuery.length() > 0) {
				// filterFiles starts its own sort task, so no separate sort is needed on this
				// path.
				filterFiles(searchQuery);
			} else {
				new FileSortTask().execute(fileList);
			}
		} else {
			//execute the file sort task
			new FileSortTask().execute(fileList);
		}
		return rootView;
	}


	/**
	 * A folder replaces the listing with its non-hidden children; a regular file is passed to the
	 * host activity as an Intent whose data is the raw path and whose extra names the selection
	 * source.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {

		super.onListItemClick(listView, view, position, id);
		File file = fileAdapter.getFile(position);

		if(null!=file){

			if(file.isDirectory()){

				files = file.listFiles();
				// A folder with no entries, or one that cannot be read, keeps the current listing
				// on screen and only shows a toast.
				if(null != files && files.length > 0){
					fileList.clear();
					for(File childFile: files){
						if(!childFile.getName().startsWith(".")){//Ignore the files, whose name starts with "."
							fileList.add(childFile);
						}
					}
					// A folder holding only dot-names gets the empty-folder text and no back row.
					if(fileList.size() > 0){
						emptyFolderText.setVisibility(View.GONE);
						backLayout.setVisibility(View.VISIBLE);
						new FileSortTask().execute(fileList);
					}else{
						backLayout.setVisibility(View.GONE);
						emptyFolderText.setVisibility(View.VISIBLE);
					}
				}else{
					AppLogger.debug(TAG, file.getName()+" is empty");
					Toast.makeText(getActivity(), "Folder is empty", Toast.LENGTH_SHORT).show();
				}

			}else if(file.isFile()){
				Intent intent= new Intent();
				intent.setData(Uri.parse(file.getPath()));
				intent.putExtra("SelectionSource", "Storage source");
				selectorListener.onFileSelected(intent);
			}else{
				AppLogger.error(TAG, "Selected file is neither a folder nor a file");
			}
		}else{
			AppLogger.error(TAG, "Selected file is null");
		}
	}


	/**
	 * Requires the host activity to implement FileSelectionListener; any other activity fails here
	 * with a ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			selectorListener = (FileSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement AttachmentSelectorInterface");
		}
	}


	/**
	 * Hides the keyboard before filtering; returning true marks the submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();
		InputMethodManager imm =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		filterFiles(query);	
		return true;
	}


	/**
	 * Filters on each keystroke, so each change starts another sort task and progress dialog.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		filterFiles(newText);
		return true;
	}


	/**
	 * Filter files on the basis of name.
	 *
	 * @param query the query
	 */
	private void filterFiles(String query)
	{
		// Filters fileList by a case-insensitive substring of the file name, for example "rep"
		// matches both report.pdf and OLD_REPORT.txt; an empty query shows the full fileList
		// again.
		emptyFolderText.setVisibility(View.GONE);
		if(StringUtils.isEmpty(query.toString()))
		{  
			if(null != fileList && fileList.size() > 0) {
				noResultText.setVisibility(View.GONE);
				new FileSortTask().execute(fileList);
			} else {
				noResultText.setVisibility(View.VISIBLE);
			}			
		}	 
		else
		{	
			// searchResults gets a new list for each query, so results never pile up and a sort
			// still running keeps its own list.
			searchResults=new ArrayList<File>();
			for(File file: fileList) {
				if(!StringUtils.equalsIgnoreCase(file.getName(), null) &&
						file.getName().toLowerCase().contains(query.toString().toLowerCase())) {
					searchResults.add(file);
				}
			}	   
			// With no match the adapter is removed and the no-result text shown, so a later tap or
			// long press has no rows to reach.
			if(null != searchResults && searchResults.size() > 0) {
				new FileSortTask().execute(searchResults);
				noResultText.setVisibility(View.GONE);
			}else{
				AppLogger.debug(TAG, "No file found for the entered file name in search field: "+query);
				backLayout.setVisibility(View.GONE);
				setListAdapter(null);	
				noResultText.setVisibility(View.VISIBLE);
				searchResults.clear();				
			}
		}
	}	

	/**
	 * Long-pressing a directory returns before the menu is inflated, so only files get a context
	 * menu, titled with the file name through the menu_title format string.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		getListView().setItemsCanFocus(true);
		if(null != fileList && fileList.size() > 0){
			AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			File file=fileAdapter.getFile(adapterMenuInfo.position);

			if(file.isDirectory()){
				AppLogger.debug(TAG, "Long pressed item is directory, so ignoring it.");
				return;
			}
			menu.setHeaderTitle(MessageFormat.format(getResources().getString(R.string.menu_title),
					file.getName()));
		}else{
			// With no files loaded the context menu group is hidden.
			menu.setGroupVisible(R.id.context_menu_group, false);
		}
		
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.long_press_menu_without_delete, menu);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		if (R.id.view_attachment == item.getItemId()) {
			if(null != fileList && fileList.size() > 0){
				File file=fileAdapter.getFile(contextMenuInfo.position);
				if(null != file){
					Uri selectedFileUri=Uri.fromFile(file);
					String filePath=file.getPath();
					String ext=MimeTypeMap.getFileExtensionFromUrl(filePath);
					String mimeType="*/*";
					if(!TextUtils.isEmpty(ext)){
						MimeTypeMap mime = MimeTypeMap.getSingleton();
						String extMimeType= mime.getMimeTypeFromExtension(ext);
						if(null != extMimeType){
							mimeType=extMimeType;
						}
					}			
					selectorListener.viewSelectedFile(false,selectedFileUri, file.getName(), false, 0L, mimeType);
				}
			}
		}
		return super.onContextItemSelected(item);
	}


	/**
	 * The context menu is registered here because the list view exists only after the view has
	 * been created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(getListView());
	}


	/**
	 * Builds the menu only while the sliding drawer is closed. Search and sort items are wired
	 * only when fileList has entries; otherwise their group is hidden. In images mode the list is
	 * empty at first, and ImageLoadTask calls invalidateOptionsMenu so this runs again once images
	 * are found.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		optionsMenu=menu;
		if (!SlidingDrawerFragment.isDrawerOpen){
			inflater.inflate(R.menu.file_chooser_menu_third_party_source, menu);
			if(null != fileList && fileList.size() > 0){
			//get the searchview item and add listener to it
			searchView= (SearchView) optionsMenu.findItem(R.id.action_search).getActionView();
			searchView.setOnQueryTextListener(this);
			//menu items of sort by
			sortByDateItem=optionsMenu.findItem(R.id.sort_by_date);
			sortByNameItem=optionsMenu.findItem(R.id.sort_by_name);
			sortBySizeItem=optionsMenu.findItem(R.id.sort_by_size);

				// Only when the running application's package name matches this fixed value are
				// the search hint, white text and a light search icon applied. The inner views are
				// found through platform ids looked up by name; a missing id gives null views,
				// which the checks skip.
				if (StringUtils.equalsIgnoreCase(AbstractMainApplication.getInstance().getPackageName(),"com.fennovo.android.onemsync")){
				searchView.setQueryHint("Search attachment");
				int searchSrcTextId = searchView.getContext().getResources().
						getIdentifier("android:id/search_plate", null, null);
				View searchPlate = searchView.findViewById(searchSrcTextId);
				if(null != searchPlate) {
					int searchTextId = searchPlate.getContext().getResources().
							getIdentifier("android:id/search_src_text", null, null);
					TextView searchSrcTextView = (TextView) searchPlate.findViewById(searchTextId);
					if (null != searchSrcTextView) {
						searchSrcTextView.setTextColor(Color.WHITE);
						searchSrcTextView.setHintTextColor(Color.WHITE);
					}
					int searchImgId = searchView.getResources().getIdentifier("android:id/search_button", null, null);
					ImageView searchIcon = (ImageView)searchView.findViewById(searchImgId);
					if(null != searchIcon){
						searchIcon.setImageResource(R.drawable.ic_menu_search_holo_light);
					}
					}
				}
			}else {

				menu.setGroupVisible(R.id.menu_group, false);
			}

			//update the searchView if it's already filled with some text
			if(null != searchView && !TextUtils.isEmpty(searchQuery)) {
				searchView.setQuery(searchQuery, false);
			}

			//update the sort titles of the menu
			if(null != savedState && null != sortBySizeItem) {
				Bundle savedStateTemp = savedState;
				String savedSortKey=savedStateTemp.getString(MENU);
				if(getResources().getString(R.string.sort_by_size).equals(savedSortKey)){
					sizeSortState=savedStateTemp.getInt(SIZE);
					sizeAscending=savedStateTemp.getBoolean(getResources().getString(R.string.sort_by_size));
					if(sizeSortState ==1){
						if(sizeAscending){
							updateSortTitles(R.drawable.sorting_up, getResources().getString(R.string.sort_by_size), sortBySizeItem);
						}else{
							updateSortTitles(R.drawable.sorting_down, getResources().getString(R.string.sort_by_size), sortBySizeItem);				
						}
					}
				}
				if(getResources().getString(R.string.sort_by_name).equals(savedSortKey)){
					nameSortState=savedStateTemp.getInt(NAME);
					nameAscending=savedStateTemp.getBoolean(getResources().getString(R.string.sort_by_name));
					if(nameSortState ==1){
						if(nameAscending){
							updateSortTitles(R.drawable.sorting_up, getResources().getString(R.string.sort_by_name), sortByNameItem);
						}else{
							updateSortTitles(R.drawable.sorting_down, getResources().getString(R.string.sort_by_name), sortByNameItem);				
						}
					}
				}
				if(getResources().getString(R.string.menu_sort_by_date).equals(savedSortKey)){
					dateSortState=savedStateTemp.getInt(DATE);
					dateAscending=savedStateTemp.getBoolean(getResources().getString(R.string.menu_sort_by_date));
					if(dateSortState ==1){
						if(dateAscending){
							updateSortTitles(R.drawable.sorting_up, getResources().getString(R.string.menu_sort_by_date), sortByDateItem);
						}else{
							updateSortTitles(R.drawable.sorting_down, getResources().getString(R.string.menu_sort_by_date), sortByDateItem);				
						}
					}
				}
			}
		}
	}





	/**
	 * Chooses what to sort: the search matches while the box has text, otherwise the whole
	 * listing. Remembering sortItemId makes every later folder change or search reuse the same
	 * sort key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(null != searchView) {
			searchView.clearFocus();
		}
		List<File> filesList = new ArrayList<File>();
		//check if the search is empty or not
		if(null != searchView && !StringUtils.equalsIgnoreCase(searchView.getQuery().toString(), null) &&
				searchView.getQuery().toString().length() > 0) {
			AppLogger.debug(TAG, "Search field is not empty");
			filesList = searchResults;
		} else {
			AppLogger.debug(TAG, "Search field is empty so considering main file list for sorting");
			//no search initaited, consider the main folder
			filesList = fileList;			
		}
		int selectedItemId=item.getItemId();
		if(R.id.sort_by_date==selectedItemId || R.id.sort_by_name==selectedItemId
				|| R.id.sort_by_size==selectedItemId){
			sortItemId=selectedItemId;
			//execute the sorting task
			new SortMenuTask().execute(filesList);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs when a sort item is pressed. It sorts the given list in place by the chosen key, flips
	 * that key's direction flag, and shows an arrow icon whose direction follows the new flag. For
	 * example, a first date press with dateAscending true sorts oldest first, sets the flag to
	 * false and shows the down arrow; the next press sorts newest first.
	 */
	final class SortMenuTask extends AsyncTask<List<File>, Void, List<File>>{
		private ProgressDialog progressDialog=null;
		private MenuItem sortMenuItem=null;
		private boolean ascending=true;
		private String sortTitle=null;
		/**
		 * Runs on a worker thread but writes the shared direction and state fields that
		 * onSaveInstanceState and FileSortTask read on the main thread.
		 */
		@Override
		protected List<File> doInBackground(final List<File>... fileLists) {

			if(R.id.sort_by_date==sortItemId){
				dateSortState=1;
				sortMenuItem=sortByDateItem;
				sortTitle=getResources().getString(R.string.menu_sort_by_date);
				AppLogger.debug(TAG, "Sorting list by date");
				if(dateAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file1.lastModified())
									.compareTo(Long.valueOf(file2.lastModified()));
						}
					});
					dateAscending =false;
					ascending=false;

				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file2.lastModified())
									.compareTo(Long.valueOf(file1.lastModified()));
						}
					});
					dateAscending =true;
					ascending=true;

				}
			}else if(R.id.sort_by_name==sortItemId){
				AppLogger.debug(TAG, "Sorting list by name");
				nameSortState=1;
				sortMenuItem=sortByNameItem;
				sortTitle=getResources().getString(R.string.sort_by_name);
				if(nameAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
						}
					});				
					nameAscending =false;
					ascending=false;
				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file2, File file1) {
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
						}
					});				
					nameAscending =true;
					ascending=true;
				}

			}else if(R.id.sort_by_size==sortItemId){
				AppLogger.debug(TAG, "Sort by size");
				sizeSortState=1;
				sortMenuItem=sortBySizeItem;
				sortTitle=getResources().getString(R.string.sort_by_size);				
				// Directory sizes are computed by walking the whole tree on each comparison, so
				// sorting folders by size can take a long time; the dialog blocks input meanwhile.
				if(sizeAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							long size1=file1.length();
							long size2=file2.length();
							if(file1.isDirectory())
							{
								size1=FileUtils.sizeOfDirectory(file1);
							}
							if(file2.isDirectory())
							{
								size2=FileUtils.sizeOfDirectory(file2);
							}
							return size1 > size2 ? 1 : (size1 < size2 ? -1 : 0);
						}
					});	

					sizeAscending =false;
					ascending=false;
				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							long size1=file1.length();
							long size2=file2.length();
							if(file1.isDirectory())
							{
								size1=FileUtils.sizeOfDirectory(file1);
							}
							if(file2.isDirectory())
							{
								size2=FileUtils.sizeOfDirectory(file2);
							}
							return size2 > size1 ? 1 : (size2 < size1 ? -1 : 0);
						}
					});
					sizeAscending =true;
					ascending=true;
				}

			}
			else{
				// Reached only when sortItemId is none of the three sort ids; this compares
				// modification times as decimal text with the arguments swapped.
				if(fileLists[0].size() > 0){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file2, File file1) {
							return String
									.valueOf(file1.lastModified())
									.compareTo(String.valueOf(file2.lastModified()));
						}
					});
				}
				if(fileLists[0].size() > 0){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file2, File file1) {
							return String
									.valueOf(file1.lastModified())
									.compareTo(String.valueOf(file2.lastModified()));
						}
					});
				}
			}

			return fileLists[0];
		}

		/**
		 * The rest matches FileSortTask.onPostExecute: the back row follows the first result's
		 * parent, and a new adapter replaces the old one.
		 */
		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			if(null != sortMenuItem){
				if(ascending){
					updateSortTitles(R.drawable.sorting_up, sortTitle, sortMenuItem);
				}else{
					updateSortTitles(R.drawable.sorting_down, sortTitle, sortMenuItem);
				}				
			}

			if(result.size() > 0){
				emptyFolderText.setVisibility(View.GONE);
				if(!getArguments().getBoolean(KEY_IS_PHOTOS_SELECTED) && 
						!StringUtils.equalsIgnoreCase(result.get(0).getParent(), sourceDirectory.toString()))
				{
					AppLogger.debug(TAG, "File path and source root path are not same, making back button visible");
					backLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					AppLogger.debug(TAG,"Either file path and source root path are same or user has selected " +
							"photos as root source, so hiding back button");
					backLayout.setVisibility(View.GONE);
				}

				fileAdapter=new FileListAdapter(getActivity(), R.layout.file_list_row, result);
				setListAdapter(fileAdapter);				
			}
			else
			{
				emptyFolderText.setVisibility(View.VISIBLE);
			}	

			progressDialog.dismiss();
		}

		/**
		 * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(getActivity());				
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();				
		}		
	}

	/**
	 * Method to update the titles of the sort menu items based on the user action
	 * and sets the sort arrow icon on the selected item.
	 * 
	 * @param drawableId
	 *            the drawable id
	 * @param searchString
	 *            the title of the selected sort menu item
	 * @param currentMenuItem
	 *            the current menu item
	 */
	public final void updateSortTitles(int drawableId, String searchString, MenuItem currentMenuItem) {
		// Sets the arrow on the item whose title matches searchString and resets the other two
		// items to plain titles. All three sort item fields must be set, or this throws.
		if (getResources().getString(R.string.sort_by_size).equals(searchString)) {
			setSortTitle(searchString, drawableId, currentMenuItem);
		} else {
			sortBySizeItem.setTitle(getResources().getString(R.string.sort_by_size));
		}
		if (getResources().getString(R.string.sort_by_name).equals(searchString)) {
			setSortTitle(searchString, drawableId, currentMenuItem);
		} else {
			sortByNameItem.setTitle(getResources().getString(R.string.sort_by_name));
		}
		if (getResources().getString(R.string.menu_sort_by_date).equals(searchString)) {
			setSortTitle(searchString, drawableId, currentMenuItem);
		} else {
			sortByDateItem.setTitle(getResources().getString(R.string.menu_sort_by_date));
		}
	}

	/**
	 * Method to set the title of the sort menu item with the icon.
	 * 
	 * @param title
	 *            the title of the menu item
	 * @param drawableId
	 *            the drawable id of the icon to be added to the menu item
	 * @param currentMenuItem
	 *            the current mnu item
	 */
	private void setSortTitle(String title, int drawableId, MenuItem currentMenuItem) {            
		// The leading dot is a placeholder that the ImageSpan over character 0 replaces with the
		// icon, so "Name" becomes the icon, a space, then Name.
		SpannableStringBuilder builder = new SpannableStringBuilder(". "+title);
		ImageSpan imgSpan = new ImageSpan(getActivity(),drawableId, ImageSpan.ALIGN_BASELINE);
		builder.setSpan(imgSpan, 0,1, 0);
		currentMenuItem.setTitle(builder);
		currentSortKey = title;
	}	

	/**
	 * The three direction flags are stored under the sort item titles as keys, which
	 * onCreateOptionsMenu reads back using the same resource strings.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// The query is saved only once the search view exists; before the menu is built, the query
		// is left out.
		if(searchView != null && searchView.getQuery().toString() != null) {
			outState.putString(searchQueryKey,searchView.getQuery().toString());
		}
		outState.putString(MENU,currentSortKey);
		outState.putInt(SIZE,sizeSortState);
		outState.putBoolean(getResources().getString(R.string.sort_by_size),sizeAscending);
		outState.putInt(DATE,dateSortState);
		outState.putBoolean(getResources().getString(R.string.menu_sort_by_date),dateAscending);
		outState.putInt(NAME,nameSortState);
		outState.putBoolean(getResources().getString(R.string.sort_by_name),nameAscending);
	}


	/**
	 * A data loader task, to sort the list according to the set parameters.
	 */
	final class FileSortTask extends AsyncTask<List<File>, Void, List<File>> {

		private ProgressDialog progressDialog=null;


		@Override
		protected List<File> doInBackground(final List<File>... fileLists) {
			// Repeats the last menu-chosen order without flipping a flag: since SortMenuTask flips
			// each flag after sorting, a true flag here means the last press sorted descending.
			// For example, after one name press (A to Z, flag now false) the normal comparator
			// below gives A to Z again.
			if(R.id.sort_by_date==sortItemId){
				dateSortState=1;
				AppLogger.debug(TAG, "Sorting list by date");
				if(dateAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file2.lastModified())
									.compareTo(Long.valueOf(file1.lastModified()));
						}
					});
				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file1.lastModified())
									.compareTo(Long.valueOf(file2.lastModified()));
						}
					});
				}
			}else if(R.id.sort_by_name==sortItemId){
				AppLogger.debug(TAG, "Sorting list by name");
				nameSortState=1;
				if(nameAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file2, File file1) {
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
						}
					});				
				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
						}
					});				
				}

			}else if(R.id.sort_by_size==sortItemId){
				AppLogger.debug(TAG, "Sort by size");
				sizeSortState=1;
				if(sizeAscending){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {							
							long size1=file1.length();
							long size2=file2.length();
							if(file1.isDirectory())
							{
								size1=FileUtils.sizeOfDirectory(file1);
							}
							if(file2.isDirectory())
							{
								size2=FileUtils.sizeOfDirectory(file2);
							}
							return (size2 > size1 ? 1 : (size2 < size1 ? -1 : 0));
						}
					});				
				}else{
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							long size1=file1.length();
							long size2=file2.length();
							if(file1.isDirectory())
							{
								size1=FileUtils.sizeOfDirectory(file1);
							}
							if(file2.isDirectory())
							{
								size2=FileUtils.sizeOfDirectory(file2);
							}							
							return (size1 > size2 ? 1 : (size1 < size2 ? -1 : 0));
						}
					});				
				}

			}
			else{
				if(fileLists[0].size() > 0){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file2.lastModified())
									.compareTo(Long.valueOf(file1.lastModified()));
						}
					});
				}
				if(fileLists[0].size() > 0){
					Collections.sort(fileLists[0], new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							return Long
									.valueOf(file2.lastModified())
									.compareTo(Long.valueOf(file1.lastModified()));
						}
					});
				}
			}

			return fileLists[0];
		}

		/**
		 * Shows the back row unless in images mode or the first entry's parent equals the root,
		 * both compared ignoring case; the dialog from onPreExecute is dismissed at the end.
		 */
		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			if(result.size() > 0){
				emptyFolderText.setVisibility(View.GONE);
				if(!getArguments().getBoolean(KEY_IS_PHOTOS_SELECTED) &&
						!StringUtils.equalsIgnoreCase(result.get(0).getParent(), sourceDirectory.toString()))
				{
					AppLogger.debug(TAG, "File path and source root path are not same, making back button visible");
					backLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					AppLogger.debug(TAG,"Either file path and source root path are same or user has selected " +
							"photos as root source, so hiding back button");
					backLayout.setVisibility(View.GONE);
				}
				fileAdapter=new FileListAdapter(getActivity(), R.layout.file_list_row, result);
				setListAdapter(fileAdapter);
			}
			else
			{
				emptyFolderText.setVisibility(View.VISIBLE);
			}	
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(getActivity());				
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();				
		}

	}

	/**
	 * Row adapter over the list a sort task produced; getFile and getItem read that same list by
	 * position, the list the click and context-menu handlers look up.
	 */
	final class FileListAdapter extends ArrayAdapter{


		Context context = null;
		int layoutResId =0;
		List<File> files = null;

		public FileListAdapter(Context context, int layoutResId, List<File> objects) {

			super(context, layoutResId, objects);
			this.context = context;
			this.layoutResId = layoutResId;
			this.files=objects;
		}	
		
		/**
		 * Caches row child views in the row's tag so recycled rows skip the findViewById lookups.
		 */
		private final class ViewHolder{
			ImageView fileIcon;
			TextView fileNameView;
			TextView filePathView;
			TextView fileSizeView;
			TextView fileDateView;
		}

		final public File getFile(int position){
			return files.get(position);
		}



		@Override
		public Object getItem(int position) {
			return getFile(position);
		}



		/**
		 * Inflates a row only when there is no recycled one, then fills it from the file at that
		 * position. Folders show a folder icon and their total tree size; files show an icon
		 * chosen from the name, plus their length. Both show the date and time of last change in
		 * the default locale.
		 */
		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {

			ViewHolder viewHolder =null;
			if(convertView==null){

				LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(layoutResId, parent, false);
				viewHolder =new ViewHolder();
				viewHolder.fileIcon=(ImageView) convertView.findViewById(R.id.file_icon);
				viewHolder.fileNameView=(TextView) convertView.findViewById(R.id.file_name);
				viewHolder.filePathView=(TextView) convertView.findViewById(R.id.file_path);
				viewHolder.fileSizeView=(TextView) convertView.findViewById(R.id.file_size);
				viewHolder.fileDateView=(TextView) convertView.findViewById(R.id.file_date);

				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			if(null != files && files.size() > position && null != files.get(position))
			{
				File file=files.get(position);
				if(file.exists() && file.isDirectory())
				{
					Date date=new Date(file.lastModified());

					DateFormat dateFormat = DateFormat.getDateTimeInstance();
					String dateString=dateFormat.format(date);
					viewHolder.fileIcon.setImageResource(R.drawable.folder);
					viewHolder.fileNameView.setText(file.getName());
					viewHolder.filePathView.setText(file.toString());
					viewHolder.fileDateView.setText(dateString);
					viewHolder.fileSizeView.setText(FileUtils.sizeOfDirectory(file) +"  Bytes");
				}else if(file.exists() && file.isFile())
				{
					Date date=new Date(file.lastModified());
					DateFormat dateFormat = DateFormat.getDateTimeInstance();
					String dateString=dateFormat.format(date);
					viewHolder.fileIcon.setImageResource(MimeTypeUtils.getResIdForFileName(file.getName()));
					viewHolder.fileNameView.setText(file.getName());
					viewHolder.filePathView.setText(file.toString());
					viewHolder.fileDateView.setText(dateString);
					viewHolder.fileSizeView.setText(file.length() +"  Bytes");
				}else{
					AppLogger.debug(TAG, "File is neither a folder nor a file: "+file.toString());
					viewHolder.fileNameView.setText("File is neither a folder nor a file");

				}
			}else{
				AppLogger.debug(TAG, "Received null file path in adapter list");
				viewHolder.fileNameView.setText("No file found");
			}


			return convertView;
		}			


	}


	/**
	 * A data loader task, to fetch all the images present in the device.
	 */
	private final class ImageLoadTask extends AsyncTask<List<File>, Integer, List<File>>{

		private ProgressDialog progressDialog=null;
		private Context context=null;


		public ImageLoadTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the sort dialogs, this dialog is cancelable and is closed in onPostExecute
			// with cancel.
			progressDialog=new ProgressDialog(context);
			progressDialog.setTitle(getResources().getString(R.string.title_please_wait));
			progressDialog.setMessage(getResources().getString(R.string.msg_loading_all_images));
			progressDialog.show();		
		}



		@Override
		protected List<File> doInBackground(List<File>... params) {

			// A fresh list is assigned from the worker thread, replacing the empty list
			// onCreateView made.
			fileList=new ArrayList<File>();
			String[] projection=new String[] {MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID};
			String sortOrder = MediaStore.Images.Media._ID;

			Cursor cursor=context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, null, null,sortOrder);

			if(null != cursor && cursor.moveToFirst()){
				do{
					String filePath=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));					
					File file=new File(filePath);
					if(file.exists()){
						fileList.add(new File(filePath));
					}else{
						AppLogger.debug(TAG, "File does not exist: "+file.getPath());
					}
				}while(cursor.moveToNext());				
			}else{
				AppLogger.debug(TAG, "No image found in device");
			}
			// The cursor is closed whether or not any rows were read; a null cursor from the query
			// counts as no images.
			if(null != cursor){
				cursor.close();
			}

			return fileList;
		}

		@Override
		protected void onPostExecute(final List<File> result) {
			super.onPostExecute(result);

			progressDialog.cancel();

			// Found images go through the normal sort, and the menu is rebuilt so search and sort
			// appear now that fileList has entries; with none, the menu group is hidden, which
			// needs onCreateOptionsMenu to have run already.
			if(null != result && result.size() > 0){
				emptyFolderText.setVisibility(View.GONE);
				new FileSortTask().execute(result);
				getActivity().invalidateOptionsMenu();

			}else{
				emptyFolderText.setVisibility(View.VISIBLE);
				optionsMenu.setGroupVisible(R.id.menu_group, false);
			}

		}


	}	

}
