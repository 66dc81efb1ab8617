package com.youdao.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.youdao.community.R;
import com.youdao.community.fragment.CommunityFragment;

/**
 * One community page: a CommunityFragment with the intent's url and goBackUrl, under a toolbar.
 */
public class CommunityActivity extends AppCompatActivity {
    private CommunityFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.community_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            mFragment = new CommunityFragment();
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.community_container, mFragment).commit();
        } else {
            mFragment = (CommunityFragment) getSupportFragmentManager().findFragmentById(R.id.community_container);
        }
    }

    /** The fragment starts its requests on this activity, so every result goes on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    /** The fragment finishes the activity itself when the page is left. */
    @Override
    public void onBackPressed() {
        mFragment.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
