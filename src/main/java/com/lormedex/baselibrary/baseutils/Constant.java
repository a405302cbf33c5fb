/*
 * Holds the app's shared constants in one place, namely server endpoint URLs, third-party app ids,
 * default values and local storage key names. Every endpoint is formed by appending an API path to
 * APP_PATH, so all requests built from these fields go to one host. The class has no methods or
 * state beyond its public static final fields. Each field is a compile-time constant, because
 * string concatenation of constants is resolved by the compiler. Classes that read these fields
 * therefore get the values copied in when they are compiled, and must be recompiled after a value
 * changes here.
 */
package com.lormedex.baselibrary.baseutils;

/**
 * Serves only as a holder for the fields below. Nothing in it needs an instance, so code refers to
 * the fields through the class name, as in Constant.TOKEN.
 */
public class Constant {
    public static final String APP_PATH="https://app.example";
    /**
     * Both operands are constants, so the compiler builds this value and declaration order does
     * not matter. Fields that use APP_PATH, whether declared above or below it, never see a null
     * or partial base value during class initialisation.
     */
    public static final String DEVICE_TOKEN=APP_PATH +"/api/user/deviceToken";//设备token上报
    /*登录模块接口*/
    //密码登錄
    public static final String PASSWORD_LOGIN=APP_PATH +"/api/user/login";
    //注册
    public static final String REGISTER= APP_PATH+"/api/user/register";
    //微信登錄
    public static final String WECHAT_LOGIN=APP_PATH +"/api/user/wechatLogin";
    //微信登录后绑定手机号
    public static final String WECHAT_BIND_PHONE=APP_PATH +"/api/user/bindAccount";
    //验证码登录
    public static final String CODE_LOGIN=APP_PATH +"/api/user/mobileLogin";
    //忘记密码
    public static final String FORGET=APP_PATH +"/api/user/retrievePwd";
    //変更密码
    public static final String CHANGE_PASSWORD=APP_PATH +"/api/user/changePassword";
    //变更手机号
    public static final String CHANGE_PHONE=APP_PATH +"/api/user/changemobile";
    //退出登录(注销app)
    public static final String LOGOUT=APP_PATH +"/api/user/logout";
    //注销账号(正式注销)
    public static final String LOGOFF = APP_PATH + "/api/user/logoff";
    //发送验证码
    public static final String SEND_CODE=APP_PATH +"/api/sms/send";
    //验证码校验
    public static final String VERIFY=APP_PATH +"/api/user/passwordverify";
    //根据用户名获取用户
    public static final String GET_BY_USERNAME=APP_PATH +"/api/user/getByUserName";
    //根据多个用户名获取用户
    public static final String GET_BY_USERNAME_MORE=APP_PATH +"/api/user/getByUserNames";
    //用户协议与隐私协议
    public static final String USER_AGREEMENT=APP_PATH +"/api/common/userAgreement";
    //隐私协议
    public static final String PRIVACY_AGREEMENT=APP_PATH +"/api/common/privacyAgreement";
    //获取咨询师信息
    public static final String CONSULTANT_GET_INFOR=APP_PATH +"/api/advisers/userInfo";
    //获取咨询师状态
    public static final String GET_CONSULTANT_STATE=APP_PATH +"/api/advisers/adviserStatus";
    //咨询师入驻流程
    //1.获取学历信息等
    public static final String CERT_LIST = APP_PATH + "/api/common/certList";
    //2.提交入驻申请
    public static final String ADVISERS_APPLY = APP_PATH + "/api/advisers/advisersApply";
    //3.获取申请信息
    public static final String JOIN_APPLY_INFO = APP_PATH + "/api/studio/joinApplyInfo";
    //星级配置
    public static final String LEVEL_INTERVAL = APP_PATH + "/api/advisers/levelInterval";
    //个人工作室显示
    public static final String JOIN_STUDIO_SHOW = APP_PATH + "/api/advisers/joinStudioView";
    //个人工作室提交
    public static final String JOIN_STUDIO = APP_PATH + "/api/advisers/joinStudio";
    //工作室列表
    public static final String STUDIO_LIST = APP_PATH + "/api/advisers/studioList";
    //工作室显示
    public static final String STUDIO_SETTLED_SHOW = APP_PATH + "/api/studio/studioSettledView";
    //工作室提交
    public static final String STUDIO_SETTLED = APP_PATH + "/api/studio/studioSettled";
    //我的工作室首页
    public static final String MY_STUDIO = APP_PATH + "/api/studio/myStudio";
    //工作室编辑显示
    public static final String STUDIO_EDIT_SHOW = APP_PATH + "/api/studio/studioEditView";
    //工作室编辑
    public static final String STUDIO_EDIT = APP_PATH + "/api/studio/studioEdit";
    //工作室申请列表
    public static final String STUDIO_APPLY_LIST = APP_PATH + "/api/studio/myStudioApplyList";
    //工作室申请处理
    public static final String STUDIO_APPLY_OPERATE = APP_PATH + "/api/studio/joinStudioApplyOperate";
    //工作室成员添加
    public static final String STUDIO_MEMBER_ADD = APP_PATH + "/api/studio/studioMemberAdd";
    //工作室成员删除
    public static final String STUDIO_MEMBER_DELETE = APP_PATH + "/api/studio/studioMemberDelete";
    //工作室成员信息
    public static final String STUDIO_MEMBER_INFO = APP_PATH + "/api/studio/studioMemberInfo";
    //改变咨询中状态(是否接单)
    public static final String ONLINE_SWITCH = APP_PATH + "/api/advisers/onlineSwitch";
    //工作首页
    public static final String CONSULTANT_HOME = APP_PATH + "/api/advisers/home";
    //我的服务列表
    public static final String CONSULTANT_SERVICE = APP_PATH + "/api/advisers/service";
    //编辑服务(单个)
    public static final String CONSULTANT_EDIT_SERVICE = APP_PATH + "/api/advisers/editService";
    //个人主页
    public static final String CONSULTANT_PROFILE = APP_PATH + "/api/advisers/profile";
    //我的咨询首页
    public static final String CONSULTANT_CENTER = APP_PATH + "/api/advisers/center";
    //我的主页
    public static final String CONSULTANT_MY_HOME = APP_PATH + "/api/advisers/myHome";
    //订单列表
    public static final String CONSULTANT_ORDER_LIST = APP_PATH + "/api/advisers/orderList";
    //订单确认访视时间
    public static final String CONSULTANT_ORDER_CONFIRM_TIME = APP_PATH + "/api/advisers/orderConfirmTime";
    //订单访视结束
    public static final String CONSULTANT_ORDER_SERVICE_END = APP_PATH + "/api/advisers/orderServiceEnd";
    //订单预约
    public static final String CONSULTANT_ORDER_RESERVE = APP_PATH + "/api/advisers/orderReserve";
    //订单评论
    public static final String CONSULTANT_ORDER_COMMENTS = APP_PATH + "/api/advisers/orderComments";
    //订单详情
    public static final String CONSULTANT_ORDER_DETAILS = APP_PATH + "/api/advisers/orderDetails";
    //我的评价
    public static final String CONSULTANT_COMMENTS = APP_PATH + "/api/advisers/comments";
    //我的粉丝
    public static final String FANS_LIST = APP_PATH + "/api/advisers/myFans";
    //获取所有粉丝（咨询师间操作）
    public static final String ALL_FANS_LIST = APP_PATH + "/api/advisers/allFans";
    //提现申请
    public static final String WALLET_APPLY = APP_PATH + "/api/advisers/walletWithdraw";
    //提现显示(只返回申请金额)
    public static final String WALLET_WITH_DRAW = APP_PATH + "/api/advisers/walletWithdrawView";
    //绑定提现账户
    public static final String WALLET_BIND = APP_PATH + "/api/advisers/walletBind";
    //提现账户显示
    public static final String WALLET_BIND_SHOW = APP_PATH + "/api/advisers/walletBindView";
    //钱包
    public static final String WALLET=APP_PATH+"/api/advisers/wallet";
    //提现记录
    public static final String DRAW_LOG=APP_PATH+"/api/advisers/walletWithdrawLog";
    //联系方式
    public static final String ADDRESS=APP_PATH+"/api/advisers/addressView";
    //编辑联系方式
    public static final String ADDRESS_EDIT=APP_PATH+"/api/advisers/addressEdit";
    //文章列表
    public static final String ARTICLE_LIST=APP_PATH+"/api/advisers/articleList";
    //文章详情
    public static final String CONSULTANT_ARTICLE_DETAIL=APP_PATH+"/api/advisers/articleInfo";
    //新增文章
    public static final String ARTICLE_ADD=APP_PATH+"/api/advisers/articleAdd";
    //编辑文章
    public static final String ARTICLE_EDIT=APP_PATH+"/api/advisers/articleEdit";
    //删除文章
    public static final String ARTICLE_DELETE=APP_PATH+"/api/advisers/articleDelete";
    /** 心理评测 */
    //测评分类
    public static final String CONSULTANT_ASSESS_CATE=APP_PATH+"/api/common/assessCate";
    //心理测评列表
    public static final String CONSULTANT_ASSESS_LIST=APP_PATH+"/api/advisers/assessList";
    //心理测评分享
    public static final String CONSULTANT_ASSESS_SHARE = APP_PATH+"/api/advisers/assessShare";
    //我分享的评测列表
    public static final String CONSULTANT_ASSESS_SHARE_LIST = APP_PATH+"/api/advisers/myAssessShare";
    //收藏测评
    public static final String CONSULTANT_ASSESS_COLLECT =APP_PATH+"/api/advisers/assessCollect";
    //收藏的测评列表
    public static final String CONSULTANT_ASSESS_COLLECT_LIST =APP_PATH+"/api/advisers/myAssessCollect";
    //测评详情
    public static final String CONSULTANT_ASSESS_DETAILS=APP_PATH+"/api/advisers/assessDetails";
    //评测结果
    public static final String CONSULTANT_ASSESS_RESULT=APP_PATH+"/api/advisers/assessResView";
    //评测记录
    public static final String CONSULTANT_ASSESS_RESULT_LIST=APP_PATH+"/api/advisers/assessResultList";

