/*
 * Shows a list of ExpandableListViewGroup entries as flat rows of an ExpandableListView.
 * getGroupCount and getGroup read straight from the groups list, and getGroupView fills one
 * item_drawer_group row per group with that group's icon and name. Every group reports zero
 * children, so the child methods answer only 0, null, false or the position passed in.
 */
package com.zalvezo.billsphere.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.billsphere.GetterSetter.ExpandableListViewGroup;
import com.zalvezo.billsphere.R;

import java.util.ArrayList;

/**
 * Drawer list: each group shows its icon and name, and no group has children.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Kept exactly as passed in; the adapter reads it and never changes it, so its size and order
     * decide the row count and positions.
     */
    private ArrayList<ExpandableListViewGroup> groups;

    public ExpandableListViewAdapter(Context context, ArrayList<ExpandableListViewGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the id, so a click handler gets the same number for both
        // position and id; hasStableIds false tells the list not to count on ids surviving a
        // change to the list.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; attachToRoot false leaves adding the row
        // to the list view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawer_group, parent, false);
        }
        ExpandableListViewGroup group = groups.get(groupPosition);
        ((ImageView) convertView.findViewById(R.id.group_icon)).setImageResource(group.getImage());
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
