/*
 * Holds one user's record for a cartoon book (user id, name, picture, reference id, a type flag
 * and a link) as a Gson-annotated bean of getters and setters.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.annotations.Expose;

public class UserCartoonInfo {
    /**
     * A value for hasType; nothing in this class compares against it.
     */
    public static final int HASTYPE_READ_REF=1;
    @Expose
    private Long user_id;
    @Expose
    private String cartoonName;
    @Expose
    private String pic;
    @Expose
    private String refId;
    /**
     * A boxed Integer that stays null when absent, so compare it with HASTYPE_READ_REF through
     * equals rather than by unboxing.
     */
    @Expose
    private Integer hasType;
    @Expose
    private String link;

    public String getCartoonName() {
        return cartoonName;
    }

    public Integer getHasType() {
        return hasType;
    }

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public String getRefId() {
        return refId;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public void setHasType(Integer hasType) {
        this.hasType = hasType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Prints JSON from JsonHelper.toJson rather than a field list.
     */
    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
