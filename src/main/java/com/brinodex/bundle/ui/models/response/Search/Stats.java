/*
 * Holds one set of statistics, with every value a string. Beside payment, play, download,
 * pageview, revenue, _id, email, __v and bundle, it keeps created and modified. Each field has a
 * getter and setter that store and return the value unchanged.
 */
package com.brinodex.bundle.ui.models.response.Search;

public class Stats {

	private String payment;
	private String _id;
	private String email;
	/**
	 * created and modified are plain strings with no date parsing, so comparing or ordering them
	 * by time is left to the caller.
	 */
	private String created;
	private String play;
	private String __v;
	private String bundle;
	private String download;
	private String pageview;
	/**
	 * revenue and payment are kept as text, so sums or totals need parsing first, and a null from
	 * an unset field must be handled.
	 */
	private String revenue;
	private String modified;


	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getPlay() {
		return play;
	}

	public void setPlay(String play) {
		this.play = play;
	}

	public String get__v() {
		return __v;
	}

	public void set__v(String __v) {
		this.__v = __v;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getPageview() {
		return pageview;
	}

	public void setPageview(String pageview) {
		this.pageview = pageview;
	}

	public String getRevenue() {
		return revenue;
	}

	public void setRevenue(String revenue) {
		this.revenue = revenue;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	@Override
	public String toString() {
		// Lists all eleven fields under the prefix Stats, with created placed after email and
		// modified placed last.
		return "Stats [payment = " + payment + ", _id = " + _id + ", email = " + email + ", created = " + created + ", play = " + 
	play + ", __v = " + __v + ", bundle = " + bundle + ", download = " + download + ", pageview = " + pageview + ", revenue = " +  
	revenue + ", modified = " + modified + "]";
	}
	
}
