/*
 * Runs the navigation drawer of a host Activity. The constructor wires the drawer layout, toggle
 * and list, then builds the menu. Titles from a string-array resource are typed by matching
 * localized strings and filtered by the signed-in user's features, then the organization's custom
 * links follow, first from the archive and then from a network request whose result rebuilds the
 * list. A click closes the drawer and resolves the item to its index in the static menu list; it
 * starts the matching screen where one is known, otherwise it hands the index to the host. User
 * changes refetch the custom links.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.AssessmentActivity;
import com.pelreto.wlnewlifeconnect.activities.EventListActivity;
import com.pelreto.wlnewlifeconnect.activities.InboxActivity;
import com.pelreto.wlnewlifeconnect.activities.MyTracksActivity;
import com.pelreto.wlnewlifeconnect.activities.OrgDetailActivity;
import com.pelreto.wlnewlifeconnect.activities.SettingsActivity;
import com.pelreto.wlnewlifeconnect.activities.SpiritualProfileActivity;
import com.pelreto.wlnewlifeconnect.adapters.NavigationDrawerAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.OrganizationManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.NavigationDrawerItem;
import com.pelreto.wlnewlifeconnect.model.User;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HamburgerHelper implements UserManager.UserChangeListener
{
    /**
     * Implemented by the host Activity; receives the index, in the current menu list, of each item
     * the helper leaves unhandled, such as custom links.
     */
    public static interface DrawerItemSelectedListener
    {
        public void drawerItemSelected( int menuOptionIdx );
    }

    private static final String TAG = "HamburgerHelper";

    Activity container;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    ListView drawerList;
    boolean showSpiritualPopup = false;
    /**
     * Static, so every instance shares it; it is replaced on each buildMenuArray, and click
     * indexes are resolved and dispatched against whichever list was built last.
     */
    private static List<NavigationDrawerItem> menuItems;
    /**
     * Custom organization links appended after the built-in items; set from the archive in the
     * constructor and replaced by each successful network fetch.
     */
    private static List<NavigationDrawerItem> customMenuItems;

    public HamburgerHelper( Activity container )
    {
        this.container = container;

        // Checked before any view lookup, because unhandled clicks are later cast to this
        // interface.
        if( !(container instanceof DrawerItemSelectedListener) )
        {
            throw new IllegalArgumentException( "Container must implement DrawerItemSelectedListener interface!" );
        }


        // The host's layout must contain drawer_list and drawer_layout; a missing drawer layout
        // fails at setDrawerListener with a NullPointerException.
        drawerList = (ListView) container.findViewById( R.id.drawer_list );
        drawerLayout = (DrawerLayout) container.findViewById( R.id.drawer_layout );
        drawerToggle = new ActionBarDrawerToggle( container,
                                                  drawerLayout,
                                                  R.drawable.drawer_default, R.string.drawer_open, R.string.drawer_close );

        drawerLayout.setDrawerListener( drawerToggle );

        // This first adapter holds only whatever custom links the static list kept from earlier;
        // the archived links loaded next are added by rebuild.
        drawerList.setAdapter( new NavigationDrawerAdapter( container, buildMenuArray() ) );

        drawerList.setOnItemClickListener( new DrawerClickListener() );

        drawerToggle.syncState();

        customMenuItems = OrganizationManager.getInstance().getOrganizationCustomLinksFromArchive( container );

        rebuild();

        UserManager.getInstance().addUserChangeListener( this );

        // Starts the network fetch; the archived list stays on screen until it succeeds, and a
        // failure leaves it in place.
        updateCustomLinks();
    }

    /**
     * A fresh toggle is built because its icon is fixed at construction; it must be set as the
     * drawer listener and synced, or the old icon and listener stay active. The badge drawable
     * depends on isWhiteLabel, which ThemeHelper always reports as true.
     */
    public void regenerateToggle( boolean showBadge )
	{
		int badgeResourceID;
		if( ThemeHelper.isWhiteLabel() )
		{
			badgeResourceID = R.drawable.drawer_with_badge;
        }
        else
        {
            badgeResourceID = R.drawable.drawer_with_badge_pelreto;
        }

        int toggleIconId = showBadge ? badgeResourceID : R.drawable.drawer_default;
        drawerToggle = new ActionBarDrawerToggle( container,
                                                  drawerLayout,
                                                  toggleIconId, R.string.drawer_open, R.string.drawer_close );

        drawerLayout.setDrawerListener( drawerToggle );
        drawerToggle.syncState();
    }

    public void setSpiritualPopupBadge( boolean isShowing )
    {
        // A signed-in user without the CHECK_INS feature never gets the badge; with no user the
        // requested value is kept.
        if( UserManager.getInstance().getCurrentUser() != null && !UserManager.getInstance().getCurrentUser().hasFeature( User.Feature.CHECK_INS ) )
        {
            isShowing = false;
        }

        showSpiritualPopup = isShowing;

        regenerateToggle( isShowing );

        rebuild();
    }

    /**
     * Flips the drawer between open and closed and always returns true.
     */
    public boolean drawerToggled()
    {
        if( drawerLayout.isDrawerOpen( drawerList ) )
        {
            drawerLayout.closeDrawer( drawerList );
        }
        else
        {
            drawerLayout.openDrawer( drawerList );
        }
        return true;
    }

    /**
     * Builds a new adapter rather than updating the old one, and in doing so replaces the static
     * menuItems list, so click indexes match the new rows.
     */
    public void rebuild()
    {
        drawerList.setAdapter( new NavigationDrawerAdapter( container, buildMenuArray() ) );
        ( (NavigationDrawerAdapter) drawerList.getAdapter() ).notifyDataSetChanged();
    }

    /**
     * Hosts must forward configuration changes here so the toggle can refresh its state.
     */
    public void onConfigurationChanged( Configuration newConfig )
    {
        drawerToggle.onConfigurationChanged( newConfig );
    }

    /**
     * Returns false for custom links, untyped items and Messages on the inbox itself so the
     * container may still handle them; URL items open a browser yet still report unhandled.
     */
    private boolean handleDrawerItemSelected( int idx )
    {
        Trace.debug( "handleDrawItemSelected: %d", idx );
        boolean isHandled = false;

        switch( menuItems.get( idx ).getType() )
        {

            case MESSAGES:
                // Selecting Messages from the inbox itself starts nothing and stays unhandled, so
                // the host's listener receives it.
                if( !(container instanceof InboxActivity) )
                {
                    isHandled = true;
                    container.startActivity( new Intent( container, InboxActivity.class ) );
                }
                break;

            case MY_TRACKS:
                isHandled = true;
                container.startActivity( new Intent( container, MyTracksActivity.class ) );
                break;

            case ASSESSMENT:
                isHandled = true;
                container.startActivity( new Intent( container, AssessmentActivity.class ) );
                break;
            case EVENTS:
                isHandled = true;
                container.startActivity( new Intent( container, EventListActivity.class ) );
                break;
            case SETTINGS:
                isHandled = true;
                container.startActivity( new Intent( container, SettingsActivity.class ) );
                break;
            case SPIRITUAL_PROFILE:
                isHandled = true;
                // Counted as handled even when the host already is the spiritual profile screen,
                // so the host is not notified in that case.
                if( !(container instanceof SpiritualProfileActivity) )
                {
                    container.startActivity( new Intent( container, SpiritualProfileActivity.class ) );
                }
                break;
            case CONTACT:
                isHandled = true;
                // Opens the detail screen for the fixed organization id from ThemeHelper.
                container.startActivity( OrgDetailActivity.createLaunchIntent( container, ThemeHelper.orgID, true ) );
                break;
            // Every other type falls here, custom links included; an item without a URL does
            // nothing here.
            default:
                if( menuItems.get( idx ).getUrl() != null )
                {
                    openBrowserToUrl( menuItems.get( idx ).getUrl() );
                }
                break;
        }
        return isHandled;

    }

    private List<NavigationDrawerItem> buildMenuArray()
    {
        List<NavigationDrawerItem> options = new ArrayList<NavigationDrawerItem>();
        // Titles are typed by comparing each resource string with the localized menu strings, so
        // array entries must equal those strings exactly; an entry matching none keeps the type
        // the NavigationDrawerItem constructor gives it.
        String[] sourceArray = container.getResources().getStringArray( R.array.drawer_menu_items );
        for( String item : sourceArray )
        {
            NavigationDrawerItem drawerItem = new NavigationDrawerItem( item );

            if( item.equals( container.getString( R.string.menu_messages ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.MESSAGES );
            }
            else if( item.equals( container.getString( R.string.menu_assessment ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.ASSESSMENT );
            }
            else if( item.equals( container.getString( R.string.menu_mytracks ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.MY_TRACKS );
            }
            else if( item.equals( container.getString( R.string.menu_events ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.EVENTS );
            }
            else if( item.equals( container.getString( R.string.menu_settings ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.SETTINGS );
            }
            else if( item.equals( container.getString( R.string.menu_spiritual_profile ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.SPIRITUAL_PROFILE );
            }
            else if( item.equals( container.getString( R.string.contact ) ) )
            {
                drawerItem.setType( NavigationDrawerItem.Type.CONTACT );
            }

            // Filtering happens before custom links are added, so custom links never pass through
            // menuItemEnabled.
            if( menuItemEnabled( drawerItem.type ) )
            {
                options.add( drawerItem );
            }
        }

        if( customMenuItems != null )
        {
            options.addAll( customMenuItems );
        }

        // The returned list and menuItems are the same object, which keeps adapter positions and
        // menu indexes aligned.
        menuItems = options;
        return options;
    }

    /**
     * With no signed-in user every built-in item is hidden. Otherwise My Tracks and Events follow
     * the user's features, Assessment shows only until the assessment is taken, and all other
     * types are shown.
     */
    private boolean menuItemEnabled( NavigationDrawerItem.Type type )
    {
        boolean enabled = true;
        if( UserManager.getInstance().getCurrentUser() == null )
        {
            enabled = false;
        }
        else
        {
            switch( type )
            {
                case MY_TRACKS:
                    enabled = UserManager.getInstance().getCurrentUser().hasFeature( User.Feature.MESSAGE_TRACKS );
                    break;
                case ASSESSMENT:
                    enabled = UserManager.getInstance().hasUser() && !UserManager.getInstance().getCurrentUser()
                                                                                 .getAssessmentTaken();
                    break;
                case EVENTS:
                    enabled = UserManager.getInstance().getCurrentUser().hasFeature( User.Feature.EVENTS );
                    break;
                default:
                    break;
            }
        }

        return enabled;
    }

    private void openBrowserToUrl( String url )
    {
        container.startActivity( new Intent( Intent.ACTION_VIEW ).setData( Uri.parse( url ) ) );
    }

    /**
     * Returns the index of the first item whose title equals the option, so duplicate titles all
     * resolve to the first; when none matches it logs an error and returns 0, the first item.
     */
    private int getArrayIndexForMenuOption( String option )
    {
        int idx = 0;

        for( NavigationDrawerItem menu : menuItems )
        {
            if( menu.getTitle().equals( option ) )
            {
                idx = menuItems.indexOf( menu );
                return idx;
            }
        }

        Trace.error( "Unable to find menu option \"%s\", this should never happen", option );

        return idx;
    }

    @Override
    public void handleUserChange()
    {
        updateCustomLinks();
    }

    private void updateCustomLinks()
    {
        OrganizationManager.getInstance().getOrganizationCustomLinks( container, Integer.toString( ThemeHelper.orgID )
                , new Callback<List<NavigationDrawerItem>>()
                {
                    @Override
                    public void success(
                            List<NavigationDrawerItem> navigationDrawerItems, Response response )

                    {
                        // Replaces the list shared by every instance but rebuilds only this one.
                        customMenuItems = navigationDrawerItems;
                        rebuild();
                    }

                    @Override
                    public void failure( RetrofitError error )
                    {
                        Log.e( TAG, "Error retrieving custom navigation items" );
                    }
                } );
    }

    private class DrawerClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
        {
            drawerLayout.closeDrawer( drawerList );

            // The index is found by title rather than taken from position, then resolved against
            // the static menuItems list.
            String selectedItemText = ( (NavigationDrawerItem) parent.getItemAtPosition( position ) ).getTitle();

            int itemSelected = getArrayIndexForMenuOption( selectedItemText );

            if( !handleDrawerItemSelected( itemSelected ) )
            {
                ( (DrawerItemSelectedListener) container ).drawerItemSelected( itemSelected );
            }
        }
    }
}
