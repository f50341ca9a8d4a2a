/*
 * Lists every entry of AppSettings.CLIENT_DATAS in a RecyclerView. It can show the details of one
 * entry in a container that starts hidden. loadContacts makes the container visible and puts a
 * FragmentContacts for the chosen index into it. removeContact hides the container again, and
 * getPositionContacts reports whether it is showing. The login button works as in
 * FragmentContacts, opening MainActivity's login dialog or clearing the cached user, and it shows
 * only when CONTACTS_SEND_DATA is 1.
 */
package com.norrolor.appformatone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrolor.appformatone.adapter.AdapterRecyclerContacts;
import com.norrolor.appformatone.dialog.DialogDefault;
import com.norrolor.appformatone.dialog.DialogLogin;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

public class FragmentContactsList extends Fragment implements View.OnClickListener {
    protected static final String TAG = FragmentContactsList.class.getSimpleName();

    //VIEWS
    private RecyclerView recyclerContacts;
    private Button buttonLogin;
    private LinearLayout layoutContainer;

    //VARIABILI
    private AdapterRecyclerContacts adapterRecyclerContacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contactlist, container, false);

        initializeViews(rootView);
        initializeAdapter();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.contactlist_button_login:
                // A null USERID means logged out. The cast requires the host activity to be
                // MainActivity.
                if(StaticValue.USERID == null)
                {
                    //LOGGATI
                    ((MainActivity)getActivity()).showDialogLogin(DialogLogin.STATUS_DEFAULT);
                }
                else
                {
                    //SCOLLEGATI
                    final DialogDefault dialogDefault = new DialogDefault();
                    dialogDefault.setTextTitle(getString(R.string.dialog_logout_title));
                    dialogDefault.setText(getString(R.string.dialog_logout_description));
                    dialogDefault.addPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //RESET CACHE
                            SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Writing null removes both cached keys. The static fields below are
                            // cleared at the same time so the current session also counts as
                            // logged out.
                            editor.putString(StaticValue.CACHE_NAME_USERID, null);
                            editor.putString(StaticValue.CACHE_NAME_EMAIL, null);
                            editor.apply();

                            //RESET STATIC VALUE
                            StaticValue.USERID = null;
                            StaticValue.USEREMAIL = null;

                            //CHANGE TEXT BUTTON
                            buttonLogin.setText(getString(R.string.contact_button_login));

                            dialogDefault.dismiss();
                        }
                    });
                    dialogDefault.show(getActivity().getFragmentManager(), "dialog");
                }
                break;
            default:
                Log.e(TAG, "onClick -> nessuna funaizone associata alla pressione di questa view");
                break;
        }
    }

    /////////////////////////////
    //INIZIALIZZAZIONE
    ////////////////////////////

    private void initializeViews(View rootView)
    {
        recyclerContacts = (RecyclerView)rootView.findViewById(R.id.contactlist_recycler);
        layoutContainer = (LinearLayout)rootView.findViewById(R.id.contactlist_layout_container);
        buttonLogin = (Button)rootView.findViewById(R.id.contactlist_button_login);

        recyclerContacts.setHasFixedSize(false); //FALSE Y WRAP_CONTENT
        recyclerContacts.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The detail container starts hidden, so getPositionContacts reports 0 and removeContact
        // returns false until loadContacts is called.
        layoutContainer.setVisibility(View.GONE);

        Log.e(TAG, "initializeViews -> send data: "+AppSettings.CONTACTS_SEND_DATA);
        // Only the value 1 shows the button. The listener is attached either way, but a GONE
        // button cannot be clicked.
        if(AppSettings.CONTACTS_SEND_DATA != 1)
            buttonLogin.setVisibility(View.GONE);
        else
        {
            //giò loggati
            if(StaticValue.USERID != null)
                buttonLogin.setText(getString(R.string.contact_button_logout));
        }
        buttonLogin.setOnClickListener(this);
    }

    private void initializeAdapter()
    {
        //IMPOSTO IL CONTENUTO DELLA RECYCLER
        adapterRecyclerContacts = new AdapterRecyclerContacts(getActivity(), AppSettings.CLIENT_DATAS);
        // The adapter gets the shared CLIENT_DATAS list itself, so it reflects whatever
        // AppSettings holds when the view is created.
        recyclerContacts.setAdapter(adapterRecyclerContacts);
    }

    /**
     * Shows the details of the entry at contactIndex. A new FragmentContacts gets the index before
     * the transaction commits, which is needed because it reads the index while creating its view.
     * replace swaps out any detail fragment already in the container.
     */
    public void loadContacts(int contactIndex)
    {
        //MOSTRO FULL SCREEN
        layoutContainer.setVisibility(View.VISIBLE);

        //LOAD FRAGMENT CONTENTENDO I CONTATTI
        FragmentContacts fragmentContacts = new FragmentContacts();
        fragmentContacts.setContactIndex(contactIndex);
        getFragmentManager().beginTransaction().replace(layoutContainer.getId(), fragmentContacts).commit();
    }

    /**
     * Returns true only when the detail container was visible and is now hidden, so the caller can
     * tell whether anything was closed. The FragmentContacts inside stays attached and is swapped
     * out by the next loadContacts.
     */
    public boolean removeContact()
    {
        boolean removed = false;

        if(layoutContainer.getVisibility() == View.VISIBLE)
        {
            //NASCONDO LA VISTA CONTENTENTE IL MENU DI CONTATTI
            layoutContainer.setVisibility(View.GONE);

            removed = true;
        }

        return removed;
    }

    /**
     * Public so other code can refresh the label after login or logout; it looks only at
     * StaticValue.USERID.
     */
    public void userLogginUpdate()
    {
        if(StaticValue.USERID != null)
        {
            buttonLogin.setText(getString(R.string.contact_button_logout));
        }
        else
        {
            //scollegati
            buttonLogin.setText(getString(R.string.contact_button_login));
        }
    }

    ///////////////////////
    //GETTER
    //////////////////////
    public int getPositionContacts()
    {
        // 10 while the detail container is visible, 0 otherwise.
        return (layoutContainer.getVisibility() == View.VISIBLE) ? 10 : 0;
    }
}
