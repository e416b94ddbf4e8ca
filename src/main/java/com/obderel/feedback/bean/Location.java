package com.obderel.feedback.bean;

/**
 * Where the device is, as the location service answers it.
 */
public class Location {
    private final String country;
    private final String province;
    private final String city;

    public Location(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
