package com.renrerix.tourguide.ads;

/**
 * The server's answer to the ad manager calls. A userId of 0 means the server knows no such user;
 * status and appStatus are 1 or not 1.
 */
public class Subscribe {

    private int userId;
    private int status;
    private int appStatus;

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getAppStatus() {
        return appStatus;
    }

}
