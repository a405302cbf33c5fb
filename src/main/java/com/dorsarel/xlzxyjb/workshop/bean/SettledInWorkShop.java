/*
 * Data shown again in the workshop settle-in or edit form: name, intro, certification type, reason
 * and images, area and address, with the coordinates kept as strings.
 */
package com.dorsarel.xlzxyjb.workshop.bean;

import java.util.List;

/**
 * 工作室入驻/编辑时回显的资料
 */
public class SettledInWorkShop {

    public String avatar;
    public String name;
    public String abbreviation_name;
    public String content;
    public int cert_type;
    public String reason;
    public List<String> cert_img;
    public String area;
    public String address;
    public String lng;
    public String lat;
}
