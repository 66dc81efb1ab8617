/*
 * Hosts a community page inside a tab. It installs its own toolbar as the activity's action bar
 * and embeds a CommunityFragment child pointed at a channel page under the local resource
 * directory. A menu item opens the community channel screen. The child is created only on first
 * creation; otherwise it is looked up after the child fragment manager restores it, and activity
 * results are passed on to it.
 */
package com.youdao.postgrad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.youdao.community.context.CommunityContext;
import com.youdao.community.fragment.CommunityFragment;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.postgrad.R;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.CommunityConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.fragment.base.BaseFragment;

public class ForumFragment extends BaseFragment {
    private CommunityFragment communityFragment;
    private AppCompatActivity mActivity;
    @ViewId(R.id.toolbar)
    private Toolbar toolbar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        mActivity = (AppCompatActivity) getActivity();

        mActivity.setSupportActionBar(toolbar);

        // The page is a local file under the resource manager's directory, with the channel id in
        // its query string; only this intent's extras are used, as the child's arguments.
        Intent intent = IntentManager.getCommUrlIntent(getContext(),
                String.format("file://%s/wenda/channel_detail.html?id=%s",
                        ResourceManager.getInstance().getResourceDir(),
                        "41"), null);
        // Adding the child again after recreation would put a second copy in the same container.
        if (savedInstanceState == null) {
            communityFragment = new CommunityFragment();
            communityFragment.setArguments(intent.getExtras());

            getChildFragmentManager().beginTransaction().add(R.id.fragment_placer, communityFragment).commit();
        } else {
            // after a recreation the child fragment manager has restored it
            communityFragment = (CommunityFragment) getChildFragmentManager().findFragmentById(R.id.fragment_placer);
        }


    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.forum_tab_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_forum_more) {

            CommunityContext.getInstance().startCommunity(getActivity(), "from_discovery", CommunityConsts.LocalUrl.CHANNEL.get());
        }
        // The menu item is handled here but still passed to the superclass, and the superclass's
        // return value is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so that pages started from inside the child get their results back.
        communityFragment.onActivityResult(requestCode, resultCode, data);
    }
}