    //心理评测(非咨询师可见)
    //评测记录
    public static final String ASSESS_RESULT_LIST=APP_PATH+"/api/common/assessResult";
    //评测结果提交
    public static final String ASSESS_RESULT_SUBMIT=APP_PATH+"/api/advisers/assessResSubmit";
    //选择评测类型（非咨询师版）
    public static final String ASSESS_RESLIST=APP_PATH+"/api/Testing/assessResList";
    //评测结果(非咨询师可见)
    public static final String ASSESS_RESVIEW=APP_PATH+"/api/Testing/assessResView";
    //评测题目
    public static final String ASSESS_DETAILS=APP_PATH+"/api/Testing/assessDetails";
    //题目切换(非咨询师可见)
    public static final String ASSESS_QUESTION_SWITCH=APP_PATH+"/api/Testing/questionSwitch";
    //题目提交(非咨询师可见)
    public static final String ASSESS_QUESTION_SUBMIT=APP_PATH+"/api/Testing/questionSubmit";
    //评测记录下载
    public static final String ASSESS_RESULT_DOWNLOAD=APP_PATH+"/api/advisers/resultListDownload";
    //获取聊天记录
    public static final String CHAT_VIEW = APP_PATH + "/api/chat/chatView";
    //设置次数限制
    public static final String CHAT_LIMIT_MINUS = APP_PATH + "/api/chat/chatLimtOp";
    //是否语音咨询
    public static final String CHAT_IS_VOICE = APP_PATH + "/api/order/isvoice";
    //声网token
    public static final String CHAT_AGORA_TOKEN = APP_PATH + "/api/common/agoraToken";

