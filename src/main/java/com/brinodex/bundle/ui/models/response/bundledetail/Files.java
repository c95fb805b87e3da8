/*
 * Describes one file as a mutable bean: raw and transcoded locations, transcoding progress and
 * job, identity fields, playback data such as duration, plays, playlist and thumbnail, a size, a
 * string-to-string transcodings map and a channel array. Each getter and setter stores and returns
 * the value unchanged, so nulls pass through. The array and the map are shared with the caller
 * rather than copied. Torrents keeps an array of these objects as its file list.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

import java.util.Map;

public class Files
   {
       /**
        * Unlike the string counts, size is a boxed Long, so it is null until set and throws
        * NullPointerException if unboxed while null.
        */
       private Long size;
       /**
        * progress, job_id and transcoded are held as strings, so any percentage or state check has
        * to parse or compare the text itself.
        */
       private String progress, job_id,transcoded;

       public String getProgress() {
           return progress;
       }

       public void setProgress(String progress) {
           this.progress = progress;
       }

       public String getJob_id() {
           return job_id;
       }

       public void setJob_id(String job_id) {
           this.job_id = job_id;
       }

       public String getTranscoded() {
           return transcoded;
       }

       public void setTranscoded(String transcoded) {
           this.transcoded = transcoded;
       }

       private String raw;

       public String getRaw() {
           return raw;
       }

       public void setRaw(String raw) {
           this.raw = raw;
       }

       public String get_guid() {
           return _guid;
       }

       public void set_guid(String _guid) {
           this._guid = _guid;
       }

       private String _guid;

        private String mimetype;

        public String getMimetype() {
            return mimetype;
        }

        public void setMimetype(String mimetype) {
            this.mimetype = mimetype;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * duration is text too, so any time arithmetic needs parsing by the caller.
         */
        private String duration,_id;

       private String path;
       private String playlist;
       private String __v;
       private String filename;
       private String plays;
       private String thumbnail;
       /**
        * Maps string keys to string values and is returned as the same instance, so changes a
        * caller makes to it are visible through this object.
        */
       private Map<String,String> transcodings;

       @Override
       public String toString() {
           // Leaves out playlist, thumbnail, transcodings and bundleChannels. size is printed
           // without quotes because it is a Long rather than a string.
           return "Files{" +
                   "progress='" + progress + '\'' +
                   ", job_id='" + job_id + '\'' +
                   ", transcoded='" + transcoded + '\'' +
                   ", raw='" + raw + '\'' +
                   ", _guid='" + _guid + '\'' +
                   ", mimetype='" + mimetype + '\'' +
                   ", duration='" + duration + '\'' +
                   ", _id='" + _id + '\'' +
                   ", path='" + path + '\'' +
                   ", __v='" + __v + '\'' +
                   ", filename='" + filename + '\'' +
                   ", plays='" + plays + '\'' +
                   ", size=" + size +
                   '}';
       }

       public Map<String, String> getTranscodings() {
           return transcodings;
       }

       public void setTranscodings(Map<String, String> transcodings) {
           this.transcodings = transcodings;
       }

       public String getPath ()
       {
           return path;
       }

       public void setPath (String path)
       {
           this.path = path;
       }

       public String get__v ()
       {
           return __v;
       }

       public void set__v (String __v)
       {
           this.__v = __v;
       }

       public String getFilename ()
       {
           return filename;
       }

       public void setFilename (String filename)
       {
           this.filename = filename;
       }

       public String getPlays ()
       {
           return plays;
       }

       public void setPlays (String plays)
       {
           this.plays = plays;
       }

       /**
        * Returns null when no size was set, so compare with null before treating it as a number.
        */
       public Long getSize ()
       {
           return size;
       }

       public void setSize (Long size)
       {
           this.size = size;
       }

       public String getPlaylist() {
           return playlist;
       }

       public void setPlaylist(String playlist) {
           this.playlist = playlist;
       }

       public String getThumbnail() {
           return thumbnail;
       }

       public void setThumbnail(String thumbnail) {
           this.thumbnail = thumbnail;
       }

       private String[] bundleChannels;

       /**
        * Returns the stored array itself, or null if it was never set.
        */
       public String[] getBundleChannels() {
           return bundleChannels;
       }

       public void setBundleChannels(String[] bundleChannels) {
           this.bundleChannels = bundleChannels;
       }
   }
