/*
 * Groups a list of Files under one record that has two id fields, a progress string, a gate type,
 * a __v value and a torrent hash. Each field is stored and returned unchanged by its getter and
 * setter.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

public class Torrents
{
    /**
     * Stored and returned as the same array reference, so callers share it; it is null until
     * setFiles is called.
     */
    private Files[] files;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    private String progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * id and _id are separate fields with separate accessors, and setting one leaves the other as
     * it was.
     */
    private String id;

    public Files[] getFiles ()
    {
        return files;
    }

    public void setFiles (Files[] files)
    {
        this.files = files;
    }

    public String get_id ()
    {
        return _id;
    }

    public void set_id (String _id)
    {
        this._id = _id;
    }

    public String getGateType ()
    {
        return gateType;
    }

    public void setGateType (String gateType)
    {
        this.gateType = gateType;
    }

    private String _id;

    private String gateType;

    private String __v;

    private String torrent_hash;

    public String get__v ()
    {
        return __v;
    }

    public void set__v (String __v)
    {
        this.__v = __v;
    }

    public String getTorrent_hash ()
    {
        return torrent_hash;
    }

    public void setTorrent_hash (String torrent_hash)
    {
        this.torrent_hash = torrent_hash;
    }

    @Override
    public String toString()
    {
        // files is joined as an array reference, so the text shows the default array identity form
        // rather than each Files entry.
        return "ClassPojo [progress = "+progress+", id = "+id+", files = "+files+", _id = "+_id+", gateType = "+gateType+", __v = "+__v+", torrent_hash = "+torrent_hash+"]";
    }
}
