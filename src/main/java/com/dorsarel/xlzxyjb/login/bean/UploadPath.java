/*
 * Serializable holder for an uploaded file's url and fullurl strings.
 */
package com.dorsarel.xlzxyjb.login.bean;

import java.io.Serializable;

public class UploadPath implements Serializable {
    public String url;
    public String fullurl;
}
