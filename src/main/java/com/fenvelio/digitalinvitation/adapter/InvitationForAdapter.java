/*
 * Shows a list of strings in a ListView-style widget, one list_item row per entry with the string
 * in its txtName text. The adapter keeps the list object it was given, so changes made to that
 * list, or through returnlist, show when the widget next asks for rows.
 */
package com.fenvelio.digitalinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvelio.digitalinvitation.R;

import java.util.ArrayList;

public class InvitationForAdapter extends BaseAdapter {
		ArrayList<String> itemList = new ArrayList<>();

		Context context;

		public InvitationForAdapter(Context c, ArrayList<String> array) {
			this.context = c;
			// The passed list replaces the empty default; a null array makes getCount throw.
			this.itemList = array;
		}

		public ArrayList<String> returnlist() {
			return itemList;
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
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item, null);

			viewHolder.txtName = convertView
					.findViewById(R.id.txtName);
			convertView.setTag(viewHolder);
			try {
				// A null entry throws here and is caught, so that row keeps the layout's own text.
				viewHolder.txtName.setText(itemList.get(position).toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
		}
	}
