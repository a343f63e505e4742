/*
 * Data holder for the city found for the box's IP address.
 */
package com.evreno.deskx.weather;

/**
 * IP 所在地
 */
public class LocalAddress {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
