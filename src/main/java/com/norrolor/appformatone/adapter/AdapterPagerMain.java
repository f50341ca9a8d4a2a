/*
 * Supplies the five pages of the main ViewPager and forwards page-specific calls to the fragment
 * behind each page. getItem builds the home, contents, news and contacts fragments once and keeps
 * them in fields, while the gallery page gets a new fragment on every call. The forwarding methods
 * read those fields, so they work only after getItem has built the matching page; the contacts
 * calls check for a missing list fragment and return neutral values instead.
 */
package com.norrolor.appformatone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.norrolor.appformatone.FragmentContacts;
import com.norrolor.appformatone.FragmentContactsList;
import com.norrolor.appformatone.FragmentContents;
import com.norrolor.appformatone.FragmentGallery;
import com.norrolor.appformatone.FragmentHome;
import com.norrolor.appformatone.FragmentNews;
import com.norrolor.appformatone.util.AppSettings;

public class AdapterPagerMain extends FragmentPagerAdapter{
    protected static final String TAG = AdapterPagerMain.class.getSimpleName();
    /**
     * Cached page fragments; each stays null until getItem first builds its page, and the same
     * instance is returned on later calls.
     */
    private FragmentHome fragmentHome;
    private FragmentContents fragmentContents;
    private FragmentNews fragmentNews;
    private FragmentContactsList fragmentContactsList;
    private FragmentContacts fragmentContacts;

    public AdapterPagerMain(FragmentManager fm){
        super(fm);
    }

    @Override
    public int getCount(){
        return(5);
    }

    @Override
    public Fragment getItem(int position){
        Fragment result = null;

        switch(position){
            case 0:
                if(fragmentHome == null)
                    fragmentHome = new FragmentHome();
                result = fragmentHome;
                break;

            // No field holds the gallery fragment, so each call returns a new instance and no
            // method here can reach it.
            case 1:
                result = new FragmentGallery();
                break;

            case 2:
                if(fragmentContents == null)
                    fragmentContents = new FragmentContents();
                result = fragmentContents;
                break;

            case 3:
                if(fragmentNews == null)
                    fragmentNews = new FragmentNews();
                result = fragmentNews;
                break;

            case 4:
                // con un solo cliente si mostra direttamente il dettaglio, altrimenti la lista
                if(AppSettings.getClientDatasSize() == 1){
                    if(fragmentContacts == null)
                        fragmentContacts = new FragmentContacts();

                    result = fragmentContacts;
                }
                else{
                    if(fragmentContactsList == null)
                        fragmentContactsList = new FragmentContactsList();
                    result = fragmentContactsList;
                }
                break;

            default:
                // An out-of-range position only logs, and the method returns null.
                Log.e(TAG, "getItem -> nessun elemento associato a questa posizione");
        }
        return(result);
    }

    @Override
    public int getItemPosition(Object object){
        // Reporting POSITION_NONE for every object makes the ViewPager remove and re-instantiate
        // all current pages whenever notifyDataSetChanged is called.
        return(POSITION_NONE);
    }

    public void showBannerBeacon(){
        // Needs fragmentHome to have been built by getItem(0); the contents and news methods below
        // likewise need getItem(2) and getItem(3) to have run.
        fragmentHome.showBannerBeacon();
    }

    public void loadNewContent(String url){
        fragmentContents.loadNewContents(url);
    }

    public boolean removeContent(){
        return(fragmentContents.removeContent());
    }

    public int getPositionContents(){
        return(fragmentContents.getPositionContents());
    }

    public void loadNewNews(String url){
        fragmentNews.loadNewNews(url);
    }

    public boolean removeNews(){
        return(fragmentNews.removeNews());
    }

    public int getPositionNews(){
        return(fragmentNews.getPositionNews());
    }

    public void loadContacts(int id){
        // Unlike removeContact and getPositionContacts, this needs the list fragment to exist,
        // which only happens once getItem(4) has run with a client count other than 1.
        fragmentContactsList.loadContacts(id);
    }

    public boolean removeContact(){
        // Returns false when the list fragment was never built, e.g. when only the single-client
        // detail page has been used.
        if(fragmentContactsList == null)
            return(false);
        else
            return(fragmentContactsList.removeContact());
    }

    public int getPositionContacts(){
        if(fragmentContactsList == null)
            return(0);
        else
            return(fragmentContactsList.getPositionContacts());
    }

    public void userLogginUpdate(){
        if(fragmentContactsList != null)
            fragmentContactsList.userLogginUpdate();

        if(fragmentContacts != null)
            fragmentContacts.userLogginUpdate();
    }
}
