/*
 * Feeds an ExpandableListView from a list of group headers and a map from each header to its
 * devices. Group rows show one of two titles depending on whether they are expanded; child rows
 * are SettingsMenuDeviceView instances filled by updateUi. Ids are plain positions, so nothing is
 * tracked across data changes.
 */
package com.telletia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telletia.customviews.SettingsMenuDeviceView;
import com.telletia.dao.DeviceDetail;
import com.telletia.rt310i.R;

import java.util.List;
import java.util.Map;

/**
 * The settings menu's list of the other devices: each group is a "show all / show fewer" header
 * whose children are device rows (name, online state, battery).
 */
public class MenuDeviceListAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final List<GroupItem> groups;
    /**
     * GroupItem does not override equals or hashCode, so lookups go by identity. The map keys must
     * be the very instances held in groups.
     */
    private final Map<GroupItem, List<DeviceDetail>> children;

    public MenuDeviceListAdapter(Activity activity, List<GroupItem> groups, Map<GroupItem, List<DeviceDetail>> children) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DeviceDetail> devices = children.get(groups.get(groupPosition));
        // A header with no entry in the map shows no children.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here. The list only asks for positions below getChildrenCount, which
        // already returns 0 for missing entries.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the data changes, so they cannot be declared
        // stable.
        return false;
    }

    /** The title follows the group's state: the collapsed title invites expanding and vice versa. */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching gives the root its layout params from the
            // list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_device_group, parent, false);
        }
        GroupItem group = groups.get(groupPosition);
        // ViewHolder caches the lookup in the row's tag, so recycled rows skip findViewById.
        TextView title = ViewHolder.get(convertView, R.id.group_title);
        title.setText(isExpanded ? group.getExpandedTitle() : group.getCollapsedTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a SettingsMenuDeviceView, because the row is cast to it
            // right after.
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_device_item, parent, false);
        }
        ((SettingsMenuDeviceView) convertView).updateUi((DeviceDetail) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows must be selectable for the list to deliver child click events.
        return true;
    }

    /** A group header with one title per state. */
    public static class GroupItem {
        /**
         * Shown while the group is collapsed. The expanded title is shown otherwise.
         */
        private String collapsedTitle;
        private String expandedTitle;

        public String getCollapsedTitle() {
            return collapsedTitle;
        }

        public void setCollapsedTitle(String collapsedTitle) {
            this.collapsedTitle = collapsedTitle;
        }

        public String getExpandedTitle() {
            return expandedTitle;
        }

        public void setExpandedTitle(String expandedTitle) {
            this.expandedTitle = expandedTitle;
        }
    }
}
