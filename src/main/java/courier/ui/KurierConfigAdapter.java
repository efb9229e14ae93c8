/*
 * Each row shows a configuration's name and courier, decoding the stored courier code through
 * CourierType. The click handler in each row holder looks up the configuration at tap time and
 * calls openEditScreen. openEditScreen is static, so code other than the rows can call it with any
 * configuration. The list comes from the constructor or from setItems, and getItems returns that
 * same list.
 */
package courier.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.zenbevex.ZenbevexKonfiguracjaGlsActivity;
import com.dormezo.magazynier.activity.ustawienia.zenbevex.ZenbevexKonfiguracjaUpsActivity;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import java.util.Collections;
import java.util.List;

import base.BaseActivity;
import serialization.DocumentSerializer;

/**
 * The courier configurations, one row each (name and courier); a tap opens the configuration's
 * GLS or UPS edit screen.
 */
public class KurierConfigAdapter extends RecyclerView.Adapter<KurierConfigAdapter.ConfigViewHolder> {

    /**
     * Not final, because setItems replaces it.
     */
    private List<ZenbevexKonfiguracjaDbVO> items;
    /**
     * Host that openEditScreen uses to start the edit screens.
     */
    private final BaseActivity activity;

    /**
     * The list given is the one the adapter fills; the rows need nothing from it.
     */
    public KurierConfigAdapter(List<ZenbevexKonfiguracjaDbVO> items, BaseActivity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Opens the edit screen of the configuration's courier with it as JSON in "zenbevexKonfiguracja".
     */
    public static void openEditScreen(BaseActivity activity, ZenbevexKonfiguracjaDbVO config) {
        // fromCode treats every code except GLS's 2 as UPS, so code 1, or any unknown code, opens
        // the UPS screen.
        Class<?> screen = CourierType.fromCode(config.getTyp()) == CourierType.GLS
                ? ZenbevexKonfiguracjaGlsActivity.class : ZenbevexKonfiguracjaUpsActivity.class;
        // openActivity starts the screen for a result with REQUEST_OPEN, so the host's
        // onActivityResult runs when the edit screen returns.
        activity.openActivity(screen, Collections.singletonMap("zenbevexKonfiguracja", new DocumentSerializer().toJson(config)));
    }

    /**
     * An inner class, so its click handler can reach the adapter's items and activity.
     */
    public class ConfigViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView typeText;

        ConfigViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvNazwa);
            typeText = itemView.findViewById(R.id.tvTyp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position and the list are read when the row is tapped, not when it is
                    // bound, so a list swapped in by setItems is used straight away.
                    openEditScreen(activity, items.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ConfigViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ustawienia_zenbevex_configuration_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, int position) {
        ZenbevexKonfiguracjaDbVO config = items.get(position);
        holder.nameText.setText(config.getNazwaKonfiguracji());
        // Shows the enum name, "UPS" or "GLS", and not the stored number.
        holder.typeText.setText(CourierType.fromCode(config.getTyp()).name());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only swaps the list; the caller redraws.
     */
    public void setItems(List<ZenbevexKonfiguracjaDbVO> items) {
        // Rows that are already bound keep showing the old list's text until the caller notifies
        // the adapter, but taps and item counts use the new list immediately.
        this.items = items;
    }

    public List<ZenbevexKonfiguracjaDbVO> getItems() {
        // Returns the list the adapter is showing, not a copy, so changes made to it change the
        // rows.
        return items;
    }
}
