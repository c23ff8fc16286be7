/*
 * Shows a searchable list of contacts and marks the chosen ones. The constructor copies the
 * caller's list into queried_list as the master set. filter then rebuilds the caller's
 * contacts_list in place from that copy, and onBindViewHolder and getItemCount read only
 * contacts_list. Selection lives in selected_list, which the adapter reads but never changes.
 */
package color.flash.announcer.led.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import color.flash.announcer.led.R;
import color.flash.announcer.led.data.models.Contacts;

import java.util.ArrayList;

public class AdapterContacts extends RecyclerView.Adapter<AdapterContacts.MyViewHolder> {

    Contacts data;
    /**
     * Master copy, filled once in the constructor. filter always rebuilds from it, so contacts
     * added to contacts_list afterwards are dropped by the next filter call.
     */
    public ArrayList<Contacts> queried_list = new ArrayList<>();
    /**
     * This is the caller's own list, cleared and refilled by filter, so the caller sees the
     * filtered result as well.
     */
    public ArrayList<Contacts> contacts_list;
    public ArrayList<Contacts> selected_list;
    Activity activity;

    public AdapterContacts(ArrayList<Contacts> contacts_list, ArrayList<Contacts> selected_list, Activity activity) {
        this.contacts_list = contacts_list;
        this.selected_list = selected_list;
        this.activity = activity;
        queried_list.addAll(contacts_list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating Layout & Converting it to View View
        View inflate_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_contacts, parent, false);
        return new MyViewHolder(inflate_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Overwritten on every bind; nothing else in the adapter reads it.
        data = contacts_list.get(position);
        holder.cont_name.setText(data.getName());
        holder.cont_nmbr.setText(data.getNumber());
        // Relies on the list's contains, so whether a row is marked depends on how Contacts
        // defines equality. Both branches are needed because a recycled holder keeps its last
        // visibility.
        if (selected_list.contains(contacts_list.get(position))) {
            holder.state.setVisibility(View.VISIBLE);
        }else
            holder.state.setVisibility(View.INVISIBLE);
    }

    /**
     * Matches case-insensitively as a substring of the name or the number. For example, "AB"
     * becomes "ab" and keeps a contact named "Cabin". An empty query restores every contact, and a
     * null query throws at toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        contacts_list.clear();
        if (charText.length() == 0) {
            contacts_list.addAll(queried_list);
        } else {
            for (Contacts contact : queried_list) {
                if (contact.getName().toLowerCase().contains(charText) || contact.getNumber().toLowerCase().contains(charText)) {
                    contacts_list.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts_list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView cont_name;
        ImageView state;
        TextView cont_nmbr;

        public MyViewHolder(View itemView) {
            super(itemView);
            cont_name = itemView.findViewById(R.id.cntct_title);
            state = itemView.findViewById(R.id.state);
            cont_nmbr = itemView.findViewById(R.id.contact_nmbr);
        }
    }
}
