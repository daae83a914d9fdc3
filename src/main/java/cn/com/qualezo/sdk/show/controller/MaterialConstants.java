/*
 * Material type ids and the image HTML template that AdController.fillMaterial uses to decide
 * which materials to keep and how to show images.
 */
package cn.com.qualezo.sdk.show.controller;

import java.util.Arrays;
import java.util.List;

public final class MaterialConstants {

  public static final List imageExtensions= Arrays.asList(new String[] {"img", "jpg", "gif", "jpe", "png", "jpeg" });
  public static final List videoExtensions = Arrays.asList(new String[] {"video", "mp4"});
  /**
   * The three %s take width, height and image src, in that order; %% is the format escape, so
   * 100%% becomes 100% in the CSS.
   */
  public static String htmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=device-width,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/></body></html>";

}
