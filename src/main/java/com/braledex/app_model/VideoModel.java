package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson maps each field to the JSON key of the same name, so renaming a field changes the format
 * read and written. All values, numeric ones included, are kept as strings.
 */
public class VideoModel {

    private String videoId;             // A unique identifier for this video source.
    private String sourceId;            // The unique identifier of the source the video is associated with.
    private String videoPath;
    private String videoFile;
    private String videoFilesize;
    private String videoUrl;            // URL for internet access to the video file.
    private String videoFormat;         // The format of the video file: avi, mp4, etc
    /**
     * Width and height are separate strings with nothing linking them. A 1920 by 1080 video is
     * stored as "1920" and "1080", and no ratio is derived.
     */
    private String videoWidth;          // Horizontal resolution of the video.
    private String videoHeight;         // Vertical resolution of the video.
    private String videoBitrate;        // The video bitrate as a number with units of Kbps.
    private String videoCodec;          // The codec (means for encoding and decoding) the video stream.
    private String videoProfile;        // The video profile of the encoded video file used by the encoder.
    private String videoFps;            // The frame rate of the video stream.
    private String videoDuration;       // Duration of the video stream as a floating point number and units of seconds.
    private String videoAudioChannels;  // The number of channels an audio stream contains. 1 = mono, 2 = stereo, 6 = 5.1 stereo. etc.
    private String videoAudioBitrate;   // The audio stream bitrate of the video file.
    private String videoAudioFrequency; // The frequency of the audio stream signal in KHz.
    private String videoAudioCodec;     // The encoder for the audio stream used.
    private String videoMetaComment;    // Comments and metadata associated with the file.
    private String videoDateUpdated;    // The date and time stamp of when this video source was updated.

    /**
     * A new Gson with no adapters is built on each call. A null json returns null, malformed JSON
     * throws JsonSyntaxException, and absent keys leave fields null. A JSON number such as
     * "videoFps": 29.97 is stored as the text "29.97".
     */
    public static VideoModel videoModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, VideoModel.class);
    }

    // Default constructor.
    public VideoModel() {
    }

    // Constructor with all parameters.
    public VideoModel(String videoId, String sourceId, String videoPath, String videoFile, String videoFilesize, String videoUrl, String videoFormat,
                      String videoWidth, String videoHeight, String videoBitrate, String videoCodec, String videoProfile, String videoFps,
                      String videoDuration, String videoAudioChannels, String videoAudioBitrate, String videoAudioFrequency, String videoAudioCodec,
                      String videoMetaComment, String videoDateUpdated) {

        // Arguments are stored in declared order without checks, and any of them may be null. All
        // twenty are Strings, so swapping two, such as width and height, still compiles.
        this.videoId = videoId;
        this.sourceId = sourceId;
        this.videoPath = videoPath;
        this.videoFile = videoFile;
        this.videoFilesize = videoFilesize;
        this.videoUrl = videoUrl;
        this.videoFormat = videoFormat;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitrate = videoBitrate;
        this.videoCodec = videoCodec;
        this.videoProfile = videoProfile;
        this.videoFps = videoFps;
        this.videoDuration = videoDuration;
        this.videoAudioChannels = videoAudioChannels;
        this.videoAudioBitrate = videoAudioBitrate;
        this.videoAudioFrequency = videoAudioFrequency;
        this.videoAudioCodec = videoAudioCodec;
        this.videoMetaComment = videoMetaComment;
        this.videoDateUpdated = videoDateUpdated;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getVideoFilesize() {
        return videoFilesize;
    }

    public void setVideoFilesize(String videoFilesize) {
        this.videoFilesize = videoFilesize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(String videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
    }

    public String getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(String videoFps) {
        this.videoFps = videoFps;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoAudioChannels() {
        return videoAudioChannels;
    }

    public void setVideoAudioChannels(String videoAudioChannels) {
        this.videoAudioChannels = videoAudioChannels;
    }

    public String getVideoAudioBitrate() {
        return videoAudioBitrate;
    }

    public void setVideoAudioBitrate(String videoAudioBitrate) {
        this.videoAudioBitrate = videoAudioBitrate;
    }

    public String getVideoAudioFrequency() {
        return videoAudioFrequency;
    }

    public void setVideoAudioFrequency(String videoAudioFrequency) {
        this.videoAudioFrequency = videoAudioFrequency;
    }

    public String getVideoAudioCodec() {
        return videoAudioCodec;
    }

    public void setVideoAudioCodec(String videoAudioCodec) {
        this.videoAudioCodec = videoAudioCodec;
    }

    public String getVideoMetaComment() {
        return videoMetaComment;
    }

    public void setVideoMetaComment(String videoMetaComment) {
        this.videoMetaComment = videoMetaComment;
    }

    public String getVideoDateUpdated() {
        return videoDateUpdated;
    }

    public void setVideoDateUpdated(String videoDateUpdated) {
        this.videoDateUpdated = videoDateUpdated;
    }

    // JSON Helper Functions -------------------------------------------------------------------------

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        // With Gson's default settings, null fields are omitted from the output. A new
        // pretty-printing Gson is built on every call.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // End of JSON Helper Functions.
}
