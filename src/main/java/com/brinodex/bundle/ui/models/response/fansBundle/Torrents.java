/*
 * Plain data holder for one torrent entry: string values for progress, the ids, the hash, gateType
 * and __v, plus an array of Files. Each field has a getter and setter, and toString joins all
 * eight fields into a single line of text.
 */
package com.brinodex.bundle.ui.models.response.fansBundle;

public class Torrents{
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic; it stays null until set.
	 */
	private String progress;

	private String id;

	private String torrent_hash;

	private Files[] files;

	private String _guid;

	private String _id;

	private String gateType;

	private String __v;

	public String getProgress(){
		return this.progress;
	}
	public void setProgress(String progress){
		this.progress = progress;
	}
	public String getId(){
		return this.id;
	}
	public void setId(String id){
		this.id = id;
	}
	/**
	 * Returns the stored array itself rather than a copy, so changes made by the caller show up in
	 * this object.
	 */
	public Files[] getFiles(){
		return this.files;
	}
	public void setFiles(Files[] files){
		this.files = files;
	}
	public String get_guid(){
		return this._guid;
	}
	public void set_guid(String _guid){
		this._guid = _guid;
	}
	public String get_id(){
		return this._id;
	}
	public void set_id(String _id){
		this._id = _id;
	}
	public String getGateType(){
		return this.gateType;
	}
	public void setGateType(String gateType){
		this.gateType = gateType;
	}
	public String get__v(){
		return this.__v;
	}
	public void set__v(String __v){
		this.__v = __v;
	}
	public String getTorrent_hash() {
		return torrent_hash;
	}
	public void setTorrent_hash(String torrent_hash) {
		this.torrent_hash = torrent_hash;
	}

	@Override
	public String toString(){
		return "ClassPojo [progress = "+progress+", id = "+id+", files = "+files+", _guid = "+_guid+", _id = "+_id+", gateType = "+gateType+", __v = "+__v+", torrent_hash = "+torrent_hash+"]";
	}
}
