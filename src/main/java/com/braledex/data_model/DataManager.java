/*
 * Holds the app's gallery data as a process-wide singleton: it downloads the list asynchronously,
 * or synchronously for deep links, keeps a JSON copy in an internal cache folder and falls back to
 * that copy when a download fails. Lookups resolve an entry either by list position or by group
 * and source id. URL helpers map remote files to local paths, which are then used to check whether
 * videos and audio files are fully downloaded. initDocRoot must run first, because the cache file,
 * the URL mapping and the external paths all read the folder or Context it sets. A registry keyed
 * by URL tracks active media downloads.
 */
package com.braledex.data_model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.braledex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataManager implements AsyncTaskCompletedListener {
	private static DataManager _instance = null;
	/**
	 * Internal cache folder set by initDocRoot; null until then.
	 */
	private File _docRoot;
	
	private AppDataDownloader _appDownloader = null;
	/**
	 * Top-level entries in display order; null until a download or the cache supplies data.
	 */
	private ArrayList<GalleryEntry> _appData = null;
	/**
	 * Active media downloads by source URL, filled by RegisterDownload and emptied by
	 * UnregisterDownload.
	 */
	private HashMap<String, MediaDownloader> _downloadsHash = new HashMap<String,MediaDownloader>();
	
	/**
	 * Set once any load attempt has finished, even when it fell back to the cache or found
	 * nothing.
	 */
	private boolean _appDataDownloaded = false;
	/**
	 * True only when the network delivered data; a cache fallback leaves it false.
	 */
	private boolean _appDataDownloadSuccess = false;
	

	private Context _context = null;
	
	private DataManagerDownloadListener _listener = null;

	public DataManager() {

	}

	public static boolean isInitialized() {
		return (_instance != null);
	}

	/**
	 * Created lazily on the first call; isInitialized reports whether that has happened yet.
	 */
	public static DataManager getInstance() {
		if (_instance == null) {
			_instance = new DataManager();
		}

		return _instance;
	}
	
	/**
	 * Builds a share link whose g and s parameters are the ones getDataWithIntent reads back, so
	 * group 3 and source 42 give a query of g=3&s=42.
	 */
	public String createShareURL(GalleryEntry ent)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://share.vrapp.example?g=");
		sb.append(ent._groupId);
		sb.append("&s=");
		sb.append(ent._sourceId);
		return sb.toString();
	}

	public void setListener(DataManagerDownloadListener listener) {
		_listener = listener;
	}
	
	public void initDocRoot(Context context) {
		this._context = context;
		
		File rootDir = _context.getFilesDir();
		// The cache folder sits under the app's private files directory; mkdirs creates it when
		// missing and does nothing when it exists.
		_docRoot = new File(rootDir + File.separator + "cache");
		_docRoot.mkdirs();
	}
	
	public File getCachedAppDataFile() {
		return new File(_docRoot + File.separator + "cached_data");
	}
	

	public void downloadAppData(String appURL) {
		// Only one downloader is current. The old one's listener is cleared because
		// OnResultSucceeded reads whichever object _appDownloader holds at that time.
		if (_appDownloader != null) {
			_appDownloader.setOnResultListener(null);
			_appDownloader = null;
		}
		
		_appDownloader = new AppDataDownloader(appURL);
		_appDownloader.setOnResultListener(this);
		_appDownloader.execute();

		
	}

	@Override
	public void OnResultSucceeded(boolean result) {
		// Runs when the asynchronous download ends; success needs both a true result and non-null
		// data.
		_appData = _appDownloader.getAppData();
		_appDataDownloadSuccess = (_appData != null && result);
		
		// A failed download falls back to the cached file, while a good one overwrites that file
		// so the next failure has fresh data.
		if (!_appDataDownloadSuccess) {
			restoreCachedAppData();
		} else {
			cacheAppData();
		}
		
		// The flag is set before the listener runs, so isAppDataDownloaded already returns true
		// inside appDataFinishedDownloading.
		_appDataDownloaded = true;
		
		if (_listener != null) 
			_listener.appDataFinishedDownloading();
	}
	
	private void cacheAppData() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(GalleryEntry.class, new GalleryEntrySerializer());
		gsonBuilder.setPrettyPrinting();
		Gson gson = gsonBuilder.create();
		
		// Serializes through GalleryEntrySerializer, giving the keys GalleryEntryDeserializer
		// expects when readCachedAppData reads the file back.
		String json = gson.toJson(_appData);
		Log.v("NYTVR", json);
		
		// The output stream replaces any earlier file content. A FileNotFoundException is dropped
		// without logging, and other IO errors are only logged.
		try {
	        FileOutputStream appDataCache = new FileOutputStream(getCachedAppDataFile());
	        getCachedAppDataFile().createNewFile();
	        appDataCache.write(json.getBytes());
	        appDataCache.close();
		} catch (FileNotFoundException e) {
	    	
		} catch (IOException e) {
			Log.v("NYTVR", e.toString());
		}
	}
	
	/**
	 * On a read error or unparseable JSON, _appData keeps its previous value.
	 */
	private void restoreCachedAppData() {
		ArrayList<GalleryEntry> cachedAppData = readCachedAppData();
		if (cachedAppData != null) {
			_appData = cachedAppData;
		}
	}

	/**
	 * Reads the whole cache file into one buffer sized from its length. Returns null on a read
	 * error, unparseable JSON or a file that holds no list.
	 */
	ArrayList<GalleryEntry> readCachedAppData() {
		
		// A missing file has length 0 and then fails to open, which returns null below.
		byte[] array = new byte[(int) getCachedAppDataFile().length()];
		try {
			FileInputStream stream = new FileInputStream(getCachedAppDataFile());
			stream.read(array);
			stream.close();

		} catch (IOException e) {
			Log.v("NYTVR", "Failed to read cached app data file");
			return null;
		}
		
		String json = new String(array);
		Log.v("NYTVR", json);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(GalleryEntry.class, new GalleryEntryDeserializer());
		Gson gson = gsonBuilder.create();
		
		 try {
             // Parsing as an array sends each element through GalleryEntryDeserializer; Gson
             // returns null for empty input, handled next.
             final GalleryEntry[] appArray = gson.fromJson(json, GalleryEntry[].class);
             if (appArray == null) return null;
            ArrayList<GalleryEntry> appData = new ArrayList<GalleryEntry>();
             for (GalleryEntry entry : appArray) {
             		appData.add(entry);
             }
             return appData;
           } catch (JsonParseException e) {
               // The cached data could not be parsed; keep whatever was loaded.
               return null;
         }
	}

	
	public boolean isAppDataDownloaded() {
		return _appDataDownloaded;
	}

	public boolean appDataDownloadSuccess() {
		return _appDataDownloadSuccess;
	}
	
	public GalleryEntry getEntryAtIndex(int i) {
		// Gives null when there is no data or the index is past the end.
		if (_appData != null && i < _appData.size()) {
			return _appData.get(i);
		}
		
		return null;
	}
	
	public int getNumGalleryEntries() {
		return (_appData == null) ? 0 : _appData.size();
	}
	
	/**
	 * collectionIndex selects a child only when the entry is a collection; for a plain entry it is
	 * ignored, so getEntry(0, 5) on a plain first entry returns that entry.
	 */
	public GalleryEntry getEntry(int galleryIndex, int collectionIndex) {
		GalleryEntry ent = getEntryAtIndex(galleryIndex);
		
		if (ent == null) return null;
		
		if (ent.isCollection()) {
			if (collectionIndex >= ent._galleryEntries.size())
				return null;
			else
				ent = ent._galleryEntries.get(collectionIndex);
		}
		
		return ent;
	}
	
	/**
	 * Reads g and s from the intent's data URI. A missing URI or a missing parameter gives null;
	 * both values are parsed as int, so non-numeric values throw NumberFormatException.
	 */
	public DeepLinkData getDataWithIntent(Intent intent) {
		
		Uri deepLink = intent.getData();
		if (deepLink != null)
		{
			String gid = deepLink.getQueryParameter("g");  
			String sid = deepLink.getQueryParameter("s");  
			if (gid != null && sid != null)
			{
				int igid = Integer.valueOf(gid);
				int isid = Integer.valueOf(sid);
				return getInstance().getDataWithIds(igid, isid);
			}
		}
		
		return null;
	}
	
	public DeepLinkData getDataWithIds(int groupId, int sourceId) {
		// With no data yet, downloads on the calling thread and applies the same success,
		// cache-write and fallback steps as OnResultSucceeded, but without notifying the listener.
		if (!_appDataDownloaded || _appData == null) {
			String url = _context.getString(R.string.app_url);
			AppDataDownloader dataDownloader = new AppDataDownloader();
			boolean success= dataDownloader.downloadData(url);
			_appData = dataDownloader.getAppData();

			_appDataDownloadSuccess = (_appData != null && success);
			
			if (!_appDataDownloadSuccess) {
				restoreCachedAppData();
			} else {
				cacheAppData();
			}
			
			_appDataDownloaded = true;			
		}
		
		if (_appData == null) return null;
		
		DeepLinkData ret = new DeepLinkData();
		
		// Counts every top-level entry, including those skipped for a null group id, so it matches
		// the index getEntryAtIndex uses.
		int galleryIndex = 0;
		for (GalleryEntry entry : _appData) {
			if (entry._groupId != null) {
				
				Integer gid = Integer.valueOf(entry._groupId);
				if(gid == groupId) {
					
					// check if entry is a collection.  for each collection entry.
					if (entry.isCollection()) {
						int collectionIndex = 0;
						// In a collection the group id comes from the parent and the source id
						// from each child. Example: with [A group 5, B group 7 with children C
						// source 2 and D source 3], getDataWithIds(7, 3) returns D with
						// galleryIndex 1 and collectionIndex 1.
						for (GalleryEntry col : entry._galleryEntries) {
							
							Integer sid = Integer.valueOf(col._sourceId);
							if (sid == sourceId)
							{
								ret.galleryEntry = col;
								ret.galleryIndex = galleryIndex;
								ret.collectionIndex = collectionIndex;
								return ret;
							}
							
							collectionIndex++;
						}
					} else {
						// A plain entry leaves collectionIndex at its default 0.
						Integer sid = Integer.valueOf(entry._sourceId);
						if (sid == sourceId) {
							ret.galleryEntry = entry;
							ret.galleryIndex = galleryIndex;
							return ret;
						}
					}
				}
				
			}
			
			galleryIndex++;
		}
		
		return null;
	}
	
	
	/**
	 * Maps a remote URL to a path under _docRoot. The store prefix is replaced by the root folder,
	 * and any other http URL is appended whole. The query is cut off when the result splits into
	 * exactly two parts on '?'. Input not starting with "http" is returned unchanged.
	 */
	public String urlToFileName(String url) {
		String ret = url;
		
		if (url == null) 
			ret = null;
		else if (url.startsWith("http", 0)){
			ret = new String(url);
			
			// Store URLs keep only the part after the prefix. Any other http URL is appended
			// whole, so its scheme and host end up inside the local path.
			if (url.startsWith("http://cdn.vrapp.example/store/")) 
				ret = ret.replaceFirst("http://cdn.vrapp.example/store/", _docRoot.getAbsolutePath() + File.separator);
			else 
				ret = _docRoot.getAbsolutePath() + url;
			
			// strip any query string
			String[] strings = ret.split("\\?");
	        // For example, a?b=1 splits into two parts and loses the query, while a?b?c splits
	        // into three and is kept whole.
	        if (strings.length == 2)
	            ret = strings[0];
		}
				
		return ret;
	}
	
	public String urlToFileNameWithoutPath(String url) {
		String ret = urlToFileName(url);
		
		// Keeps only the last path segment, so a mapped path ending in /a/b.mp4 gives b.mp4, and
		// same-named files from different folders map to one local file.
		String[] strings = ret.split("/");
        if (strings.length > 1)
            ret = strings[strings.length -1];
        
        	
        return ret;
	}
	
	public boolean fileExists(String fullPath) {
		File file = new File(fullPath);
		return file.exists();
	}

	
	
	public void RegisterDownload(String url, MediaDownloader dl){
		// A second registration for the same URL replaces the earlier downloader in the map.
		_downloadsHash.put(url, dl);
	}
	
	public void UnregisterDownload(String url){
		// Detaches the listener before stopping, then drops the entry; an unregistered URL does
		// nothing.
		MediaDownloader dl = _downloadsHash.get(url);
		if( dl != null ) {
			dl.setListener(null);
			dl.stopDownload(); 
			_downloadsHash.remove(url);
		}
	}
	
	public MediaDownloader getRegisteredDownloader(String url)
	{
		return _downloadsHash.get(url);
	}
	
	/**
	 * Counts as downloaded only if the file exists and its length equals _videoSize. A size that
	 * does not parse counts as 0. An entry without a video is never downloaded.
	 */
	public boolean entryVideoDownloaded(GalleryEntry ent) {
		boolean bRet = false;
		if(ent != null && ent._videoUrl != null)
		{
			// The local copy lives in the app's external files folder under the URL's last path
			// segment.
			String file = urlToFileNameWithoutPath(ent._videoUrl);
			String completePath = getExternalFilePath(file);
			
			File f = new File(completePath);
			long videosize= 0;
			try{
				videosize = Long.parseLong(ent._videoSize);
			}catch(NumberFormatException nfe){}
			boolean sizematches = (videosize == f.length());

			bRet = f.exists() && sizematches ? true : false;
		}
		return bRet;
	}

	/**
	 * Same size check as entryVideoDownloaded, applied to _tbeUrl and _tbeSize; a size that does
	 * not parse counts as 0.
	 */
	public boolean tbeFileDownloaded(GalleryEntry entry) {
		boolean bRet = false;
		if(entry != null && entry._tbeUrl != null)
		{
			String file = urlToFileNameWithoutPath(entry._tbeUrl);
			String completePath = getExternalFilePath(file);
			
			File f = new File(completePath);
			long tbeSize= 0;
			try{
				tbeSize = Long.parseLong(entry._tbeSize);
			}catch(NumberFormatException nfe){}
			boolean sizematches = (tbeSize == f.length());

			bRet = f.exists() && sizematches ? true : false;
		}
		return bRet;
	}
	
	/**
	 * Builds a path in the package's folder on external storage; needs the Context set by
	 * initDocRoot.
	 */
	public String getExternalFilePath(String file) {
	    return Environment.getExternalStorageDirectory() + "/Android/data/"
	            + _context.getPackageName() + "/files/" + file;
	}
	
	/**
	 * Resolves the same local path that the download checks use and deletes that file.
	 */
	public void removeFileWithUrl(String url)
	{
		String localFile = urlToFileNameWithoutPath(url);
		String completePath = getExternalFilePath(localFile);
		File delf = new File(completePath);
		delf.delete();
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 into the package folder on external storage,
	 * creating that folder when it is not a directory; IO errors are printed rather than thrown.
	 */
	public void saveImageToInternalStorage(String file, Bitmap bitmap){



		    try {             
		        File dest = new File(Environment.getExternalStorageDirectory()    
		                + "/Android/data/" + _context.getPackageName()    
		                + "/files/Images/");         
		        File storedir = new File(Environment.getExternalStorageDirectory()    
		                + "/Android/data/" + _context.getPackageName());         
		          
		        if (!storedir.isDirectory()) {
		            storedir.mkdir();
		        }         
		          
		        File storedfile = new File(storedir,file);  
		          
		        System.out.println("Inside try block");
		        FileOutputStream fos = new FileOutputStream(storedfile);              
		          
		        // Use the compress method on the BitMap object to write image to the OutputStream             
		        if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
		        	System.out.println("Saved image ");
		        else
		        	System.out.println("Image not saved ");

		        System.out.println("After save image function");
		        	fos.flush();
		            fos.close();          
		    } catch (FileNotFoundException e) {             
		        e.printStackTrace();             
		    } catch (IOException e) {             
		        e.printStackTrace();             
		    }         
	}
	
	/**
	 * Appends three sample entries, the last a collection of two episodes with source ids 10 and
	 * 20; _appData must already be a list.
	 */
	private void loadTestAppData() {
		GalleryEntry super1 = new GalleryEntry();
		
		super1._title = "Episodic Example";
		super1._description = "This is an braledex of what a collection would look like.";
		super1._thumbnailUrl = "walking_new_york";
		super1._sponsorBannerUrl = "sponsor_banner";
		
		GalleryEntry sub1 = new GalleryEntry();
		sub1._title = "First Episode";
		sub1._description = "This is an braledex of an episode in a collection";
		sub1._thumbnailUrl = "far_from_home";
		sub1._videoDuration = "4:23";
		sub1._videoSize = "234";
		sub1._articleUrl = "http://www.news.example";
		sub1._videoUrl = "http://video";
		sub1._groupId = "1";
		sub1._sourceId = "10";
		
		super1._galleryEntries.add(sub1);
		sub1 = null;
		
		GalleryEntry sub2 = new GalleryEntry();
		sub2._title = "Second Episode";
		sub2._description = "The second episode in the braledex";
		sub2._thumbnailUrl = "mini_cooper";
		sub2._sponsorLogoUrl = "mini";
		sub2._videoDuration = "2:35";
		sub2._videoSize = "34";
		sub2._articleUrl = "http://www.news.example";
		sub2._videoUrl = "http://video";
		sub2._groupId = "1";
		sub2._sourceId = "20";
		
		super1._galleryEntries.add(sub2);
		sub2 = null;
		
		
		GalleryEntry far_from_home = new GalleryEntry();
		far_from_home._title = "The Resilience of Children";
		far_from_home._description = "What happens when you're 12 and are forced to flee your town, school, friends, and all you know?";
		far_from_home._thumbnailUrl = "far_from_home";
		far_from_home._videoUrl = "http://www.video";
		far_from_home._videoSize = "45";
		far_from_home._videoDuration = "6:03";
		far_from_home._articleUrl = "http://www.news.example";

		
		GalleryEntry mini_cooper = new GalleryEntry();
		mini_cooper._title = "Mini Cooper On The Road";
		mini_cooper._description = "Lorem ipsum dolor sit amet,consectetur adipiscing elit.Present id velit quis nisl posuere tempus.Integer sit nullam.";
		mini_cooper._thumbnailUrl = "mini_cooper";
		mini_cooper._sponsorLogoUrl = "mini_cooper";
		mini_cooper._sponsorBannerUrl = "mini";
		mini_cooper._videoUrl = "http://www.video";
		mini_cooper._videoSize = "23";
		mini_cooper._videoDuration = "4:33";
		mini_cooper._articleUrl = "http://www.news.example";
		
		

		_appData.add(far_from_home);
		_appData.add(mini_cooper);
		_appData.add(super1);
	}
}
