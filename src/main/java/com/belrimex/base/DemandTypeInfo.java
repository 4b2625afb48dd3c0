/*
 * Serializable record for one demand way offered by a company, holding its ids, its name, the
 * owning company name and an in-use flag, with plain getters and setters.
 */
package com.belrimex.base;

import java.io.Serializable;

public class DemandTypeInfo implements Serializable {
    private String Companyname;

    public String getCompanyname() {
        return Companyname;
    }

    public void setCompanyname(String companyname) {
        Companyname = companyname;
    }

    public String getWay_id() {
        return way_id;
    }

    public void setWay_id(String way_id) {
        this.way_id = way_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDemand_way() {
        return demand_way;
    }

    public void setDemand_way(String demand_way) {
        this.demand_way = demand_way;
    }

    public int getWay_isused() {
        return way_isused;
    }

    public void setWay_isused(int way_isused) {
        this.way_isused = way_isused;
    }

    private String way_id;
    private String company_id;
    private String demand_way;
    /**
     * An unset flag reads 0. demand_way here is a String, while NeedInfo stores its demand_way as
     * an int, so matching the two needs a conversion.
     */
    private int way_isused;

}
