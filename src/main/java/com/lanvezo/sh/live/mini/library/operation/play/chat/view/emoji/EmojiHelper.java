/*
 * Loads emoji definitions from an asset file and turns emoji text into image spans. readEmojiFile
 * returns the asset's lines, buildEmojis turns each line into an EmojiItem by resolving a drawable
 * name, and createEmojiSpan wraps one emoji's text in a scaled bitmap span for insertion.
 * parseExpressions instead scans a whole message for bracketed tokens and puts images over those
 * found in the shared emojiResIds map.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {
    /**
     * Pixel edge of the bitmaps built by parseExpressions; the keyboard overwrites it with 60dp
     * converted to pixels when it initialises.
     */
    public static int iconSize = 60;
    public static final Map<String, Integer> emojiResIds = new HashMap<String, Integer>();

    //生成带表情图片的文本
    public static SpannableString createEmojiSpan(Context context, int iconSize, int resourceId, String character) {
        // Returns null for null or empty text; otherwise one span covers every character of the
        // text, which stays in the string behind the image.
        if (!TextUtils.isEmpty(character)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
            ImageSpan span = new ImageSpan(context, bitmap);
            final SpannableString spannableString = new SpannableString(character);
            spannableString.setSpan(span, 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }

    /**
     * 解析表情信息，将字符串中的表情转换为图片
     */
    public static SpannableString parseExpressions(Context context, String message) {
        // Matches a '[', one or more CJK ideographs or word characters, then ']', for example
        // [ab_1]; only tokens whose full bracketed text is a key in emojiResIds get an image.
        String zhengze = "\\[[\u4e00-\u9fa5\\w]+\\]";
        SpannableString spannableString = new SpannableString(message);
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        // Any failure while decoding is logged, and the message is returned with whatever spans
        // were already set.
        try {
            EmojiHelper.replaceExpressions(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }


    public static  List<EmojiItem> buildEmojis(Context context, List<String> emojiLines) {
        if(emojiLines==null) return null;
        try {
            List<EmojiItem> emojis = new ArrayList<>();
            for (String line : emojiLines) {
                // Each line must look like name.ext,text: the part of the first column before its
                // last dot is the drawable name and the second column is the emoji text, so a line
                // a.png,[x] gives faceName a and character [x]. A line without a dot or comma
                // throws, which makes the whole method return null rather than a partial list.
                String[] row = line.split(",");
                String faceName = row[0].substring(0, row[0].lastIndexOf("."));
                int id = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so such lines are
                // skipped.
                if (id == 0) continue;

                EmojiItem item = new EmojiItem();
                item.setResId(id);
                item.setCharacter(row[1]);
                item.setFaceName(faceName);
                emojis.add(item);
            }
            return emojis;
        } catch (Exception e) {
            Log.e("EmojiHelper", "buildEmojicons catch exception " + e.getMessage());
        }
        return null;
    }

    private static void replaceExpressions(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Matches beginning before start are skipped; with the start of 0 passed by
            // parseExpressions, every match is handled.
            if (matcher.start() < start) {
                continue;
            }
            Integer resId = emojiResIds.get(key);
            if (resId != null && resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
                ImageSpan imageSpan = new ImageSpan(bitmap);
                int end = matcher.start() + key.length();
                spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static List<String> readEmojiFile(Context context, String fileName) {
        try {
            List<String> lines=new ArrayList<>();
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
