package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreFilter;

/**
 * A ListStore whose filter(property, text) keeps the models whose property value contains the
 * text anywhere, ignoring case, instead of only those starting with it. Combo boxes filter their
 * store this way while typing, so "pub" also finds "My publication". Added StoreFilters apply as
 * usual.
 */
public class FiterContainsListStore<T extends ModelData> extends ListStore<T> {

	public FiterContainsListStore(ListLoader<? extends ListLoadResult<T>> loader) {
		super(loader);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean isFiltered(ModelData record, String property) {
		if (filterBeginsWith != null && property != null) {
			Object value = record.get(property);
			if (value != null && !value.toString().toLowerCase().contains(filterBeginsWith.toLowerCase())) {
				return true;
			}
		}
		if (filters != null) {
			for (StoreFilter<T> filter : filters) {
				if (!filter.select(this, (T) record, (T) record, property)) {
					return true;
				}
			}
		}
		return false;
	}
}
