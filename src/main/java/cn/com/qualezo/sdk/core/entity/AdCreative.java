package cn.com.qualezo.sdk.core.entity;

import cn.com.qualezo.sdk.util.StringUtil;

public final class AdCreative implements Comparable {

    private Boolean enabled;
    private String packageName;
    private String description;
    private String iconUrl;
    private String clickUrl;
    private String deepLink;
    private double ratio;
    private int originWidth;
    private int width;
    private int height;

    public final String getPackageName() {
        return packageName;
    }

    /**
     * @param originWidth
     *            The originWidth to set.
     */
    public final void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    /**
     * @param enabled
     *            The enabled to set.
     */
    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param packageName
     *            The packageName to set.
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * @param clickUrl
     *            The clickUrl to set.
     */
    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * @param width
     *            The width to set.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * @param height
     *            The height to set.
     */
    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * @param deepLink
     *            The deepLink to set.
     */
    public final void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * @param iconUrl
     *            The iconUrl to set.
     */
    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * @param description
     *            The description to set.
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Usable creatives sort first: positive width and height and a non-empty package name; among
     * those, a smaller gap between aspect and ratio wins.
     */
    @Override
    public final int compareTo(Object o) {
        AdCreative mplusCreative = (AdCreative) o;
        // Zero or negative size on this creative always sorts it after the other.
        if (this.width > 0 && this.height > 0) {
            // An empty package name does the same, without looking at the other.
            if (StringUtil.isEmpty(this.packageName)) {
                return 1;
            }

            // If the other lacks a size this one goes first; an empty package name on the other
            // does too.
            if (mplusCreative.width > 0 && mplusCreative.height > 0) {
                if (StringUtil.isEmpty(mplusCreative.packageName)) {
                    return -1;
                }

                // Real division: 300 by 250 gives 1.2, so with ratio 1.2 the gap is 0.
                double absSelf = Math.abs((double) this.width / this.height - this.ratio);
                double absCompare = Math.abs((double) mplusCreative.width / mplusCreative.height - mplusCreative.ratio);

                // Equal gaps return 1, never 0.
                if (absSelf < absCompare) {
                    return -1;
                }

                return 1;
            } else {
                return -1;
            }
        } else {
            return 1;
        }

    }

}
