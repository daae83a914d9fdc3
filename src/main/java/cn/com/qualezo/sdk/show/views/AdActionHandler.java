/*
 * Carries out commands for an ad view on the handler's thread: handleMessage picks an action by
 * message code, and each action returns null on success or an error string. The dispatcher turns
 * that string into a controller error for the creative and sends tracking events only on success.
 * Expand and resize take the ad view out of its inline parent. saveOriginalLayout records that
 * parent, the layout params and the touch listener once, and the close branch uses that record to
 * put the view back. Resize also lifts the activity's first decor child into new containers, and
 * restoreViewHierarchy reverses that.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.show.api.MplusBanner;
import cn.com.qualezo.sdk.show.bridge.MraidController;
import cn.com.qualezo.sdk.show.device.AdState;
import cn.com.qualezo.sdk.show.device.CalendarKey;
import cn.com.qualezo.sdk.show.device.CalendarUtils;
import cn.com.qualezo.sdk.show.device.ClosePosition;
import cn.com.qualezo.sdk.show.device.DimensionUtils;
import cn.com.qualezo.sdk.show.device.ExpandKey;
import cn.com.qualezo.sdk.show.device.ForceOrientation;
import cn.com.qualezo.sdk.show.device.OrientationKey;
import cn.com.qualezo.sdk.show.device.PlacementType;
import cn.com.qualezo.sdk.show.device.ResizeKey;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.util.Logger;

import java.net.URLDecoder;

public final class AdActionHandler
  extends Handler
{
  private final int minTouchSize = 50;
  AdPanel savedState = null;
  private DisplayMetrics displayMetrics;
  Context context;
  AdPanel adView;
  /**
   * Controller of adView, set by handleMessage on the first message it receives; expand calls it
   * directly, so expand relies on that lookup having happened.
   */
  MraidController adState = null;
  EventSender tracker;
  /**
   * The activity content view that resize moves out of the decor view, plus the decor view and
   * index it came from. Both view fields are non-null only while the resize overlay is installed,
   * which is what restoreViewHierarchy tests.
   */
  private View placeholderView = null;
  private ViewGroup decorView = null;
  private int decorViewIndex = 0;
  private Button closeButton = null;
  /**
   * resizeContainer holds the ad and its close button at the resized bounds; expandedContainer
   * fills the decor view and holds the moved content view under resizeContainer.
   */
  private RelativeLayout resizeContainer;
  private RelativeLayout expandedContainer = null;
  /**
   * Inline placement recorded by saveOriginalLayout and reused by the close branches to reattach
   * the ad with the same params and touch listener.
   */
  private FrameLayout originalParent;
  private FrameLayout.LayoutParams originalParams;
  private View.OnTouchListener originalTouchListener;
  /**
   * Orientation request saved by expand and restored by closeExpanded; -1 is the platform's
   * UNSPECIFIED value until expand runs.
   */
  private int originalOrientation = -1;
  /**
   * Set by expand and setOrientationProperties and read by updateOrientation; rotation stays
   * allowed and nothing is forced until an ad sends these options.
   */
  private boolean allowOrientationChange = true;
  private ForceOrientation forceOrientation = ForceOrientation.none;
  private int[] screenLocation = new int[2];
  /**
   * Interstitial dialog and view registered by their owners so the close message can dismiss the
   * dialog and detach the view.
   */
  private InterstitialAdView interstitialView;
  private InterstitialDialog interstitialDialog;
  ExpandDialog expandDialog;
    
  public AdActionHandler(Context context, AdPanel adView, EventSender tracker)
  {
    this.context = context;
    this.adView = adView;
    this.tracker = tracker;
    // Screen size in pixels, read once here; expand and resize clamp against these values.
    this.displayMetrics = context.getResources().getDisplayMetrics();
  }
  
  /**
   * Builds an invisible close target, a button with empty text and a transparent background, with
   * its click routed to CloseClickListener; the position string decides where it sits inside its
   * RelativeLayout parent.
   */
  private Button createCloseButton(String position)
  {
    Button button = new Button(this.context);
    button.setMinimumHeight(50);
    button.setMinimumWidth(50);
    button.setText("");
    button.setBackgroundColor(0);
    
    // 50 dp converted with the ad's scale, the same minimum that resizeValidityError demands, so a
    // valid resize always has room for the button.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtils.toPixels(50, this.adView.getScale()), DimensionUtils.toPixels(50, this.adView.getScale()));
    // Rule ids are RelativeLayout constants (9 left, 10 top, 11 right, 12 bottom, 13 centre in
    // parent, 14 centre horizontal) and -1 is RelativeLayout.TRUE. top_right and any position not
    // listed share the last case.
    switch (MraidController.parsePosition(position))
    {
    case top_left: 
      lp.addRule(9, -1);
      lp.addRule(10, -1);
      break;
    case top_center: 
      lp.addRule(10, -1);
      lp.addRule(14, -1);
      break;
    case center: 
      lp.addRule(13, -1);
      break;
    case bottom_left: 
      lp.addRule(9, -1);
      lp.addRule(12, -1);
      break;
    case bottom_right: 
      lp.addRule(11, -1);
      lp.addRule(12, -1);
      break;
    case bottom_center: 
      lp.addRule(14, -1);
      lp.addRule(12, -1);
      break;
    case top_right: 
    default: 
      lp.addRule(11, -1);
      lp.addRule(10, -1);
    }
    button.setLayoutParams(lp);
    button.setOnClickListener(new CloseClickListener(this));
    return button;
  }
  
  /**
   * Picks the activity to launch from the decoded URL's scheme: email, SMS, dialer, device browser
   * or the in-app MplusBrowserView. Returns an exception message on failure, which handleMessage
   * reports as an "open" error.
   */
  private String openUrl(Bundle urlInfo)
  {
    String urlString = urlInfo.getString("open.Url");
    Uri uri = null;
    try
    {
      urlString = URLDecoder.decode(urlString, "UTF-8");
      uri = Uri.parse(urlString);
      if (uri.getScheme().equalsIgnoreCase("mailto"))
      {
        MailTo mt = MailTo.parse(urlString);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.EMAIL", new String[] { mt.getTo() });
        sendIntent.putExtra("android.intent.extra.SUBJECT", mt.getSubject());
        sendIntent.putExtra("android.intent.extra.CC", mt.getCc());
        sendIntent.putExtra("android.intent.extra.TEXT", mt.getBody());
        this.context.startActivity(sendIntent);
        EventSender.sendTrackEvent(this.tracker, EventType.Email.getValue().intValue(), -1, -1);
        return null;
      }
      if (uri.getScheme().equalsIgnoreCase("sms"))
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setType("vnd.android-dir/mms-sms");
        // substring(4) drops the four characters of the scheme and colon, so sms:12345 passes
        // 12345 as the address.
        intent.putExtra("address", urlString.substring(4));
        this.context.startActivity(intent);
        EventSender.sendTrackEvent(this.tracker, EventType.Sms.getValue().intValue(), -1, -1);
        return null;
      }
      if (uri.getScheme().equalsIgnoreCase("tel"))
      {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(uri);
        this.context.startActivity(intent);
        EventSender.sendTrackEvent(this.tracker, EventType.Call.getValue().intValue(), -1, -1);
        return null;
      }
      // Only an open.Type of "true", in any case, selects the device browser. A missing key makes
      // getString return null, the call throws, the exception is ignored here, and the in-app
      // browser is used.
      boolean openInDeviceBrowser = false;
      try
      {
        openInDeviceBrowser = urlInfo.getString("open.Type").equalsIgnoreCase("true");
      }
      catch (Exception ignored) {}
      if (openInDeviceBrowser)
      {
        Intent in = new Intent();
        in.setAction("android.intent.action.VIEW");
        in.addCategory("android.intent.category.BROWSABLE");
        // Clearing component and selector leaves resolution to the system, so any browsable
        // handler for the URI can receive it.
        in.setComponent(null);
        in.setSelector(null);
        in.setData(uri);
        this.context.startActivity(in);
      }
      else
      {
        // The browser activity gets the listener and tracker through static setters because an
        // Intent cannot carry these objects; they have to be set before startActivity.
        if (this.adView.getAdListener() != null) {
          MplusBrowserView.setAdListener(this.adView.getAdListener());
        }
        if (this.tracker != null) {
          MplusBrowserView.setTracker(this.tracker);
        }
        Intent in = new Intent();
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start even when
        // context is not an Activity.
        in.addFlags(268435456);
        Bundle bundle = new Bundle();
        bundle.putBoolean("istransparent", this.adView.isTransparent());
        bundle.putString("browserurl", urlString);
        in.putExtras(bundle);
        in.setClass(this.context, MplusBrowserView.class);
        this.context.startActivity(in);
      }
      // Sent for both browser paths only; the mail, SMS and phone cases return earlier with their
      // own event types.
      EventSender.sendTrackEvent(this.tracker, EventType.Click.getValue().intValue(), -1, -1);
    }
    catch (Exception e)
    {
      return e.getMessage();
    }
    return null;
  }
  
  /**
   * Records the placement only while nothing is recorded, so a resize followed by an expand keeps
   * the inline values and not the overlay container. The casts require the ad to sit in a
   * FrameLayout with FrameLayout params, which is why callers call it only when the parent is the
   * inline view.
   */
  private void saveOriginalLayout()
  {
    if ((this.originalParams == null) || (this.originalParent == null))
    {
      this.originalParams = ((FrameLayout.LayoutParams)this.adView.getLayoutParams());
      this.originalParent = ((FrameLayout)this.adView.getParent());
      this.originalTouchListener = this.adView.getTouchListener();
      this.adView.getLocationOnScreen(this.screenLocation);
    }
  }
  
  /**
   * Decodes playback.Url and shows it in a PlaybackDialog over the host Activity, firing the
   * video-start notification. It returns a message when decoding fails or when the context is not
   * a running Activity.
   */
  private String playVideo(Bundle params)
  {
    // A missing playback.Url leaves the empty string, which Uri.parse still turns into a non-null
    // Uri, so the dialog is shown with an empty URL.
    String urlString = "";
    Uri playbackUri = null;
    try
    {
      String playbackUrl = params.getString("playback.Url");
      if (playbackUrl != null) {
        urlString = URLDecoder.decode(playbackUrl, "utf-8");
      }
      playbackUri = Uri.parse(URLDecoder.decode(urlString, "utf-8"));
    }
    catch (Exception e)
    {
      return "Error getting playback uri for video: " + e.getMessage();
    }
    if (playbackUri != null)
    {
      // A dialog needs a live Activity window; a finishing Activity or a plain Context yields an
      // error string instead of a crash on show.
      if ((this.context instanceof Activity))
      {
        PlaybackDialog playDialog;
        if (!((Activity)this.context).isFinishing())
        {
          (playDialog = new PlaybackDialog(this.context, urlString)).show();
          
          AdPanel.notifyVideoStart(this.tracker);
          
          // DismissListener gets this handler so that dismissing the player can report back.
          playDialog.setOnDismissListener(new DismissListener(this));
        }
        else
        {
          Logger.error("context instanceof Activity is finishing");
          return "context instanceof Activity is finishing";
        }
      }
      else
      {
        Logger.error("context must instanceof Activity");
        return "context must instanceof Activity";
      }
    }
    else {
      return "No playback uri for video found, skipping...";
    }
    return null;
  }
  
  /**
   * Applies forceOrientation and allowOrientationChange to the host Activity unless its manifest
   * entry fixes an orientation. A non-Activity context is skipped. Because of the order, an
   * allowed rotation replaces any forced value with SENSOR (4), and a disallowed rotation with
   * nothing forced locks the current orientation.
   */
  final void updateOrientation()
  {
    Logger.debug("updateOrientation");
    if (!(this.context instanceof Activity)) {
      return;
    }
    try
    {
      ComponentName cn = ((Activity)this.context).getComponentName();
      // 128 is PackageManager.GET_META_DATA. Only -1 (UNSPECIFIED) and 4 (SENSOR) let the ad
      // change orientation. A NameNotFoundException is swallowed, and the code carries on as if
      // the activity had no fixed orientation.
      ActivityInfo info = ((Activity)this.context).getPackageManager().getActivityInfo(cn, 128);
      
      Logger.debug("config orientation = " + info.screenOrientation);
      // The host activity declares a fixed orientation, so leave it alone
      if ((info.screenOrientation != -1) && (info.screenOrientation != 4))
      {
        Logger.debug("开发者不允许转屏");
        return;
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    Logger.debug("expandForceOrientation == " + this.forceOrientation.toString());
    // 1 requests PORTRAIT and 0 LANDSCAPE; none makes no request in this switch.
    switch (this.forceOrientation)
    {
    case portrait: 
      ((Activity)this.context).setRequestedOrientation(1);
      break;
    case landscape: 
      ((Activity)this.context).setRequestedOrientation(0);
    }
    // Runs after the switch, so with rotation allowed a forced portrait or landscape request is
    // immediately replaced by SENSOR.
    if (this.allowOrientationChange)
    {
      ((Activity)this.context).setRequestedOrientation(4);
      return;
    }
    // Configuration orientation 1 is portrait and 2 landscape, each locked to the matching
    // request; any other value falls back to 5, NOSENSOR.
    if (this.forceOrientation == ForceOrientation.none) {
      switch (this.context.getResources().getConfiguration().orientation)
      {
      case 1: 
        ((Activity)this.context).setRequestedOrientation(1);
        break;
      case 2: 
        ((Activity)this.context).setRequestedOrientation(0);
        break;
      default: 
        ((Activity)this.context).setRequestedOrientation(5);
      }
    }
  }
  
  /**
   * Reads the calendar fields from the bundle; description, summary and location default to empty
   * strings. A missing start or end stops before CalendarUtils is called. handleMessage fires both
   * an error and a false calendar result for any returned message.
   */
  private String createCalendarEvent(Bundle params)
  {
    try
    {
      String description = params.getString(CalendarKey.description.toString());
      description = description == null ? "" : description;
      String summary = params.getString(CalendarKey.summary.toString());
      summary = summary == null ? "" : summary;
      String location = params.getString(CalendarKey.location.toString());
      location = location == null ? "" : location;
      String start = params.getString(CalendarKey.start.toString());
      // Start and end are passed to CalendarUtils unparsed; their format is checked there, and a
      // failure comes back through the inner catch.
      if (start == null) {
        return "Missing calendar event start date/time, cannot continue";
      }
      String end = params.getString(CalendarKey.end.toString());
      if (end == null) {
        return "Missing calendar event end date/time, cannot continue";
      }
      try
      {
        CalendarUtils.addEvent(this.context, summary, description, location, start, end, "", "");
      }
      catch (Exception e)
      {
        String str = "Error creating calendar: " + e.getMessage();
        Logger.error(str);
        return str;
      }
      return null;
    }
    catch (Exception e)
    {
      return "Error getting parameters for calendar event: " + e.getMessage();
    }
  }
  
  /**
   * Puts the content view back into the decor view at the index saved by resize. It has to leave
   * expandedContainer first because a view can have only one parent. Clearing both fields makes a
   * second call do nothing.
   */
  private synchronized void restoreViewHierarchy()
  {
    if ((this.decorView != null) && (this.placeholderView != null))
    {
      ((ViewGroup)this.placeholderView.getParent()).removeView(this.placeholderView);
      this.decorView.addView(this.placeholderView, this.decorViewIndex);
      this.placeholderView = null;
      this.decorView = null;
    }
  }
  
  /**
   * Parses size, close and orientation options, clamps the size to the screen and marks the
   * controller expanded. It then either starts an ExpandThread to load a second creative from
   * expand.Url, or moves the current ad view into an ExpandDialog, reusing a dialog that is
   * already showing.
   */
  private synchronized String expand(Bundle parameters)
  {
    
    int height;
    int width;
    Boolean shouldUseCustomClose;
    String url;
    try
    {
      String widthString = parameters.getString(ExpandKey.width.toString());
      // A missing width or height means full screen; a non-numeric value throws, and the catch
      // returns the generic expand error.
      width = widthString != null ? Integer.parseInt(widthString) : this.displayMetrics.widthPixels;
      String heightString = parameters.getString(ExpandKey.height.toString());
      height = heightString != null ? Integer.parseInt(heightString) : this.displayMetrics.heightPixels;
      
      String customCloseString = parameters.getString(ExpandKey.useCustomClose.toString());
      // Custom close is on only for an explicit "true"; absence or any other value gives false.
      shouldUseCustomClose = Boolean.valueOf((customCloseString != null) && (customCloseString.equalsIgnoreCase("true")));
      String allowOrientationChangeString = parameters.getString(OrientationKey.allowOrientationChange.toString());
      // Rotation stays allowed unless the value is "false" in any case, the same rule that
      // setOrientationProperties applies.
      if ((allowOrientationChangeString != null) && (allowOrientationChangeString.equalsIgnoreCase("false"))) {
        this.allowOrientationChange = false;
      } else {
        this.allowOrientationChange = true;
      }
      String forceOrientationString = parameters.getString(OrientationKey.forceOrientation.toString());
      this.forceOrientation = (forceOrientationString == null ? ForceOrientation.none : MraidController.parseFeature(forceOrientationString));
      url = parameters.getString("expand.Url");
    }
    catch (Exception e)
    {
      return "Error: expand: Cannot expand an ad that is not in the current state.";
    }
    // An out-of-range size snaps to the full screen dimension, not to the nearest bound: on a
    // 1080-pixel-wide screen, widths of 2000 and -5 both become 1080.
    if ((width < 0) || (width > this.displayMetrics.widthPixels)) {
      width = this.displayMetrics.widthPixels;
    }
    if ((height < 0) || (height > this.displayMetrics.heightPixels)) {
      height = this.displayMetrics.heightPixels;
    }
    // The cast requires an Activity context; the saved request is what closeExpanded restores
    // after the dialog closes.
    this.originalOrientation = ((Activity)this.context).getRequestedOrientation();
    
    Integer finalWidth = Integer.valueOf(width);
    Integer finalHeight = Integer.valueOf(height);
    
    PendingState state = new PendingState();
    // -16777216 is 0xFF000000, opaque black behind the expanded ad.
    state.backgroundColor = -16777216;
    state.useCustomClose = shouldUseCustomClose;
    state.height = finalHeight;
    state.width = finalWidth;
    state.callback = new ExpandCallback(this);
    if ((this.adView.getParent().getParent() instanceof MplusBanner)) {
      this.adView.getParent().getParent();
    }
    // The state changes to expanded before either path runs, so the creative sees expanded even
    // while a second creative is still loading on the thread.
    this.adState.setState(AdState.expanded);
    this.adState.fireStateChange(AdState.expanded);
    // Any URL other than empty or the literal "undefined" means a two-part expand; the thread gets
    // the pending state and sizes and runs off the handler thread.
    if ((url != null) && (url.length() > 0) && (!url.equalsIgnoreCase("undefined")))
    {
      StringBuffer sb = new StringBuffer();
      Thread twoCreativesThread = new ExpandThread(this, url, sb, state, finalWidth, finalHeight, shouldUseCustomClose);
      
      twoCreativesThread.setName("[AdSizeUtilities] expandTwoCreative");
      twoCreativesThread.start();
    }
    else
    {
      // A dialog that is already showing gets the new properties in place, so a repeated expand
      // never stacks a second dialog.
      if ((this.expandDialog != null) && (this.expandDialog.isShowing()))
      {
        this.expandDialog.applyProperties(state);
      }
      else
      {
        // Only an ad still in its inline view records its placement; an ad coming from the resize
        // overlay keeps the record made by resize.
        if ((this.adView.getParent() instanceof MplusInlineView)) {
          saveOriginalLayout();
        }
        clearSavedState();
        // The ad must leave its current parent before ExpandDialog can adopt it, and its inline
        // touch listener is dropped until close restores it.
        if (this.adView.getParent() != null) {
          ((ViewGroup)this.adView.getParent()).removeView(this.adView);
        }
        this.adView.setOnTouchListener(null);
        if ((this.context instanceof Activity))
        {
          if (((Activity)this.context).isFinishing())
          {
            Logger.error("mcontext instanceof Activity is finishing");
            return "mcontext instanceof Activity is finishing";
          }
          this.expandDialog = new ExpandDialog(this.context, this.adView, state, this.tracker);
          this.expandDialog.show();
        }
        else
        {
          Logger.error("context must instanceof Activity");
          return "context must instanceof Activity";
        }
      }
      updateOrientation();
    }
    return null;
  }
  
  /**
   * Dismisses the expand dialog and restores the orientation request that expand saved; when no
   * dialog is showing, neither happens.
   */
  private synchronized void closeExpanded()
  {
    if ((this.expandDialog != null) && (this.expandDialog.isShowing()))
    {
      this.expandDialog.dismiss();
      this.expandDialog = null;
      if ((this.context instanceof Activity)) {
        ((Activity)this.context).setRequestedOrientation(this.originalOrientation);
      }
    }
  }
  
  /**
   * Parses the two orientation options with the same rules as expand and reapplies them at once;
   * handleMessage calls this only while the ad is expanded.
   */
  private synchronized String setOrientationProperties(Bundle bundle)
  {
    try
    {
      String allowOrientationChangeString = bundle.getString(OrientationKey.allowOrientationChange.toString());
      if ((allowOrientationChangeString != null) && (allowOrientationChangeString.equalsIgnoreCase("false"))) {
        this.allowOrientationChange = false;
      } else {
        this.allowOrientationChange = true;
      }
      String forceOrientationString = bundle.getString(OrientationKey.forceOrientation.toString());
      this.forceOrientation = (forceOrientationString == null ? ForceOrientation.none : MraidController.parseFeature(forceOrientationString));
    }
    catch (Exception e)
    {
      return "Error: expand: Cannot expand an ad that is not in the current state.";
    }
    updateOrientation();
    return null;
  }
  
  private synchronized void clearSavedState()
  {
    this.savedState = null;
  }
  
  /**
   * Converts the requested dp size and offsets to pixels, validates them and keeps the frame on
   * screen below the visible frame's top. It sets the controller to resized, then either resizes
   * the existing container or, on a first resize from the inline view, builds the overlay
   * hierarchy.
   */
  private synchronized String resize(Bundle parameters)
  {
    int width;
    int height;
    String closePosition;
    int offsetX;
    int offsetY;
    boolean allowOffscreen;
    try
    {
      String widthString = parameters.getString(ResizeKey.width.toString());
      // Width and height are required. Offsets default to 0, the close position to top_right, and
      // allowOffscreen is true unless it is "false".
      if (widthString == null) {
        return "Error: resize: Cannot resize an ad that is not in the current state.";
      }
      width = Integer.parseInt(widthString);
      width = DimensionUtils.toPixels(width, this.adView.getScale());
      String heightString = parameters.getString(ResizeKey.height.toString());
      if (heightString == null) {
        return "Error: resize: Cannot resize an ad that is not in the current state.";
      }
      height = Integer.parseInt(heightString);
      height = DimensionUtils.toPixels(height, this.adView.getScale());
      closePosition = parameters.getString(ResizeKey.customClosePosition.toString());
      if (closePosition == null) {
        closePosition = MraidController.toWireName(ClosePosition.top_right);
      }
      String offsetXString = parameters.getString(ResizeKey.offsetX.toString());
      offsetX = offsetXString != null ? DimensionUtils.toPixels(Integer.parseInt(offsetXString), this.adView.getScale()) : 0;
      String offsetYString = parameters.getString(ResizeKey.offsetY.toString());
      offsetY = offsetYString != null ? DimensionUtils.toPixels(Integer.parseInt(offsetYString), this.adView.getScale()) : 0;
      String allowOffscreenString = parameters.getString(ResizeKey.allowOffscreen.toString());
      allowOffscreen = (allowOffscreenString == null) || (!allowOffscreenString.equalsIgnoreCase("false"));
    }
    catch (Exception e)
    {
      return "Error: resize: Cannot resize an ad that is not in the current state.";
    }
      
    // Validation runs on the converted sizes before any clamping, so a request larger than the
    // screen fails instead of being shrunk.
    String errorMessage = resizeValidityError(width, height, offsetX, offsetY);
    if (errorMessage != null) {
      return errorMessage;
    }
    Logger.debug(width + "," + height + "," + offsetX + "," + offsetY + "," + closePosition);
    if ((this.adView.getParent() instanceof MplusInlineView)) {
      if (!(this.context instanceof Activity)) {
        return "context must instanceof Activity";
      }
      saveOriginalLayout();
    }
    int[] full = { 0, 0 };
    
    this.adView.getLocationOnScreen(full);
    // Offsets are relative to the ad's current position on screen, not to the screen origin.
    int top = full[1] + offsetY;
    int left = full[0] + offsetX;
    
    this.context.getResources().getDisplayMetrics();
    Rect r = new Rect();
    // r.top is the top of the visible window area, below the status bar. Without an Activity, r
    // stays at zero and the full display is used.
    if ((this.context instanceof Activity)) {
      ((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    }
    // Usable height excludes the area above r.top; width is never reduced.
    int maxWidth = this.displayMetrics.widthPixels;
    int maxHeight = this.displayMetrics.heightPixels - r.top;
    int minX = 0;
    
    int minY = r.top;
    if (width > maxWidth) {
      width = maxWidth;
    }
    if (height > maxHeight) {
      height = maxHeight;
    }
    // A frame running past the bottom is moved up so its bottom meets the screen bottom. For
    // example, heightPixels 1920, r.top 60, height 500 and top 1500 give maxHeight 1860, and top
    // becomes 1500 - (2000 - 60 - 1860) = 1420, so the bottom is at 1920.
    if (top < minY) {
      top = minY;
    } else if (top + height > maxHeight) {
      top -= top + height - minY - maxHeight;
    }
    // The same rule applies to the horizontal position: on a 1080-wide screen, width 400 at left
    // 900 gives 900 - (1300 - 0 - 1080) = 680, so the right edge is at 1080.
    if (left < minX) {
      left = minX;
    } else if (left + width > maxWidth) {
      left -= left + width - minX - maxWidth;
    }
    this.adView.getController().setSize(width, height);
    this.adView.getController().setState(AdState.resized);
    this.adView.getController().fireStateChange(AdState.resized);
    
    ViewGroup parentView = (ViewGroup)this.adView.getParent();
    
    // The frame starts as MATCH_PARENT (-1); the margins place it at left and top, and width and
    // height are then replaced with the clamped size.
    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -1);
    lp2.setMargins(left, top, -2147483648, -2147483648);
    
    lp2.width = width;
    lp2.height = height;
    if (this.adView.isTransparent()) {
      this.adView.setBackgroundColor(0);
    }
    // An ad whose parent is not the inline view, such as one inside resizeContainer after an
    // earlier resize, only has its container resized, and its close button is rebuilt for the new
    // position.
    if (!(parentView instanceof MplusInlineView))
    {
      parentView.setLayoutParams(lp2);
      parentView.requestLayout();
      this.adView.requestLayout();
      if (this.resizeContainer != null)
      {
        this.resizeContainer.removeView(this.closeButton);
        this.closeButton = createCloseButton(closePosition);
        this.resizeContainer.addView(this.closeButton);
      }
    }
    else
    {
      // First resize from the inline view: expandedContainer fills the decor view and holds the
      // original content, with resizeContainer on top holding the ad, which fills it, and the
      // close button.
      this.expandedContainer = new RelativeLayout(this.context);
      
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
      this.expandedContainer.setLayoutParams(lp);
      
      parentView.removeView(this.adView);
      this.adView.setOnTouchListener(null);
      
      this.resizeContainer = new RelativeLayout(this.context);
      this.resizeContainer.setLayoutParams(lp2);
      this.expandedContainer.addView(this.resizeContainer);
      this.adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
      this.resizeContainer.addView(this.adView);
      this.closeButton = createCloseButton(closePosition);
      this.resizeContainer.addView(this.closeButton);
      
      // Move the activity content into the new container so the resized ad floats above it
      this.decorView = ((ViewGroup)((Activity)this.context).getWindow().getDecorView());
      // The decor view's child at index 0 is taken as the content. Its index is saved so
      // restoreViewHierarchy can put it back in the same place.
      this.decorViewIndex = 0;
      
      this.placeholderView = this.decorView.getChildAt(this.decorViewIndex);
      
      ((ViewGroup)this.placeholderView.getParent()).removeView(this.placeholderView);
      this.expandedContainer.addView(this.placeholderView);
      this.decorView.addView(this.expandedContainer, this.decorViewIndex);
      
      // Z-order puts the ad frame above the moved content and the close button above the ad, so
      // the button gets touches first.
      this.expandedContainer.bringChildToFront(this.resizeContainer);
      this.resizeContainer.bringChildToFront(this.closeButton);
      this.adView.requestLayout();
      this.expandedContainer.requestLayout();
      this.adView.requestFocus();
    }
    return null;
  }
  
  /**
   * Returns the first rule that fails: larger than the screen in either dimension, then smaller
   * than the 50 dp close control in either dimension. Returns null when both rules pass.
   */
  private String resizeValidityError(int width, int height, int offsetX, int offsetY)
  {
    String errorMessage = null;
    
    int defaultMaxWidth = this.displayMetrics.widthPixels;
    int defaultMaxHeight = this.displayMetrics.heightPixels;
    if ((width > defaultMaxWidth) || (height > defaultMaxHeight)) {
      errorMessage = "Resize to larger than screen size not allowed";
    }
    // Checked only when the size check passed, so an oversized request reports the screen-size
    // message.
    if ((errorMessage == null) && (
      (width < DimensionUtils.toPixels(50, this.adView.getScale())) || (height < DimensionUtils.toPixels(50, this.adView.getScale())))) {
      errorMessage = "Resize must be large enough for close control.";
    }
    return errorMessage;
  }
  
  public final void setInterstitialDialog(InterstitialDialog dialog)
  {
    this.interstitialDialog = dialog;
  }
  
  public final void setInterstitialView(InterstitialAdView view)
  {
    this.interstitialView = view;
  }
  
  /**
   * Dispatches on msg.what; being synchronized, like the private actions, keeps view-hierarchy
   * changes from interleaving. Every branch except close reports a non-null result through
   * fireError with the action name.
   */
  @Override
  public final synchronized void handleMessage(Message msg)
  {
    String errorMessage = null;
    
    Bundle extras = msg.getData();
    // Looked up on first use and then reused.
    if (this.adState == null) {
      this.adState = this.adView.getController();
    }
    switch (msg.what)
    {
    // Resize is accepted only for inline placement in the default or resized state. The resize-end
    // notification on failure pairs with the start notification that is always sent above.
    case 1000: 
      AdPanel.notifyResizeStart(this.tracker);
      Logger.debug(this.adState.getState().toString());
      if (this.adState.getPlacementType() != PlacementType.inline) {
        errorMessage = "Error: resize: Cannot resize an ad that is not inline ad";
      } else if ((this.adState.getState() == AdState.DEFAULT) || (this.adState.getState() == AdState.resized))
      {
        Logger.debug(this.adState.getState().toString());
        
        errorMessage = resize(extras);
      }
      else
      {
        errorMessage = "Error: resize: Cannot resize an ad that is not in the current state.";
      }
      if (errorMessage != null)
      {
        AdPanel.notifyResizeEnd(this.tracker);
        
        this.adState.fireError(errorMessage, "resize");
      }
      else
      {
        EventSender.sendTrackEvent(this.tracker, EventType.Resize.getValue().intValue(), -1, -1);
      }
      break;
    // Hide applies only to interstitials and sets the view to GONE (8); any other placement gets
    // an error.
    case 1002: 
      if (this.adView.getPlacementType() == PlacementType.interstitial) {
        this.adView.setVisibility(8);
      } else {
        errorMessage = "Hide called for ad that is not interstitial";
      }
      if (errorMessage != null)
      {
        this.adState.fireError(errorMessage, "hide");
        Logger.error(errorMessage);
      }
      break;
    // Orientation properties are applied only while expanded; in any other state the message is
    // dropped without an error.
    case 1011: 
      if (this.adState.getState() == AdState.expanded) {
        errorMessage = setOrientationProperties(extras);
      }
      if (errorMessage != null)
      {
        this.adState.fireError(errorMessage, "setOrientationProperties");
        Logger.error(errorMessage);
      }
      break;
    // Expand is accepted from the default, expanded or resized state. On success, the expand event
    // and the expand-start notification are sent; on failure, expand-end is sent.
    case 1004: 
      if (!(this.context instanceof Activity)) {
        Logger.error("context must instanceof Activity");
      } else if ((this.adState.getState() == AdState.DEFAULT) || (this.adState.getState() == AdState.expanded) || (this.adState.getState() == AdState.resized))
      {
        errorMessage = expand(extras);
      }
      else
      {
        errorMessage = "Error: expand: Cannot expand an ad that is not in the current state.";
      }
      if (errorMessage != null)
      {
        AdPanel.notifyExpandEnd(this.tracker);
        
        this.adState.fireError(errorMessage, "expand");
        Logger.error(errorMessage);
        break;
      }
      EventSender.sendTrackEvent(this.tracker, EventType.Expand.getValue().intValue(), -1, -1);
      
      AdPanel.notifyExpandStart(this.tracker);
      
      break;
    // Close has three paths chosen by placement and then state: an interstitial is hidden, while
    // an expanded or resized ad is put back in its inline view and returned to the default state.
    // Any other state does nothing.
    case 1001: 
      AdState state = this.adView.getController().getState();
      if (this.adView.getPlacementType() == PlacementType.interstitial)
      {
        if (this.adView.getPlacementType() == PlacementType.interstitial)
        {
          AdState istateCheck = this.adView.getController().getState();
          // An interstitial closes only from default or loading: its dialog is dismissed, its view
          // detached, and the controller marked hidden and not viewable.
          if ((istateCheck == AdState.DEFAULT) || (istateCheck == AdState.loading))
          {
            if ((this.interstitialDialog != null) && (this.interstitialDialog.isShowing()))
            {
              this.interstitialDialog.dismiss();
              this.interstitialDialog = null;
            }
            // The interstitial view may never have been attached, so its parent is checked before
            // removal.
            if ((this.interstitialView != null) && (this.interstitialView.getParent() != null) && ((this.interstitialView.getParent() instanceof ViewGroup))) {
              ((ViewGroup)this.interstitialView.getParent()).removeView(this.interstitialView);
            }
            this.adView.getController().setState(AdState.hidden);
            
            this.adView.getController().fireStateChange(AdState.hidden);
            this.adView.getController().setViewable(Boolean.valueOf(false));
          }
          else
          {
            Logger.error("AdView Attempt to close interstitial with state not default, ignored");
          }
        }
        else
        {
          Logger.error("AdView Attempt to close interstitial with wrong placement");
        }
      }
      else if (state == AdState.expanded)
      {
        // An expanded ad may also have the resize overlay in place (resize, then expand), so the
        // overlay is torn down before the view is reattached.
        closeExpanded();
        if (this.resizeContainer != null)
        {
          this.resizeContainer.removeView(this.adView);
          this.resizeContainer.removeView(this.closeButton);
          if (this.expandedContainer != null) {
            this.expandedContainer.removeView(this.resizeContainer);
          }
          restoreViewHierarchy();
          this.resizeContainer = null;
          this.expandedContainer = null;
          AdPanel.notifyResizeEnd(this.tracker);
        }
        // A parent left over from expand that is not the inline view is detached so the ad can be
        // re-added.
        ViewGroup parent = (ViewGroup)this.adView.getParent();
        if ((parent != null) && (!(parent instanceof MplusInlineView)))
        {
          parent.removeView(this.adView);
        }
        // Reattaches only when the ad has no parent, so an ad that never left its inline view is
        // not added twice.
        if ((this.originalParent instanceof MplusInlineView))
        {
          if (this.adView.getParent() == null)
          {
            ((MplusInlineView)this.originalParent).addView(this.adView, this.originalParams);
            ((MplusInlineView)this.originalParent).requestLayout();
            this.adView.setOnTouchListener(this.originalTouchListener);
          }
        }
        this.adView.getController().onClose();
        this.adView.getController().setState(AdState.DEFAULT);
        this.adView.getController().fireStateChange(AdState.DEFAULT);
        
        AdPanel.notifyExpandEnd(this.tracker);
      }
      else if (state == AdState.resized)
      {
        // The resized path tears down the same overlay and then always re-adds the ad to the
        // recorded inline parent with its saved params and listener.
        if (this.resizeContainer != null)
        {
          this.resizeContainer.removeView(this.adView);
          this.resizeContainer.removeView(this.closeButton);
          if (this.expandedContainer != null) {
            this.expandedContainer.removeView(this.resizeContainer);
          }
          restoreViewHierarchy();
          this.resizeContainer = null;
          this.expandedContainer = null;
        }
        if ((this.originalParent instanceof MplusInlineView))
        {
          ((MplusInlineView)this.originalParent).addView(this.adView, this.originalParams);
          this.adView.setOnTouchListener(this.originalTouchListener);
        }
        this.adView.getController().onClose();
        this.adView.getController().setState(AdState.DEFAULT);
        this.adView.getController().fireStateChange(AdState.DEFAULT);
        AdPanel.notifyResizeEnd(this.tracker);
      }
      break;
    case 1006: 
      errorMessage = openUrl(extras);
      if (errorMessage != null) {
        this.adState.fireError(errorMessage, "open");
        Logger.error(errorMessage);
      }
      break;
    case 1007: 
      errorMessage = playVideo(extras);
      if (errorMessage != null) {
        this.adState.fireError(errorMessage, "playVideo");
        Logger.error(errorMessage);
      } else {
        EventSender.sendTrackEvent(this.tracker, EventType.OpenVideo.getValue().intValue(), -1, -1);
      }
      break;
    case 1008: 
      errorMessage = createCalendarEvent(extras);
      if (errorMessage != null)
      {
        this.adState.fireError(errorMessage, "createCalendarEvent");
        this.adState.fireCalendarEventResult(Boolean.valueOf(false));
        Logger.error(errorMessage);
      }
      else
      {
        this.adState.fireCalendarEventResult(Boolean.valueOf(true));
        EventSender.sendTrackEvent(this.tracker, EventType.CreatCalendar.getValue().intValue(), -1, -1);
      }
      break;
    case 1009: 
      // storePicture defaults to true when absent. The result always goes back to the creative,
      // but the tracking event is sent only for a stored picture.
      boolean hasStored = extras.getBoolean("storePicture", true);
      if (hasStored) {
        EventSender.sendTrackEvent(this.tracker, EventType.StorePicture.getValue().intValue(), -1, -1);
      }
      this.adState.firePictureStoredResult(Boolean.valueOf(hasStored));
      
      break;
    // Relays an error built elsewhere, with the action name taken from error.Action, to the
    // creative and the log.
    case 1010: 
      errorMessage = extras.getString("error.Message");
      String action = extras.getString("error.Action");
      
      this.adState.fireError(errorMessage, action);
      Logger.error(errorMessage);
      break;
    }
    super.handleMessage(msg);
  }
}
