/*
 * Plain holder for an address, its area, and latitude and longitude kept as strings.
 */
package com.dorsarel.xlzxyjb.my.bean;

public class AllBackAddressInfor {

    public String address;
    public String area;
    public String lat;
    public String lng;
}
