package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * The list field audio is read and written under the JSON key "audio", though its accessors are
 * named getAudios and setAudios.
 */
public class SourceModel {

    // This is the data model in JSON format that contains the information needed by the
    // application for a particular source.

    private String sourceDateAdded; // The date the source was added.

    private String sourceDateUpdated; // The date the source was updated.

    private String sourceId;    // This is the unique id of this video source.

    private String sourceName;  // The name of the video source.

    private String sourceDescription;   // A description of the video source.

    private String sourceKeywords;  // This is a list of keywords associated with this video source.

    // Contains the thumb nail sources available to this instance of the source.
    private List<ThumbnailModel> thumbnails;     // This is a list of ThumbnailModel objects.

    // Contains the video sources available to this instance of the source.
    private List<VideoModel> videos;     // This is a list of VideoModel objects.

    // Contains the audio sources available to this instance of the source.
    private List<AudioModel> audio;     // This is a list of AudioModel objects.

    /**
     * Creators for the three element types are registered so that Gson builds each list item
     * through its no-argument constructor. A missing array leaves its list null, not empty. A null
     * json returns null and malformed JSON throws.
     */
    public static SourceModel sourceModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ThumbnailModel.class, new ThumbnailModelCreator());
        builder.registerTypeAdapter(VideoModel.class, new VideoModelCreator());
        builder.registerTypeAdapter(AudioModel.class, new AudioModelCreator());

        Gson gson = builder.create();
        return gson.fromJson(json, SourceModel.class);
    }

    // Default constructor.
    public SourceModel() {
    }

    // Constructor with parameters.
    public SourceModel(String sourceId, String sourceName, String sourceDescription, String sourceKeywords,  List<ThumbnailModel> thumbnails,
                       List<VideoModel> videos, List<AudioModel> audio) {
        // Both date fields are not set here and stay null. The three lists are stored by
        // reference, not copied.
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceDescription = sourceDescription;
        this.sourceKeywords = sourceKeywords;
        this.thumbnails = thumbnails;
        this.videos = videos;
        this.audio = audio;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    public String getSourceKeywords() {
        return sourceKeywords;
    }

    public void setSourceKeywords(String sourceKeywords) {
        this.sourceKeywords = sourceKeywords;
    }

    public String getSourceDateAdded() {
        return sourceDateAdded;
    }

    public void setSourceDateAdded(String sourceDateAdded) {
        this.sourceDateAdded = sourceDateAdded;
    }

    public String getSourceDateUpdated() {
        return sourceDateUpdated;
    }

    public void setSourceDateUpdated(String sourceDateUpdated) {
        this.sourceDateUpdated = sourceDateUpdated;
    }

    /**
     * Returns the live list, or null when none was set or parsed.
     */
    public List<ThumbnailModel> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<ThumbnailModel> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<VideoModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoModel> videos) {
        this.videos = videos;
    }

    public List<AudioModel> getAudios() {
        return audio;
    }

    public void setAudios(List<AudioModel> audio) {
        this.audio = audio;
    }

    // JSON Helper Functions -------------------------------------------------------------------------

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        // Nested thumbnails, videos and audio entries are written too. Null fields and null lists
        // are omitted.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // End of JSON Helper Functions.
}
