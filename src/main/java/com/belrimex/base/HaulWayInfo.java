/*
 * Serializable record for one haul route listing: start and end points, the carrier company and
 * its contacts, capacity figures, ordering, state, view and call counters, plus an authentication
 * value and a photo list. Every value, numeric ones included, is kept as a String behind a plain
 * getter and setter, and nothing is validated or derived. Unlike DataResult, no field carries
 * @Expose.
 */
package com.belrimex.base;

import java.io.Serializable;
import java.util.ArrayList;

public class HaulWayInfo implements Serializable {

    private String Authentication;

    /**
     * Null until setListPhoto is called. The getter returns the stored list itself, so changes
     * made through it show on this object.
     */
    private ArrayList<String> List_photo;

    public String getAuthentication() {
        return Authentication;
    }

    public void setAuthentication(String authentication) {
        Authentication = authentication;
    }

    public ArrayList<String> getListPhoto() {
        return List_photo;
    }

    public void setListPhoto(ArrayList<String> list_photo) {
        List_photo = list_photo;
    }

    private String haulway_id;

    private String haulway_start;

    private String haulway_end;

    private String haulway_companyname;

    /**
     * Weight and cube are Strings, so a caller doing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String haulway_weight;

    private String haulway_cube;

    private String haulway_companyaddr;

    private String haulway_contacts;

    private String haulway_linkphone;

    private String haulway_order;

    //公司编号
    private String company_id;

    private String haulway_createtime;

    private String haulway_state;

    /**
     * The browse and call totals are also Strings, so incrementing one means parsing it, adding,
     * and writing the text back.
     */
    private String haulway_browse_total;

    private String haulway_tel_total;


    /**
     * Getter and setter names are camel case while the fields use underscores, so a mapper that
     * binds by field name reads keys like haulway_id, not haulwayId.
     */
    public String getHaulwayId() {
        return haulway_id;
    }

    public void setHaulwayId(String haulway_id) {
        this.haulway_id = haulway_id;
    }

    public String getHaulwayStart() {
        return haulway_start;
    }

    public void setHaulwayStart(String haulway_start) {
        this.haulway_start = haulway_start;
    }

    public String getHaulwayEnd() {
        return haulway_end;
    }

    public void setHaulwayEnd(String haulway_end) {
        this.haulway_end = haulway_end;
    }

    public String getHaulwayCompanyname() {
        return haulway_companyname;
    }

    public void setHaulwayCompanyname(String haulway_companyname) {
        this.haulway_companyname = haulway_companyname;
    }

    public String getHaulwayWeight() {
        return haulway_weight;
    }

    public void setHaulwayWeight(String haulway_weight) {
        this.haulway_weight = haulway_weight;
    }

    public String getHaulwayCube() {
        return haulway_cube;
    }

    public void setHaulwayCube(String haulway_cube) {
        this.haulway_cube = haulway_cube;
    }

    public String getHaulwayCompanyaddr() {
        return haulway_companyaddr;
    }

    public void setHaulwayCompanyaddr(String haulway_companyaddr) {
        this.haulway_companyaddr = haulway_companyaddr;
    }

    public String getHaulwayContacts() {
        return haulway_contacts;
    }

    public void setHaulwayContacts(String haulway_contacts) {
        this.haulway_contacts = haulway_contacts;
    }

    public String getHaulwayLinkphone() {
        return haulway_linkphone;
    }

    public void setHaulwayLinkphone(String haulway_linkphone) {
        this.haulway_linkphone = haulway_linkphone;
    }

    public String getHaulwayCreatetime() {
        return haulway_createtime;
    }

    public void setHaulwayCreatetime(String haulway_createtime) {
        this.haulway_createtime = haulway_createtime;
    }

    public String getHaulwayState() {
        return haulway_state;
    }

    public void setHaulwayState(String haulway_state) {
        this.haulway_state = haulway_state;
    }

    public String getHaulwayBrowseTotal() {
        return haulway_browse_total;
    }

    public void setHaulwayBrowseTotal(String haulway_browse_total) {
        this.haulway_browse_total = haulway_browse_total;
    }

    public String getHaulwayTelTotal() {
        return haulway_tel_total;
    }

    public void setHaulwayTelTotal(String haulway_tel_total) {
        this.haulway_tel_total = haulway_tel_total;
    }

    public String getHaulwayOrder() {
        return haulway_order;
    }

    public void setHaulwayOrder(String haulway_order) {
        this.haulway_order = haulway_order;
    }


    //公司编号
    public String getCompanyId() {
        return company_id;
    }

    //公司编号
    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

}
