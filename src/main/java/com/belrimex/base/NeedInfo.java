/*
 * Serializable record for one posted demand: the goods with their weight and cube, pickup and
 * destination addresses with coordinates, consignee and contact details, times, a price cap,
 * several int-coded types and a state, plus ids tying it to a user and to companies. Every member
 * is a plain field with a getter and setter. Nothing is validated, computed or cross-checked, so
 * consistency between related fields is left to whatever code fills the object.
 */
package com.belrimex.base;

import java.io.Serializable;
import java.util.ArrayList;

public class NeedInfo implements Serializable {
    private String Competition_total;

    /**
     * Null until setListphotos is called. getListphotos hands back the stored list itself, not a
     * copy.
     */
    private ArrayList<String> Listphotos;

    public String getCompetitionTotal() {
        return Competition_total;
    }

    public void setCompetitionTotal(String competitionTotal) {
        Competition_total = competitionTotal;
    }

    public String getDemandId() {
        return demand_id;
    }

    public void setDemandId(String demand_id) {
        this.demand_id = demand_id;
    }

    public String getDemandName() {
        return demand_name;
    }

    public void setDemandName(String demand_name) {
        this.demand_name = demand_name;
    }

    /**
     * The int codes demand_goodtype, demand_taxtype, demand_resulttype, demand_state and
     * demand_way read 0 when never set, so 0 cannot be told apart from a missing value. Their
     * meanings are not defined in this class.
     */
    public int getDemandGoodtype() {
        return demand_goodtype;
    }

    public void setDemandGoodtype(int demand_goodtype) {
        this.demand_goodtype = demand_goodtype;
    }

    /**
     * The getter, setter and field all spell this demang, so a field-based mapper would look for
     * the key demang_enterprise.
     */
    public String getDemangEnterprise() {
        return demang_enterprise;
    }

    public void setDemangEnterprise(String demang_enterprise) {
        this.demang_enterprise = demang_enterprise;
    }

    public String getDemandAddr() {
        return demand_addr;
    }

    public void setDemandAddr(String demand_addr) {
        this.demand_addr = demand_addr;
    }

    public String getDemandContacts() {
        return demand_contacts;
    }

    public void setDemandContacts(String demand_contacts) {
        this.demand_contacts = demand_contacts;
    }

    public String getDemandDestination() {
        return demand_destination;
    }

    public void setDemandDestination(String demand_destination) {
        this.demand_destination = demand_destination;
    }

    public String getDemandConsignee() {
        return demand_consignee;
    }

    public void setDemandConsignee(String demand_consignee) {
        this.demand_consignee = demand_consignee;
    }

    public String getDemandConsigneeTel() {
        return demand_consignee_tel;
    }

    public void setDemandConsigneeTel(String demand_consignee_tel) {
        this.demand_consignee_tel = demand_consignee_tel;
    }

    /**
     * Weight, cube and demand_maxprice are Strings, so numeric use needs parsing with handling for
     * null and non-numeric text.
     */
    public String getDemandWeight() {
        return demand_weight;
    }

    public void setDemandWeight(String demand_weight) {
        this.demand_weight = demand_weight;
    }

    public String getDemandCube() {
        return demand_cube;
    }

    public void setDemandCube(String demand_cube) {
        this.demand_cube = demand_cube;
    }

    /**
     * The end, thtime and arrival times are Strings in whatever format the source supplies. This
     * class neither parses nor orders them.
     */
    public String getDemandEndtime() {
        return demand_endtime;
    }

    public void setDemandEndtime(String demand_endtime) {
        this.demand_endtime = demand_endtime;
    }

    public String getDemandThtime() {
        return demand_thtime;
    }

    public void setDemandThtime(String demand_thtime) {
        this.demand_thtime = demand_thtime;
    }

    public String getDemandArrivaltime() {
        return demand_arrivaltime;
    }

    public void setDemandArrivaltime(String demand_arrivaltime) {
        this.demand_arrivaltime = demand_arrivaltime;
    }

    public String getDemandMaxprice() {
        return demand_maxprice;
    }

    public void setDemandMaxprice(String demand_maxprice) {
        this.demand_maxprice = demand_maxprice;
    }

    public int getDemandTaxtype() {
        return demand_taxtype;
    }

    public void setDemandTaxtype(int demand_taxtype) {
        this.demand_taxtype = demand_taxtype;
    }

    public int getDemandResulttype() {
        return demand_resulttype;
    }

    public void setDemandResulttype(int demand_resulttype) {
        this.demand_resulttype = demand_resulttype;
    }

    public String getDemandMark() {
        return demand_mark;
    }

    public void setDemandMark(String demand_mark) {
        this.demand_mark = demand_mark;
    }

    public String getDemandCreatetime() {
        return demand_createtime;
    }

    public void setDemandCreatetime(String demand_createtime) {
        this.demand_createtime = demand_createtime;
    }

    public int getDemandState() {
        return demand_state;
    }

