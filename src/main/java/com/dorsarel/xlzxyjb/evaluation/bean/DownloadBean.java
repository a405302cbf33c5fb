/*
 * Holds one field, excel, and nothing else; no path handling happens here.
 */
package com.dorsarel.xlzxyjb.evaluation.bean;

/**
 * 测评结果导出文件的相对路径
 */
public class DownloadBean {

    public String excel;
}
