package app.dictionary.ui;

import android.widget.AutoCompleteTextView;

import is.jacek.markowski.dictionary.keepest.R;

/**
 * Clears the cards search field through the fragment's view, so that view must already exist
 * when the dropdown closes.
 */
public final class SearchDismissListener implements AutoCompleteTextView.OnDismissListener {

	public final CardsFragment fragment;

	public SearchDismissListener(CardsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss() {
		AutoCompleteTextView searchField = (AutoCompleteTextView) fragment.findViewOrNull(R.id.ed_autocomp_cards_search);
		String text = searchField.getText().toString();
		int length = text.length();
		// A single leftover character is cleared when the dropdown closes
		if (length == 1) {
			((AutoCompleteTextView) fragment.findViewOrNull(R.id.ed_autocomp_cards_search)).setText("");
		}
	}
}
