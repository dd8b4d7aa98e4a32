package com.jalritec.partner.Pojo;

/**
 * One rider of the running ride, as GEODBHelper keeps it: the trip service sends the driver's
 * position to the riders whose button group is "2", "3" or "4".
 */
public class UserPojo {
    private String user_id;
    private String ride_id;
    private String btn_group;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getBtn_group() {
        return btn_group;
    }

    public void setBtn_group(String btn_group) {
        this.btn_group = btn_group;
    }
}
