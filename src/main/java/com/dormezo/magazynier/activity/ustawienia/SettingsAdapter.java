/*
 * Feeds a ListView of settings rows mixed with section headers; a header is any entry added
 * through addHeader, remembered by its index. getView inflates a new view on each call. Headers
 * show only the name. Ordinary rows show the name, an optional description and, for flagged
 * entries, a checkbox whose state readSettingValue loads from preferences using the entry's id as
 * a SettingType code. Entries are only appended, so the recorded header indices stay valid.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.SettingsItems.SettingType;
import com.dormezo.magazynier.model.AppSettings;

import app.dialogs.IdNameEntry;
import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SettingsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Indices in items that hold headers; getItemViewType returns 1 for these and 0 for every
     * other row.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<>();
    private List<IdNameEntry> items = new ArrayList<>();
    private LayoutInflater inflater;

    public SettingsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Codes outside the four handled cases keep the FALSE default.
     */
    private Boolean readSettingValue(int type) {

        Boolean state = Boolean.FALSE;

        switch (SettingType.fromCode(type)) {
            case FILL_UPCA_ZERO: {

                state = CollectorUtils.getPref(context, PrefKeys.FILL_UPCA_ZERO, Boolean.class);
            }
            break;
            case PROMPT_PARTNER: {
                state = CollectorUtils.getPref(context, AppSettings.promptParner, Boolean.class);
            }
            break;
            case USE_AS_SCANNER_DEVICE: {

                state = CollectorUtils.getPref(context, AppSettings.useAsScanerDevice, Boolean.class);
            }
            break;
            case PUSH_NOTIFICATION: {

                state = CollectorUtils.getPref(context, PrefKeys.PUSH_NOTIFICATION, Boolean.class);
            }
            break;
        }

        return state;
    }

    public void addItem(final IdNameEntry item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addHeader(final IdNameEntry item) {
        items.add(item);
        // The header's index is the slot just filled, so the third entry added records 2.
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? 1 : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a fresh layout.
        View v = null;

        int type = getItemViewType(position);
        IdNameEntry entry = items.get(position);
        switch (type) {
            case 0:
                v = inflater.inflate(R.layout.ustawienia_item, parent, false);
                TextView tvTytul = (TextView) v.findViewById(R.id.tvtytul);
                TextView tvPodTytul = (TextView) v.findViewById(R.id.tvpodtytul);
                CheckBox check = (CheckBox) v.findViewById(R.id.check);
                LinearLayout breakline = (LinearLayout) v.findViewById(R.id.breakLine);


                String opis = entry.getDescription();
                tvTytul.setText(entry.getName());
                if (StringUtils.isEmpty(opis)) {
                    tvPodTytul.setVisibility(View.GONE);
                } else {
                    tvPodTytul.setText(opis);
                }

                if (entry.isFlagged()) {
                    check.setVisibility(View.VISIBLE);

                    Boolean state = readSettingValue(entry.getId());
                    // entry.getId() must be a SettingType code for the matching preference to be
                    // read.
                    check.setChecked(state.booleanValue());
                } else
                    check.setVisibility(View.GONE);


                // Compares the list position, not the entry, with a code minus one: a code of 5
                // hides the divider of whatever row is at position 4, so the list order has to
                // line up with the codes.
                if (position == SettingType.ZENBEVEX.getCode() - 1 || position == SettingType.FILL_UPCA_ZERO.getCode() - 1) {
                    breakline.setVisibility(View.GONE);
                }


                break;
            case 1:
                v = inflater.inflate(R.layout.ustawienia_item_header, parent, false);
                TextView headerView = (TextView) v.findViewById(R.id.tvHeader);
                headerView.setText(entry.getName());
                break;
        }
        return v;
    }
}
