package cn.com.qualezo.sdk.core.entity;

import cn.com.qualezo.sdk.core.vast.InLine;

/**
 * One Ad of a VAST document.
 */
public final class VastAd {
    private String id;
    private int sequence;
    private InLine inLine;

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public void setInLine(InLine inLine) { this.inLine = inLine; }
    public InLine getInLine() { return inLine; }
}
