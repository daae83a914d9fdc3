package com.lanvezo.tracker;

/**
 * What a SendTask is asked to send; none means every stored event.
 */
final class SendInfo {
}
