package products;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.util.List;

import app.document3.GoodsService;
import app.ui.products.PagedSearchFragment;
import app.ui.products.ProductDetailsDialog;

/**
 * The goods browser's list tab: local goods whose name holds every word of the search, a page at
 * a time; a tap on a row shows the product.
 */
public class ProductListFragment extends PagedSearchFragment {

    @Override
    public List<TowarDbVO> searchProducts(String query, int pageIndex) {
        return new GoodsService(getActivity()).searchGoods(query, pageIndex);
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TowarDbVO product = (TowarDbVO) parent.getItemAtPosition(position);
                new ProductDetailsDialog(getActivity(), product, new GoodsService(getActivity())).show();
            }
        };
    }

    @Override
    public Boolean isEmptyResultAllowed() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_przegladaj_lista, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
