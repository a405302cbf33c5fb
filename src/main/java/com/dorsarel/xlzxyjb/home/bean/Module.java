/*
 * One home module entry holding an id, an image and a display name.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class Module {

    public int id;
    public String thumb_img;
    public String name;
}
