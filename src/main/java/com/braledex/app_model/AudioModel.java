package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Plain data holder that Gson fills and writes by reflection on the fields. Each field name is
 * also its JSON key, so renaming a field drops that value from both parsed input and printed
 * output.
 */
public class AudioModel {

    private String audioId;             // A unique identifier for this audio source or audio file.
    private String sourceId;            // The unique identifier of the source the audio is associated with.
    private String audioPath;           // The file path of the audio source or audio file.
    private String audioFile;           // The name of the audio file.
    private String audioFileVersion;    // The file version of the audio file.
    private String audioUrl;            // URL for internet access to the audio file.
    private String audioFilesize;       // The file size of the audio file.
    private String audioFormat;         // The format of the audio file.
    private String audioCodec;          // The codec (means for encoding and decoding) the audio stream.
    /**
     * Every field is a String, numeric ones included. Gson reads a JSON number into a String field
     * as its text, so "audioBitrate": 128 arrives as "128". Nothing here parses the value or
     * checks its units.
     */
    private String audioBitrate;        // The audio bitrate as a number with units of Kbps.
    private String audioDuration;       // Duration of the audio stream as a floating point number and units of seconds.
    private String audioChannels;       // The number of channels an audio stream contains. 1 = mono, 2 = stereo, 6 = 5.1 stereo. etc.
    private String audioFrequency;      // The frequency of the audio signal in KHz.
    private String audioMetaComment;    // Comments and metadata associated with the file.
    private String audioDateUpdated;    // The date and time stamp of when this audio source was updated.

    /**
     * A new Gson with no adapters is built on each call. A null json returns null and malformed
     * JSON throws JsonSyntaxException. Keys absent from the JSON leave their fields null, and
     * unknown keys are ignored.
     */
    public static AudioModel audioModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, AudioModel.class);
    }

    // Default constructor.
    public AudioModel() {
    }

    // Constructor with all parameters.
    public AudioModel(String audioId, String sourceId, String audioPath, String audioFile, String audioFileVersion, String audioUrl, String audioFilesize,
                      String audioFormat, String audioCodec, String audioBitrate, String audioDuration, String audioChannels, String audioFrequency,
                      String audioMetaComment, String audioDateUpdated) {

        // Arguments are stored in declared order without checks, and any of them may be null. All
        // fifteen are Strings, so swapping two, such as sourceId and audioId, still compiles.
        this.audioId = audioId;
        this.sourceId = sourceId;
        this.audioPath = audioPath;
        this.audioFile = audioFile;
        this.audioFileVersion = audioFileVersion;
        this.audioUrl = audioUrl;
        this.audioFilesize = audioFilesize;
        this.audioFormat = audioFormat;
        this.audioCodec = audioCodec;
        this.audioBitrate = audioBitrate;
        this.audioDuration = audioDuration;
        this.audioChannels = audioChannels;
        this.audioFrequency = audioFrequency;
        this.audioMetaComment = audioMetaComment;
        this.audioDateUpdated = audioDateUpdated;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getAudioFileVersion() {
        return audioFileVersion;
    }

    public void setAudioFileVersion(String audioFileVersion) {
        this.audioFileVersion = audioFileVersion;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioFilesize() {
        return audioFilesize;
    }

    public void setAudioFilesize(String audioFilesize) {
        this.audioFilesize = audioFilesize;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(String audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(String audioChannels) {
        this.audioChannels = audioChannels;
    }

    public String getAudioFrequency() {
        return audioFrequency;
    }

    public void setAudioFrequency(String audioFrequency) {
        this.audioFrequency = audioFrequency;
    }

    public String getAudioMetaComment() {
        return audioMetaComment;
    }

    public void setAudioMetaComment(String audioMetaComment) {
        this.audioMetaComment = audioMetaComment;
    }

    public String getAudioDateUpdated() {
        return audioDateUpdated;
    }

    public void setAudioDateUpdated(String audioDateUpdated) {
        this.audioDateUpdated = audioDateUpdated;
    }

    // JSON Helper Functions -------------------------------------------------------------------------

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        // With Gson's default settings, null fields are left out, so unset values are missing from
        // this text rather than shown as null. A new pretty-printing Gson is built on every call.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // End of JSON Helper Functions.
}
