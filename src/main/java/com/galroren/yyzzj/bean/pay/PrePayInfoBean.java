/*
 * Data of the pay/prepay answer, holding an Alipay parameter text and a WechatPayParameter object
 * side by side. Either one stays null when it is never set.
 */
package com.galroren.yyzzj.bean.pay;

public class PrePayInfoBean {
    private String alipayParameter;
    private WechatPayParameter weixinParameter;

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }
}