    //二维码
    public static final String CODE_VIEW=APP_PATH +"/api/advisers/qrcodeView";
    //提醒
    public static final String TIPS=APP_PATH +"/api/common/reminder";
    //领域标签
    public static final String DOMAIN_TAGS=APP_PATH +"/api/common/domainTags";
    //学历
    public static final String EDUCATION=APP_PATH +"/api/common/education";
    //业务分类(三级)
    public static final String GET_THREE_LEVEL=APP_PATH +"/api/common/userBusiness";
    //意見反馈
    public static final String FEEDBACK=APP_PATH +"/api/common/feedback";
    //新版本
    public static final String NEW_FEATURES=APP_PATH +"/api/common/newFeatures";
    //通知
    public static final String NOTIFY=APP_PATH +"/api/common/notify";
    //系统通知
    public static final String SYSTEM_NOTIFY=APP_PATH +"/api/common/systemNotify";
    //文件上传
    public static final String UPLOAD=APP_PATH +"/api/common/upload";
    //banner
    public static final String HOME_BANNER=APP_PATH +"/api/client/banner";
    //咨询师排行
    public static final String HOME_RECOMMEND=APP_PATH +"/api/client/recommend";
    //工作坊
    public static final String HOME_WORK_SHOP=APP_PATH +"/api/client/work";
    //工作坊-more
    public static final String HOME_WORK_SHOP_MORE=APP_PATH +"/api/client/work_list";
    //新订单
    public static final String HOME_NEW_ORDER=APP_PATH +"/api/client/neworder";
    //文章分类
    public static final String HOME_CATEGORY=APP_PATH +"/api/client/category";
    //分类分页
    public static final String HOME_CATEGORY_LIST=APP_PATH +"/api/client/category_list";
    //热门文章
    public static final String HOME_ARTICLE=APP_PATH +"/api/client/article";
    //热门文章list
    public static final String HOME_ARTICLE_LIST=APP_PATH +"/api/client/article_list";
    //热门文章详情
    public static final String ARTICLE_DETAIL=APP_PATH +"/api/client/art_detail";

