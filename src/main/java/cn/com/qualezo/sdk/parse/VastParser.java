/*
 * Pulls VAST XML into a list of VastAd objects in a single XmlPullParser pass. Two cursors, the
 * current ad and the current creative, carry state between start tags: Ad opens a new VastAd,
 * InLine, Creatives, Linear and CompanionAds build the structure under it, and the Linear child
 * tags fill the current AdConfig. Each container must appear before its children, because a child
 * tag whose list or map is still null is ignored. Element text is read with nextText, and only
 * start tags are acted on.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.core.entity.AdConfig;
import cn.com.qualezo.sdk.core.entity.AdCreative;
import cn.com.qualezo.sdk.core.entity.BaseConfig;
import cn.com.qualezo.sdk.core.entity.Channel;
import cn.com.qualezo.sdk.core.entity.CompanionCreative;
import cn.com.qualezo.sdk.core.vast.InLine;
import cn.com.qualezo.sdk.core.entity.TrackingEvent;
import cn.com.qualezo.sdk.core.entity.VastAd;
import cn.com.qualezo.sdk.core.entity.AdMaterial;
import cn.com.qualezo.sdk.common.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class VastParser {







	/**
	 * nextText moves the parser to the element's end tag, so the following parser.next() in
	 * parseVast resumes after it. On a parse or IO error, "" is returned.
	 */
	private static String readText(XmlPullParser parser) {
		try {
			String result = parser.nextText();


			if (result != null) {
				return result;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
            Logger.error("vast getNextText is error" + e.getMessage());
		}

		return "";
	}


	/**
	 * Missing attributes read as "", so callers never see null from this helper.
	 */
	private static String getAttribute(XmlPullParser parser, String attr) {
		String result = parser.getAttributeValue(null, attr);
		if (result == null) {
			result = "";
		}

		return result;
	}

	private static int getIntAttribute(XmlPullParser parser, String attr) {
		return StringUtil.toInt(parser.getAttributeValue(null, attr));
	}


	/**
	 * Parses a VAST document into its ads.
	 */
	public static List<VastAd> parseVast(String vastXml) {

		// The list is created at START_DOCUMENT. An exception anywhere stops the loop, and the ads
		// built so far are returned.
		List<VastAd> vastConfigs = null;



		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(vastXml));


			VastAd currentAd = null;
			BaseConfig currentCreative = null;


			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						vastConfigs = new ArrayList<VastAd>();

						break;
					case XmlPullParser.START_TAG:
						// A new Ad resets currentCreative so that linear children of a previous ad
						// cannot reach this one. A tag that needs an ad but appears before any Ad
						// tag throws on the null currentAd, which ends parsing through the outer
						// catch.
						if (parser.getName().equals("Ad")) {
							currentAd = new VastAd();
							currentCreative = null;
							vastConfigs.add(currentAd);
							currentAd.setId(getAttribute(parser, "id"));
							currentAd.setSequence(getIntAttribute(parser, "sequence"));

						} else if (parser.getName().equals("InLine")) {
							currentAd.setInLine(new InLine());
						} else if (parser.getName().equals("AdSystem")) {
							// AdSystem, AdTitle and Impression are recorded only under an InLine;
							// in wrapper ads they are skipped.
							if (currentAd.getInLine()!=null) {
								currentAd.getInLine().setVersion(getAttribute(parser, "version"));
								currentAd.getInLine().setAdSystem(readText(parser));
							}
						} else if (parser.getName().equals("AdTitle")) {

							if (currentAd.getInLine()!=null) {
								currentAd.getInLine().setAdTitle(readText(parser));
							}
						} else if (parser.getName().equals("Impression")) {
							if (currentAd.getInLine()!=null) {
								if(currentAd.getInLine().getImpressions()==null){
									currentAd.getInLine().setImpressions(new ArrayList<String>());
								}
								String impression = readText(parser);
								// Empty impression text is not added to the list.
								if (!StringUtil.isEmpty(impression)) {
									currentAd.getInLine().getImpressions().add(impression);
								}
							}
						} else if (parser.getName().equals("Creatives")) {
							if (currentAd.getInLine()!=null) {
								if(currentAd.getInLine().getCreatives()==null){
									currentAd.getInLine().setCreatives(new ArrayList<BaseConfig>());
								}
							}
						} else if (parser.getName().equals("Linear")) {
							if (currentAd.getInLine()!=null) {
								if(currentAd.getInLine().getCreatives()!=null){
									// A Linear creative is attached only if a Creatives tag came
									// first. It then receives the Linear child tags below until
									// the next Linear, CompanionAds or Ad tag.
									currentCreative = new AdConfig();
									currentAd.getInLine().getCreatives().add(currentCreative);
								}
							}
						} else if (parser.getName().equals("Duration")
								|| parser.getName().equals("TrackingEvents")
								|| parser.getName().equals("Tracking")
								|| parser.getName().equals("VideoClicks")
								|| parser.getName().equals("ClickThrough")
								|| parser.getName().equals("ClickTracking")
								|| parser.getName().equals("CustomClick")
								|| parser.getName().equals("MediaFiles")
								|| parser.getName().equals("MediaFile")) {
							if(currentCreative!=null){
								// Child tags apply only while the current creative is linear, so
								// after CompanionAds they are ignored.
								if(currentCreative.getType()==Channel.LINEAR){
									AdConfig aLinear = (AdConfig)currentCreative;
									try {
										if (parser != null && aLinear != null) {
											if(parser.getName().equals("Duration")) {
												// The Duration text is kept raw in title, and
												// AdResponseParser later converts it to seconds.
												aLinear.setTitle(readText(parser));
											} else if(parser.getName().equals("TrackingEvents")
													|| parser.getName().equals("Tracking")) {
												if (parser != null && aLinear != null) {
													if(parser.getName().equals("TrackingEvents")) {
														if (aLinear.getActionMap() == null) {
															// TrackingEvents creates an EnumMap keyed by
															// TrackingEvent; Tracking tags that come before it
															// find a null map and are dropped.
															aLinear.setActionMap(new EnumMap<TrackingEvent,List<String>>(TrackingEvent.class));
														}
													} else if(parser.getName().equals("Tracking")) {
														EnumMap<TrackingEvent, List<String>> maps = aLinear.getActionMap();
														// An unknown event name gives a null event and is
														// skipped without reading its text. Repeated events
														// collect their URLs in document order.
														TrackingEvent event = TrackingEvent.fromString(getAttribute(parser, "event"));
														if (maps != null && event != null) {
															List<String> strings = maps.get(event);
															if (strings == null) {
																strings = new ArrayList<String>();
																maps.put(event, strings);
															}
															strings.add(readText(parser));
														}
													}
												}
											} else if (parser.getName().equals("VideoClicks")
													|| parser.getName().equals("ClickThrough")
													|| parser.getName().equals("ClickTracking")
													|| parser.getName().equals("CustomClick")){
												if (parser != null && aLinear != null) {
													if(parser.getName().equals("VideoClicks")) {
														if (aLinear.getConfig() == null) {
															// VideoClicks creates the click config. ClickThrough
															// text goes into its name, each ClickTracking URL
															// into its materials list, and each CustomClick URL
															// into its extras.
															aLinear.setConfig(new AdMaterial());
														}
													} else if(parser.getName().equals("ClickThrough")) {
														if(aLinear.getConfig() != null) {
															aLinear.getConfig().setName(readText(parser));
														}
													} else if(parser.getName().equals("ClickTracking")) {
														if(aLinear.getConfig() != null) {
															AdMaterial ad = aLinear.getConfig();
															List<String> trackings = ad.getMaterials();
															if(trackings == null) {
																trackings = new ArrayList<String>();
																ad.setMaterials(trackings);
															}
															trackings.add(readText(parser));
														}
													} else if(parser.getName().equals("CustomClick")) {
														if(aLinear.getConfig() != null) {
															AdMaterial ad = aLinear.getConfig();
															List<String> customClicks = ad.getExtras();
															if(customClicks == null) {
																customClicks = new ArrayList<String>();
																ad.setExtras(customClicks);
															}
															customClicks.add(readText(parser));
														}
													}


												}
											}else if(parser.getName().equals("MediaFiles")
													|| parser.getName().equals("MediaFile")) {
												if (parser != null && aLinear != null) {
													if(parser.getName().equals("MediaFiles")) {
														if (aLinear.getItems() == null) {
															// MediaFiles creates the item list that the
															// MediaFile entries need.
															aLinear.setItems(new ArrayList<AdCreative>());
														}
													} else if(parser.getName().equals("MediaFile")) {
														if (aLinear.getItems() != null) {
															AdCreative creative = new AdCreative();
															creative.setDeepLink(getAttribute(parser, "delivery"));
															// MediaFile attributes are stored in reused fields:
															// the MIME type in iconUrl, id in clickUrl, bitrate
															// in originWidth, delivery in deepLink and
															// apiFramework in description. The element text, the
															// media URL, goes to packageName.
															creative.setIconUrl(getAttribute(parser, "type"));
															creative.setWidth(getIntAttribute(parser, "width"));
															creative.setHeight(getIntAttribute(parser, "height"));
															creative.setClickUrl(getAttribute(parser, "id"));
															creative.setOriginWidth(getIntAttribute(parser, "bitrate"));
															// Boolean.valueOf gives true only for "true" in any
															// case, so a missing attribute, read as "", yields
															// false.
															creative.setEnabled(Boolean.valueOf(getAttribute(parser, "maintainAspectRatio")));
															creative.setDescription(getAttribute(parser, "apiFramework"));
															creative.setPackageName(readText(parser));
															aLinear.getItems().add(creative);
														}
													}


												}
											}
										}

									} catch (Exception ex) {
                                        // An error inside one linear child tag is logged, and
                                        // parsing continues with the next event.
                                        Logger.error("vast parseLinearCreative error" + ex.getMessage());
									}
								}

							}
						} else if (parser.getName().equals("CompanionAds")) {
							if (currentAd.getInLine()!=null) {
								if(currentAd.getInLine().getCreatives()!=null){
									// CompanionAds replaces currentCreative, so linear child tags
									// after it no longer reach the linear config.
									currentCreative = new CompanionCreative();
									currentAd.getInLine().getCreatives().add(currentCreative);
								}
							}
						}
						break;
					default:
						break;
				}

				// next() returns every event type, but only start tags are acted on, and element
				// text is consumed through readText.
				eventType = parser.next();
			}

		} catch (Exception e) {
            Logger.error("vast data parse error="
                    + e.getMessage());

		}
		return vastConfigs;
	}

}
