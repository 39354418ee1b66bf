/*
 * Names each server endpoint by a path relative to HttpConstants.SERVER_URL, plus a Chinese
 * description; HttpRequest joins the base and getUrl to build every request address. Paths take
 * three shapes: api/... .html handlers, flow/name/1.0 routes and h5 pages. Each constant's path
 * and description are mutable fields, so a change made through a setter holds for all later
 * requests to that endpoint.
 */
package com.fennono.http;

public enum API {

    //启动广告
    getBootImg("api/adv/getBootImg.html", "启动广告"),

    HOME_XINREN("api/act/xinren.html", "2.新人福利是否已领接口"),

    NEW_MEMBER_GIFT("api/act/newMemberGift.html", "新人福利领取接口"),

    //获取短信验证码
    GET_SMS_CODE("api/sms/sendCode.html", "获取短信验证码"),

    //用户注册
    USER_REGISTER("api/user/regist.html", "用户注册"),

    //修改密码
    USER_CHANGE_PASSWORD("api/user/changePassword.html", "重置密码/修改密码"),

    //秒杀商品列表
    GET_GOODS_LIST("api/act/goodList.html", "秒杀商品列表"),

    getShare("api/user/shareUser.html", ""),

    //订单列表
    ORDER_LIST("api/order/getAll.html", "订单列表"),

    //取消订单
    cancelOrder("flow/cancelOrder/1.0", "取消订单"),

    deleteOrder("api/order/remove.html", "删除订单"),

    //我的返利
    getMyRebateValue("api/rebate/getMyRebateValue.html", "我的返利"),

    REBATE_ALL_UID("api/rebate/getAllByUid.html", "最新动态"),

    REBATE_ALL("api/rebate/getAll.html", "最新动态"),

    getRebateIntroduce("api/article/getRebateIntroduce.html", "返利说明"),

    getNoticeAll("api/notice/getAll.html", "消息"),

    //订单支付宝支付信息接口
    GET_ALIPAY_SIGN("api/order/getAlipaySign.html", "支付宝支付签名"),

    //微支付预支付订单号获取
    GET_WXPAY("api/order/getWXpayPreOrder.html", "微信预支付订单号获取"),

    getOne("api/good/getOne.html", "项目信息"),

    goodDetail("flow/goodDetail/1.0", "项目信息"),

    orderData("flow/orderData/1.0", "项目信息"),

    //秒杀项目信息
    miaoshaOrderData("api/act/miaosha.html","秒杀项目信息"),

    addOrder("flow/addOrder/1.0", "订单下单"),

    orderDetail("flow/orderDetail/1.0", "订单详情"),

    addOrderComment("flow/addOrderComment/1.0", "发布评论"),

    UPLOAD_IMG("api/upload/uploadImg.html", "上传图片"),

    LOGOUT("flow/logout/1.0", "退出登录"),

    UPDATE_FACE("api/user/updateFace.html", "修改头像"),

    CHANGE_NIKENAME("flow/updateTruename/1.0", "修改昵称"),

    inviteFriend("flow/inviteFriend/1.0", "邀请好友"),

    CHANGE_PASSWORD("flow/updatePsd/1.0", "修改密码"),

    ADD_FEEDBACK("flow/addFeedback/1.0", "反馈意见"),

    GET_QRCODE("api/user/ucQrcode.html", "二维码"),

    COUPON_QRCODE("api/user/couponQrcode.html", "二维码"),

    ORDER_QRCODE("api/order/orderCompleteQrcode.html", "订单线下收银使用二维码图片显示接口"),

    GET_REBATE_QRCODE("api/user/rebateQrcode.html", "我的返利页面中的立即使用"),

    //脱毛专题
    TUO_MAO("h5/tuomao.html", "脱毛专题"),

    /**
     * Unlike the others, this path has no directory prefix, so it resolves directly under the
     * server base.
     */
    TUOMAO_LIST("tuomao_good_list.html", "脱毛项目分页"),

    SHARE_SUCCESS_CALLBACK("h5/winTuomaoCoupon.html", "脱毛邀请好友成功后回调"),

    GET_ASK_LIST("h5/getAskList.html", "问答题目接口"),

    SUBMIT_ASK("h5/submitAsk.html", "提交问答结果接口");

    private String url;

    private String desc;

    /**
     * Enum constructors are implicitly private; each constant is built once, when the enum is
     * first used.
     */
    private API(String url, String desc) {

        this.url = url;

        this.desc = desc;
    }

    public String getUrl() {

        return url;
    }

    /**
     * Enum constants are single shared instances, so setUrl changes the path for every later
     * caller in the app.
     */
    public void setUrl(String url) {

        this.url = url;
    }

    public String getDesc() {

        return desc;
    }

    public void setDesc(String desc) {

        this.desc = desc;
    }
}
