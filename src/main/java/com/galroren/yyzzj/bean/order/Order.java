/*
 * Describes one order as the API sends it. The detail, create and pay-result calls return it as
 * ApiResult data, and OrderListBean pages hold lists of it. The order row and the pay dialog read
 * its amount, status, spec, first preview photo and order number. Because Order is Serializable,
 * every nested value stored in it must be serializable too, which is why OrderSpec, OrderPhoto and
 * PreviewPhotoBean implement Serializable. The address, print count and express fields hold the
 * delivery side of the order.
 */
package com.galroren.yyzzj.bean.order;

import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import java.io.Serializable;
import java.util.List;

/**
 * An order of the photo service. Status: 0 closed, 10 unpaid, 20 paid, 21 to ship, 22 shipped, 24 done, 30 refunded.
 * Type: 1 photo, 2 print. expireUtc is in epoch milliseconds.
 */
public class Order implements Serializable {
    /**
     * Server id; getOrder and queryPayResult send it together with orderNumber.
     */
    private int id;
    private int userId;
    /**
     * The pay dialog hands this text to its listener when the user picks a pay channel.
     */
    private String orderNumber;
    /**
     * Kept as text rather than a number, so it is shown exactly as received; the order row and the
     * pay dialog prefix it with ¥, so "12.00" shows as ¥12.00.
     */
    private String amount;
    private String refundAmount;
    /**
     * The order row shows its button only for 10 and 22. Codes that statusText does not list get
     * an empty label.
     */
    private int status;
    /**
     * Numeric type code; orderType below is a separate text field, and each is set on its own.
     */
    private int type;
    private String orderType;
    /**
     * The create, pay and refund times are plain text and are stored without being parsed.
     */
    private String createTime;
    private String payTime;
    private String refundTime;
    /**
     * Needs a long: epoch-millisecond values run into the trillions, far past the int maximum of
     * 2,147,483,647.
     */
    private long expireUtc;
    /**
     * May be null; the order row checks for that and shows an empty name.
     */
    private OrderSpec spec;
    /**
     * The order's result photos; each entry holds one image URL.
     */
    private List<OrderPhoto> photo;
    /**
     * The order row loads the first entry's URL and clears its image when this list is null or
     * empty.
     */
    private List<PreviewPhotoBean> previewPhotoBeanList;
    /**
     * The recipient and address fields are all free text.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * Java's int default gives 0 when the value is never set.
     */
    private int printCount;
    /**
     * Courier name and tracking number, both as text.
     */
    private String expressCompany;
    private String expressNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }

    public List<OrderPhoto> getPhoto() {
        return photo;
    }

    public void setPhoto(List<OrderPhoto> photo) {
        this.photo = photo;
    }

    public List<PreviewPhotoBean> getPreviewPhotoBeanList() {
        return previewPhotoBeanList;
    }

    public void setPreviewPhotoBeanList(List<PreviewPhotoBean> previewPhotoBeanList) {
        this.previewPhotoBeanList = previewPhotoBeanList;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }
}
