/*
 * Represents one list row that holds a display name and an optional URL. The base binder inflates
 * the item_product layout, and the private holder finds the text view and fills it with the name
 * when a row is attached. Rows built with the name-only constructor carry a null URL.
 */
package hr.telleza.android.products_services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

public class ProductItem extends AbstractViewBinder {

    private String name;
    private String url;

    public ProductItem(String name) {
        this.name = name;
    }

    public ProductItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public View createView(Context context, View convertView, ViewGroup parent) {
        return super.createView(context, convertView, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product;
    }

    @Override
    protected ProductItemHolder createBinder() {
        return new ProductItemHolder();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every row reports itself enabled, so the list delivers clicks for all of them.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    private class ProductItemHolder implements ViewBinder {

        private FontTextView text;

        @Override
        public void attach(AbstractViewBinder item) {
            // The cast expects the base binder to pass a ProductItem here.
            bind((ProductItem) item);
        }

        @Override
        public void bindViews(View view) {
            text = view.findViewById(R.id.text_product);
        }

        public void bind(ProductItem item) {
            text.setText(item.getName());
        }
    }


}
