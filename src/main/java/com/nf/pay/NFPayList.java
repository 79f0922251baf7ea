/*
 * Holds a typed list of NFPayData entries for fastjson; addData appends to the list, size reports
 * its length, and the list starts empty.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class NFPayList
{
    @JSONField(name = "mType")
    public int mType;
    @JSONField(name = "mValue")
    public List<NFPayData> mValue = new ArrayList();

    public void addData(NFPayData payData)
    {
        mValue.add(payData);
    }

    public int size()
    {
        return mValue.size();
    }
}
