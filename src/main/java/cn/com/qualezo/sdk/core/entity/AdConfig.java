package cn.com.qualezo.sdk.core.entity;

import java.util.EnumMap;
import java.util.List;

/**
 * Holder for title, items, material and action map; all are stored and returned by reference
 * without copying or null checks.
 */
public final class AdConfig extends BaseConfig {

    private String title;
    private List<AdCreative> items;
    private AdMaterial config;
    /**
     * Raw EnumMap; the key type is not fixed here.
     */
    private EnumMap actionMap;

    /**
     * A linear creative (VAST Linear): BaseConfig receives Channel.LINEAR.
     */
    public AdConfig() {
        super(Channel.LINEAR);
    }

    /**
     * @param config
     *            The config to set.
     */
    public final void setConfig(AdMaterial config) {
        this.config = config;
    }

    /**
     * @param title
     *            The title to set.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param actionMap
     *            The actionMap to set.
     */
    public final void setActionMap(EnumMap actionMap) {
        this.actionMap = actionMap;
    }

    /**
     * @param items
     *            The items to set.
     */
    public final void setItems(List<AdCreative> items) {
        this.items = items;
    }

    public final String getTitle() {
        return title;
    }

    public final List<AdCreative> getItems() {
        return items;
    }

    public final AdMaterial getConfig() {
        return config;
    }

    public final EnumMap getActionMap() {
        return actionMap;
    }
}
