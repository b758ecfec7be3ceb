/*
 * One gallery item, either a single video with its metadata or a collection whose children sit in
 * _galleryEntries and are entries themselves. Every value is kept as a string. Some defaults act
 * as markers: isSponsoredVideo compares the logo URL against its default, and hasBinauralAudio
 * treats an empty _tbeUrl as having no such audio.
 */
package com.braledex.data_model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalleryEntry{
	public ArrayList<GalleryEntry> _galleryEntries = new ArrayList<GalleryEntry>();
	
	/**
	 * Static, so one map is shared by all entries.
	 */
	static public Map<String, Bitmap> _imageHashgallery = new HashMap<String, Bitmap>();
	public ArrayList<Bitmap> _galleryBitmapArray = new ArrayList<Bitmap>();
	
	public String _title 			= "";
	public String _description 		= "";
	public String _thumbnailUrl 	= "";
	public String _articleUrl		= "http://www.news.example";
	public String _videoUrl 		= "http://www.path.to.a.video";
	public String _videoDuration 	= "12:34";
	public String _videoSize		= "123";
	public String _videoIsStereo 	= "false";
	public String _tbeUrl			= "";
	public String _tbeSize			= "0";
	public String _tbeTimeOffset	= "0";
	public String _sponsorBannerUrl = "";
	public String _sponsorLogoUrl 	= "http://default.sponsor.logo";
	public String _groupId			= "0";
	public String _sourceId			= "0";
	
	
	public boolean isCollection() {
		// Any child at all makes the entry a collection, and DataManager lookups then index into
		// its children.
		return _galleryEntries.size() > 0;
	}
	public boolean isSponsoredVideo() {
		System.out.println("Sponsor URL"+_sponsorLogoUrl);
		// An entry counts as sponsored whenever its logo URL differs from the default.
		return(_sponsorLogoUrl.compareTo("http://default.sponsor.logo") != 0);
		
	}
	public boolean hasBinauralAudio() {
		return(_tbeUrl.compareTo("") != 0);
	}
}
