package com.belrimex.base;

import java.io.Serializable;

/**
 * One city of GetCityList; Gson fills the fields from the JSON keys of the same names.
 */
public class CityInfo implements Serializable {
    private String city_name;
    private String pinyin;

    public String getCityName() {
        return city_name;
    }

    public String getPinyin() {
        return pinyin;
    }

}
