/*
 * Wires DiscoverTracksActivity to its layout. Each required view is looked up through the finder
 * from source and cast into the matching field, and the listeners behind the activity's
 * annotations are attached. Item clicks on the search list pass only the position to
 * viewSearchDetail. Edits to the search entry call searchTextChanged. The clear button calls
 * clearSearch through a debouncing listener. reset sets the view fields to null.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class DiscoverTracksActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.activities.DiscoverTracksActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_list, "field 'mainList'");
    target.mainList = (android.widget.ExpandableListView) view;
    // The lookup message names both the field and the method, so a missing view reports both
    // bindings.
    view = finder.findRequiredView(source, R.id.search_list, "field 'searchList' and method 'viewSearchDetail'");
    target.searchList = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the position is forwarded; the view and row id are dropped, so viewSearchDetail
          // relies on searchResults matching the list.
          target.viewSearchDetail(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.main_empty, "field 'mainEmpty'");
    target.mainEmpty = (com.pelreto.wlnewlifeconnect.widgets.EmptyView) view;
    view = finder.findRequiredView(source, R.id.search_entry, "field 'search' and method 'searchTextChanged'");
    target.search = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
      }

      @Override
      public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
      }

      @Override
      public void afterTextChanged(
          android.text.Editable p0) {
        target.searchTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.clear_button, "field 'clearSearch' and method 'clearSearch'");
    target.clearSearch = (android.widget.Button) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs clearSearch
    // once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clearSearch();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners attached in inject stay on the views.
   */
  public static void reset(com.pelreto.wlnewlifeconnect.activities.DiscoverTracksActivity target) {
    target.mainList = null;
    target.searchList = null;
    target.mainEmpty = null;
    target.search = null;
    target.clearSearch = null;
  }
}
