/*
 * Immutable holder for device and app values given once to the constructor; the getters return
 * them unchanged, null included.
 */
package com.youdao.community.context;

/**
 * Device and app fields sent with every community request.
 */
public class CommonInfo {
    /**
     * getCommonInfoMap in CommunityContext copies each of these into request fields except
     * productName, and skips abtest when it is null or empty.
     */
    private final String keyfrom, model, mid, imei, vendor, screen, abtest, productName;

    public CommonInfo(String keyfrom, String model, String mid, String imei, String vendor, String screen,
                      String abtest, String productName) {
        this.keyfrom = keyfrom;
        this.model = model;
        this.mid = mid;
        this.imei = imei;
        this.vendor = vendor;
        this.screen = screen;
        this.abtest = abtest;
        this.productName = productName;
    }

    public String getKeyfrom() {
        return keyfrom;
    }

    public String getModel() {
        return model;
    }

    public String getMid() {
        return mid;
    }

    public String getIMEI() {
        return imei;
    }

    public String getVendor() {
        return vendor;
    }

    public String getScreen() {
        return screen;
    }

    public String getAbtest() {
        return abtest;
    }

    public String getProductName() {
        return productName;
    }
}
