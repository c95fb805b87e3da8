/*
 * Plain data holder for a torrent within a recently played record. Every value is a String except
 * files, which is an array of Strings. In fansBundle.Torrents the same field holds Files objects
 * instead. Each field has a getter and setter, and toString joins all eight fields into one line.
 */
package com.brinodex.bundle.ui.models.response.recentlyPlayed;

public class Torrent{
	private String progress;

	/**
	 * Plain strings, unlike the Files[] arrays used by the torrent classes in the other packages.
	 */
	private String[] files;

	private String _id;

	private String gateType;

	private String torrent_url;

	private String torrent_name;

	private String __v;

	private String torrent_hash;

	public String getProgress(){
		return this.progress;
	}
	public void setProgress(String progress){
		this.progress = progress;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getFiles(){
		return this.files;
	}
	public void setFiles(String[] files){
		this.files = files;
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
	public String getTorrent_url(){
		return this.torrent_url;
	}
	public void setTorrent_url(String torrent_url){
		this.torrent_url = torrent_url;
	}
	public String getTorrent_name(){
		return this.torrent_name;
	}
	public void setTorrent_name(String torrent_name){
		this.torrent_name = torrent_name;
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
		return "ClassPojo [progress = "+progress+", files = "+files+", _id = "+_id+", gateType = "+gateType+", torrent_url = "+torrent_url+", torrent_name = "+torrent_name+", __v = "+__v+", torrent_hash = "+torrent_hash+"]";
	}
}
