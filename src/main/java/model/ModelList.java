/*
 * List wrapper whose items fastjson writes under the name mValue; add appends in order.
 */
package model;

import com.nf.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

public class ModelList <K> extends ModelBase {
    @com.alibaba.fastjson.annotation.JSONField(name = "mValue")
    public List<K> items = new ArrayList<>();

    public void add(K item) {
        this.items.add(item);
    }
}
