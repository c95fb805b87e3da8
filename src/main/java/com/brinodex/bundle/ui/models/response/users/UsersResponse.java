/*
 * Plain data holder for a user profile. It holds string ids, bio, email, name, photo and support
 * email, an int follower count, string payment flags, a nullable Boolean following flag and two
 * primitive notification flags. Members are declared out of order, with some fields placed after
 * their getters. toString lists everything except the two notification flags.
 */
package com.brinodex.bundle.ui.models.response.users;

public class UsersResponse {
	private String id;
	/**
	 * A primitive, so it reads 0 when never set, not null.
	 */
	private int followers;
	private String _id;
	private String bio;
	private String email;
	private String name;
	private String __v;
	private String photo;
	/**
	 * Kept as text rather than a boolean, as is paypalEnabled below; callers compare their string
	 * values.
	 */
	private String stripeEnabled;

	private String paypalEnabled;

	/**
	 * May return null, since isFollowing is a Boolean object; unboxing it into a boolean without a
	 * check throws a NullPointerException.
	 */
	public Boolean getIsFollowing() {
		return isFollowing;
	}

	public String getId() {
		return id;
	}

	private Boolean isFollowing;

	public String getSupport_email() {
		return support_email;
	}

	public void setSupport_email(String support_email) {
		this.support_email = support_email;
	}

	private String support_email;

	public void setIsFollowing(Boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getFollowers() {
		return followers;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get__v() {
		return __v;
	}

	public void set__v(String __v) {
		this.__v = __v;
	}
	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public String getPaypalEnabled() {
		return paypalEnabled;
	}

	public void setPaypalEnabled(String paypalEnabled) {
		this.paypalEnabled = paypalEnabled;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getStripeEnabled() {
		return stripeEnabled;
	}

	public void setStripeEnabled(String stripeEnabled) {
		this.stripeEnabled = stripeEnabled;
	}

	@Override
	public String toString() {
		return "UsersResponse [id = " + id + ", followers = " + followers + ", _id = " + _id + ", bio = " + bio + ", email = " + email + ", name = " + name + ", __v = " + __v + ", paypalEnabled = " + paypalEnabled + ", photo = " + photo + ", stripeEnabled = " + stripeEnabled + ", isFollowing = " + isFollowing + ", support_email = " + support_email + "]";
	}

	/**
	 * Primitive, so it defaults to false, as artistSuggestionNotification does, when no value is
	 * set.
	 */
	private boolean artistFollowNotification;

	private boolean artistSuggestionNotification;

	public boolean isArtistFollowNotification() {
		return artistFollowNotification;
	}

	public void setArtistFollowNotification(boolean artistFollowNotification) {
		this.artistFollowNotification = artistFollowNotification;
	}

	public boolean isArtistSuggestionNotification() {
		return artistSuggestionNotification;
	}

	public void setArtistSuggestionNotification(boolean artistSuggestionNotification) {
		this.artistSuggestionNotification = artistSuggestionNotification;
	}

}