    public void setDemandState(int demand_state) {
        this.demand_state = demand_state;
    }

    public int getDemandWay() {
        return demand_way;
    }

    public void setDemandWay(int demand_way) {
        this.demand_way = demand_way;
    }

    public String getDemandType() {
        return demand_type;
    }

    public void setDemandType(String demand_type) {
        this.demand_type = demand_type;
    }

    /**
     * user_id, com_id and company_id are three separate fields. getComId returns com_id and
     * getCompanyId returns company_id, so swapping the two getters silently reads the wrong id.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getChosenprice() {
        return chosenprice;
    }

    public void setChosenprice(String chosenprice) {
        this.chosenprice = chosenprice;
    }

    private String demand_id;

    private String demand_name;

    private int demand_goodtype;

    private String demang_enterprise;

    private String demand_addr;

    private String demand_contacts;

    private String demand_destination;

    private String demand_consignee;

    private String demand_consignee_tel;

    private String demand_weight;

    private String demand_cube;

    private String demand_endtime;

    private String demand_thtime;

    private String demand_arrivaltime;

    private String demand_maxprice;

    private int demand_taxtype;

    private int demand_resulttype;

    private String demand_mark;

    private String demand_createtime;

    private int demand_state;

    private int demand_way;

    private String demand_type;

    private String user_id;

    /**
     * chosenprice is a String like demand_maxprice, and nothing here compares the two.
     */
    private String chosenprice;

    //公司编号
    private String com_id;

    //公司电话
    private String com_linkphone;

    //公司联系人
    private String com_contacts;

    //客户编号
    private String company_id;

    /**
     * A String flag rather than a boolean, so callers compare its text and must handle null
     * themselves.
     */
    private String isplatformpay;

    // 收货经度

    private String addr_log;

    //收货纬度

    private String addr_lat;

    //卸货经度

    private String destination_log;

    //卸货纬度

    private String destination_lat;

    /**
     * A standalone text field with no link to the user or company ids.
     */
    public String getUserdeputies() {
        return userdeputies;
    }

    public void setUserdeputies(String userdeputies) {
        this.userdeputies = userdeputies;
    }

    private String userdeputies;

    /**
     * demand_fhaddr and demand_shaddr are stored apart from demand_addr and demand_destination, so
     * setting one does not update the other.
     */
    private String demand_fhaddr;
    private String demand_shaddr;

    public String getDemand_fhaddr() {
        return demand_fhaddr;
    }

    public void setDemand_fhaddr(String demand_fhaddr) {
        this.demand_fhaddr = demand_fhaddr;
    }

    public String getDemand_shaddr() {
        return demand_shaddr;
    }

    public void setDemand_shaddr(String demand_shaddr) {
        this.demand_shaddr = demand_shaddr;
    }

    public ArrayList<String> getListphotos() {
        return Listphotos;
    }

    public void setListphotos(ArrayList<String> listphotos) {
        Listphotos = listphotos;
    }

    //公司编号
    public String getComId() {
        return com_id;
    }

    //公司编号
    public void setComId(String com_id) {
        // Writes com_id only and leaves company_id unchanged.
        this.com_id = com_id;
    }

    //公司电话
    public String getComLinkphone() {
        return com_linkphone;
    }

    //公司电话
    public void setComLinkphone(String com_linkphone) {
        this.com_linkphone = com_linkphone;
    }

    //公司联系人
    public String getComContacts() {
        return com_contacts;
    }

    //公司联系人
    public void setComContacts(String com_contacts) {
        this.com_contacts = com_contacts;
    }

    //客户 ID
    public String getCompanyId() {
        return company_id;
    }

    //客户 ID
    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    //站内支付 ("1",""支持,0不支持)
    public String getIsplatformpay() {
        return isplatformpay;
    }

    //站内支付 ("1",""支持,0不支持)
    public void setIsplatformpay(String isplatformpay) {
        this.isplatformpay = isplatformpay;
    }

    //收货经度

    public String getAddr_log() {
        // Returns the stored text unparsed. Each of the four coordinates is set on its own, so a
        // map consumer must check that both values of a pair are present before parsing them as
        // numbers.
        return addr_log;
    }

    //收货经度

    public void setAddr_log(String addr_log) {
        this.addr_log = addr_log;
    }

    //收货纬度

    public String getAddr_lat() {
        return addr_lat;
    }

    //收货纬度
    public void setAddr_lat(String addr_lat) {
        this.addr_lat = addr_lat;
    }

    //卸货经度
    public String getDestination_log() {
        return destination_log;
    }


    //卸货经度
    public void setDestination_log(String destination_log) {
        this.destination_log = destination_log;
    }

    //卸货纬度
    public String getDestination_lat() {
        return destination_lat;
    }

    //卸货纬度
    public void setDestination_lat(String destination_lat) {
        // Stores the text as given, with no check that it parses as a number or pairs with
        // destination_log.
        this.destination_lat = destination_lat;

    }
}
