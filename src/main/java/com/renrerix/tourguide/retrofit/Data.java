package com.renrerix.tourguide.retrofit;

/**
 * One place of the list, as the server sends it. The address may hold HTML.
 */
public class Data {

    private String name;
    private String address;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

}
