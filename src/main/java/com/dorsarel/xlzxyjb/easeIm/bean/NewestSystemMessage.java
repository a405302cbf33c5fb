package com.dorsarel.xlzxyjb.easeIm.bean;

/**
 * A system notice. type and jump_id say which screen Util.systemJump opens for it.
 */
public class NewestSystemMessage {
    public String title;
    public String content;
    public String createtime;
    public int type;
    public String jump_id;
}
