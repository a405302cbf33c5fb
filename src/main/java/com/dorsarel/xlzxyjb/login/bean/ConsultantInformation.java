/*
 * Holds a consultant's profile as public fields with no logic, covering contact details,
 * background, certificate image lists, review state and introduction text.
 */
package com.dorsarel.xlzxyjb.login.bean;

import java.util.List;

public class ConsultantInformation {
    /**
     * 头像
     */
    public String avatar;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 姓名
     */
    public String realname;
    /**
     * 手机号
     */
    public String moble;
    /**
     * 性别
     */
    public String gender;
    public int gender_value;
    /**
     * 地区
     */
    public String area;
    /**
     * 家庭令状
     */
    public String family;
    public int family_id;
    /**
     * 学历
     */
    public String education;
    public int educationId;
    /**
     * 从业年限
     */
    public String work_year;
    /**
     * 从业领域
     */
    public String domains;
    /**
     * Unlike family_id, educationId and gender_value, this id field is a String rather than an
     * int.
     */
    public String domainsId;
    /**
     * 出生日期
     */
    public String birthday;
    /**
     * 从业资格证证书
     */
    public List<String> cert_img;
    /**
     * 从业资格证
     */
    public String cert;
    /**
     * A second list of image strings, separate from cert_img.
     */
    public List<String> card_img;
    /**
     * 审核状态
     */
    public int cert_type;
    /**
     * 审核原因
     */
    public String reason;
    /**
     * 简介
     */
    public String content;


}
