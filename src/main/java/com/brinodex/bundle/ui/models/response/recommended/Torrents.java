/*
 * Plain data holder for a recommended torrent entry. It holds string ids, progress, gateType, __v
 * and the hash, an array of bundledetail Files, and a nested GateInfo with the payment settings.
 * Each field has a getter and setter, and toString joins the string fields and the files array
 * into one line.
 */
package com.brinodex.bundle.ui.models.response.recommended;

import com.brinodex.bundle.ui.models.response.bundledetail.Files;

/**
 * <p>
 * This is recommended torrent class. The class contain methods which return torrent
 * details
 * </p>
 */
public class Torrents
{
    private String progress;

    private String id;

    /**
     * The Files type comes from the bundledetail package through the import, not from this
     * package.
     */
    private Files[] files;

    private String _id;

    private String gateType;

    private String __v;

    private String torrent_hash;

    /**
     * Null until setGateInfo is called, so callers must check it before reading amount or
     * currency.
     */
    private GateInfo gateInfo;

    public String getProgress ()
    {
        return progress;
    }

    public void setProgress (String progress)
    {
        this.progress = progress;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so any changes the caller makes are seen by this object.
     */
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

    public String get__v ()
    {
        return __v;
    }

    public void set__v (String __v)
    {
        this.__v = __v;
    }

    public String getTorrent_hash() {
        return torrent_hash;
    }

    public void setTorrent_hash(String torrent_hash) {
        this.torrent_hash = torrent_hash;
    }

    public GateInfo getGateInfo() {
        return gateInfo;
    }

    public void setGateInfo(GateInfo gateInfo) {
        this.gateInfo = gateInfo;
    }

    @Override
    public String toString() {
        return "ClassPojo [progress = " + progress + ", id = " + id + ", files = " + files + ", _id = " + _id + ", gateType = " + gateType + ", __v = " + __v + ", torrent_hash = " + torrent_hash + "]";
    }
}
