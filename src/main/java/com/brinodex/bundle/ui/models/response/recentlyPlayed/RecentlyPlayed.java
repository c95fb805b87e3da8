/*
 * Plain data holder for one recently played record. It pairs string ids (file_id, bundle_id,
 * torrent_id, user_id) with nested File, Bundle and Torrent objects and an array of SocialLinks.
 * Every value is set and read through its own getter and setter, and nothing here checks that an
 * id matches its nested object. toString joins most of the fields into one line.
 */
package com.brinodex.bundle.ui.models.response.recentlyPlayed;

public class RecentlyPlayed{
	private String _id;

	private File file;

	private String file_id;

	private String bundle_id;

	private String torrent_id;

	private String __v;

	private Bundle bundle;

	private String user_id;

	private Torrent torrent;

	/**
	 * Null until setSocialLinks is called.
	 */
	private SocialLinks[] socialLinks;

	/**
	 * Hands back the same array that was stored, so edits by the caller change this record.
	 */
	public SocialLinks[] getSocialLinks() {
		return socialLinks;
	}

	public void setSocialLinks(SocialLinks[] socialLinks) {
		this.socialLinks = socialLinks;
	}

	public String get_id(){
		return this._id;
	}
	public void set_id(String _id){
		this._id = _id;
	}
	public File getFile(){
		return this.file;
	}
	public void setFile(File file){
		this.file = file;
	}
	public String getFile_id(){
		return this.file_id;
	}
	public void setFile_id(String file_id){
		this.file_id = file_id;
	}
	public String getBundle_id(){
		return this.bundle_id;
	}
	public void setBundle_id(String bundle_id){
		this.bundle_id = bundle_id;
	}
	public String getTorrent_id(){
		return this.torrent_id;
	}
	public void setTorrent_id(String torrent_id){
		this.torrent_id = torrent_id;
	}
	public String get__v(){
		return this.__v;
	}
	public void set__v(String __v){
		this.__v = __v;
	}
	public Bundle getBundle(){
		return this.bundle;
	}
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}
	public String getUser_id(){
		return this.user_id;
	}
	public void setUser_id(String user_id){
		this.user_id = user_id;
	}
	public Torrent getTorrent(){
		return this.torrent;
	}
	public void setTorrent(Torrent torrent){
		this.torrent = torrent;
	}
	@Override
	public String toString(){
		return "ClassPojo [_id = "+_id+", file = "+file+", file_id = "+file_id+", bundle_id = "+bundle_id+", torrent_id = "+torrent_id+", __v = "+__v+", bundle = "+bundle+", user_id = "+user_id+", torrent = "+torrent+"]";
	}
}
