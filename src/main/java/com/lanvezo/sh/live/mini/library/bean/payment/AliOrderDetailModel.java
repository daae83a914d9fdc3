/*
 * Builds a signed order string for a mobile payment call. Setters fill the order and key fields.
 * toOrderInfoString joins them as quoted key="value" pairs, adding fixed service, payment type,
 * charset, timeout and return entries. genPayInfo then signs that exact text with privatePem
 * through RsaUtil, URL-encodes the signature and appends it with sign_type. Set every order field
 * before calling genPayInfo, since an unset one is written as the text null inside its quotes and
 * signed that way.
 */
package com.lanvezo.sh.live.mini.library.bean.payment;

import com.lanvezo.sh.live.mini.library.base.util.RsaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliOrderDetailModel {
    /**
     * 商户私钥，pkcs8格式
     */
    private String privatePem;
    /**
     * 支付宝公钥
     */
    private String publicPem;
    /**
     * 合作者身份ID
     */
    private String partner;
    /**
     * 商户收款的支付宝账号
     */
    private String seller;
    private String payType;//支付类型
    /**
     * 商品名称
     */
    private String subject;
    /**
     * 商品详情
     */
    private String body;
    /**
     * 商品金额
     */
    private String totalFee;
    /**
     * 服务器异步通知页面路径
     */
    private String notifyUrl;
    /**
     * 商户网站唯一订单号
     */
    private String outTradeNo;




    private String returnUrl;
    /**
     * 签名类型
     */
    private String getSignType(){
        // Appended after the signature, so the sign_type pair is not part of the signed text.
        return "sign_type=\"RSA\"";
    }


    /**
     * The order text is built once and used both for signing and as the output prefix, so the
     * signed text and the sent text are identical. Rebuilding it after signing would risk a
     * mismatch if a field changed in between.
     */
    public String genPayInfo(){
        String orderInfo = toOrderInfoString();
        String sign = RsaUtil.sign(orderInfo, getPrivatePem());
        try {
            // Encodes only the signature, so reserved characters in it cannot clash with the & and
            // = separators. UTF-8 is always available on a Java runtime, so the catch is not
            // expected to run; if it did, the raw signature would be kept.
            sign = URLEncoder.encode(sign,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
    }



    public String getBody() {
        return body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPartner() {
        return partner;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrivatePem() {
        return privatePem;
    }

    public String getPublicPem() {
        return publicPem;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSeller() {
        return seller;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrivatePem(String privatePem) {
        this.privatePem = privatePem;
    }

    public void setPublicPem(String publicPem) {
        this.publicPem = publicPem;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Values are inserted unescaped, so subject and body must not contain a double quote, which
     * would end the quoted value early; a totalFee of "0.01" yields total_fee="0.01".
     */
    public String toOrderInfoString(){
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + getSubject() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + getTotalFee() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + getNotifyUrl() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";


        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }
}
