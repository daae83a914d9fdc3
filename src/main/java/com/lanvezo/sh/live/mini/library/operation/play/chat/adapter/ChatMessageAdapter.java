/*
 * Feeds a RecyclerView chat list from MessageBean items. Image messages use one view holder; text,
 * toast and "bet" messages use another. Counting, view-type choice and binding all read
 * `messages`. setManagersOnly points that field either at the full list saved in `allMessages` or
 * at a rebuilt `filteredMessages` that holds only toasts and host messages. Bet messages become
 * tappable links that open a web page, and image messages load through Glide and open a viewer on
 * tap. Both taps first call the filter listener if one is set.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.util.StringUtil;
import com.lanvezo.sh.live.mini.library.base.util.TimeUtil;
import com.lanvezo.sh.live.mini.library.bean.MessageBean;
import com.lanvezo.sh.live.mini.library.bean.live.CommonJumpModel;
import com.lanvezo.sh.live.mini.library.bean.live.ReplaceMessageBean;
import com.lanvezo.sh.live.mini.library.operation.play.LoadHTMLActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {

    /**
     * Snapshot of the displayed list, taken the first time managers-only mode is switched on and
     * put back into `messages` when it is switched off.
     */
    private List<MessageBean> allMessages = new ArrayList<>();
    /**
     * Toast-and-host subset rebuilt by setManagersOnly; while that mode is on, `messages` refers
     * to this same list object.
     */
    private List<MessageBean> filteredMessages = new ArrayList<>();
    /**
     * The list the adapter actually displays. It starts as the list passed to the constructor, and
     * setManagersOnly reassigns the reference rather than copying entries.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private boolean managersOnly = false;
    /**
     * Context for Glide, so image loads are tied to this activity's lifecycle.
     */
    private Activity activity;

    /**
     * Delegates with isBottom false, so the message is inserted at the front.
     */
    public void addMessage(MessageBean bean) {
        addMessage(bean, false);
    }

    /**
     * Appends to filteredMessages when isBottom is true, otherwise inserts at index 0. Nothing is
     * notified here, so the caller must trigger a refresh.
     */
    public void addMessage(MessageBean messageBean, boolean isBottom) {
        if (isBottom) {
            filteredMessages.add(messageBean);
        } else {
            filteredMessages.add(0, messageBean);
        }
    }

    public void replaceMessage(ReplaceMessageBean replaceMessage) {
        // Every message with a matching id is updated, not just the first. Each message's getId()
        // must be non-null, or equals throws.
        for (MessageBean bean : messages) {
            if (bean.getId().equals(replaceMessage.id)) {
                bean.setMessage(replaceMessage.replaceWith);
            }
        }
        // A full refresh is used because the positions of the changed rows are not tracked.
        notifyDataSetChanged();
    }

    // When enabled, only toasts and host (user type 1) messages are shown.
    public void setManagersOnly(boolean isManagers) {
        // Keeping the old flag lets the method tell a fresh switch-on from a repeated call.
        boolean wasOn = managersOnly;
        managersOnly = isManagers;
        if (managersOnly) {
            // Only a fresh switch-on saves the list. On a repeated call `messages` already points
            // at filteredMessages, and saving it would lose the full list.
            if (!wasOn) {
                allMessages = messages;
            }
            // The list is cleared before refilling because filteredMessages is reused across calls
            // and would otherwise collect duplicates.
            filteredMessages.clear();
            for (MessageBean message : allMessages) {
                if (message.isToast() || message.getUserType() == 1) {
                    filteredMessages.add(message);
                }
            }
            messages = filteredMessages;
        } else if (wasOn) {
            messages = allMessages;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "image" to 1, "bet" to 2, and any other or empty type to 0.
        MessageBean message = messages.get(position);
        if (!TextUtils.isEmpty(message.getType()) && message.getType().equals("image")) {
            return 1;
        }else if(!TextUtils.isEmpty(message.getType()) && "bet".equals(message.getType())){
            return 2;
        }
        return 0;
    }

    public class TextMessageViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView toastView;
        private final View contentLayout;
        private final TextView userTypeView;
        private final TextView timeView;
        private final TextView userNameView;
        private final TextView contentView;

        public TextMessageViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            toastView = (TextView) itemView.findViewById(R.id.bestv_live_tv_message_toast);
            contentLayout = itemView.findViewById(R.id.content_layout);
            userTypeView = (TextView) itemView.findViewById(R.id.user_type01);
            timeView = (TextView) itemView.findViewById(R.id.cell_time01);
            userNameView = (TextView) itemView.findViewById(R.id.user_name01);
            contentView = (TextView) itemView.findViewById(R.id.content_view01);
        }

        public void bind(MessageBean message) {
            // Toast rows hide the user layout and show only the toast text.
            if (message.isToast()) {
                contentLayout.setVisibility(View.GONE);
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(message.getMessage());
                toastView.setTextColor(context.getResources().getColor(R.color.bestv_live_chat_message_username_normal));
            } else {
                final int type = message.getUserType();
                contentLayout.setVisibility(View.VISIBLE);
                toastView.setVisibility(View.GONE);
                String shortName = StringUtil.ellipsize(message.getUserName());
                userNameView.setText(shortName);
                timeView.setText(TimeUtil.formatHourMinute(message.getTime()));
                contentView.setVisibility(View.VISIBLE);
                String content = message.getMessage();
                if(!TextUtils.isEmpty(message.getType()) && message.getType().equals("bet")){
                    // Bet messages have the form "label#url"
                    try {
                        // For content "Odds#U", the label is "Odds" and the url is "U". With no
                        // '#', s[1] throws, and the catch below only logs it.
                        String[] s = content.split("#");
                        final String label = s[0];
                        final String url = s[1];
                        // The label is HTML-escaped before being wrapped in underline and colour
                        // tags, so characters such as < appear as text rather than markup. Two
                        // spaces pad its end.
                        String content1 = "<u><font color=\"#c80f2e\">"+TextUtils.htmlEncode(label)+"  "+"</font></u>";
                        contentView.setText(Html.fromHtml(content1));
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only http and https URLs open a page; a tap on any other value
                                // does nothing.
                                if(!TextUtils.isEmpty(url) && isWebUrl(url)){

                                    if (filterListener != null) {
                                        filterListener.onFilterChanged(false);
                                    }

                                    // The model only gathers the title and URL that are then
                                    // passed as intent extras.
                                    CommonJumpModel model = new CommonJumpModel();
                                    model.url = url;
                                    model.isShare = false;
                                    model.name = label+"  ";

                                    Intent intent = new Intent(context, CommonWebActivity.class);
                                    intent.putExtra("EXTRA_TITLE", model.name);
                                    intent.putExtra("EXTRA_URL", model.url);
                                    intent.putExtra("EXTRA_WEB_PAGE_TYPE", 99);
                                    context.startActivity(intent);
                                }



                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }else{
                    // Limits the preview. A 50-character message is cut to its first 36
                    // characters; then, if it has three or more lines, only the first three are
                    // kept, so "a\nb\nc\nd" becomes "a\nb\nc". Two lines are left as they are.
                    if (content.length() > 36) content = content.substring(0, 36);
                    if (content.contains("\n")) {
                        String[] arr = content.split("\n");
                        if (arr.length >= 3) {
                            content = arr[0] + "\n" + arr[1] + "\n" + arr[2];
                        }
                    }
                    // Removes any tap listener left on this recycled holder from an earlier bet
                    // message.
                    contentView.setOnClickListener(null);
                    SpannableString spanStr = com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiHelper.parseExpressions(context, content);
                    contentView.setText(spanStr);
                }
                // Type 1 gets host styling, type 2 gets VIP colours but is still labelled "用户",
                // and any other type gets the plain user style.
                switch (type) {
                    case 1:
                        userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_man);
                        userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_man));
                        userTypeView.setText("主持人");
                        contentView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_content_text_man));
                        break;
                    case 2:
                        userTypeView.setText("用户");
                        userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_vip);
                        userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_vip));
                        contentView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_content_text_vip));
                        break;
                    default:
                        userTypeView.setText("用户");
                        userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_user);
                        userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_user));
                        contentView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_content_text_user));
                        break;
                }
            }
        }
    }

    public class ImageMessageViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final View contentLayout;
        private final TextView userTypeView;
        private final TextView timeView;
        private final TextView userNameView;
        private final ImageView contentImage;

        public ImageMessageViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            contentLayout = itemView.findViewById(R.id.content_layout);
            userTypeView = (TextView) itemView.findViewById(R.id.user_type);
            timeView = (TextView) itemView.findViewById(R.id.cell_time);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            contentImage = (ImageView) itemView.findViewById(R.id.content_image);
        }

        public void bind(final MessageBean message) {
            final int type = message.getUserType();
            contentLayout.setVisibility(View.VISIBLE);
            String shortName = StringUtil.ellipsize(message.getUserName());
            userNameView.setText(shortName);
            timeView.setText(TimeUtil.formatHourMinute(message.getTime()));
            contentImage.setVisibility(View.VISIBLE);
            // Clears the image from the previous bind before the new load starts.
            contentImage.setImageDrawable(null);

            // Caches both source and transformed images on disk, shows a 30%-size thumbnail first,
            // and falls back to the error drawable if the load fails.
            Glide.with(activity)
                    .load(message.getMessage())
                    .dontAnimate()
                    .placeholder(R.color.bestv_live_lightlightgray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.defult_image_land)
                    .centerCrop()
                    .thumbnail(0.3f)
                    .into(contentImage);
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterListener != null) {
                        filterListener.onFilterChanged(false);
                    }
                    // The message text is the image URL, and it is handed to the viewer unchanged.
                    LoadHTMLActivity.start2(context, message.getMessage());
                }
            });
            switch (type) {
                case 1:
                    userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_man);
                    userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_man));
                    userTypeView.setText("主持人");
                    break;
                case 2:
                    userTypeView.setText("用户");
                    userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_vip);
                    userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_vip));
                    break;
                default:
                    userTypeView.setText("用户");
                    userTypeView.setBackgroundResource(R.drawable.bestv_live_chat_type_user);
                    userTypeView.setTextColor(context.getResources().getColor(R.color.pluginplay_textlive_chat_type_text_user));
                    break;
            }

        }
    }

    public ChatMessageAdapter(List<MessageBean> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the image layout. Bet (2) and plain (0) messages share the text holder,
        // which checks the type itself.
        if (viewType == 1) {
            return new ImageMessageViewHolder(View.inflate(parent.getContext(), R.layout.view_image_live_message, null));
        } else {
            return new TextMessageViewHolder(View.inflate(parent.getContext(), R.layout.view_text_live_message, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type.
        if (holder instanceof TextMessageViewHolder) {
            ((TextMessageViewHolder) holder).bind(messages.get(position));
        } else if (holder instanceof ImageMessageViewHolder) {
            ((ImageMessageViewHolder) holder).bind(messages.get(position));
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Called with false just before leaving for a bet link or an image page.
     */
    private OnChatFilterListener filterListener;

    public interface OnChatFilterListener {
        void onFilterChanged(boolean isFilter);
    }

}
