/*
 * Checks the request addresses that ApiConfig builds on its server base. It also checks that a
 * ConsigneeInfo parsed from a reply by Gson still reads the same after Java serialization.
 */
package com.belrimex;

import com.belrimex.qiyunbaoshipper.bean.ApiConfig;
import com.belrimex.qiyunbaoshipper.bean.ConsigneeInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The shared request addresses and beans that the screens hand on. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeTest {

    @Test
    public void addressesStandOnTheServerBaseWithValuesEncoded() {
        // With scale 1 the address asks the server's resizing script for the picture; with scale 0
        // and a .gif path, the path comes back as given.
        assertEquals(ApiConfig.url + "imageandroidapi.php?width=100&height=80&scale=1&path=h/p.jpg",
                ApiConfig.requestImageUrl(100, 80, "h/p.jpg", 1));
        assertEquals("h/p.gif", ApiConfig.requestImageUrl(100, 80, "h/p.gif", 0));
        assertEquals(ApiConfig.url + "attpostapi.php", ApiConfig.attPostAPIUrl());
        // A LinkedHashMap keeps the parameter order fixed, so the query string can be compared
        // whole. Values are form-encoded, with & as %26 and a space as +, and the method name goes
        // first as a=x.
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("name", "a&b c");
        param.put("SearchDate", "2016-03");
        assertEquals(ApiConfig.url + "?a=x&name=a%26b+c&SearchDate=2016-03", ApiConfig.getApiGetUrl("x", param));
    }

    @Test
    public void consigneeReadFromAReplySurvivesSerialization() throws Exception {
        ConsigneeInfo info = new Gson().fromJson("{\"rescode\":200,\"Consignee\":{\"con_name\":\"王五\"}}", ConsigneeInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing fails with NotSerializableException unless ConsigneeInfo and the consignee
        // object it holds are Serializable, and the read-back copy must keep the parsed name.
        new ObjectOutputStream(bytes).writeObject(info);
        ConsigneeInfo back = (ConsigneeInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("王五", back.getConsignee().getConName());
    }
}
