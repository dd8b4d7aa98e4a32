/*
 * Bean that Gson fills by field name, with getters and no setters, so its values come only from
 * deserialization. ViewTripParser fills only status and response, leaving the rest null.
 * ServiceManager treats status "0" as an error.
 */
package com.app.dao;

/**
 * Gson target of the driver login reply; the field names are the reply's keys.
 */
public class LoginDetails {
    private String status;
    /**
     * Kept as text, so ViewTripParser turns a JSON object reply into a string before Gson binds
     * it.
     */
    private String response;
    private String driver_image;
    private String driver_id;
    private String driver_name;
    private String email;
    private String vehicle_number;
    private String vehicle_model;
    private String category;
    private String sec_key;
    private String key;
    private String is_alive_other;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getDriverImage() {
        return driver_image;
    }

    public String getDriverId() {
        return driver_id;
    }

    public String getDriverName() {
        return driver_name;
    }

    public String getEmail() {
        return email;
    }

    public String getVehicleNumber() {
        return vehicle_number;
    }

    public String getVehicleModel() {
        return vehicle_model;
    }

    public String getCategory() {
        return category;
    }

    public String getSec_key() {
        return sec_key;
    }

    public String getKey() {
        return key;
    }

    public String getIs_alive_other() {
        return is_alive_other;
    }
}
