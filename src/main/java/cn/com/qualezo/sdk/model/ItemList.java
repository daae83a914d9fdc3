package cn.com.qualezo.sdk.model;

import java.util.List;

/**
 * The ads of one ad response.
 */
public final class ItemList {
    private List<AdInfo> items;

    public List<AdInfo> getItems() {
        return items;
    }

    public void setItems(List<AdInfo> items) {
        this.items = items;
    }
}
