/*
 * Displays chat messages in a RecyclerView using one row layout, which shows either a toast line
 * or an avatar, name, user-type icon and emoji-parsed text. onCreateViewHolder and
 * onBindViewHolder forward to public helpers, and bindViewHolder looks up the message by position
 * and passes it to the private bind method. The list is held by reference, so changes made by its
 * owner appear after the owner notifies the adapter.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.bean.MessageBean;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji.EmojiHelper;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter {
    private ArrayList<MessageBean> messages;

    /**
     * The list may be null; getItemCount then reports 0.
     */
    public MessageListAdapter(ArrayList<MessageBean> messages) {
        this.messages = messages;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int type) {
        // Inflating against the parent with attachToRoot false applies the row's layout params
        // without adding the view, since RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bestv_live_message_view, parent, false);
        return new MessageViewHolder(parent.getContext(), v);
    }

    public void bindViewHolder(MessageViewHolder holder, int position) {
        MessageBean message = messages.get(position);
        bind(holder, message);
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MessageViewHolder.
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView toastText;
        private RelativeLayout messageLayout;
        private ImageView avatarView;
        private TextView userNameView;
        private ImageView userTypeIcon;
        private TextView contentView;

        public MessageViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            toastText = (TextView) itemView.findViewById(R.id.bestv_live_tv_message_toast);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.bestv_live_chatroom_message_layout);
            avatarView = (ImageView) itemView.findViewById(R.id.bestv_live_chatroom_message_usericon);
            userNameView = (TextView) itemView.findViewById(R.id.bestv_live_chatroom_message_username);
            userTypeIcon = (ImageView) itemView.findViewById(R.id.bestv_live_chatroom_message_usertype);
            contentView = (TextView) itemView.findViewById(R.id.bestv_live_chatroom_message_content);
        }
    }

    private void bind(MessageViewHolder holder, MessageBean message) {
        // Toast rows hide the avatar, name and content block and show only the toast text.
        if (message.isToast()) {
            holder.messageLayout.setVisibility(View.GONE);
            holder.toastText.setVisibility(View.VISIBLE);
            holder.toastText.setText(message.getMessage());
        } else {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.toastText.setVisibility(View.GONE);

            holder.context.getResources().getColor(R.color.bestv_live_chat_message_username_normal);
            holder.userNameView.setText(message.getUserName());
            SpannableString spanStr = EmojiHelper.parseExpressions(holder.context, message.getMessage());
            holder.contentView.setText(spanStr);

            // Type 1 gets the manager icon, type 2 the VIP icon, and every other value the non-VIP
            // icon.
            switch (message.getUserType()) {
                case 1:
                    holder.userTypeIcon.setImageResource(R.drawable.bestv_live_chat_message_usertype_manager);
                    break;
                case 2:
                    holder.userTypeIcon.setImageResource(R.drawable.bestv_live_chat_message_usertype_vip);
                    break;
                default:
                    holder.userTypeIcon.setImageResource(R.drawable.bestv_live_chat_message_usertype_notvip);
                    break;
            }

            // The avatar is loaded last through the shared ImageLoader, using the holder's
            // context.
            ImageLoader.loadAvatar(holder.context, message.getAvatar(), holder.avatarView);
        }
    }


}
