/*
 * Supplies the goods browser's tabs, one per ScanMode value. The position that matches CAMERA's
 * position gets the camera fragment and its title, and every other position gets the list fragment
 * and the list title. currentMode starts at LIST and changes only through setCurrentMode.
 */
package products;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormezo.magazynier.R;

import app.ui.products.CameraProductFragment;
import common.ScanMode;

/**
 * The goods browser's two tabs: the searchable list and the camera scanner. Each tab gets the
 * screen's extras as its arguments; the adapter keeps which tab is current.
 */
public class ProductPagerAdapter extends FragmentPagerAdapter {

    private final Bundle extras;
    private final Activity activity;
    private ScanMode currentMode = ScanMode.LIST;

    public ProductPagerAdapter(FragmentManager fragmentManager, Bundle extras, Activity activity) {
        super(fragmentManager);
        this.extras = extras;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Both kinds of fragment receive the same extras Bundle through setArguments.
        Fragment fragment = position == ScanMode.CAMERA.getPosition() ? new CameraProductFragment() : new ProductListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public int getCount() {
        // The tab count follows the number of ScanMode constants. A further constant would add a
        // tab that getItem fills with the list fragment.
        return ScanMode.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == ScanMode.CAMERA.getPosition() ? R.string.tab_camera : R.string.tab_list);
    }

    public ScanMode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(ScanMode currentMode) {
        this.currentMode = currentMode;
    }
}
