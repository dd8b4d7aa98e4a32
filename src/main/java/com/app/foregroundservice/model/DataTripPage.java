package com.app.foregroundservice.model;

/**
 * State of the running trip that the GPS service fills: distance in metres, the current position,
 * speed in km/h and the seconds of the last stop. A trip runs from when TripPage creates it.
 */
public class DataTripPage {
    private boolean firstTime = true;
    private double distance;
    private double currentLat;
    private double currentLon;
    private volatile double curSpeed;
    private int timeStopped;

    public boolean isRunning() {
        return true;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public void addDistance(double metres) {
        distance += metres;
    }

    public double getDistance() {
        return distance;
    }

    public void setCurrentLat(double currentLat) {
        this.currentLat = currentLat;
    }

    public void setCurrentLon(double currentLon) {
        this.currentLon = currentLon;
    }

    public void setCurSpeed(double curSpeed) {
        this.curSpeed = curSpeed;
    }

    public double getCurSpeed() {
        return curSpeed;
    }

    public void setTimeStopped(int timeStopped) {
        this.timeStopped = timeStopped;
    }

    /** Called after each fix's values are set; nothing is pushed, TripPage reads them when shown. */
    public void update() {
    }
}
