package com.lanvezo.sh.live.mini.library.operation.play.chat;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.LiveHostAccess;
import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.bean.MessageBean;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.play.chat.adapter.ChatMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * A signed-in user opens the NBA text live from the live home; the room joins its chat
 * channel, shows the box score's players and a message the user sends comes back from the chat
 * server into the room's list.
 */
@RunWith(RobolectricTestRunner.class)
public class TextChatRoomTest {

    @After
    public void closeScreens() {
        LiveHostAccess.closeAll();
    }

    @Test
    public void aMessageSentInTheTextLiveComesBackThroughTheChatServer() {
        StandIns.start();
        LiveHostAccess.wifi();
        MainActivity main = LiveHostAccess.openHome("13800000003").get();
        LiveHostAccess.runUntil(() -> main.findViewById(R.id.swipe_target) != null, 5);
        RecyclerView rooms = main.findViewById(R.id.swipe_target);
        LiveHostAccess.runUntil(() -> rooms.getChildCount() > 0, 20);
        rooms.scrollToPosition(3);
        LiveHostAccess.runUntil(() -> rooms.findViewHolderForAdapterPosition(3) != null, 5);
        rooms.findViewHolderForAdapterPosition(3).itemView.performClick();

        TextChatRoomActivity room = LiveHostAccess.nextScreen(main, TextChatRoomActivity.class, 5).get();
        RecyclerView messages = room.findViewById(R.id.recyclerview);
        // the notice that the room joined its channel comes first
        LiveHostAccess.runUntil(() -> shows(messages, "已进入聊天室"), 20);
        // The box score fills the player tables, each sized to its rows across the screen.
        LiveHostAccess.runUntil(() -> room.findViewById(R.id.homePlayTable).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT, 20);

        ((EditText) room.findViewById(R.id.inputbox)).setText("火箭加油");
        room.findViewById(R.id.btn_send).performClick();
        LiveHostAccess.runUntil(() -> shows(messages, "火箭加油"), 20);
    }

    @Test
    public void theHostsOnlyFilterKeepsTheChatWhenTappedTwiceOrOffFirst() {
        List<MessageBean> chat = new ArrayList<>();
        MessageBean host = new MessageBean();
        host.setUserType(1);
        chat.add(host);
        chat.add(new MessageBean());
        ChatMessageAdapter adapter = new ChatMessageAdapter(chat, null);
        adapter.setManagersOnly(false);
        assertEquals(2, adapter.getItemCount());
        adapter.setManagersOnly(true);
        adapter.setManagersOnly(true);
        assertEquals(1, adapter.getItemCount());
        adapter.setManagersOnly(false);
        assertEquals(2, adapter.getItemCount());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