    //工作坊成员
    public static final String HOME_WORK_SHOP_MEMBER=APP_PATH +"/api/client/workuser";
    //工作坊详情
    public static final String WORK_SHOP_DETAIL=APP_PATH +"/api/client/workdetail";
    //帮助
    public static final String HELP=APP_PATH +"/api/client/help";
    //帮助详情
    public static final String HELP_DETAIL=APP_PATH +"/api/client/help_detail";
    //搜索
    public static final String SEARCH=APP_PATH +"/api/common/search";
    //文章点赞
    public static final String ARTICLE_LIKE=APP_PATH +"/api/client/artlike";
    //文章收藏
    public static final String ARTICLE_COLLECT=APP_PATH +"/api/client/artsc";

    /*咨询模块接口*/
    //咨询师搜索列表
    public static final String CONSULTING_SEARCH=APP_PATH +"/api/consulting/serachlist";
    //提交支付
    public static final String PAY=APP_PATH +"/api/consulting/pay";
    //关注
    public static final String CONSULTING_FOLLOW=APP_PATH +"/api/consulting/follow";
    //咨询进度
    public static final String USER_CONLIST=APP_PATH +"/api/consulting/conlist";
    //咨询详情
    public static final String CONSULTING_DETAIL=APP_PATH +"/api/consulting/detail";
    //预约详情
    public static final String USER_CONSULTING_RESERVE=APP_PATH +"/api/consulting/yydetail";
    //支付详情
    public static final String CONSULTING_PAYMENT_DETAIL=APP_PATH +"/api/consulting/payment_detail";
    //评价列表
    public static final String USER_CONSULTING_COMMENTS=APP_PATH +"/api/consulting/comments";
    //下单
    public static final String CONSULTING_CREATE_ORDER=APP_PATH +"/api/consulting/create_order";


    //举报信息类型
    public static final String REPORT=APP_PATH +"/api/common/report";
    /*我的模块接口*/
    //我的首页信息
    public static final String USER_MY=APP_PATH +"/api/myuser/index";
    //个人信息
    public static final String USER_MY_INFOR=APP_PATH +"/api/myuser/myinfo";
    //个人信息修改
    public static final String USER_MY_INFOR_EDIT=APP_PATH +"/api/myuser/myinfoup";
    //我的关注
    public static final String USER_MY_FOLLOW=APP_PATH +"/api/myuser/follow";
    //我的收藏
    public static final String USER_MY_COLLECTION=APP_PATH +"/api/myuser/collection";


// 订单
    //订单列表
    public static final String USER_ORDER=APP_PATH +"/api/order/list";
    //订单详情
    public static final String USER_ORDER_DETAIL=APP_PATH +"/api/order/detail";
    //订单取消
    public static final String USER_ORDER_CANCEL=APP_PATH +"/api/order/cancel";
    //订单取消理由
    public static final String USER_ORDER_CANCEL_REASON=APP_PATH +"/api/order/reason";
    //订单开始服务
    public static final String USER_START_SERVICE=APP_PATH +"/api/order/startservice";
    //订单结束服务
    public static final String USER_END_SERVICE=APP_PATH +"/api/order/endservice";
    //订单评价
    public static final String USER_EVALUATE=APP_PATH +"/api/order/evaluate";
    //评价列表
    public static final String ORDER_COMMENTS=APP_PATH +"/api/order/comment_list";
    //评价提交
    public static final String USER_COMMENT=APP_PATH +"/api/order/comment";

    //语音限时
    public static final String LIMIT_TIME=APP_PATH +"/api/common/limit_time";
    //开始语音咨询
    public static final String USER_START_VOICE=APP_PATH +"/api/order/startvoice";
    //结束语音咨询
    public static final String USER_END_VOICE=APP_PATH +"/api/order/endvoice";
    //结束语音咨询服务
    public static final String USER_END_VOICE_SERVICE=APP_PATH +"/api/order/endvoiceservice";

