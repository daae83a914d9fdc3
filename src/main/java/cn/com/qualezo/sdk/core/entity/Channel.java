package cn.com.qualezo.sdk.core.entity;

/**
 * The kind of a VAST creative: linear (the video) or another (companion).
 */
public enum Channel {
    LINEAR, DEFAULT
}
