/*
 * Public-field holder pairing a consultant's name, avatar, level, mode and two prices with a list
 * of consult types, each carrying an id, a name and a check flag.
 */
package com.dorsarel.xlzxyjb.advisory.bean;

import java.util.List;

public class AppointmentConsultation {

    public String nickname;
    public String scene_money;
    public String avatar;
    public int mode;
    public String voice_money;
    public String level;
    public List<ConsultTypeBean> consult_type;

    public static class ConsultTypeBean {

        public int id;
        public String name;
        public boolean isCheck;
    }
}