    //第三方应用id
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Like BUGLY_APP_ID above it, this is a plain literal that is not built from APP_PATH.
     * Changing the base URL leaves these ids unchanged, and changing an id does not affect any
     * endpoint.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //默认值
    public static final String DEF_CODE = "00000";
    /**
     * Kept as a String rather than a number. The eleven digits, 13811111111, exceed the int
     * maximum of 2147483647, so storing them in an int would not compile. Using a long would also
     * lose the text form that phone fields elsewhere are compared against.
     */
    public static final String DEF_PHONE = "13811111111";
    /**
     * An int constant, unlike the String defaults around it, so callers can use it in arithmetic
     * or comparisons without parsing. Its value is 5.
     */
    public static final int FREE_NUM = 5;
    /**
     * This is the text "false", not a boolean. Code must convert it before using it as a
     * condition, for example "false".equals(FREE_VOICE) is true and
     * Boolean.parseBoolean(FREE_VOICE) yields false. Comparing it with == against another string
     * is not reliable unless both are the same interned constant.
     */
    public static final String FREE_VOICE = "false";
    /**
     * An int constant with the value 15, used directly wherever the compiler inlines it. Changing
     * it here affects callers only once they are rebuilt.
     */
    public static final int LOAD_NUM = 15;
    /**
     * An int constant with the value 3. Like the other numeric defaults, it is copied into callers
     * at compile time.
     */
    public static final int POPU_NUM = 3;

    //本地存储键
    public static final String CONSULTANT_ID = "one_to_one_consultant_id";
    /**
     * Storage keys in this group must stay distinct from one another. Each literal below is
     * unique, so no two fields read or overwrite the same entry. Key styles are mixed: some use
     * camelCase (this one and IS_AGREE), some snake_case, and some a "gzw_" prefix. Changing any
     * literal leaves data saved under the old key unreachable.
     */
    public static final String CONSULTANT_STATE = "ConsultantState";
    /**
     * One of six keys sharing the "gzw_" prefix, along with HX_USER_INFO, ID, NICKNAME, PHONE and
     * USERNAME. Keep the prefix when searching for or migrating these entries, because the bare
     * names such as "head" are not the stored keys.
     */
    public static final String HEAD = "gzw_head";
    public static final String HX_USER_INFO = "gzw_hx_user_info";
    /**
     * The stored key is "gzw_id", not "id". Code that reads the entry by a hand-written literal
     * instead of this field must use the full prefixed text.
     */
    public static final String ID = "gzw_id";
    public static final String IS_AGREE = "isAgree";
    public static final String IS_APP_GRAY = "isAppGray";
    public static final String IS_LOCATION = "is_location";
    /**
     * Stored under the camelCase key "isLogin", which differs from snake_case neighbours such as
     * IS_LOCATION ("is_location"). Mixing the two spellings when reading by literal would find no
     * entry.
     */
    public static final String IS_LOGIN = "isLogin";
    /**
     * LAT and LNG are abbreviated names, but the stored keys are the full words "latitude" and
     * "longitude". A lookup using "lat" or "lng" would miss the saved coordinates. Readers and
     * writers of the two values should use both fields together.
     */
    public static final String LAT = "latitude";
    public static final String LNG = "longitude";
    public static final String MSG_INFO = "msg_info";
    public static final String NICKNAME = "gzw_nickname";
    /**
     * The field name and its key differ: ORDER_ID maps to "is_voice_order_id". When tracing saved
     * data, search by this literal, not by the field name.
     */
    public static final String ORDER_ID = "is_voice_order_id";
    public static final String PHONE = "gzw_phone";
    public static final String SEARCH_LIST = "search_list";
    public static final String SYSTEM_NO = "system_no";
    /**
     * This is a storage key whose text is "token". It is not the DEVICE_TOKEN field above, which
     * is an endpoint URL. Passing one where the other is expected would either store under a
     * URL-shaped key or send a request to the plain path "token".
     */
    public static final String TOKEN = "token";
    /**
     * Field and key spell the middle part differently: UPDATE_UM_TOKEN holds "update_ym_token".
     * The same applies to USER_UM_TOKEN and "user_ym_token". The two keys differ only in their
     * first word, so swapping them would read or overwrite the wrong entry.
     */
    public static final String UPDATE_UM_TOKEN = "update_ym_token";
    public static final String USERNAME = "gzw_username";
    public static final String USER_STATE = "user_state";
    /**
     * Distinct from TOKEN and from UPDATE_UM_TOKEN. Three separate token-related entries can exist
     * side by side in storage, one under each key.
     */
    public static final String USER_UM_TOKEN = "user_ym_token";
    public static final String VOICE_DURATION = "voice_duration";
    public static final String VOICE_ISYQ = "voice_isyq";
    /**
     * VOICE_LOCATION and IS_LOCATION are different keys, "voice_location" and "is_location".
     * Writing one does not change the other.
     */
    public static final String VOICE_LOCATION = "voice_location";
    /**
     * Last storage key in the class. The group is kept in alphabetical order by field name, so a
     * new key added in that order stays easy to check against the others for duplicate literals.
     */
    public static final String WECHAT_USER_INFO = "wechat_user_info";

}
