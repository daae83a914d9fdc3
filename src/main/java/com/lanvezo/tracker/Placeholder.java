package com.lanvezo.tracker;

/**
 * The single instance SingletonHolder keeps.
 */
final class Placeholder {
}
