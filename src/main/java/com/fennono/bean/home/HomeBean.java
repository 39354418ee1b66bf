/*
 * Gathers several parts into one object: a single MSTimeEntity, a single HomeBeans for doctor, a
 * single GoodFloorBannerEntity, and lists of GoodsBean, CaseListEntity, BannerEntity and
 * HomeBeans. Each field has its own getter and setter with no validation, and every field stays
 * null until it is set.
 */
package com.fennono.bean.home;

import com.fennono.bean.HomeBeans;
import com.fennono.model.GoodsBean;

import java.util.List;

public class HomeBean {

    /**
     * The field name starts with two capitals, so JavaBean introspection names the property behind
     * getMSTime and setMSTime "MSTime" rather than "mSTime". Keep the field and accessor names in
     * step if either is renamed.
     */
    private MSTimeEntity MSTime;
    private HomeBeans doctor;
    private List<GoodsBean> goodList;
    /**
     * footMenu, msFloor, floor_2, floor_1 and hehuoren share the element type HomeBeans. Their
     * getters return the stored lists themselves, so a change made through one caller is seen by
     * every other holder of this object.
     */
    private List<HomeBeans> footMenu;
    private List<HomeBeans> msFloor;
    private List<HomeBeans> floor_2;
    private List<HomeBeans> floor_1;
    private List<CaseListEntity> caseList;
    private List<BannerEntity> banner;
    private List<HomeBeans> hehuoren;
    private GoodFloorBannerEntity goodFloorBanner;

    public GoodFloorBannerEntity getGoodFloorBanner() {
        return goodFloorBanner;
    }

    public void setGoodFloorBanner(GoodFloorBannerEntity goodFloorBanner) {
        this.goodFloorBanner = goodFloorBanner;
    }

    public MSTimeEntity getMSTime() {
        return MSTime;
    }

    public void setMSTime(MSTimeEntity MSTime) {
        this.MSTime = MSTime;
    }

    public HomeBeans getDoctor() {
        return doctor;
    }

    public void setDoctor(HomeBeans doctor) {
        this.doctor = doctor;
    }

    public List<GoodsBean> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<GoodsBean> goodList) {
        this.goodList = goodList;
    }

    public List<HomeBeans> getFootMenu() {
        return footMenu;
    }

    public void setFootMenu(List<HomeBeans> footMenu) {
        this.footMenu = footMenu;
    }

    public List<HomeBeans> getMsFloor() {
        return msFloor;
    }

    public void setMsFloor(List<HomeBeans> msFloor) {
        this.msFloor = msFloor;
    }

    public List<HomeBeans> getFloor_2() {
        return floor_2;
    }

    public void setFloor_2(List<HomeBeans> floor_2) {
        this.floor_2 = floor_2;
    }

    public List<HomeBeans> getFloor_1() {
        return floor_1;
    }

    public void setFloor_1(List<HomeBeans> floor_1) {
        this.floor_1 = floor_1;
    }

    public List<CaseListEntity> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<CaseListEntity> caseList) {
        this.caseList = caseList;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }

    public List<HomeBeans> getHehuoren() {
        return hehuoren;
    }

    public void setHehuoren(List<HomeBeans> hehuoren) {
        this.hehuoren = hehuoren;
    }

}
