/*
 * Turns an ad server response into an ItemList: text beginning with "<VAST" goes through
 * VastParser, and its linear media files are mapped onto AdInfo and AdMaterial objects, while any
 * other text is handed to JsonAdParser.parseAdPods. parseSdkAd passes straight through to
 * JsonAdParser.parseSdkAd. The VAST mapping relies on where VastParser stores each field: a media
 * file's MIME type is in iconUrl and its URL in packageName, the Duration text is in the linear
 * config's title, the ClickThrough URL is in the config's name and the ClickTracking URLs are in
 * its materials.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.core.constant.ClickAction;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdInfo2;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.AdType;
import cn.com.qualezo.sdk.model.ItemList;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.core.entity.AdConfig;
import cn.com.qualezo.sdk.core.entity.AdCreative;
import cn.com.qualezo.sdk.core.entity.BaseConfig;
import cn.com.qualezo.sdk.core.entity.Channel;
import cn.com.qualezo.sdk.core.entity.TrackingEvent;
import cn.com.qualezo.sdk.core.entity.VastAd;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public final class AdResponseParser {


    /**
     * Delegates to JsonAdParser, so the result is null unless the response reports success with
     * all five fields present.
     */
    public static AdInfo2 parseSdkAd(String respData){
        return JsonAdParser.parseSdkAd(respData);
    }



    public static ItemList parseAdResponse(String respData) {


        ItemList itemList = new ItemList();

        // Only a response that begins exactly with "<VAST" takes the XML path; anything else,
        // including XML with leading whitespace, is parsed as JSON.
        if(respData.startsWith("<VAST")){
            // ********************************************************* xml内容>
            List<VastAd> arrVastAds = VastParser.parseVast(respData);

            for(VastAd arrVastAd : arrVastAds){

                AdInfo ad = null;
                // An AdInfo is created only for an ad that has an InLine element which reached a
                // Creatives tag, so wrapper-only ads yield no entry. The ad is still added below
                // even if none of its media files qualify, and then its image list stays unset.
                if(arrVastAd.getInLine()!=null && arrVastAd.getInLine().getCreatives()!=null){
                    ad = new AdInfo();

                    ad.close();

                    //type
                    ad.setCloseUrl(AdType.Video.getCode());


                    List<BaseConfig> creatives =  arrVastAd.getInLine().getCreatives();

                    for(BaseConfig creative : creatives){
                        // Only linear creatives are mapped; companion creatives are passed over.
                        if(creative.getType()==Channel.LINEAR){

                            AdConfig adConfig = (AdConfig)creative;

                            for(AdCreative item : adConfig.getItems()){

                                // packageName holds the MediaFile element text, which is the media
                                // URL, so a file without a URL is dropped.
                                if(StringUtil.isEmpty(item.getPackageName())){
                                    continue;
                                }

                                List<AdMaterial> ads = ad.getImageList();

                                if(ads == null){
                                    ads = new ArrayList<AdMaterial>();
                                    ad.setImageList(ads);
                                }



                                AdMaterial material = new AdMaterial();

                                // iconUrl carries the MediaFile type attribute. A MIME type such
                                // as video/mp4 gives the id "video", image/png gives "img", and
                                // any other type skips the file.
                                if(item.getIconUrl().startsWith("image")){
                                    //img
                                    material.setId("img");
                                } else if(item.getIconUrl().startsWith("video")){
                                    //video
                                    material.setId("video");
                                } else {
                                    // other media types are skipped
                                    continue;
                                }


                                material.setLevel(ClickAction.LandingPage.getCode());
                                // The media URL becomes the material's image URL, and on the
                                // following lines the ClickThrough URL becomes its sign.
                                material.setImageUrl(item.getPackageName());
                                //name
                                material.setSign(adConfig.getConfig().getName());

                                //width
                                material.setWidth(item.getWidth());

                                //height
                                material.setHeight(item.getHeight());

                                //duration 08:40:00 00:00:15 00:01:13.100
                                if(!StringUtil.isEmpty(adConfig.getTitle())){
                                    // The Duration text is hh:mm:ss with an optional fraction. For
                                    // "00:01:13.100" the parts are 00, 01 and 13.100; the seconds
                                    // part is cut at the last dot, giving 0*3600 + 1*60 + 13 = 73.
                                    // Fewer than three colon-separated parts leave the duration
                                    // unset, and a non-numeric part throws NumberFormatException
                                    // out of this method.
                                    String time = adConfig.getTitle();
                                    String[] v = time.split(":");
                                    if(v.length >= 3) {
                                        int seconds = Integer.parseInt(v[0]) * 60 * 60 + Integer.parseInt(v[1]) * 60 +
                                                Integer.parseInt(v[2].substring(0,(v[2].lastIndexOf(".") == -1)?v[2].length():v[2].lastIndexOf(".")));
                                        material.setDuration(seconds);
                                    }
                                }

                                EnumMap<TrackingEvent,List<String>> eventMaps = adConfig.getActionMap();
                                // Each material gets its own map from event code to URLs. Only
                                // events with at least one URL get an entry, except Show, which is
                                // put first and is present even when its list is empty.
                                HashMap<Integer, List<String>> mapHashMap = new HashMap<Integer, List<String>>();
                                material.setExtras(mapHashMap);

                                List<String> strings;

                                //show
                                strings = new ArrayList<String>();
                                mapHashMap.put(EventType.Show.getCode(),strings);
                                if(!StringUtil.isEmpty(arrVastAd.getInLine().getImpressions())){
                                    strings.addAll(arrVastAd.getInLine().getImpressions());
                                }

                                // creativeView URLs are appended after the impression URLs, so
                                // both fire under the single Show code.
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.creativeView))){
                                    strings.addAll(eventMaps.get(TrackingEvent.creativeView));
                                }

                                //click
                                if(!StringUtil.isEmpty(adConfig.getConfig().getMaterials())){
                                    // The ClickTracking URLs collected by VastParser become the
                                    // Click entry.
                                    strings = adConfig.getConfig().getMaterials();
                                    mapHashMap.put(EventType.Click.getCode(),strings);
                                }

                                //closeLinear
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.closeLinear))){
                                    // The remaining VAST events map one to one onto EventType
                                    // codes: closeLinear to CustomClose, start to VideoStart, and
                                    // the quartile and complete events to their Vast codes.
                                    mapHashMap.put(EventType.CustomClose.getCode(),eventMaps.get(TrackingEvent.closeLinear));
                                }

                                //start
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.start))){
                                    mapHashMap.put(EventType.VideoStart.getCode(),eventMaps.get(TrackingEvent.start));
                                }

                                //firstQuartile
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.firstQuartile))){
                                    mapHashMap.put(EventType.VastFirstQuartile.getCode(),eventMaps.get(TrackingEvent.firstQuartile));
                                }

                                //midpoint
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.midpoint))){
                                    mapHashMap.put(EventType.VastMidpoint.getCode(),eventMaps.get(TrackingEvent.midpoint));
                                }

                                //thirdQuartile
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.thirdQuartile))){
                                    mapHashMap.put(EventType.VastThirdQuartile.getCode(),eventMaps.get(TrackingEvent.thirdQuartile));
                                }

                                //complete
                                if(!StringUtil.isEmpty(eventMaps.get(TrackingEvent.complete))){
                                    mapHashMap.put(EventType.VastComplete.getCode(),eventMaps.get(TrackingEvent.complete));
                                }

                                ads.add(material);
                            }
                        }
                    }
                }

                if(ad!=null) {
                    // The items list is created here when it is still empty, so it is only set
                    // once a VAST ad qualifies.
                    if (StringUtil.isEmpty(itemList.getItems())) {
                        itemList.setItems(new ArrayList<AdInfo>());
                    }
                    itemList.getItems().add(ad);
                 }

            }
            // > xml内容 end *********************************************************
        } else {
            // ********************************************************* json内容>
            itemList = JsonAdParser.parseAdPods(respData);
            // > json内容 end *********************************************************

        }

        return itemList;
    }



}
