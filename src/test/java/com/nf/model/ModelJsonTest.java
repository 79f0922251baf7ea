/*
 * Round-trips an NFPayList through fastjson and checks that the fields come back by name. It also
 * checks ModelList's two text forms, where toJSString uses single quotes.
 */
package com.nf.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;

import org.junit.Test;

import model.ModelList;

public class ModelJsonTest
{
    @Test
    public void modelsUseTheNamesTheirAnnotationsGive()
    {
        NFPayData data = new NFPayData();
        data.mPayId = 3;
        data.mProductId = "gold";
        NFPayList list = new NFPayList();
        list.mType = 1;
        list.addData(data);
        NFPayList back = JSON.parseObject(JSON.toJSONString(list), NFPayList.class);
        assertEquals(1, back.size());
        assertEquals("gold", back.mValue.get(0).mProductId);
        assertEquals(3, back.mValue.get(0).mPayId);

        ModelList<String> names = new ModelList<>();
        names.add("a");
        // The duplicate add is kept, so the printed list keeps both entries in order.
        names.add("a");
        assertEquals("{\"mValue\":[\"a\",\"a\"]}", names.toString());
        assertEquals("{'mValue':['a','a']}", names.toJSString());
    }
}
