/*
 * Partner page data split into three nested parts: the rebate rule, the user's own rebate amounts,
 * and counts of partners and registrations. The parts are static nested classes, so each can be
 * built without an outer PartnerBean.
 */
package com.fennono.bean;

public class PartnerBean {

    /**
     * Each part stays null until it is set, so check it before reading its fields.
     */
    private RebateIntroduceBean rebateIntroduce;
    private MyRebateBean myRebate;
    private PartnerDataBean partnerData;

    public RebateIntroduceBean getRebateIntroduce() {
        return rebateIntroduce;
    }

    public MyRebateBean getMyRebate() {
        return myRebate;
    }

    public PartnerDataBean getPartnerData() {
        return partnerData;
    }

    /** The rule: text is HTML, img_src its banner. */
    public static class RebateIntroduceBean {

        private String text;
        private String img_src;

        public String getText() {
            return text;
        }

        public String getImg_src() {
            return img_src;
        }
    }

    /**
     * cash and totalCash are separate doubles; nothing here ties one to the other.
     */
    public static class MyRebateBean {

        private double cash;
        private double totalCash;

        public double getCash() {
            return cash;
        }

        public double getTotalCash() {
            return totalCash;
        }
    }

    /**
     * The counts are ints and the rebate total is a double, so each reads as 0 when absent.
     */
    public static class PartnerDataBean {

        private int partnerNum;
        private int registNum;
        private double totalRebate;

        public int getPartnerNum() {
            return partnerNum;
        }

        public int getRegistNum() {
            return registNum;
        }

        public double getTotalRebate() {
            return totalRebate;
        }
    }
}
