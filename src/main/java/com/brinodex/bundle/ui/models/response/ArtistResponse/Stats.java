/*
 * Holds one set of statistics as plain string fields: payment, play, download, pageview and
 * revenue, plus _id, email, __v and bundle. Each field is read and written through its own getter
 * and setter, with no validation.
 */
package com.brinodex.bundle.ui.models.response.ArtistResponse;

public class Stats {
    /**
     * Money and count values such as payment, play and revenue are kept as text. Any arithmetic
     * needs the caller to parse them first and to handle null when a field was never set.
     */
    private String payment;

    public String getPayment ()
    {
        return payment;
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

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public void setPayment (String payment)
    {
        this.payment = payment;
    }

    /**
     * Several fields are declared after the accessors that use them, which Java permits inside a
     * class body.
     */
    private String _id;

    private String email;

    private String play;

    private String __v;

    private String bundle;

    private String download;

    private String pageview;

    private String revenue;

    public String get__v ()
    {
        return __v;
    }

    public void set__v (String __v)
    {
        this.__v = __v;
    }

    public String getBundle ()
    {
        return bundle;
    }

    public void setBundle (String bundle)
    {
        this.bundle = bundle;
    }

    public String getDownload ()
    {
        return download;
    }

    public void setDownload (String download)
    {
        this.download = download;
    }

    public String getPageview ()
    {
        return pageview;
    }

    public void setPageview (String pageview)
    {
        this.pageview = pageview;
    }

    public String getRevenue ()
    {
        return revenue;
    }

    public void setRevenue (String revenue)
    {
        this.revenue = revenue;
    }

    @Override
    public String toString()
    {
        // Lists all nine fields in the order payment, _id, email, play, __v, bundle, download,
        // pageview, revenue, under the prefix ClassPojo.
        return "ClassPojo [payment = "+payment+", _id = "+_id+", email = "+email+", play = "+play+", __v = "+__v+", bundle = "+bundle+", download = "+download+", pageview = "+pageview+", revenue = "+revenue+"]";
    }
}
