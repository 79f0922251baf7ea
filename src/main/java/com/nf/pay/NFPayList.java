package com.nf.pay;

import f.b.a.m.b;

import java.util.ArrayList;
import java.util.List;

public class NFPayList
{
    @b(name = "mType")
    public int mType;
    @b(name = "mValue")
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
