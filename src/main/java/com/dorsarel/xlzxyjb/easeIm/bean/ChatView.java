package com.dorsarel.xlzxyjb.easeIm.bean;

/**
 * The adviser card of a client's chat with a consultant and the client's free messages left. The
 * texts are Strings because they go straight to TextView.setText.
 */
public class ChatView {
    public int adeviser_id;
    public int user_id;
    public int limit_message;
    /**
     * 1 online, 2 offline, 3 busy.
     */
    public int online_state;
    public String avatar;
    public String nickname;
    public String level;
    public String work_year;
    public String advisers_num;
    public String praise;
}
