/*
 * Lets the user pick up to five phone contacts to tie to one theme file, whose path arrives in the
 * "file" intent extra. All phone rows are loaded into contacts_list and shown through
 * AdapterContacts, which also receives selected_list. Taps toggle entries in selected_list and
 * typed text filters the adapter. The set-theme button, enabled only while something is selected,
 * stores each selected number with the path in DataBase and closes the screen.
 */
package color.flash.announcer.led.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import color.flash.announcer.led.R;
import color.flash.announcer.led.adapters.AdapterContacts;
import color.flash.announcer.led.data.models.Contacts;
import color.flash.announcer.led.db.DataBase;
import color.flash.announcer.led.helpers.RecyclerViewItemClickListener;

import java.util.ArrayList;

public class ContactsActivity extends AppCompatActivity {

    RecyclerView recycler_contacts;
    ArrayList<Contacts> contacts_list,selected_list;
    Button set_theme;
    EditText searchable;
    DataBase dataBase;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every view use below, since it inflates the layout and assigns the views.
        initialize_resources();
        dataBase = new DataBase(this);
        //intialize lists
        contacts_list = new ArrayList<Contacts>();
        selected_list = new ArrayList<Contacts>();
        // Path of the theme file that every selected number is stored against; null if the extra
        // is missing.
        path = getIntent().getStringExtra("file");
        set_theme.setEnabled(false);
        // Fills contacts_list before the adapter is built, so the first layout shows the loaded
        // contacts.
        Fill_Contacts();

        //set layout
        layout = new LinearLayoutManager(this);
        //set adapter
        adapter = new AdapterContacts(contacts_list,selected_list,this);
        recycler_contacts.setLayoutManager(layout);
        recycler_contacts.setAdapter(adapter);

        //add intractive touch
        recycler_contacts.addOnItemTouchListener(new RecyclerViewItemClickListener(this,recycler_contacts, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                checkIsSelected(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        set_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PutInDB();
            }
        });
        searchable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs the adapter's filter on every keystroke with the whole current text.
                adapter.filter( charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    String path;

    // stores each selected number, with up to two spaces removed, against the theme file
    private void PutInDB() {
        for (int i = 0; i < selected_list.size(); i++){
            Contacts contacts = selected_list.get(i);
            String nmbr = contacts.getNumber();
            // "12 34 56" splits into three parts and becomes "123456"; a number with three or more
            // spaces splits into four or more parts and is stored unchanged.
            String[] concat_nmbr = nmbr.split(" ");
            if (concat_nmbr.length == 2){
                nmbr = concat_nmbr[0]+concat_nmbr[1];
            } else if (concat_nmbr.length == 3){
                nmbr = concat_nmbr[0]+concat_nmbr[1]+concat_nmbr[2];
            }
            dataBase.InsertIn(nmbr,path);
        }
        // Closes the screen once every selected number is stored.
        finish();
    }

    private void checkIsSelected(int position) {

        try {
            // Membership and removal rely on Contacts.equals, applied to the same objects held in
            // contacts_list.
            if (selected_list.contains(contacts_list.get(position))) {
                selected_list.remove(contacts_list.get(position));

            } else {
                // Caps a theme at five contacts: with five selected, a sixth tap only shows a
                // toast, while tapping a selected one still removes it.
                if (selected_list.size() < 5){
                    selected_list.add(contacts_list.get(position));
                } else {
                    Toast.makeText(this, "Maximum limit for each theme is 5 contacts", Toast.LENGTH_SHORT).show();
                }

            }
            // Rebinds every row after each toggle.
            adapter.notifyDataSetChanged();

            // Keeps the button usable only while at least one contact is selected.
            if (selected_list.size() == 0) {
                set_theme.setEnabled(false);
            } else {
                set_theme.setEnabled(true);
            }
        }catch (Exception e){

        }
    }

    private void Fill_Contacts(){
        try {
        ContentResolver contentResolver=getContentResolver();
        String name,nmbr;
        // Phone rows, not contacts, are read, so a contact with two numbers appears twice.
        Cursor cr= contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, null);
        while(cr.moveToNext())
        {
           Contacts data = new Contacts();
            name = cr.getString(cr.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            nmbr = cr.getString(cr.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            data.setName(name);
            data.setNumber(nmbr);
            contacts_list.add(data);
        }
        cr.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    RecyclerView.LayoutManager layout;
    AdapterContacts adapter;
    private void initialize_resources() {

        setContentView(R.layout.contacts);
        recycler_contacts = findViewById(R.id.contacts);
        set_theme = findViewById(R.id.set_theme);
        searchable = findViewById(R.id.search_able);
    }
}
