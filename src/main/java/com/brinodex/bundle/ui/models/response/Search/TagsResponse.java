/*
 * Holds one tag entry whose two getters each fall back between two fields and return an empty
 * string when both are empty.
 */
package com.brinodex.bundle.ui.models.response.Search;

import android.text.TextUtils;

public class TagsResponse {

    private String tags;

    /**
     * Prefers tags, then count. TextUtils.isEmpty treats both null and zero length as empty.
     */
    public String getCount() {
        if(!TextUtils.isEmpty(tags))
        return tags;else if(!TextUtils.isEmpty(count))
        return count;
        else return "";
    }

    /**
     * Writes tags, not count, so a value set here is what getCount returns first.
     */
    public void setCount(String count) {
        this.tags = count;
    }

    public String getName() {
        if(!TextUtils.isEmpty(_id))
            return _id;
        else if(!TextUtils.isEmpty(name))
            return name;
        else return "";
    }

    /**
     * Writes _id, which getName checks before name.
     */
    public void setName(String name) {
        this._id = name;
    }

    private String _id;
    private String count;
    private String name;
    @Override
    public String toString()
    {
        return "TagsResponse [count = "+tags+", name = "+_id+"]";
    }
}
