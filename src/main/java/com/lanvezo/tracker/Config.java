/*
 * Process-wide settings held as public static fields that any class in the package reads and
 * writes directly, with no accessors. The two lock objects are there for callers to synchronize
 * on, but the fields themselves are not guarded by them. The pending lists are raw ArrayLists
 * created once at class load and shared by every user of this class.
 */
package com.lanvezo.tracker;

public final class Config {
  public static boolean debugMode = false;
  private static String sessionKey = "";
  public static long timeoutMs = 30000L;
  /**
   * Thirty days in milliseconds, 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The leading 30L keeps
   * the product in long, since the value is larger than the int maximum of 2,147,483,647.
   */
  public static long expireMs = 30L * 24 * 60 * 60 * 1000;
  public static String hmtUrl = "https://m.irs01.com/hmt?_t=i&_z=m";
  public static String imtUrl = "https://m.irs01.com/imt?_t=i&_z=m";
  public static String projectUrl = "https://m.irs01.com/hmt_pro/project/";
  public static String channelUrl = "https://app.tracker.example/sdk/channel/";
  public static String sdkVersion = "1.7.2";
  public static String confVersion = "1.1.1";
  public static String[] names;
  public static String deviceInfo = "";
  public static String appSecret = "";
  public static String infoPrefsName = "hmtInfo";
  public static String requestPrefsName = "reqInfo";
  public static String devicePrefix = "hmt_agent_commonutill_";
  public static String deviceIdKey = "hmt_agent_commonutill_device_id";
  /**
   * Three hours in milliseconds, 10,800,000. This product fits in int, so it is computed as int
   * and widened to long only at assignment.
   */
  public static long intervalMs = 3 * 60 * 60 * 1000;
  public static int batchSize = 50;
  public static boolean reportEnabled = true;
  public static boolean cacheEnabled = true;
  public static Logger logger = null;
  public static boolean retryEnabled = true;
  public static int queueLimit = 1000;
  /**
   * Both locks are final, so every caller synchronizes on the same instances.
   */
  public static final Object configLock = new Object();
  public static final Object dataLock = new Object();
  public static String deviceInfoShort = "";
  // The IRS and EC settings that the player SDK takes from its control config.
  public static String userId = "";
  public static String appKey = "";
  public static String carrier = "";
  public static String network = "";
  public static String channel = "";
  public static String region = "";
  public static String referrer = "";
  public static String pageName = "";
  public static String eventName = "";
  public static String sdkChannel = "";
  public static boolean debug = false;
  /**
   * ArrayList does no locking of its own, so threads sharing these lists need their own
   * synchronization.
   */
  public static java.util.List pendingEvents = new java.util.ArrayList();
  public static java.util.List pendingPages = new java.util.ArrayList();
  public static java.util.List pendingCommands = new java.util.ArrayList();
  public static java.util.List pendingRequests = new java.util.ArrayList();
}
