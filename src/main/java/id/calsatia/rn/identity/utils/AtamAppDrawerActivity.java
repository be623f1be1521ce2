package id.calsatia.rn.identity.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import id.calsatia.rn.identity.R;

/**
 * Provide generic behaviours for template activities
 */
public abstract class AtamAppDrawerActivity extends BaseAtamActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawer;

    protected abstract boolean requiresAppDrawer();

    protected abstract boolean requiresShareIcon();

    protected abstract boolean requiresAddIcon();

    protected abstract boolean requiresOptionsIcon();

    protected boolean requiresBackIcon() {
        return true;
    }

    protected boolean requiresSaveIcon() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Load in base_activity_drawer.xml - The main container layout
        super.setContentView(R.layout.base_activity_drawer);

    }

    /**
     * Call this after super.onCreate, because base_activity_drawer must already be loaded for
     * these lookups. Calling it twice fails: a ViewStub inflates only once and is then gone from
     * the hierarchy, so layout_stub is found as null.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        //Get handles to main container layout
        ViewStub viewStub = findViewById(R.id.layout_stub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Subclasses can reach the drawer through this field, but it is null until setContentView
        // has run.
        drawer = findViewById(R.id.drawer_layout);
        ImageView navMenu = findViewById(R.id.navMenu);
        NavigationView navigationView = findViewById(R.id.nav_view);

        //Load in the individual activity's layout
        viewStub.setLayoutResource(layoutResID);
        // The stub is replaced by the activity's own layout, so the icon lookups below search both
        // that layout and the container.
        viewStub.inflate();

        //Set up the toolbar - now appearing in the container layout
        setSupportActionBar(toolbar);

        //Get an handle to the toolbar menus
        ImageView backMenu = findViewById(R.id.backMenu);
        ImageView shareMenu = findViewById(R.id.shareMenu);
        ImageView optionsMenu = findViewById(R.id.optionsMenu);
        ImageView addMenu = findViewById(R.id.addMenu);
        ImageView saveIcon = findViewById(R.id.saveIcon);

        //Show the back menu only when required
        backMenu.setVisibility(View.GONE);

        // Visibility is reset to GONE just above, so each call starts hidden and only
        // requiresBackIcon() can show it.
        if(requiresBackIcon()){
            backMenu.setVisibility(View.VISIBLE);
        }
        //Lock the navigation drawer closed
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //Hide all menus by default

        findViewById(R.id.addMenu).setVisibility(View.GONE);
        findViewById(R.id.optionsMenu).setVisibility(View.GONE);
        findViewById(R.id.shareMenu).setVisibility(View.GONE);
        if(requiresAddIcon()){
            addMenu.setVisibility(View.VISIBLE);
        }
        if(requiresOptionsIcon()){
            optionsMenu.setVisibility(View.VISIBLE);
        }
        if(requiresShareIcon()){
            shareMenu.setVisibility(View.VISIBLE);
        }

        //Back menu closes the activity
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //Setup back reference to menu
        navigationView.setNavigationItemSelectedListener(this);

        toolbar.getNavigationIcon();
        navigationView.getMenu();

        //Remove the toolbar navigation icon
        toolbar.setNavigationIcon(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning true marks the item as handled, but no navigation is done here.
        return true;
    }


}
