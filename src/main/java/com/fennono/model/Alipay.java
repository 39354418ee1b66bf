package com.fennono.model;

/**
 * What a payment screen pays: the order number, its price and the goods' text.
 */
public class Alipay {

    private String body;
    private String orderNo;
    private double price;
    private String subject;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
