/*
 * Plain holder for a guide mode and two price values kept as strings.
 */
package com.dorsarel.xlzxyjb.login.bean;

public class ServicePackage {
    /**
     * 向导类型
     */
    public int mode;
    /**
     * 向导服务价格
     */
    public String scene_money;
    /**
     * 联系语音向导价格
     */
    public String voice_money;
}
