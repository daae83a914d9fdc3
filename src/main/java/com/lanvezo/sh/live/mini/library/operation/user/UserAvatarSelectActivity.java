/*
 * Lets the user pick one avatar from a list the server provides and set it as their profile
 * picture. onCreate binds the views, requests user/avatar_list and builds a four-column grid. The
 * grid's adapter reads the shared avatarList and adds one extra trailing item, a confirm row.
 * Tapping an avatar marks it through its isShow flag, and the confirm row's button calls
 * submitAvatar, which posts the marked avatar_id to user/avatar_set. On success the new URL is
 * stored in UserInfoStore and the activity finishes with result code -100, which UserInfoActivity
 * checks.
 */
package com.lanvezo.sh.live.mini.library.operation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.RoundCornersImageView;
import com.lanvezo.sh.live.mini.library.base.view.loadingview.LoadingPlayView;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.bean.user.UserAvatarListModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换头像页面
 */
public class UserAvatarSelectActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult; UserInfoActivity compares the requestCode it
     * receives in onActivityResult against this field.
     */
    public static int requestCode = 2;

    /**
     * 启动方法
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserAvatarSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private Button leftButton;
    private TextView titleView;
    private ImageButton rightButton;
    private RecyclerView recyclerView;
    private View emptyView;
    private LoadingPlayView loadingView;
    private ImageButton leftImageButton;


    private AvatarAdapter adapter;
    /**
     * Shared by the adapter, the span lookup and submitAvatar. Each entry's isShow flag marks the
     * selected avatar, and the click handler clears every flag before setting one.
     */
    List<UserAvatarListModel.DataBean> avatarList = new ArrayList<>();


    /**
     * Only looks up and stores every view this activity uses, so it must run before any other code
     * touches these fields, as onCreate ensures.
     */
    private void showBackNavigation() {
        leftButton = (Button) findViewById(R.id.left);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageButton) findViewById(R.id.right);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        loadingView = (LoadingPlayView) findViewById(R.id.load_play_view);
        leftImageButton = (ImageButton) findViewById(R.id.leftImage);
    }

    /**
     * Only wires the right button to close the page; onCreate then hides that button, which leaves
     * the back image button as the visible way out.
     */
    private void hideBackNavigation() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAvatarSelectActivity.this.finish();
            }
        });
    }

    private void loadAvatars() {
        // Show the spinner and hide both the list and the empty view, so a retry from the empty
        // view starts from the same state as the first load.
        loadingView.show("");
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);

        BesTVHttpClient.post("user/avatar_list", null, new HashMap<>(), null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int resultCode, String result) {
                loadingView.hide();
                // Success needs an HTTP 200 whose body parses with code 0 and non-null data. Every
                // other outcome falls through to the empty view, whose click handler retries.
                if (resultCode == 200) {
                    UserAvatarListModel model = JsonUtil.fromJson(result, UserAvatarListModel.class);
                    if (model != null && model.code == 0) {
                        if (model.data != null) {
                            // The list is replaced rather than appended to, so a retry does not
                            // duplicate avatars. The adapter is assigned in initRecycler, which
                            // onCreate runs right after starting this request, so it must exist by
                            // the time this callback fires.
                            avatarList.clear();
                            avatarList.addAll(model.data);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }

                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHandleFailed() {
                loadingView.hide();
                emptyView.setVisibility(View.VISIBLE);
            }

        });
    }

    private void initRecycler() {
        // Four columns. The span lookup gives the trailing confirm row (position ==
        // avatarList.size()) all four spans, so it sits alone on its own row. With 6 avatars,
        // positions 0-5 fill one full row and two cells of the next, and position 6 starts a new
        // full-width row.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == avatarList.size()) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new AvatarAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void submitAvatar() {
        UserAvatarListModel.DataBean selected = null;
        // Take the first avatar with isShow set. When none is selected, only a toast is shown and
        // no request is sent.
        for (UserAvatarListModel.DataBean avatar : avatarList) {
            if (avatar.isShow) {
                selected = avatar;
                break;
            }
        }

        if (selected == null) {
            SimpleToastUtil.showToast(this, "没有选中头像");
            return;
        }
        loadingView.show("");

        // Copied into a final local so the anonymous callback can capture it.
        final UserAvatarListModel.DataBean finalSelected = selected;

        Map<String, String> params = new HashMap<>();
        params.put("avatar_id", selected.avatar_id);


        BesTVHttpClient.post("user/avatar_set", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int resultCode, String result) {

                loadingView.hide();
                // A non-200 response falls to the generic failure toast at the end. A nonzero code
                // shows the server's error text, or the generic text if the body did not parse.
                if (resultCode == 200) {
                    CommonModel model = JsonUtil.fromJson(result, CommonModel.class);
                    if (model != null && model.code == 0) {
                        SimpleToastUtil.showToast(UserAvatarSelectActivity.this, "修改头像成功");
                        // UserInfoActivity reloads this stored URL after it sees result code -100.
                        UserInfoStore.saveAvatarUrl(finalSelected.avatar_url);
                        UserAvatarSelectActivity.this.setResult(-100);
                        UserAvatarSelectActivity.this.finish();
                        return;
                    } else {
                        SimpleToastUtil.showToast(UserAvatarSelectActivity.this,
                            model != null ? model.error : "修改头像失败");
                        return;
                    }
                }
                SimpleToastUtil.showToast(UserAvatarSelectActivity.this, "修改头像失败");
            }

            @Override
            public void onHandleFailed() {
                loadingView.hide();
                SimpleToastUtil.showToast(UserAvatarSelectActivity.this, "修改头像失败");
            }
        });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.bestv_acticity_user_avatar_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackNavigation();
        hideBackNavigation();
        titleView.setText("");
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAvatarSelectActivity.this.finish();
            }
        });

        loadAvatars();

        initRecycler();

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAvatars();
            }
        });



    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hide the spinner in case a request is still in flight when the page closes.
        if (loadingView != null) {
            loadingView.hide();
        }
    }






    private class AvatarAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // One item beyond the avatars is the confirm row, so an empty list still shows the
            // confirm button.
            return avatarList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is the confirm row and type 1 an avatar; the span lookup uses the same
            // position test.
            if (position == avatarList.size()) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The confirm row carries no data, so only avatar rows are bound.
            if (1 == getItemViewType(position)) {
                ((AvatarViewHolder) holder).bind(avatarList.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                View itemView = View.inflate(parent.getContext(), R.layout.bestv_item_useravatar_list_confirm, null);
                return new ConfirmViewHolder(itemView);
            } else {
                View itemView = View.inflate(parent.getContext(), R.layout.bestv_item_useravatar_list, null);
                return new AvatarViewHolder(itemView);
            }

        }
    }


    private class ConfirmViewHolder extends RecyclerView.ViewHolder {
        public ConfirmViewHolder(View itemView) {
            super(itemView);
            // The listener is set once, when the holder is created, because this row never
            // changes.
            itemView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAvatar();
                }
            });
        }
    }


    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        private final RoundCornersImageView avatarImage;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = (RoundCornersImageView) itemView.findViewById(R.id.image);
        }


        public void bind(final UserAvatarListModel.DataBean avatar) {

            // The stroke is the selection marker and is redrawn from isShow on every bind.
            avatarImage.setShowStroke(avatar.isShow);
            ImageLoader.loadImage(UserAvatarSelectActivity.this, avatar.avatar_url, avatarImage);

            // The listener is replaced on each bind, so a recycled holder acts on the avatar it
            // currently shows. Clearing every flag before setting this one keeps a single
            // selection, and the full refresh redraws both the old and the new stroke.
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (UserAvatarListModel.DataBean item : avatarList) {
                        item.isShow = false;
                    }
                    avatar.isShow = true;
                    adapter.notifyDataSetChanged();
                }
            });


        }
    }
}
