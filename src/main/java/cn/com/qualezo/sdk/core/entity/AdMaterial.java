package cn.com.qualezo.sdk.core.entity;

import java.util.List;

/**
 * Plain holder; setters keep the given lists by reference and getters return them unchanged, so
 * caller edits show up here.
 */
public final class AdMaterial {
    private String name;
    private List materials;
    private List extras;

    public final String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @param materials
     *            The materials to set.
     */
    public final void setMaterials(List materials) {
        this.materials = materials;
    }

    public final List getMaterials() {
        return this.materials;
    }

    /**
     * @param extras
     *            The extras to set.
     */
    public final void setExtras(List extras) {
        this.extras = extras;
    }

    public final List getExtras() {
        return this.extras;
    }

}
