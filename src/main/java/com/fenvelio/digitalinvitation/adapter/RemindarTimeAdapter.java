/*
 * Fills a ListView-style widget with strings from a list, inflating list_item for each row and
 * writing the entry into its txtName view. returnlist hands back the same list object the
 * constructor stored, so callers can read or change the rows in place.
 */
package com.fenvelio.digitalinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvelio.digitalinvitation.R;
import com.fenvelio.digitalinvitation.utils.MyTextView;

import java.util.ArrayList;

public class RemindarTimeAdapter extends BaseAdapter {
        ArrayList<String> itemList = new ArrayList<>();

        Context context;

        public RemindarTimeAdapter(Context c, ArrayList<String>  array) {
            this.context = c;
            // A null array here makes getCount throw the first time the widget lays out its rows.
            this.itemList= array;
        }

        public  ArrayList<String> returnlist()
        {
            return  itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemindarTimeAdapter.ViewHolder viewHolder = new RemindarTimeAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item, null);

            // findViewById casts to the field's type, so the txtName view in list_item must be a
            // MyTextView, and this line runs outside the try.
            viewHolder.txtName = convertView
                    .findViewById(R.id.txtName);
            convertView.setTag(viewHolder);
            try {
                viewHolder.txtName.setText(""+itemList.get(position).toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            MyTextView txtName;
        }
    }
